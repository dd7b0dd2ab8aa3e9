/*
 * Shows a question-bank menu with a back button and eight entries (section, exam, special and
 * ytmj, each with a _2019 twin), and sends every tapped entry to ChapterExercisesListActivity. The
 * hooks depend on their order: initLayout sets the layout, initView finds views in it, and inEvent
 * then attaches listeners to those views. initData reads the subject passed in by the caller.
 * widgetClick turns a tap into an intent whose "type" extra tells the entry kind and whose
 * "courseid" extra tells the subject.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.Utils;

public class QuestionIndexActivity extends BaseActivity {
    /**
     * Keeps this activity as the Context for the intents built in widgetClick.
     */
    private Context mContext = this;

    // header
    private TextView textView_title;
    private ImageView imageView_back;

    private LinearLayout LinearLayout_section;//章节
    private LinearLayout LinearLayout_exam;//模考
    private LinearLayout LinearLayout_special;//专项

    private LinearLayout LinearLayout_section_2019;//章节
    private LinearLayout LinearLayout_exam_2019;//模考
    private LinearLayout LinearLayout_special_2019;//专项

    private LinearLayout LinearLayout_ytmj;//预测密绛
    private LinearLayout LinearLayout_ytmj_2019;//预测密绛2019

    /**
     * Starts at 1 and is replaced in initData by the "subject" extra, which also falls back to 1
     * when absent; clicks read whatever value initData left here.
     */
    private int subject = 1;

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        // Must run before initView, because every findViewById there searches this layout.
        setContentView(R.layout.activity_question_index);
    }

    @Override
    public void initView() {
        // 标题栏
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);


        LinearLayout_section = findViewById(R.id.LinearLayout_section);
        LinearLayout_exam = findViewById(R.id.LinearLayout_exam);
        LinearLayout_special = findViewById(R.id.LinearLayout_special);

        LinearLayout_ytmj = findViewById(R.id.LinearLayout_ytmj);
        LinearLayout_section_2019 = findViewById(R.id.LinearLayout_section_2019);
        LinearLayout_exam_2019 = findViewById(R.id.LinearLayout_exam_2019);
        LinearLayout_special_2019 = findViewById(R.id.LinearLayout_special_2019);
        LinearLayout_ytmj_2019 = findViewById(R.id.LinearLayout_ytmj_2019);
    }

    @Override
    public void inEvent() {
        // All nine controls share this one listener, so every tap lands in widgetClick, which
        // tells them apart by view id.
        imageView_back.setOnClickListener(this);
        LinearLayout_section.setOnClickListener(this);
        LinearLayout_exam.setOnClickListener(this);
        LinearLayout_special.setOnClickListener(this);
        LinearLayout_ytmj.setOnClickListener(this);
        LinearLayout_section_2019.setOnClickListener(this);
        LinearLayout_exam_2019.setOnClickListener(this);
        LinearLayout_special_2019.setOnClickListener(this);
        LinearLayout_ytmj_2019.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("题库练习");

        // Read once per initData call, so a later intent only changes the subject if initData runs
        // again.
        subject = getIntent().getIntExtra("subject", 1);
    }

    @Override
    public void widgetClick(View v) {
        // One intent serves every entry; each case below only adds extras before starting it.
        Intent intent = new Intent(mContext, ChapterExercisesListActivity.class);
        switch (v.getId()) {

            case R.id.imageView_back:
                finish();
                break;

            case R.id.LinearLayout_section:
                // Every entry sends the same "toClass" value and differs only in "type": section
                // 0, exam 1, special 2, ytmj 3.
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                intent.putExtra("type", 0);
                // Title and courseid both come from the unchanged subject, so the list screen's
                // header matches the course it loads.
                intent.putExtra("title", Utils.getTitle(subject));
                intent.putExtra("courseid", subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_section_2019:
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                intent.putExtra("type", 0);
                // The _2019 entries map subject 3 to 1 and 4 to 2 and pass any other subject
                // through, e.g. subject 2 stays 2. Title and courseid use the same mapped value so
                // they agree.
                intent.putExtra("title", Utils.getTitle(subject == 3 || subject == 4 ? subject - 2 : subject));
                intent.putExtra("courseid", subject == 3 || subject == 4 ? subject - 2 : subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_exam:
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                // Same as the section entry except type 1.
                intent.putExtra("type", 1);
                intent.putExtra("title", Utils.getTitle(subject));
                intent.putExtra("courseid", subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_exam_2019:
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                intent.putExtra("type", 1);
                // Same mapping as the section_2019 entry, with exam type 1.
                intent.putExtra("title", Utils.getTitle(subject == 3 || subject == 4 ? subject - 2 : subject));
                intent.putExtra("courseid", subject == 3 || subject == 4 ? subject - 2 : subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_special:
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                // Same as the section entry except type 2.
                intent.putExtra("type", 2);
                intent.putExtra("title", Utils.getTitle(subject));
                intent.putExtra("courseid", subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_special_2019:
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                intent.putExtra("type", 2);
                intent.putExtra("title", Utils.getTitle(subject == 3 || subject == 4 ? subject - 2 : subject));
                intent.putExtra("courseid", subject == 3 || subject == 4 ? subject - 2 : subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_ytmj://预测密绛
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                // Same as the section entry except type 3.
                intent.putExtra("type", 3);
                intent.putExtra("title", Utils.getTitle(subject));
                intent.putExtra("courseid", subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_ytmj_2019://预测密绛
                intent.putExtra("toClass", "ChapterExercisesListActivity");
                intent.putExtra("type", 3);
                // Same mapping as the other _2019 entries, with type 3.
                intent.putExtra("title", Utils.getTitle(subject == 3 || subject == 4 ? subject - 2 : subject));
                intent.putExtra("courseid", subject == 3 || subject == 4 ? subject - 2 : subject);
                startActivity(intent);
                break;
        }
    }
}
