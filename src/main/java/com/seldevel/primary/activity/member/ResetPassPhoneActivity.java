/*
 * First step of a password reset: it takes a phone number, checks it on the device, asks the
 * server for the matching account, and on success opens the code-verification screen with the
 * phone and uid. initView fills the view fields that inEvent, initData and widgetClick then use,
 * so it must run before them. The progress dialog is shared between widgetClick, which shows it,
 * and the network callbacks in verifyPhone, which dismiss it.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.member.bean.UserInfoBaseBean;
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

public class ResetPassPhoneActivity extends BaseActivity {
    /**
     * Holds the activity itself so that code inside the anonymous callbacks below can pass it
     * where a Context is needed.
     */
    private Context mContext = this;
    private Button button_next;
    private ImageView imageView_back;
    private TextView textView_title;

    private EditText phone;
    private TextInputLayout phoneWrapper;

    /**
     * Progress dialog shown while the lookup runs; it is reassigned on every valid click and
     * dismissed by both network callbacks.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the last result dialog shown for a failed lookup; it is only assigned here.
     */
    private AlertDialog tipAlertDialog;

    @Override
    public void initLayout() {
        // Registers this activity with the application singleton before the layout is inflated.
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_reset_pass_phone);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);

        button_next = findViewById(R.id.button_next);

        phone = findViewById(R.id.phone);
        phoneWrapper = findViewById(R.id.phoneWrapper);

        phone.clearFocus();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_next.setOnClickListener(this);

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clears a message and never sets one. An 11-character entry starting with
                // '1' removes any error left by a click, while an entry starting with another
                // digit keeps it until the next press of the next button.
                if (s.length() == 11 && s.charAt(0) == '1') {
                    phoneWrapper.setError(null);
                }
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.reset_pass_title);

        HorizontalStepView stepView = findViewById(R.id.step_view);
        List<StepBean> stepsBeanList = new ArrayList<>();
        // Only the first step gets state 0; the other three get -1, so the indicator marks this
        // screen apart from the steps still ahead.
        StepBean stepBean0 = new StepBean("输入手机号", 0);
        StepBean stepBean1 = new StepBean("验证手机号", -1);
        StepBean stepBean2 = new StepBean("新密码", -1);
        StepBean stepBean3 = new StepBean("完成重置", -1);
        stepsBeanList.add(stepBean0);
        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);
        stepsBeanList.add(stepBean3);

        // Each setter returns the step view, so the whole style is applied in one chain.
        stepView.setStepViewTexts(stepsBeanList)//总步骤
                .setTextSize(14)//set textSize
                .setStepsViewIndicatorCompletedLineColor(getResources().getColor(R.color.color_blue_FF5E8CF1))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(getResources().getColor(R.color.color_blue_FF78BEE1))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(getResources().getColor(R.color.color_blue_FF5E8CF1))//设置StepsView text完成文字的颜色
                .setStepViewUnComplectedTextColor(getResources().getColor(R.color.color_blue_FF78BEE1))//设置StepsView text未完成文字的颜色
                .setStepsViewIndicatorCompleteIcon(getResources().getDrawable(R.drawable.blue_select_fill))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(getResources().getDrawable(R.drawable.default_icon_1))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(getResources().getDrawable(R.drawable.attention_1));//设置StepsViewIndicator AttentionIcon
    }

    /**
     * Handles clicks from the two views registered in inEvent.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_next://下一步
                // Checks run in order: empty first, then length. Unlike afterTextChanged, the
                // leading '1' is not checked, so an 11-character number starting with any digit
                // reaches the server.
                if ("".equals(phone.getText().toString())) {
                    phoneWrapper.setError("手机号为空");
                } else if (phone.getText().toString().length() != 11) {
                    phoneWrapper.setError("手机号长度错误!");
                } else {
                    phoneWrapper.setError(null);

                    // The dialog is shown before the request starts and kept in the field so the
                    // callbacks can close it.
                    alertDialog = Utils.showAlertDialog(mContext, "正在查询账号信息...", "亲！请稍后...");
                    verifyPhone();
                }
                break;
        }
    }

    private void verifyPhone() {
        // Sends a GET with the shared header map and the typed number as the phone parameter, to a
        // host chosen by HRapplication.projectFlag.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserInfoByPhone)
                .addParams("phone", phone.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Skips dismissal when no dialog exists or it is already closed.
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }

                        Log.e("Exception", e.toString());
                        // A network failure only shows a toast; the user stays here and can press
                        // next again.
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);

                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }

                        Type type = new TypeToken<UserInfoBaseBean>() {
                        }.getType();
                        // fromJson comes from the base class and parses the body into the account
                        // bean.
                        UserInfoBaseBean bean = fromJson(response, type);
                        // Both codes must be 0. For example, ErrCode 0 with Status 1 falls through
                        // to the last branch and shows ErrMsg.
                        if (bean.ErrCode == 0 && bean.Status == 0) {//获取数据成功
                            Intent intent = new Intent(mContext, ResetPassCodeActivity.class);
                            // Passes the phone returned by the server, not the typed text,
                            // together with its uid.
                            intent.putExtra("phone", bean.Data.uPhone);
                            intent.putExtra("uid", bean.Data.uid);
                            startActivity(intent);
                        } else if (bean.ErrCode == 101) {//账号不存在
                            // Two-button dialog: the first button only closes it, and the second
                            // opens registration.
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", bean.ErrMsg, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, "立即注册", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mContext, RegisterActivity.class));
                                    // Finishing here means going back from registration skips this
                                    // screen.
                                    finish();
                                }
                            });
                        } else {
                            // Any other error code shows the server's message in a dialog with one
                            // button.
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", bean.ErrMsg);
                        }
                    }
                });
    }
}
