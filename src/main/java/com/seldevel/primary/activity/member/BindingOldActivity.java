/*
 * Lets the user link an old account: the screen takes an account string, posts it with the user id
 * stored in SPUtils, and on success returns to the login screen. initView fills the view fields
 * that inEvent and initData then use, so it has to run before them. widgetClick checks that the
 * field is not empty before calling bindingOld. bindingOld shows a progress dialog, sends the
 * request and dismisses that dialog in both callbacks. Both dialog fields are shared with
 * onDestroy, so neither stays on screen once the activity goes away.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.Intent;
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
 * Description:绑定旧版账号
 */
public class BindingOldActivity extends BaseActivity {
    //上下文
    private Context mContext = this;
    // 请求中和提示弹窗
    private AlertDialog alertDialog;
    private AlertDialog tipAlertDialog;

    private Button button_save;
    private ImageView imageView_back;
    private EditText editText_old_account;
    private TextView textView_title;

    /**
     * 绑定旧版账号
     */
    private void bindingOld() {
        // Stored in the field so that either request callback or onDestroy can dismiss it,
        // whichever runs first.
        alertDialog = Utils.showAlertDialog(mContext, "正在绑定...", "亲！请稍后...");
        OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.BindingOld)
                .addParams("Account", editText_old_account.getText().toString())
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The null and isShowing checks let this run safely even when onDestroy has
                // already dismissed the dialog.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Log.e("Exception", e.toString());
                Utils.Toastshow(mContext, "网络连接失败!");
            }

            @Override
            public void onResponse(String response, int i) {
                Log.e("String", response);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Type type = new TypeToken<AuthorityBean>() {
                }.getType();
                AuthorityBean jsonBean = fromJson(response, type);
                // Success needs both ErrCode and Status to be 0; any other pair shows the server's
                // ErrMsg in a tip dialog and leaves the user on this screen to try again.
                if (jsonBean.ErrCode == 0 && jsonBean.Status == 0) {
                    // With CLEAR_TOP, every activity above an existing LoginActivity in the task
                    // is finished, this one included, so pressing back afterwards does not return
                    // here.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    //回到登录页并清除其上的Activity
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Utils.Toastshow(mContext, "账号绑定成功！");
                } else {
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", jsonBean.ErrMsg);
                }
            }
        });
    }

    @Override
    public void initLayout() {
        //保存当前activity引用，以便全部kill掉
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_binding_old);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        button_save = findViewById(R.id.button_save);
        editText_old_account = findViewById(R.id.editText_old_account);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.modify_old_account);
        Utils.setEditTextInhibitInputSpace(editText_old_account);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.imageView_back:
                finish();
                break;
            //绑定
            case R.id.button_save:
                // Only an exact empty string is rejected here; any other text, however short, is
                // sent as typed.
                if ("".equals(editText_old_account.getText().toString())) {
                    Utils.Toastshow(mContext, "序列号不能为空！");
                    return;
                }
                bindingOld();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing both dialogs here keeps either from outliving the activity window it was
        // shown in.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (tipAlertDialog != null && tipAlertDialog.isShowing()) {
            tipAlertDialog.dismiss();
        }
        super.onDestroy();
    }
}
