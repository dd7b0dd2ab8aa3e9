/*
 * Lets the signed-in user change their password: three fields are checked locally, and then the
 * old password, the new password and the user id are posted to the UpdatePassword endpoint.
 * widgetClick runs the checks in a fixed order and calls modifyPass only when all of them pass.
 * When the response has ErrCode and Status both 0, the new password replaces the stored one and
 * the screen closes. The progress and tip dialogs are fields so that the callback and onDestroy
 * can dismiss them.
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

public class ModifyPassActivity extends BaseActivity {
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private Button button_save;
    /**
     * editText_new_pass_again is only compared with the new password and is never sent.
     */
    private EditText editText_old_pass, editText_new_pass, editText_new_pass_again;

    //进度条
    private AlertDialog alertDialog, tipAlertDialog;
    /**
     * Holds the new password as read when the request was built. It starts empty and is written to
     * preferences only after a successful response.
     */
    private String pass="";

    //接口
    private void modifyPass() {
        // The progress dialog is shown before posting, and every callback path dismisses it.
        alertDialog = Utils.showAlertDialog(mContext, "正在绑定...",
                "亲！请稍后...");
        // The value is captured before the request, so edits made to the field while the request
        // runs do not change what gets stored.
        pass=editText_new_pass.getText().toString();
        // Sends the old password as Password, the new one as newPassword, and the user id as text,
        // with the shared API headers.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UpdatePassword)
                .addParams("Password", editText_old_pass.getText().toString())
                .addParams("newPassword", editText_new_pass.getText().toString())
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the stored password is kept and the screen stays open, so
                // the user can try again.
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                Log.e("Exception", e.toString());
                Utils.Toastshow(mContext, "网络连接失败!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String", response);
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                Type type = new TypeToken<AuthorityBean>() {
                }.getType();
                AuthorityBean authorityBean = fromJson(response, type);
                // Both ErrCode and Status must be 0. For example, ErrCode 0 with Status 2 shows
                // ErrMsg in a tip dialog instead.
                if (authorityBean.ErrCode == 0) {
                    if (authorityBean.Status == 0) {
                        // Updating the stored password keeps the local old-password check in
                        // widgetClick in step with the server. Without it, the next change would
                        // be refused locally.
                        SPUtils.setUserPass(mContext, pass);
                        Utils.Toastshow(mContext, "密码修改成功！");
                        ModifyPassActivity.this.finish();
                    } else if (!isDestroyed()) {// a screen destroyed meanwhile (rotated) has no window for it
                        tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);
                    }
                } else if (!isDestroyed()) {
                    // Any non-zero ErrCode also shows ErrMsg, under the same destroyed-screen
                    // guard.
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);
                }
            }
        });

    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(ModifyPassActivity.this);
        setContentView(R.layout.activity_modify_pass);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        button_save = findViewById(R.id.button_save);
        editText_old_pass = findViewById(R.id.editText_old_pass);
        editText_new_pass = findViewById(R.id.editText_new_pass);
        editText_new_pass_again = findViewById(R.id.editText_new_pass_again);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.modify_pass_title);
        Utils.setEditTextInhibitInputSpace(editText_old_pass);
        Utils.setEditTextInhibitInputSpace(editText_new_pass);
        Utils.setEditTextInhibitInputSpace(editText_new_pass_again);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_save:
                // The checks run in order and stop at the first failure, so only one toast
                // appears: empty old, empty new, length, mismatch, and then the old password
                // against the stored one. For example, a new password of "ab" gives the length
                // toast even if the repeat differs.
                if ("".equals(editText_old_pass.getText().toString())) {
                    Utils.Toastshow(mContext, "原密码不能为空！");
                } else if ("".equals(editText_new_pass.getText().toString())) {
                    Utils.Toastshow(mContext, "新密码不能为空！");
                } else if (editText_new_pass.getText().toString().length() < 3 || editText_new_pass.getText().toString().length() > 12) {
                    Utils.Toastshow(mContext, "请输入3-12位密码！");
                } else if (!editText_new_pass_again.getText().toString().equals(editText_new_pass.getText().toString())) {
                    Utils.Toastshow(mContext, "两次密码输入不相同！");
                }  else if (!SPUtils.getUserPass(mContext).equals(editText_old_pass.getText().toString())) {
                    Utils.Toastshow(mContext, "原密码输入错误！");
                }  else {
                    modifyPass();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the activity is torn down, because a response can
        // arrive after the user has left the screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (tipAlertDialog != null && tipAlertDialog.isShowing()) {
            tipAlertDialog.dismiss();
        }
        super.onDestroy();
    }
}
