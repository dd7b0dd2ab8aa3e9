/*
 * Binds a serial key to the account. The field starts filled with the stored key, and saving posts
 * the typed key with the stored uid. On success the key and a status of 1 go into preferences and
 * the screen closes. A network failure shows a toast and a server refusal shows a tip dialog with
 * its message; onDestroy dismisses whichever dialog is still showing.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 修改/绑定序列号
 */
public class ModifySerialNumberActivity extends BaseActivity {

    private Context mContext = this;
    private AlertDialog alertDialog;
    private AlertDialog tipAlertDialog;
    private ImageView imageView_back;
    private TextView textView_title;
    private Button button_save;
    private EditText editText_serial_number;

    /**
     * Holds the key as submitted, so the success callback stores the value that was sent and not
     * whatever the field holds when the response arrives.
     */
    private String CDKey = "";

    /**
     * 绑定序列号
     */
    private void saveCDKey() {
        // Opened before the request so that it covers the whole round trip; both callbacks dismiss
        // it.
        alertDialog = Utils.showAlertDialog(mContext, "正在绑定...", "亲！请稍后...");
        CDKey = editText_serial_number.getText().toString();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.BindingCDKey)
                .addParams("usCdkey", editText_serial_number.getText().toString())
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        final Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = fromJson(response, type);
                        // Both ErrCode and Status must be 0 for the key to count as bound; only
                        // then are the key and status written.
                        if (bean.ErrCode == 0 && bean.Status == 0) {// 绑定序列号成功
                            SPUtils.setCdkey(mContext, CDKey);
                            SPUtils.setStatus(mContext, 1);
                            Utils.Toastshow(mContext, "序列号绑定成功！");
                            finish();
                        } else if (!isDestroyed()) {// a screen destroyed meanwhile (rotated) has no window for it
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", bean.ErrMsg);
                        }
                    }
                });
    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_modify_serial_number);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        button_save = findViewById(R.id.button_save);
        editText_serial_number = findViewById(R.id.editText_serial_number);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.modify_serial_number_title);
        Utils.setEditTextInhibitInputSpace(editText_serial_number);
        // Starts with the stored key, so a key that is already bound can be edited and saved
        // again.
        editText_serial_number.setText(SPUtils.getCdkey(mContext));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:
                // Only an exactly empty field is refused, and then no request is sent.
                if ("".equals(editText_serial_number.getText().toString())) {
                    Utils.Toastshow(mContext, "序列号不能为空！");
                } else {
                    saveCDKey();
                }
                break;
            case R.id.imageView_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog that is still showing from staying
        // attached to the destroyed activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (tipAlertDialog != null && tipAlertDialog.isShowing()) {
            tipAlertDialog.dismiss();
        }
        super.onDestroy();
    }
}
