/*
 * Builds the guide pages in code, one centred TextView per string in pageTexts, and shows them in
 * a ViewPager through MyViewPagerAdapter. initView must have run before inEvent and initData,
 * because both use the views it looks up. The page listener and the first call in initData both go
 * through showStartButton, so the start button is visible only while the last page is current.
 */
package com.seldevel.primary.guide;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页
 * Loading starts it once, on the first launch. The last page shows the start button, which goes on
 * to the login screen and closes the guide.
 */
public class FirstPager extends BaseActivity {
    private Context mContext = this;
    private ViewPager viewPager_guide;
    private Button button_start;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * The pages shown; its size decides which position counts as the last page.
     */
    private List<View> mListViews = new ArrayList<>();
    //每页的文字
    private int[] pageTexts = {R.string.first_pager_text_1, R.string.first_pager_text_2, R.string.first_pager_text_3};

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_first_pager);
    }

    @Override
    public void initView() {
        viewPager_guide = findViewById(R.id.viewPager_guide);
        button_start = findViewById(R.id.button_start);
    }

    @Override
    public void inEvent() {
        button_start.setOnClickListener(this);
        viewPager_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs whenever another page becomes current, whether by swipe or by code, keeping
                // the button in step with the page.
                showStartButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // One plain page per text, built here.
        for (int textId : pageTexts) {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            // The size is given in sp, so it follows the user's font scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setTextColor(0xFF5E8CF1);
            textView.setText(textId);
            mListViews.add(textView);
        }
        myViewPagerAdapter = new MyViewPagerAdapter(mListViews);
        viewPager_guide.setAdapter(myViewPagerAdapter);
        // ViewPager does not report the first page through onPageSelected, so the button state for
        // page 0 is set here; with the three texts it starts hidden.
        showStartButton(0);
    }

    /**
     * 只在最后一页显示进入按钮
     */
    private void showStartButton(int position) {
        // With three pages, only position 2 shows the button; an empty list gives a last index of
        // -1, so the button would never show.
        button_start.setVisibility(position == mListViews.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_start:
                startActivity(new Intent(mContext, LoginActivity.class));
                // Closing the guide means Back from the login screen does not return to it.
                finish();
                break;
        }
    }
}
