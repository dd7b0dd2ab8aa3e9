/*
 * Lets a signed-in user change the account phone number, checked by a one-time code. When the
 * field holds 11 characters starting with '1', a lookup runs and warns if the number already
 * belongs to an account. The send button requests an SMS code, and the tip text then offers a
 * voice code. Save posts the number, the code and the stored user id. On success it stores the new
 * account, posts a FinishEvent and closes. The field codeState moves forward only as send requests
 * succeed, and the countdown timer reads it to decide what the tip shows once the send button
 * comes back.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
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
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.member.bean.SmsCodeBaseBean;
import com.seldevel.primary.activity.member.bean.UserInfoBaseBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.event_bus_inter.FinishEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ModifyPhoneActivity extends BaseActivity {
    /**
     * Field initializers run during construction, so this holds the activity itself; it is the
     * context passed to dialogs, toasts and SPUtils.
     */
    private Context mContext=this;
    /**
     * alertDialog holds the current "sending" progress dialog, and every network callback
     * dismisses it if it is showing. tipAlertDialog holds the last tip dialog; verifyPhone
     * dismisses it before showing another so warnings do not stack.
     */
    private AlertDialog alertDialog,tipAlertDialog;
    private TextView textView_title, textView_code_tip;
    private ImageView imageView_back;
    private Button button_save, button_send_code;
    private EditText verify_code, phone;
    private TextInputLayout verify_code_Wrapper, phoneWrapper;

    /**
     * Stays null until the first successful SMS send, which is why onDestroy checks it.
     */
    private SendCodeCountDownTimer sendCodeCountDownTimer;
    /**
     * codeState only moves forward: 0 at start, 1 after a successful SMS send, 2 after a
     * successful voice send. A tip click sends a voice code only in state 1.
     */
    private final int STATE_MESSAGE_CODE = 0, STATE_VOICE_CODE = 1, STATE_TO_QQ = 2;
    private int codeState = STATE_MESSAGE_CODE;

    /**
     * 60000 ms with 1000 ms ticks gives a 60-second countdown, shown on the button as whole
     * seconds.
     */
    private final int COUNT_DOWN_TIME=60000,COUNT_DOWN_INTERVAL=1000;

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_modify_phone);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        textView_code_tip = findViewById(R.id.textView_code_tip);

        imageView_back = findViewById(R.id.imageView_back);
        button_save = findViewById(R.id.button_save);
        button_send_code = findViewById(R.id.button_send_code);

        verify_code = findViewById(R.id.verify_code);
        verify_code_Wrapper = findViewById(R.id.verify_code_Wrapper);
        phone = findViewById(R.id.phone);
        phoneWrapper = findViewById(R.id.phoneWrapper);
        phone.clearFocus();
        verify_code.clearFocus();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_save.setOnClickListener(this);
        button_send_code.setOnClickListener(this);
        textView_code_tip.setOnClickListener(this);

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete mobile number: check whether it is already registered
                if (s.length() == 11 && s.charAt(0) == '1') {
                    // Clears any error left by an earlier save or send attempt before the lookup
                    // runs.
                    phoneWrapper.setError(null);
                    verifyPhone(s.toString());
                }
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.modify_phone_title);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_save:
                // The checks run in order, so only the first failing field gets an error. Save
                // requires a length of exactly 11 but not a leading '1', and the code only needs
                // to be non-empty.
                if("".equals(phone.getText().toString())){
                    phoneWrapper.setError("手机号为空");
                }else if (phone.getText().toString().length() != 11) {
                    phoneWrapper.setError("手机号长度错误！");
                } else if ("".equals(verify_code.getText().toString())) {
                    verify_code_Wrapper.setError("验证码为空");
                } else {
                    updatePhone();
                }
                break;
            case R.id.button_send_code:
                // Sending checks only the length; the progress dialog goes into alertDialog before
                // the request so that the callback can dismiss it.
                if (phone.getText().toString().length() != 11) {
                    phoneWrapper.setError("手机号长度错误！");
                } else {
                    alertDialog = Utils.showAlertDialog(mContext,"正在发送验证码...","亲！请稍后...");
                    sendMsgCode();
                }
                break;
            case R.id.textView_code_tip:
                if (phone.getText().toString().length() != 11) {
                    phoneWrapper.setError("手机号长度错误！");
                } else if (codeState == STATE_VOICE_CODE) {
                    alertDialog = Utils.showAlertDialog(mContext,"正在发送验证码...","亲！请稍后...");
                    sendVoiceCode();
                }
                break;
        }
    }

    /**
     * Posts the new number as Account together with the typed code and the stored user id, which
     * is turned into text by concatenation. No progress dialog is opened here, so the dismiss in
     * the callbacks acts only on one left from a send.
     */
    private void updatePhone() {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UpdatePhone)
                .addParams("Account", phone.getText().toString())
                .addParams("smsCode", verify_code.getText().toString())
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Log.e("Exception",e.toString());
                Utils.Toastshow(mContext,"网络连接失败!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String",response);
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Type type = new TypeToken<AuthorityBean>() {}.getType();
                AuthorityBean bean = fromJson(response,type);
                // Success needs both ErrCode and Status to be 0; any other pair shows the server's
                // ErrMsg in a tip dialog and keeps the screen open.
                if(bean.ErrCode==0&&bean.Status==0){
                    Utils.Toastshow(mContext,"修改成功！");
                    // The new number is saved as the local account before the FinishEvent is
                    // posted on the default EventBus and the screen closes.
                    SPUtils.setUserAccount(mContext,phone.getText().toString());
                    EventBus.getDefault().post(new FinishEvent());
                    finish();
                }else {
                    tipAlertDialog=Utils.showTipAlertDialog(mContext,"温馨提示",bean.ErrMsg);
                }
            }
        });
    }
    //发送短信验证码
    private void sendMsgCode() {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendSmsCode)
                .addParams("phone", phone.getText().toString())
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Log.e("Exception",e.toString());
                Utils.Toastshow(mContext,"网络连接失败!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String",response);
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Type type = new TypeToken<SmsCodeBaseBean>() {}.getType();
                SmsCodeBaseBean bean = fromJson(response,type);
                if(bean.ErrCode==0&&bean.Status==0){
                    // A successful SMS send moves to state 1 and greys out and disables the send
                    // button. Only the timer's onFinish enables it again, so a second SMS cannot
                    // be requested during the 60 seconds.
                    codeState = STATE_VOICE_CODE;
                    button_send_code.setEnabled(false);
                    button_send_code.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                    button_send_code.setTextColor(getResources().getColor(R.color.black));
                    sendCodeCountDownTimer = new SendCodeCountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
                    sendCodeCountDownTimer.start();
                }else {
                    tipAlertDialog=Utils.showTipAlertDialog(mContext,"温馨提示",bean.ErrMsg);
                }
            }
        });
    }

    //发送语音验证码
    private void sendVoiceCode() {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendVoiceCode)
                .addParams("phone", phone.getText().toString())
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Log.e("Exception",e.toString());
                Utils.Toastshow(mContext,"网络连接失败!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String",response);
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Type type = new TypeToken<SmsCodeBaseBean>() {}.getType();
                SmsCodeBaseBean bean = fromJson(response,type);
                if(bean.ErrCode==0&&bean.Status==0){
                    // The state only changes if it is still 1, so a repeated success response
                    // after reaching state 2 changes nothing. The tip is hidden because the voice
                    // option is now used up.
                    if (codeState == STATE_VOICE_CODE) {
                        codeState = STATE_TO_QQ;
                        textView_code_tip.setVisibility(View.GONE);
                        button_send_code.setEnabled(false);
                        button_send_code.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                        button_send_code.setTextColor(getResources().getColor(R.color.black));

                        // An SMS countdown may still run: the voice send replaces it.
                        sendCodeCountDownTimer.cancel();
                        // State 1 can only be reached through sendMsgCode, which creates the
                        // timer, so the timer cancelled above is never null; the new timer
                        // restarts the full 60 seconds.
                        sendCodeCountDownTimer = new SendCodeCountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
                        sendCodeCountDownTimer.start();
                    }
                }else {
                    tipAlertDialog=Utils.showTipAlertDialog(mContext,"温馨提示",bean.ErrMsg);
                }
            }
        });
    }

    /**
     * The parameter phone hides the EditText field of the same name, so phone here is the typed
     * number as text. A success response means the number already belongs to a user, and the tip
     * names that user's bean.Data.uSystem. Any other response is ignored silently.
     */
    private void verifyPhone(final String phone) {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserInfoByPhone)
                .addParams("phone", phone)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Log.e("Exception",e.toString());
                Utils.Toastshow(mContext,"网络连接失败!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String",response);
                if (alertDialog!=null&&alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Type type = new TypeToken<UserInfoBaseBean>() {}.getType();
                UserInfoBaseBean bean = fromJson(response,type);
                if(bean.ErrCode==0&&bean.Status==0){
                    // The response can arrive after the screen has started closing, and showing a
                    // dialog on a finishing activity is skipped.
                    if(!isFinishing()){
                        if (tipAlertDialog!=null&&tipAlertDialog.isShowing()){
                            tipAlertDialog.dismiss();
                        }
                        tipAlertDialog=Utils.showTipAlertDialog(mContext,"温馨提示","手机号"+phone+"在【"+bean.Data.uSystem+"】已被注册！");
                    }
                }
            }
        });
    }

    /**
     * A non-static inner class, so the callbacks can reach the activity's views and codeState
     * directly.
     */
    class SendCodeCountDownTimer extends CountDownTimer {

        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can still arrive while the activity is finishing, before onDestroy cancels the
            // timer, so view updates are skipped then.
            if (!isFinishing()) {
                // Integer division drops the fraction: 45500 ms left shows "45".
                button_send_code.setText((millisUntilFinished / 1000)+"");
            }
        }

        @Override
        public void onFinish() {
            // Restores the send button to its enabled blue style and shows the tip again. In state
            // 1 the tip offers the HTML voice-code prompt, and in state 2 it shows register_to_qq.
            // The timer only starts after the state has left 0, so one of these two always
            // applies.
            if (!isFinishing()) {
                button_send_code.setText(getString(R.string.register_send_code));
                button_send_code.setEnabled(true);
                button_send_code.setBackground(getResources().getDrawable(R.drawable.blue_btn_bg));
                button_send_code.setTextColor(getResources().getColor(R.color.white));
                textView_code_tip.setVisibility(View.VISIBLE);
                if (codeState == STATE_VOICE_CODE) {
                    textView_code_tip.setText(Html.fromHtml(getString(R.string.register_voice_code)));
                } else if (codeState == STATE_TO_QQ) {
                    textView_code_tip.setText(R.string.register_to_qq);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A running resend countdown would keep this closed screen and go on updating its views.
        if (sendCodeCountDownTimer != null) {
            // The check covers a screen that is closed before any code was sent.
            sendCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
