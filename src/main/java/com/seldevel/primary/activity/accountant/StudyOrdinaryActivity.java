/*
 * Displays a static announcement: a plain-text title and an HTML body rendered into a TextView. It
 * follows the same hook sequence of layout, view lookup, back-button listener, then text, and each
 * step relies on fields set by the previous one.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;

/**
 * 补录视频公告
 */
public class StudyOrdinaryActivity extends BaseActivity {
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_content;
    /**
     * Static notice markup. initData renders it with Html.fromHtml, so tags become styled text and
     * &nbsp; becomes spaces.
     */
    private final String html=" <p>关于精讲班补录视频公告：</p>\n" +
            "            <p>一、2018初级会计实务精讲班第二章第三节时间55：38—1:17:47为补录内容。（关于转让金融商品应交增值税的知识点）；</p>\n" +
            "            <p>二、2018初级会计实务精讲班第三章第四节01时间13:31—31：45为补录内容。（关于农产品进项税抵扣的知识点）；</p>\n" +
            "            <p>三、2018经济法基础精讲班第四章第二节05时间2:52—41:29为补录内容。（关于农产品进项税抵扣的知识点）。</p>\n" +
            "            <p style=\"text-align:right\">示例网校教研组&nbsp;&nbsp;&nbsp;&nbsp;2018年3月28日</p>";


    @Override
    public void initLayout() {
        // Adds this screen to the application singleton before its layout is set.
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_notice_ordinary);
    }

    @Override
    public void initView() {
        // These lookups must come after setContentView in initLayout, or they return null and the
        // setText calls in initData throw.
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_content = findViewById(R.id.textView_content);


    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("精讲班补录视频公告");
        // Html.fromHtml turns the paragraph tags into separated blocks of styled text before
        // display.
        textView_content.setText(Html.fromHtml(html));

    }

    @Override
    public void widgetClick(View v) {
        // imageView_back and button2 fall into the same case, and either one closes the
        // announcement. Any other id does nothing.
        switch (v.getId()){
            case R.id.imageView_back:
            case R.id.button2:
                finish();
                break;
        }
    }
}
