/*
 * Shows a help screen that offers three ways for a returning user to recover access, with one
 * explanation panel visible at a time. A radio group drives the panels: each change hides all
 * three, then reveals the one that matches the checked button. The panel buttons either open
 * another screen in this package or hand a link from Constant to whatever app handles it through
 * ACTION_VIEW. initData starts with every panel hidden and renders the service contact text as
 * HTML. It and inEvent rely on the views that initView finds.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.Constant;

/**
 * 老用户户找回编号解决方案Activity
 *
 */

public class OldUserSolutionActivity extends BaseActivity {
    private Context mContext = this;
    private RadioGroup radioGroup_solution;
    private ImageView imageView_back;
    private LinearLayout LinearLayout_serial;
    private LinearLayout LinearLayout_account;
    private LinearLayout LinearLayout_order;
    private Button button_serial;
    private Button button_account;
    private Button button_order;
    private TextView textView_title;

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(OldUserSolutionActivity.this);
        setContentView(R.layout.activity_old_user_solution);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        radioGroup_solution = findViewById(R.id.radioGroup_solution);
        LinearLayout_serial = findViewById(R.id.LinearLayout_serial);
        LinearLayout_account = findViewById(R.id.LinearLayout_account);
        LinearLayout_order = findViewById(R.id.LinearLayout_order);
        button_serial = findViewById(R.id.button_serial);
        button_account = findViewById(R.id.button_account);
        button_order = findViewById(R.id.button_order);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_serial.setOnClickListener(this);
        button_account.setOnClickListener(this);
        button_order.setOnClickListener(this);
        radioGroup_solution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Hiding all three first keeps the panels mutually exclusive; for example, moving
                // from serial to account hides serial, then shows account.
                insideView();
                switch (i) {
                    case R.id.radioButton_serial:
                        LinearLayout_serial.setVisibility(View.VISIBLE);
                        Log.e("radioButton_serial", "radioButton_serial");
                        break;
                    case R.id.radioButton_account:
                        LinearLayout_account.setVisibility(View.VISIBLE);
                        Log.e("radioButton_account", "radioButton_account");
                        break;
                    case R.id.radioButton_order:
                        LinearLayout_order.setVisibility(View.VISIBLE);
                        Log.e("radioButton_order", "radioButton_order");
                        break;
                    // Any other id, including -1 when the group is cleared, leaves all panels
                    // hidden.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.annc_title);
        // Starts with every panel hidden; the listener fires only on a change, so nothing shows
        // until the user picks an option.
        insideView();
        TextView textView_service = findViewById(R.id.textView_service);
        // Passed through fromHtml so that any markup in the string resource displays as styled
        // text rather than raw tags.
        textView_service.setText(Html.fromHtml(getString(R.string.contact_service)));
    }

    /**
     * 隐藏控件
     */
    private void insideView() {
        LinearLayout_serial.setVisibility(View.GONE);
        LinearLayout_account.setVisibility(View.GONE);
        LinearLayout_order.setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_serial:
                startActivity(new Intent(mContext, ModifySerialNumberActivity.class));
                break;
            case R.id.button_account:
                startActivity(new Intent(mContext, BindingOldActivity.class));
                break;
            case R.id.button_order:
                try {
                    // If no installed app can open the link, startActivity throws
                    // ActivityNotFoundException; the catch swallows it, so the tap simply does
                    // nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.QQ_Host)));
                } catch (Exception e) {
                    // 未安装手Q或安装的版本不支持
                }
                break;
        }
    }

    /**
     * Opens the same link as the order button and fails silently in the same way; being public
     * with a single View parameter, it fits the signature that a layout onClick attribute calls.
     */
    public void contact(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.QQ_Host)));
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
    }
}
