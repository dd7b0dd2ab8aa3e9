/*
 * Stand-in for the TalkFun cloud-live module's LoginJumpActivity (the entry into a live room),
 * written for this app's calls: there is no live SDK here, so it only shows what it was handed
 * (token, logo, title, type) in a TextView built in code.
 */
package com.talkfun.cloudlive.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoginJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(JumpExtrasText.of("直播间", getIntent().getExtras()));
        setContentView(textView);
    }
}
