/*
 * Lets the user edit their nickname, save it to the server, and store it locally only once the
 * server accepts it. The lifecycle hooks load the layout, find the views, attach this screen as
 * their click listener and prefill the field. initData and inEvent use the views that initView
 * assigns, so they depend on it running first. A save click validates the text, shows a wait
 * dialog and posts the uid and nickname. On reply it dismisses the dialog and either finishes or
 * shows the server's error, and onDestroy closes any dialog still open.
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
 * 修改昵称Activity
 *
 */
public class ModifyUserNameActivity extends BaseActivity {
    private Context mContext = this;
    private ImageView imageView_back;
    private Button button_save;
    private EditText editText_user_name;
    /**
     * Holds the text as it was when saving began; onResponse stores this value rather than
     * rereading the field, so edits made while the request is in flight are not persisted.
     */
    private String nickName = "";
    private TextView textView_title;
    //请等待的dialog
    private AlertDialog alertDialog = null;
    private AlertDialog tipAlertDialog = null;

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(ModifyUserNameActivity.this);
        setContentView(R.layout.activity_modify_user_name);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        button_save = findViewById(R.id.button_save);
        editText_user_name = findViewById(R.id.editText_user_name);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.modify_user_name_title);
        Utils.setEditTextInhibitInputSpace(editText_user_name);
        // Prefills the field with the locally stored nickname so the user edits the current value.
        editText_user_name.setText(SPUtils.getNickName(mContext));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_save:
                // Empty text is rejected before the length check, and the limit counts Java chars,
                // so 16 Chinese characters pass and 17 are refused.
                if ("".equals(editText_user_name.getText().toString())) {
                    Utils.Toastshow(mContext, "昵称不能为空");
                } else if(editText_user_name.getText().length() > 16) {
                    Utils.Toastshow(mContext, "昵称不能超过16个字符");
                } else {
                    //保存昵称
                    saveUserName();
                }

                break;
        }
    }

    /**
     * 保存昵称
     */
    private void saveUserName() {
        // Shown before the request starts; each callback and onDestroy dismiss it, and their null
        // and isShowing checks make a second dismiss harmless.
        alertDialog = Utils.showAlertDialog(mContext, "正在保存...", "亲！请稍后...");
        nickName = editText_user_name.getText().toString();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SaveNickName)
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .addParams("nickName", editText_user_name.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (null != alertDialog && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (null != alertDialog && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type = new TypeToken<AuthorityBean>() {

                        }.getType();
                        AuthorityBean mClass = fromJson(response, type);
                        // Success needs both ErrCode and Status to be zero; any other combination
                        // is treated as a rejection and shows ErrMsg.
                        if (mClass.ErrCode == 0 && mClass.Status == 0) {
                            // Saved locally only after the server reports success, so the cached
                            // nickname does not run ahead of the server's value.
                            SPUtils.setNickName(mContext, nickName);
                            Utils.Toastshow(mContext, "昵称保存成功！");
                            finish();
                        } else if (!isDestroyed()) {// a screen destroyed meanwhile (rotated) has no window for it
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", mClass.ErrMsg);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Closing open dialogs before the window goes away avoids a leaked-window error when the
        // screen ends while a request or tip is pending.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (null != tipAlertDialog && tipAlertDialog.isShowing()) {
            tipAlertDialog.dismiss();
        }
        super.onDestroy();
    }
}
