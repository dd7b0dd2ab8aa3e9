/*
 * Shows a fixed study notice: a plain-text title and an HTML body rendered into a TextView. The
 * base-class hooks depend on running in order: initLayout sets the content view, initView looks up
 * views in it, inEvent makes this activity the back button's click listener, and initData fills in
 * the text. Each step uses the fields the one before it set.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;

/**
 * 学习注意事项
 */
public class StudyNoticeActivity extends BaseActivity {

    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_content;
    /**
     * Kept as HTML so Html.fromHtml renders the paragraphs and turns the &nbsp; entities into
     * spaces instead of showing raw tags.
     */
    private final String html=" <p>关于2018初级职称最新政策和考试大纲学习时注意事项：</p>\n" +
            "            <p>1、2018年初级会计职称考试教材正式曝光，由于教材内容增加了会计从业考试知识点，本次考试难度将大幅度降低。</p>\n" +
            "            <p>2、《初级会计实务》增加了会计概述的内容，新增管理会计、政府会计基本准则。删除了持有至到期投资，可供出售金融资产，长期股权投资以及投资性房地产的内容同时删除了现金流量表的内容。</p>\n" +
            "            <p>3、《经济法基础》增加了会计法律制度和涉税专业服务内容。根据财税【2016】22号文件的规定对涉及增值税的业务进行调整，删除了生育保险有关内容，同时删除船舶吨税相关内容。</p>\n" +
            "            <p>示例网校已在有条不紊地研发新题库中，在接下来的日子里我们会陆续推送更新题库、视频课程以及最新的政策动向，请大家放心学习。</p>\n" +
            "            <p style=\"text-align:right\">示例网校教研组&nbsp;&nbsp;&nbsp;&nbsp;2017年12月6日</p>";

    @Override
    public void initLayout() {
        // Registers this screen with the application singleton before the layout is inflated.
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_study_notice);
    }

    @Override
    public void initView() {
        // These lookups only find the views after setContentView has run in initLayout. Without
        // that, the fields stay null and initData would throw.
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
        textView_title.setText("2018初级学习注意事项");
        // The single-argument Html.fromHtml parses the markup into a styled Spanned before the
        // TextView receives it.
        textView_content.setText(Html.fromHtml(html));

    }

    @Override
    public void widgetClick(View v) {
        Intent intent;
        // Back and button2 share one case, and both only close the screen. The video and look
        // entries start another screen and then finish this one, so going back from there skips
        // this notice. Ids with no case are ignored.
        switch (v.getId()){
            case R.id.button2:
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_video:
                intent = new Intent(mContext, ProFormaVideoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.textView_look:
                intent = new Intent(mContext, ProLookActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
