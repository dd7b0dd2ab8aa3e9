/*
 * Last step of a password reset. It takes the phone, SMS code and uid from the starting Intent,
 * checks that the two typed passwords match, and posts them with the new password to the reset
 * endpoint. The base class drives setup through initLayout, initView, inEvent and initData, and
 * routes clicks to widgetClick. A progress dialog is opened before the request and dismissed in
 * both callbacks. On success the user goes back to LoginActivity; on failure the server's ErrMsg
 * is shown in a tip dialog.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.HorizontalStepView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 重置密码界面
 */
public class ResetPassActivity extends BaseActivity {
    /**
     * The field initializer runs at construction, so this holds the activity itself and gives the
     * anonymous network callbacks a Context, where a plain this would mean the callback.
     */
    private Context mContext = this;

    private TextView textView_title;

    private ImageView imageView_back;

    private Button button_save_pass;

    private EditText password;
    private EditText repeat_password;

    private TextInputLayout passwordWrapper;
    private TextInputLayout repeat_passwordWrapper;

    /**
     * Kept as a field so that the request's callbacks, which run later, can dismiss the progress
     * dialog that widgetClick opened.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the tip dialog shown when the server reports ErrCode or Status other than 0.
     */
    private AlertDialog tipAlertDialog;

    /**
     * These defaults hold only until initData runs. getStringExtra returns null for an absent
     * extra, so phone and smsCode can end up null.
     */
    private String phone = "";
    private String smsCode = "";
    private int uid = 0;

    @Override
    public void initLayout() {
        // Hands this activity to the application instance's addActivity before the layout is
        // inflated.
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_reset_pass);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);

        button_save_pass = findViewById(R.id.button_save_pass);

        password = findViewById(R.id.password);
        repeat_password = findViewById(R.id.repeat_password);

        passwordWrapper = findViewById(R.id.passwordWrapper);
        repeat_passwordWrapper = findViewById(R.id.repeat_passwordWrapper);

        // Clearing focus right after lookup means neither password field starts out focused.
        password.clearFocus();
        repeat_password.clearFocus();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_save_pass.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // These extras are put by ResetPassCodeActivity.checkPhoneAndCode: the phone, the code
        // that was just verified, and uid. A missing uid falls back to 0.
        phone = intent.getStringExtra("phone");
        smsCode = intent.getStringExtra("smsCode");
        uid = intent.getIntExtra("uid", 0);

        Utils.setEditTextInhibitInputSpace(repeat_password);
        Utils.setEditTextInhibitInputSpace(password);

        HorizontalStepView stepView = findViewById(R.id.step_view);

        // Same four steps as the code-verification screen, but the 0 state moves from the second
        // entry to the third, so the indicator sits one step further on.
        List<StepBean> stepsBeanList = new ArrayList<StepBean>();
        StepBean stepBean0 = new StepBean("输入手机号", 1);
        StepBean stepBean1 = new StepBean("验证手机号", 1);
        StepBean stepBean2 = new StepBean("新密码", 0);
        StepBean stepBean3 = new StepBean("完成重置", -1);

        stepsBeanList.add(stepBean0);
        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);
        stepsBeanList.add(stepBean3);
        stepView.setStepViewTexts(stepsBeanList)//总步骤
                .setTextSize(14)//set textSize
                .setStepsViewIndicatorCompletedLineColor(getResources().getColor(R.color.color_blue_FF5E8CF1))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(getResources().getColor(R.color.color_blue_FF78BEE1))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(getResources().getColor(R.color.color_blue_FF5E8CF1))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(getResources().getColor(R.color.color_blue_FF78BEE1))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(getResources().getDrawable(R.drawable.blue_select_fill))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(getResources().getDrawable(R.drawable.default_icon_1))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(getResources().getDrawable(R.drawable.attention_1));//设置StepsViewIndicator AttentionIcon
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_save_pass:
                // Only equality is checked, so two empty fields also pass and reach resetPass with
                // an empty password. A mismatch puts the error on the repeat field and sends
                // nothing.
                if (password.getText().toString().equals(repeat_password.getText().toString())) {
                    // Clears an earlier mismatch message before the request starts.
                    repeat_passwordWrapper.setError(null);
                    // The dialog is stored before resetPass is called so that either callback can
                    // find and dismiss it.
                    alertDialog = Utils.showAlertDialog(mContext, "正在重置密码...", "亲！请稍后...");
                    resetPass();
                } else {
                    repeat_passwordWrapper.setError("两次输入密码不一致！");
                }
                break;
        }
    }

    private void resetPass() {
        // uid is posted as a decimal string, so uid 42 is sent as "42". The password is read from
        // the field when the request is built, not when the reply arrives.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.ResetPass)
                .addParams("uid", "" + uid)
                .addParams("Account", phone)
                .addParams("Password", password.getText().toString())
                .addParams("smsCode", smsCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Each callback dismisses the progress dialog first, guarded by null and
                        // isShowing, so a dialog that is already gone is left alone.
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

                        // The anonymous TypeToken subclass captures AuthorityBean as a reflective
                        // Type that the base class's fromJson can use.
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();

                        AuthorityBean authorityBean = ResetPassActivity.this.<AuthorityBean>fromJson(response, type);

                        // 判断 ErrCode 和 Status 是否都等于0  是否成功
                        if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                            // getCurrentFocus returns null when no view has focus. The exception
                            // that follows is swallowed so the toast and the navigation still run.
                            try {
                                Utils.hideKeyboard(mContext, getCurrentFocus().getWindowToken());
                            } catch (Exception e) {

                            }
                            Utils.Toastshow(mContext, "重置成功！");
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the
                            // task, the activities above it are finished and that instance comes
                            // to the front.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            // On failure the user stays on this screen with both typed passwords
                            // intact and can press save again.
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);
                        }
                    }
                });
    }
}
