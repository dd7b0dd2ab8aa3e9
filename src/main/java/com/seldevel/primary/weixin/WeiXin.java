/*
 * A payment screen that shows the order name and total from the intent, then reports one result
 * code over EventBus and closes. The base-class hooks must run with initView before inEvent and
 * initData, since both use the views it finds. The pay button forwards whatever code
 * WeiXinPayService.pay returns for the order id, name and total. The back arrow and the back key
 * both send RESULT_CANCEL. sendResult lets only the first of these through.
 */
package com.seldevel.primary.weixin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.my_enentbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import weixinpay.WeiXinPayService;

/**
 * 微信支付界面
 * Extras (Strings): ordername, orderid, Server_payback_url, pay_total. The pay service here needs
 * no pay-back address, so Server_payback_url is not read. The pay result goes to the screen behind
 * as a MessageEvent with the code as a String: "0" paid, "-1" error, "-2" cancelled. The screen
 * then closes.
 */
public class WeiXin extends BaseActivity {
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_order_name;
    private TextView textView_pay_total;
    private Button button_pay;

    private String ordername = "";
    private String orderid = "";
    private String pay_total = "";
    //结果只发送一次
    private boolean isResultSent = false;

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_weixin);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_order_name = findViewById(R.id.textView_order_name);
        textView_pay_total = findViewById(R.id.textView_pay_total);
        button_pay = findViewById(R.id.button_pay);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras or keys default to "", so the labels show empty values rather than
            // "null".
            ordername = bundle.getString("ordername", "");
            orderid = bundle.getString("orderid", "");
            pay_total = bundle.getString("pay_total", "");
        }
        textView_title.setText(R.string.weixin_title);
        textView_order_name.setText(getString(R.string.weixin_order_name, ordername));
        textView_pay_total.setText(getString(R.string.weixin_pay_total, pay_total));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                sendResult(WeiXinPayService.RESULT_CANCEL);
                break;
            case R.id.button_pay:
                // pay is called on the UI thread, and its return value is sent unchanged as the
                // result code.
                sendResult(WeiXinPayService.pay(orderid, ordername, pay_total));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; sendResult does the finishing, so leaving by back always reports a
        // cancel.
        sendResult(WeiXinPayService.RESULT_CANCEL);
    }

    /**
     * 发送支付结果并关闭界面
     */
    private void sendResult(String code) {
        // Stops a second event, for example when back is pressed after pay but before the screen
        // has finished closing.
        if (isResultSent) {
            return;
        }
        isResultSent = true;
        // Posted before finish(), so the screen behind receives the result as this one closes.
        EventBus.getDefault().post(new MessageEvent(code));
        finish();
    }
}
