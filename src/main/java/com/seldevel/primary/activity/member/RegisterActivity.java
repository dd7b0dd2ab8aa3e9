/*
 * Drives a phone-number registration screen: the user enters a phone number, answers a locally
 * drawn picture code, asks the server for an SMS code, and then submits an account and password.
 * widgetClick dispatches every tap. The send button runs sendMsgCode, and a success records the
 * number the code went to and starts a 60-second SendCodeCountDownTimer that keeps the button
 * disabled. codeState advances from SMS to voice to the QQ contact step as each send succeeds, and
 * the timer's onFinish uses it to choose the hint shown under the button. Registration posts
 * through userRegister and, on success, optionally binds a serial key through bindingCDKey. A
 * watcher on the phone field runs verifyPhone in the background to warn about numbers that are
 * already registered.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.member.bean.RegisterBean;
import com.seldevel.primary.activity.member.bean.SmsCodeBaseBean;
import com.seldevel.primary.activity.member.bean.UserInfoBaseBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.VerificationCodeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Holds the activity itself so the anonymous network callbacks and dialog listeners can pass
     * it as a Context, where `this` would mean the callback object.
     */
    private Context mContext = this;
    private TextView textView_title, textView_code_tip, textView_serial;
    /**
     * The steps of the code-sending flow, in order. 0 means no SMS has succeeded yet, 1 means an
     * SMS succeeded and the hint offers a voice code, and 2 means a voice code succeeded and the
     * hint points to QQ contact. The shown code only ever moves codeState forward.
     */
    private final int STATE_MESSAGE_CODE = 0, STATE_VOICE_CODE = 1, STATE_TO_QQ = 2;
    private int codeState = STATE_MESSAGE_CODE;
    /**
     * alertDialog is the progress dialog opened before SMS and voice sends. Every callback except
     * bindingCDKey's dismisses it if it is still showing. tipAlertDialog holds the most recent
     * message dialog.
     */
    private AlertDialog alertDialog, tipAlertDialog;
    private EditText phone, password, repeat_password, verify_code, verify_local_code, serial_number;
    private TextInputLayout phoneWrapper, passwordWrapper, repeat_passwordWrapper, verify_code_Wrapper,
            verify_local_code_Wrapper, serial_numberWrapper;
    /**
     * The countdown lasts 60000 ms and ticks every 1000 ms, so the button shows the remaining
     * whole seconds.
     */
    private final int COUNT_DOWN_TIME = 60 * 1000, COUNT_DOWN_INTERVAL = 1000;
    private SendCodeCountDownTimer sendCodeCountDownTimer;
    private ImageView imageView_back;
    private Button button_send_code, button_register;
    private VerificationCodeView verification_CodeView;
    /**
     * The number the server reports it sent a code to, stored on a successful SMS send. It stays
     * empty until then, so the register check that compares it with the phone field fails for any
     * 11-character number typed before a code was sent.
     */
    private String phoneNumber = "";

    /**
     * 发送手机验证码
     */
    private void sendMsgCode() {
        // Posts the typed phone number with a fixed uid of "0". The progress dialog opened in
        // widgetClick is closed on both the error path and the response path.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendSmsCode)
                .addParams("phone", phone.getText().toString())
                .addParams("uid", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closes the progress dialog on failure too, so a dropped connection does
                        // not leave the screen covered.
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
                        // The response counts as a success only when both ErrCode and Status are
                        // 0. Any other combination shows the server's ErrMsg.
                        SmsCodeBaseBean smsCodeBaseBean = fromJson(response, type);
                        /**
                         * 发送成功，则记录手机号并开始倒计时
                         */
                        if (smsCodeBaseBean.ErrCode == 0 && smsCodeBaseBean.Status == 0) {
                            // The number is taken from the response, not from the field, so
                            // editing the field after sending does not change which number
                            // registration will accept.
                            phoneNumber = smsCodeBaseBean.Data.phone;
                            // From here the code tip offers a voice code. widgetClick ignores taps
                            // on the tip in any other state. A resend after the voice step keeps the QQ state.
                            if (codeState == STATE_MESSAGE_CODE) {
                                codeState = STATE_VOICE_CODE;
                            }
                            // The button stays gray and disabled until the timer's onFinish
                            // restores it.
                            button_send_code.setEnabled(false);
                            button_send_code.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                            button_send_code.setTextColor(getResources().getColor(R.color.black));
                            // Each successful send creates a new timer and overwrites the field,
                            // which onDestroy later cancels.
                            sendCodeCountDownTimer = new SendCodeCountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
                            sendCodeCountDownTimer.start();
                        } else {
                            // No countdown starts on failure, so the send button stays enabled for
                            // another try.
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", smsCodeBaseBean.ErrMsg);
                        }
                    }
                });
    }

    /**
     * 发送语音验证码
     */
    private void sendVoiceCode() {
        // Requests a voice call carrying the code for the typed number. widgetClick only calls
        // this while codeState is the voice step.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendVoiceCode)
                .addParams("phone", phone.getText().toString())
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
                        SmsCodeBaseBean smsCodeBaseBean = fromJson(response, type);
                        /**
                         * 发送成功，则开始倒计时
                         */
                        if (smsCodeBaseBean.ErrCode == 0 && smsCodeBaseBean.Status == 0) {
                            // A success moves the flow to the QQ step only from the voice step. In
                            // any other state a success changes nothing on screen.
                            if (codeState == STATE_VOICE_CODE) {
                                codeState = STATE_TO_QQ;
                                // The hint disappears until this new timer's onFinish shows it
                                // again with the QQ text.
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

    /**
     * 用户注册
     */
    private void userRegister() {
        // Posts the phone as Account, along with the password, the SMS code and a fixed source
        // tag. The response is read twice: first as raw JSON to catch error 101, then as a
        // RegisterBean.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserRegister)
                .addParams("Account", phone.getText().toString())
                .addParams("Password", password.getText().toString())
                .addParams("smsCode", verify_code.getText().toString())
                .addParams("source", "安卓APP")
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
                        // ErrCode starts at 0 and json starts as an empty object, so a response
                        // that is not JSON, or has no ErrCode, skips the 101 branch and goes to
                        // the typed parse below.
                        int ErrCode = 0;
                        JSONObject json = new JSONObject();
                        try {
                            json = new JSONObject(response);
                            ErrCode = json.getInt("ErrCode");
                        } catch (Exception e) {
                        }

                        // Error 101 means the number is already registered; the fallback text
                        // below says so. Its button closes this screen so the user can log in.
                        if (ErrCode == 101) {
                            try {
                                // The second button gets an empty label and a listener that does
                                // nothing, so the dialog offers only the login action.
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", json.getString("ErrMsg"), "立即登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            } catch (Exception e) {
                                // This fallback runs when the response has no ErrMsg key, because
                                // json.getString then throws.
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "手机号已被注册！", "立即登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                        } else {
                            Type type = new TypeToken<RegisterBean>() {
                            }.getType();
                            // Only reached when ErrCode is not 101, including the case where the
                            // raw parse failed above.
                            RegisterBean registerBean = fromJson(response, type);
                            /**
                             * 没有其他错误，则注册成功
                             */
                            if (registerBean.ErrCode == 0 && registerBean.Status == 0) {
                                // Data carries the new user's id. The key binding is sent in the
                                // background while the success dialog is shown, and its outcome is
                                // only logged.
                                bindingCDKey(registerBean.Data);
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "恭喜您！注册成功！", "立即登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, "",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        },
                                        false);
                            } else {
                                // Any other error is shown with the server's own message, and the
                                // screen stays open so the user can correct the input.
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", registerBean.ErrMsg);
                            }
                        }
                    }
                });
    }

    /**
     * 注册成功后绑定CDKey
     */
    private void bindingCDKey(int uid) {
        // The serial field is optional. When it is empty, no binding request is made.
        if("".equals(serial_number.getText().toString()))
            return;
        // Posts the new uid and the typed key. Both outcomes are only logged, so a failed binding
        // does not affect the registration result the user sees.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.BindingCDKey)
                .addParams("uid", uid + "")
                .addParams("usCdkey", serial_number.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                    }
                });
    }

    /**
     * 判断当前手机是否已被注册过
     */
    private void verifyPhone(final String phone) {
        // Looks up an existing account by phone number. A successful lookup means the number is
        // taken. Any other response is treated as a free number, and nothing is shown.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserInfoByPhone)
                .addParams("phone", phone)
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
                        // The phone watcher calls this once each time an edit leaves a qualifying
                        // 11-character number, so editing the last digit can send several lookups.
                        Type type = new TypeToken<UserInfoBaseBean>() {
                        }.getType();
                        UserInfoBaseBean userInfoBaseBean = fromJson(response, type);
                        /**
                         * 手机号已被注册，则提示去登录
                         */
                        if (userInfoBaseBean.ErrCode == 0 && userInfoBaseBean.Status == 0 && !isFinishing()) {
                            // A tip that is already open is closed first, so repeated lookups do
                            // not stack dialogs. The isFinishing test in the condition above keeps
                            // a dialog from being attached to a screen that is closing.
                            if (tipAlertDialog != null && tipAlertDialog.isShowing()) {
                                tipAlertDialog.dismiss();
                            }
                            // The message names the system (uSystem) where the number is
                            // registered. Its button hides the keyboard and closes this screen.
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "手机号" + phone + "在【" + userInfoBaseBean.Data.uSystem + "】已被注册！", "立即登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // getCurrentFocus can return null when no view has focus.
                                        // The resulting exception is caught, so hiding the
                                        // keyboard is best-effort and finish still runs.
                                        Utils.hideKeyboard(mContext, getCurrentFocus().getWindowToken());
                                    } catch (Exception e) {
                                    }
                                    finish();
                                }
                            }, "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, true);
                        }
                    }
                });
    }

    /**
     * 通过QQ联系注册
     */
    public void contactRegister(View view) {
        // Opens Constant.QQ_Host with a VIEW intent. If no app can handle it, startActivity throws
        // ActivityNotFoundException, which is swallowed, and the tap does nothing.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Constant.QQ_Host));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        // initView's findViewById calls need this layout to be set first; otherwise they return
        // null.
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        textView_code_tip = findViewById(R.id.textView_code_tip);
        textView_serial = findViewById(R.id.textView_serial);
        imageView_back = findViewById(R.id.imageView_back);

        phoneWrapper = findViewById(R.id.phoneWrapper);
        passwordWrapper = findViewById(R.id.passwordWrapper);
        repeat_passwordWrapper = findViewById(R.id.repeat_passwordWrapper);
        verify_code_Wrapper = findViewById(R.id.verify_code_Wrapper);
        verify_local_code_Wrapper = findViewById(R.id.verify_local_code_Wrapper);
        serial_numberWrapper = findViewById(R.id.serial_numberWrapper);
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        repeat_password = findViewById(R.id.repeat_password);
        verify_code = findViewById(R.id.verify_code);
        verify_local_code = findViewById(R.id.verify_local_code);
        serial_number = findViewById(R.id.serial_number);

        button_send_code = findViewById(R.id.button_send_code);
        button_register = findViewById(R.id.button_register);
        verification_CodeView = findViewById(R.id.verification_CodeView);
        // Draws the first picture code so getvCode has a value to compare against before the user
        // taps anything.
        verification_CodeView.refreshCode();
        phone.clearFocus();
        password.clearFocus();
        repeat_password.clearFocus();
        verify_code.clearFocus();
        verify_local_code.clearFocus();
        serial_number.clearFocus();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_send_code.setOnClickListener(this);
        button_register.setOnClickListener(this);
        textView_code_tip.setOnClickListener(this);
        textView_serial.setOnClickListener(this);
        verification_CodeView.setOnClickListener(this);
        // The watcher runs after every edit, but it clears the error and checks the server only at
        // exactly 11 characters starting with '1'. For example, typing 13800000000 triggers the
        // check on the eleventh digit.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11 && s.charAt(0) == '1') {
                    // Clears a stale length error as soon as the number has the right shape.
                    phoneWrapper.setError(null);
                    verifyPhone(s.toString());
                }
            }
        });
        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Errors on the code fields are only set in widgetClick. Typing any character
                // clears them again.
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
        textView_title.setText(R.string.register_title);
        // The string resources contain HTML markup, so they go through Html.fromHtml before being
        // shown.
        textView_serial.setText(Html.fromHtml(getString(R.string.register_serial_input)));
        // Spaces are blocked in these fields through Utils.setEditTextInhibitInputSpace.
        Utils.setEditTextInhibitInputSpace(phone);
        Utils.setEditTextInhibitInputSpace(password);
        Utils.setEditTextInhibitInputSpace(repeat_password);
        Utils.setEditTextInhibitInputSpace(verify_code);
        Utils.setEditTextInhibitInputSpace(serial_number);

        ((TextView) findViewById(R.id.textView_service)).setText(Html.fromHtml(getString(R.string.contact_service)));
    }

    @Override
    public void widgetClick(View v) {
        // Each case handles one view id that inEvent registered with this activity as the
        // listener.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_serial:
                // Shows the serial field once. The link hides itself, so it cannot be tapped
                // again.
                serial_numberWrapper.setVisibility(View.VISIBLE);
                textView_serial.setVisibility(View.GONE);
                break;
            case R.id.button_send_code:
                // Only the length is checked here, not the leading '1'. The typed picture answer
                // must match getvCode exactly, because equals compares case and every character.
                if (phone.getText().toString().length() != 11) {
                    phoneWrapper.setError("手机号长度错误！");
                } else if (!verify_local_code.getText().toString().equals(verification_CodeView.getvCode())) {
                    verify_local_code_Wrapper.setError("图片验证码输入错误！");
                } else {
                    phoneWrapper.setError(null);
                    // The progress dialog opens before the request. The request's callbacks close
                    // it.
                    alertDialog = Utils.showAlertDialog(mContext, "正在发送验证码...", "亲！请稍后...");
                    sendMsgCode();
                }
                break;
            case R.id.textView_code_tip:
                if (codeState == STATE_VOICE_CODE) {
                    // The same two checks as the send button guard the voice request.
                    if (phone.getText().toString().length() != 11) {
                        phoneWrapper.setError("手机号长度错误！");
                    } else if (!verify_local_code.getText().toString().equals(verification_CodeView.getvCode())) {
                        verify_local_code_Wrapper.setError("图片验证码输入错误！");
                    } else {
                        phoneWrapper.setError(null);
                        alertDialog = Utils.showAlertDialog(mContext, "正在发送验证码...", "亲！请稍后...");
                        sendVoiceCode();
                    }
                }
                break;
            case R.id.verification_CodeView:
                // Tapping the picture draws a new code, so an answer typed for the old picture
                // stops matching.
                verification_CodeView.refreshCode();
                break;
            case R.id.button_register:
                try {
                    // Any exception here, for example when no view has focus, is caught, so the
                    // validation below always runs.
                    Utils.hideKeyboard(mContext, getCurrentFocus().getWindowToken());
                } catch (Exception e) {
                }
                // Clears earlier errors so that only the first failing check below is shown.
                phoneWrapper.setError(null);
                passwordWrapper.setError(null);
                repeat_passwordWrapper.setError(null);
                verify_code_Wrapper.setError(null);
                // The checks run in order and stop at the first failure. For example, with an
                // 11-character phone, password "abc" and repeat "abd", only the repeat error is
                // shown, and the code field is not examined.
                if (phone.getText().toString().length() != 11) {
                    phoneWrapper.setError("手机号长度错误！");
                } else if ("".equals(password.getText().toString())) {
                    passwordWrapper.setError("密码为空！");
                } else if (!repeat_password.getText().toString().equals(password.getText().toString())) {
                    repeat_passwordWrapper.setError("两次密码输入不相同！");
                } else if ("".equals(verify_code.getText().toString())) {
                    verify_code_Wrapper.setError("验证码不能为空！");
                } else if (!phone.getText().toString().equals(phoneNumber)) {
                    phoneWrapper.setError("不是接收验证码的手机号！");
                } else {
                    userRegister();
                }
                break;
        }
    }

    /**
     * An inner, non-static class, so it can reach the activity's button, hint and codeState
     * directly.
     */
    class SendCodeCountDownTimer extends CountDownTimer {

        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction. For example, 45300 ms left shows "45".
            button_send_code.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Restores the send button to its enabled blue style so another code can be requested.
            button_send_code.setText(getString(R.string.register_send_code));
            button_send_code.setEnabled(true);
            button_send_code.setBackground(getResources().getDrawable(R.drawable.blue_btn_bg));
            button_send_code.setTextColor(getResources().getColor(R.color.white));
            textView_code_tip.setVisibility(View.VISIBLE);
            // Timers start only after codeState has already reached the voice or QQ step, so one
            // of these two branches always sets the hint text.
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
