/*
 * Shows a fixed banner image under a fixed title, and decides where to go when the user leaves by
 * the back arrow or the system back key. BaseActivity drives the setup: initLayout registers the
 * screen with HRapplication and sets the layout, initView finds the three views, inEvent wires the
 * back arrow to widgetClick, and initData reads fromIndex from the intent. Both exits go through
 * close, so the routing choice lives in one place and depends only on fromIndex and the two saved
 * flags read through SPUtils.
 */
package com.seldevel.primary.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.SPUtils;

/**
 * 广告详情页
 * Opened from the index banner (extra "fromIndex" = true) or from the launch ad, which finishes
 * itself after starting this screen. In the second case closing this screen carries on the start
 * routing the launch ad would have done.
 */
public class Ads_Detail extends BaseActivity {
    /**
     * Set at construction to the activity itself, and used as the Context for the SPUtils reads
     * and the routing intents.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private ImageView imageView_ads;
    //是否从首页进入
    private boolean fromIndex = false;

    @Override
    public void initLayout() {
        // Registered with HRapplication before the content view is set, so the instance is known
        // to the application from the start of setup.
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_ads_detail);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        imageView_ads = findViewById(R.id.imageView_ads);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra reads as false, which takes the launch-ad path in close; only callers
        // that pass true get a plain close.
        fromIndex = getIntent().getBooleanExtra("fromIndex", false);
        textView_title.setText(R.string.ads_detail_title);
        imageView_ads.setImageResource(R.drawable.banner_ads);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                close();
                break;
        }
    }

    /**
     * Overridden so the system back key routes the same way as the arrow; otherwise back would
     * only finish and skip the onward routing.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * 关闭广告页
     * From the index it only closes. From the launch ad, a saved login with a saved password goes
     * to the index and anything else to login, as Loading_Ads does.
     */
    private void close() {
        // Both flags must be true to skip login: a user who is logged in but has no saved password
        // still goes to LoginActivity.
        if (!fromIndex) {
            if (SPUtils.getIsLogin(mContext) && SPUtils.getIsSavePass(mContext)) {
                startActivity(new Intent(mContext, IndexActivity.class));
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
        // Runs in every case, after any startActivity, so this screen never stays under the next
        // one.
        finish();
    }
}
