/*
 * Runs the first step of changing the account's phone. It sends a code to the stored account
 * phone, offers a voice-call code once the SMS wait ends, and checks the typed code with the
 * server before it opens ModifyPhoneActivity. codeState moves from SMS to voice to STATE_TO_QQ.
 * Each successful send greys out the send button and starts a 60 second SendCodeCountDownTimer;
 * when that timer finishes it re-enables the button and picks the tip text from codeState. Each
 * send shows the shared alertDialog and its callbacks dismiss it, and server errors show in
 * tipAlertDialog. The screen registers with EventBus in initLayout and closes when a FinishEvent
 * is posted.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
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
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.event_bus_inter.FinishEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改更换手机验证码
 */
public class ModifyPhoneCodeActivity extends BaseActivity {

    private Context mContext = this;
    private AlertDialog alertDialog;
    private AlertDialog tipAlertDialog;
    private ImageView imageView_back;
    private TextView textView_title, textView_send_phone;
    private TextView textView_code_tip;
    private Button button_next, button_send_code;
    private EditText verify_code;
    private TextInputLayout verify_code_Wrapper;
    /**
     * Replaced on each successful send and null until the first send succeeds, which is why
     * onDestroy checks it before cancelling.
     */
    private SendCodeCountDownTimer sendCodeCountDownTimer;// 定义60秒倒计时计时器

    private final int STATE_MESSAGE_CODE = 0;// 短信验证码
    private final int STATE_VOICE_CODE = 1;// 语音验证码
    private final int STATE_TO_QQ = 2;// 前往企鹅群
    /**
     * Goes from SMS to VOICE after an SMS send succeeds and from VOICE to STATE_TO_QQ after a
     * voice send succeeds; a later SMS success sets VOICE again. widgetClick sends a voice code
     * only in VOICE, and onFinish picks the tip text from it.
     */
    private int codeState = STATE_MESSAGE_CODE;// 初始状态为短信验证码

    /**
     * 60 * 1000 = 60000 ms of waiting before the send button comes back; onTick shows the
     * remaining whole seconds.
     */
    private final int COUNT_DOWN_TIME = 60 * 1000;// 定义倒计时时间
    private final int COUNT_DOWN_INTERVAL = 1000;// 定义倒计时刷新间隔

    private String phone = "";
    private int uid = 0;

    /**
     * 发送短信验证码
     */
    private void sendMsgCode() {
        // Phone and uid come from stored preferences, not from the screen, so the code goes to the
        // account's saved phone.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendSmsCode)
                .addParams("phone", SPUtils.getUserAccount(mContext))
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The waiting dialog opened in widgetClick is closed on failure as well as
                        // on a response.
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
                        final Type type = new TypeToken<SmsCodeBaseBean>() {
                        }.getType();
                        SmsCodeBaseBean bean = fromJson(response, type);
                        // Both ErrCode and Status must be 0; any other pair shows the server's
                        // ErrMsg and leaves codeState and the button as they were.
                        if (bean.ErrCode == 0 && bean.Status == 0) {// 发送验证码成功
                            // 首先来个60秒的倒计时,前端界面等待用户输入验证码
                            codeState = STATE_VOICE_CODE;
                            // A disabled button cannot start another SMS send while this countdown
                            // runs; onFinish enables it again.
                            button_send_code.setEnabled(false);
                            button_send_code.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                            button_send_code.setTextColor(getResources().getColor(R.color.black));
                            sendCodeCountDownTimer = new SendCodeCountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
                            sendCodeCountDownTimer.start();
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", bean.ErrMsg);
                        }
                    }
                });
    }


    /**
     * 发送语音验证码
     */
    private void sendVoiceCode() {
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SendVoiceCode)
                .addParams("phone", SPUtils.getUserAccount(mContext))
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
                        final Type type = new TypeToken<SmsCodeBaseBean>() {
                        }.getType();
                        SmsCodeBaseBean bean = fromJson(response, type);
                        if (bean.ErrCode == 0 && bean.Status == 0) {// 发送验证码成功
                            // 首先来个60秒的倒计时,前端界面等待用户输入验证码
                            if (codeState == STATE_VOICE_CODE) {
                                codeState = STATE_TO_QQ;
                                // Hiding the tip removes the voice option for this countdown;
                                // onFinish shows it again with the STATE_TO_QQ text.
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
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", bean.ErrMsg);
                        }
                    }
                });
    }


    /**
     * 验证手机号和验证码是否有效
     */
    private void checkPhoneAndCode() {
        // Sends the stored phone together with the typed code; no uid goes with this request.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.CheckPhoneCode)
                .addParams("phone", SPUtils.getUserAccount(mContext))
                .addParams("code", verify_code.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // button_next opens no dialog before this request, so alertDialog is null
                        // or an earlier send dialog here; the checks turn the dismiss into a no-op
                        // when nothing is showing.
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
                        if (bean.ErrCode == 0 && bean.Status == 0) {// 验证成功
                            // Clears the empty-code error that an earlier empty submit may have
                            // left on the wrapper.
                            verify_code_Wrapper.setError(null);
                            Log.e("ErrMsg", bean.ErrMsg);
                            Intent intent = new Intent(mContext, ModifyPhoneActivity.class);
                            // This screen stays open under ModifyPhoneActivity and closes only
                            // when a FinishEvent reaches onFinishEvent.
                            startActivity(intent);
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", bean.ErrMsg);
                        }
                    }
                });
    }


    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; without this registration a FinishEvent would
        // not close the screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_modify_phone_code);
    }

    @Override
    public void initView() {
        // These lookups fill the fields that inEvent and initData use, so they have to run first.
        textView_title = findViewById(R.id.textView_title);
        textView_code_tip = findViewById(R.id.textView_code_tip);
        textView_send_phone = findViewById(R.id.textView_send_phone);
        imageView_back = findViewById(R.id.imageView_back);
        button_next = findViewById(R.id.button_next);
        button_send_code = findViewById(R.id.button_send_code);
        verify_code = findViewById(R.id.verify_code);
        verify_code_Wrapper = findViewById(R.id.verify_code_Wrapper);
        verify_code.clearFocus();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_next.setOnClickListener(this);
        button_send_code.setOnClickListener(this);
        textView_code_tip.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.modify_phone_title);
        // Shows the stored account number through StringUtil.hidePhone; it is the same account
        // value that the requests send.
        textView_send_phone.setText(getString(R.string.modify_phone_code_phone, StringUtil.hidePhone(SPUtils.getUserAccount(mContext))));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                // Only an exactly empty string is refused here; anything else, spaces included,
                // goes to the server check.
                if ("".equals(verify_code.getText().toString())) {
                    verify_code_Wrapper.setError("验证码为空");
                } else {
                    checkPhoneAndCode();
                }
                break;
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_send_code:
                // Stored in alertDialog so that the send callbacks can dismiss it.
                alertDialog = Utils.showAlertDialog(mContext, "正在发送验证码...", "亲！请稍后...");
                sendMsgCode();
                break;
            case R.id.textView_code_tip:
                // Taps on the tip in the SMS or STATE_TO_QQ state do nothing; only VOICE sends a
                // voice code.
                if (codeState == STATE_VOICE_CODE) {
                    alertDialog = Utils.showAlertDialog(mContext, "正在发送验证码...", "亲！请稍后...");
                    sendVoiceCode();
                }
                break;
            default:
                break;
        }
    }


    /**
     * A non-static inner class, so its callbacks reach the activity's button, tip view and
     * codeState directly.
     */
    class SendCodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks. 间隔
         */
        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 每个间隔回调一次，按剩余时间（millisUntilFinished）以秒为单位更新button
            if (!isFinishing()) {
                // Integer division truncates, so 42500 ms left shows "42".
                button_send_code.setText(millisUntilFinished / 1000 + "");
            }
        }

        @Override
        public void onFinish() {
            //倒计时结束，设置UI
            if (!isFinishing()) {
                button_send_code.setText(getString(R.string.register_send_code));
                button_send_code.setEnabled(true);
                button_send_code.setBackground(getResources().getDrawable(R.drawable.blue_btn_bg));
                button_send_code.setTextColor(getResources().getColor(R.color.white));
                textView_code_tip.setVisibility(View.VISIBLE);
                // The state set by the send that started this timer picks the tip. After an SMS
                // send it is a voice-code link built from HTML; after a voice send it is the
                // STATE_TO_QQ text.
                if (codeState == STATE_VOICE_CODE) {
                    textView_code_tip.setText(Html.fromHtml(getString(R.string.register_voice_code)));
                } else if (codeState == STATE_TO_QQ) {
                    textView_code_tip.setText(R.string.register_to_qq);
                }
            }
        }
    }

    /**
     * POSTING runs this handler on the thread that posts the FinishEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFinishEvent(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A running resend countdown would keep this closed screen and go on updating its views.
        if (sendCodeCountDownTimer != null) {
            sendCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
