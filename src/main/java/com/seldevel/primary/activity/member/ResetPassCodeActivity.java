/*
 * Middle step of a password reset. It checks a picture code drawn on the device, requests an SMS
 * or voice code for the phone passed in the Intent, and verifies the typed code with the server
 * before opening ResetPassActivity. widgetClick requires the picture code to match
 * verification_CodeView.getvCode() before any send, and each send shows a progress dialog that its
 * callbacks dismiss. The send callbacks, the countdown's onFinish and the tip click all share
 * codeState. A successful send also disables the send button for a sixty-second countdown.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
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
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.member.bean.SmsCodeBaseBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.HorizontalStepView;
import com.seldevel.primary.view.VerificationCodeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 重置密码验证手机号界面
 */
public class ResetPassCodeActivity extends BaseActivity {
    /**
     * Holds the activity as a Context for dialogs, toasts and Intents created inside the anonymous
     * callbacks.
     */
    private Context mContext = this;

    private TextView textView_title;
    private TextView textView_code_tip;

    private ImageView imageView_back;

    private Button button_next;
    private Button button_send_code;

    private EditText verify_code;
    private EditText verify_local_code;

    private VerificationCodeView verification_CodeView;

    private TextInputLayout verify_code_Wrapper;
    private TextInputLayout verify_local_code_Wrapper;

    /**
     * The current resend countdown. It is null until the first successful send, replaced by each
     * later success, and cancelled in onDestroy.
     */
    private SendCodeCountDownTimer sendCodeCountDownTimer;

    /**
     * Values of codeState. A successful SMS send sets the voice state from any state, and a
     * successful voice send moves the voice state on to the last one.
     */
    private final int STATE_MESSAGE_CODE = 0;
    private final int STATE_VOICE_CODE = 1;
    private final int STATE_TO_QQ = 2;

    private int codeState = STATE_MESSAGE_CODE;
    /**
     * 60 * 1000 gives a 60000 ms countdown with a tick every 1000 ms. onTick divides the remaining
     * milliseconds by 1000 with integer division, so 45500 ms left shows "45".
     */
    private final int COUNT_DOWN_TIME = 60 * 1000;
    private final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * Progress dialog shared by the send requests; each callback dismisses it if it is still
     * showing.
     */
    private AlertDialog alertDialog;
    private AlertDialog tipAlertDialog;

    private String phone = "";

    /**
     * Only forwarded to ResetPassActivity. The send requests post the literal "0" instead of this
     * value.
     */
    private int uid = 0;

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_reset_pass_code);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);

        textView_code_tip = findViewById(R.id.textView_code_tip);

        imageView_back = findViewById(R.id.imageView_back);

        button_next = findViewById(R.id.button_next);

        button_send_code = findViewById(R.id.button_send_code);

        verify_code = findViewById(R.id.verify_code);
        verify_local_code = findViewById(R.id.verify_local_code);

        verify_code_Wrapper = findViewById(R.id.verify_code_Wrapper);
        verify_local_code_Wrapper = findViewById(R.id.verify_local_code_Wrapper);

        verification_CodeView = findViewById(R.id.verification_CodeView);
        // Draws a first picture code so that getvCode has a value to compare against before any
        // click.
        verification_CodeView.refreshCode();

        verify_code.clearFocus();
        verify_local_code.clearFocus();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_next.setOnClickListener(this);
        button_send_code.setOnClickListener(this);

        // The tip text and the picture itself also go through widgetClick. The tip can request a
        // voice code, and the picture redraws its code.
        textView_code_tip.setOnClickListener(this);
        verification_CodeView.setOnClickListener(this);

        // Both watchers only clear a field's error once the field has text. Deleting back to empty
        // shows nothing new until the next button press.
        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    verify_code_Wrapper.setError(null);
                }
            }
        });

        verify_local_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    verify_local_code_Wrapper.setError(null);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // Extras from the previous screen. uid falls back to 0 when absent.
        phone = intent.getStringExtra("phone");
        uid = intent.getIntExtra("uid", 0);

        textView_title.setText(R.string.reset_pass_title);

        HorizontalStepView stepView = findViewById(R.id.step_view);

        // Indicator states for this screen: the first entry is 1, the second is 0, and the rest
        // are -1.
        List<StepBean> stepsBeanList = new ArrayList<StepBean>();
        StepBean stepBean0 = new StepBean("输入手机号", 1);
        StepBean stepBean1 = new StepBean("验证手机号", 0);
        StepBean stepBean2 = new StepBean("新密码", -1);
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
            case R.id.button_next:
                // Checks run in order and stop at the first failure: the picture code must not be
                // empty, it must equal getvCode exactly (String equals is case-sensitive), and the
                // SMS code must not be empty. Only when all three pass is checkPhoneAndCode
                // called.
                if ("".equals(verify_local_code.getText().toString())) {
                    verify_local_code_Wrapper.setError("图片验证码为空");
                } else {
                    if (!verify_local_code.getText().toString().equals(verification_CodeView.getvCode())) {
                        verify_local_code_Wrapper.setError("图片验证码输入错误！");
                        break;
                    }

                    if ("".equals(verify_code.getText().toString())) {
                        verify_code_Wrapper.setError("验证码为空");
                        break;
                    }

                    // No progress dialog is opened for this request. Its callbacks dismiss
                    // alertDialog only if one from an earlier send is still showing.
                    checkPhoneAndCode();
                }
                break;
            case R.id.button_send_code:
                // An empty picture code has no separate message here; it fails only because it
                // differs from getvCode.
                if (verify_local_code.getText().toString().equals(verification_CodeView.getvCode())) {
                    alertDialog = Utils.showAlertDialog(mContext, "正在发送验证码...", "亲！请稍后...");
                    sendMsgCode();
                } else {
                    verify_local_code_Wrapper.setError("图片验证码输入错误！");
                }
                break;
            case R.id.textView_code_tip:
                // The tip sends a voice code only in the voice state, which a successful SMS send
                // sets. In any other state the click does nothing.
                if (codeState == STATE_VOICE_CODE) {
                    if (verify_local_code.getText().toString().equals(verification_CodeView.getvCode())) {
                        alertDialog = Utils.showAlertDialog(mContext, "正在发送验证码...", "亲！请稍后...");
                        sendVoiceCode();
                    } else {
                        verify_local_code_Wrapper.setError("图片验证码输入错误！");
                    }
                }
                break;
            case R.id.verification_CodeView:
                verification_CodeView.refreshCode();
                break;
        }
    }

    private void sendMsgCode() {
        // Posts the phone from the Intent with uid fixed at "0".
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendSmsCode)
                .addParams("phone", phone)
                .addParams("uid", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure codeState and the button stay as they were, so the
                        // user can press send again.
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

                        Type type = new TypeToken<SmsCodeBaseBean>() {
                        }.getType();

                        SmsCodeBaseBean smsCodeBaseBean = ResetPassCodeActivity.this.<SmsCodeBaseBean>fromJson(response, type);

                        // 判断 ErrCode 和 Status 是否都等于0  是否成功
                        if (smsCodeBaseBean.ErrCode == 0 && smsCodeBaseBean.Status == 0) {
                            // Any successful SMS send sets the voice state, even a repeat after a
                            // voice send, so when the countdown ends the tip offers a voice code.
                            codeState = STATE_VOICE_CODE;

                            // The button is disabled and greyed for the countdown.
                            // SendCodeCountDownTimer.onFinish re-enables it and restores the blue
                            // style.
                            button_send_code.setEnabled(false);
                            button_send_code.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                            button_send_code.setTextColor(getResources().getColor(R.color.black));

                            // A new timer replaces the field. A repeat send needs onFinish to
                            // re-enable the button first, so the previous timer has ended by then.
                            sendCodeCountDownTimer = new SendCodeCountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
                            sendCodeCountDownTimer.start();
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", smsCodeBaseBean.ErrMsg);
                        }
                    }
                });
    }

    private void sendVoiceCode() {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendVoiceCode)
                .addParams("phone", phone)
                .addParams("uid", "0")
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

                        Type type = new TypeToken<SmsCodeBaseBean>() {
                        }.getType();

                        // Parsed with the same bean type as the SMS reply, so both send endpoints
                        // are read the same way.
                        SmsCodeBaseBean smsCodeBaseBean = ResetPassCodeActivity.this.<SmsCodeBaseBean>fromJson(response, type);

                        // 判断 ErrCode 和 Status 是否都等于0  是否成功
                        if (smsCodeBaseBean.ErrCode == 0 && smsCodeBaseBean.Status == 0) {
                            // A successful voice reply outside the voice state changes nothing.
                            // Inside it, the state moves on and the tip stays hidden until
                            // onFinish shows the register_to_qq text.
                            if (codeState == STATE_VOICE_CODE) {
                                codeState = STATE_TO_QQ;
                                textView_code_tip.setVisibility(View.GONE);
                                button_send_code.setEnabled(false);
                                button_send_code.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                                button_send_code.setTextColor(getResources().getColor(R.color.black));

                                // An SMS countdown may still run: the voice send replaces it.
                                sendCodeCountDownTimer.cancel();
                                sendCodeCountDownTimer = new SendCodeCountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
                                sendCodeCountDownTimer.start();
                            }
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", smsCodeBaseBean.ErrMsg);
                        }
                    }
                });
    }

    private void checkPhoneAndCode() {
        // Posts the phone and the code read from the field when the request is built.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.CheckPhoneCode)
                .addParams("phone", phone)
                .addParams("code", verify_code.getText().toString())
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

                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();

                        AuthorityBean authorityBean = ResetPassCodeActivity.this.<AuthorityBean>fromJson(response, type);

                        // 判断 ErrCode 和 Status 是否都等于0  是否成功
                        if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                            // Clears any earlier error on the SMS field before leaving this
                            // screen.
                            verify_code_Wrapper.setError(null);
                            // Puts the three extras that ResetPassActivity.initData reads. This
                            // screen is not finished, so it stays in the back stack.
                            Intent intent = new Intent(mContext, ResetPassActivity.class);
                            intent.putExtra("smsCode", verify_code.getText().toString());
                            intent.putExtra("phone", phone);
                            intent.putExtra("uid", uid);
                            startActivity(intent);
                        } else {
                            // On failure the user stays here and can edit the code and press next
                            // again.
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);
                        }
                    }
                });
    }

    /**
     * Declared as an inner class so it can reach the activity's button, tip view and codeState
     * directly.
     */
    class SendCodeCountDownTimer extends CountDownTimer {

        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; 12999 ms displays "12".
            button_send_code.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Restores the send button's label, enabled state and blue look.
            button_send_code.setText(getString(R.string.register_send_code));
            button_send_code.setEnabled(true);
            button_send_code.setBackground(getResources().getDrawable(R.drawable.blue_btn_bg));
            button_send_code.setTextColor(getResources().getColor(R.color.white));

            // The tip is made visible again in every state. In the initial state its text is not
            // changed here.
            textView_code_tip.setVisibility(View.VISIBLE);
            if (codeState == STATE_VOICE_CODE) {
                textView_code_tip.setText(Html.fromHtml(getString(R.string.register_voice_code)));
            } else if (codeState == STATE_TO_QQ) {
                textView_code_tip.setText(R.string.register_to_qq);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A running resend countdown would keep this closed screen and go on updating its views.
        if (sendCodeCountDownTimer != null) {
            sendCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
