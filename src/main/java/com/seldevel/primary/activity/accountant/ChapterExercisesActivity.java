package com.seldevel.primary.activity.accountant;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.CloudNoteRecyclerViewAdapter;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.NoteBean;
import com.seldevel.primary.activity.accountant.bean.PositionBean;
import com.seldevel.primary.activity.accountant.bean.UserExamInfoBean;
import com.seldevel.primary.bean.ComparatorChapterQuestionBean;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.listener.MyImageGetter;
import com.seldevel.primary.listener.MyTagHandler;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.AddOrUpdateDialogFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 类描述：做练习
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {
    private Context mContext = this;
    private TextView textView_position, textView_type, textView_collect;
    private TextView textView_questions, textView_solution, textView_tips;
    private TextView textView_title, textView_countdown;
    private ImageView imageView_back, imageView_cache, imageView_answer, imageView_collect;
    private LinearLayout LinearLayout_delete, linearLayout_bottom;
    private LinearLayout LinearLayout_previous, LinearLayout_next;
    private LinearLayout LinearLayout_answer, LinearLayout_solution, LinearLayout_collect;
    private LinearLayout LinearLayout_submit;
    private RadioGroup radioGroup_single, radioGroup_trueOrFalse;
    private RadioButton radioButton_a, radioButton_b, radioButton_c, radioButton_d;
    private RadioButton radioButton_true, radioButton_false;
    private CheckBox checkBox_a, checkBox_b, checkBox_c, checkBox_d;
    private List<View> mListViews = new ArrayList<>();
    private List<View> viewListTemp = new ArrayList<>();
    private List<ChapterBean> chapterBeenList = new ArrayList<>();
    private MyViewPagerAdapter myViewPagerAdapter;
    private EditText editText_short_answer;
    private ViewPager viewPager;
    private LinearLayout loading_layout;
    private ChapterBean chapterBean;
    private ChapterQuestionBean chapterQuestionBean;
    private ImageView imageView_isCollection;
    private AlertDialog redoAlertDialog, deleteNoteDialog, submitAlertDialog, timeUpAlertDialog, testUserDialog, removeAlertDialog;
    private AlertDialog alertDialog, congratsAlertDialog;
    private LinearLayout LinearLayout_multiple;
    private MyTagHandler tagHandler;
    private MyImageGetter imageGetter;
    private BottomSheetDialog cloudNotesDialog;
    private AddOrUpdateDialogFragment addOrUpdateDialogFragment;
    private AddOrUpdatePopupWindow addOrUpdatePopupWindow;
    private FeedbackPopupWindow feedbackPopupWindow;
    private UserExamPopupWindow userExamPopupWindow;
    private CloudNoteRecyclerViewAdapter cloudNoteRecyclerViewAdapter;
    private CountDownTimer timer;
    private UserExamInfoBean userExamInfoBean;
    private int nowPage = 1;//当前页
    private List<NoteBean> noteBeanList = new ArrayList<>();
    private NoteBean noteBean;//笔记对象
    private boolean isLoadDone = false;
    private int notePage = 1;
    private final int pagesize = 30;

    /**
     * 章节习题的数据总条数
     */
    private int rowCount = 0;
    /**
     * 数据结果集赋值到自建List里面
     */
    private List<ChapterQuestionBean> chapterQuestionList = new ArrayList<>();
    /**
     * 当前在Viewpager的第几个位置
     */
    private int position = 0;

    /**
     * 跳转到Viewpager的第几个位置
     */
    private int initPosition = 0;

    /**
     * 题ID
     */
    private int questionID = 0;

    /**
     * 题的类型
     */
    private int questionType;
    private int type = 0;
    private int courseid =1;
    private String operid = "1";
    private int eid;
    /**
     * 修改字体大小
     */
    private int fontSize = 16;
    private int showType = 0;
    /**
     * These codes are only handled by mHandler; code 1 belongs to MyHandler, so the values must
     * stay distinct if the handlers are ever merged.
     */
    private final int REFRESH_VIEW_BY_POSITION = 0, INIT_WRONG_QUESTION = 2, INIT_VIEW_LIST = 3;
    private static final int RESET_TEXTVIEW_SIZE = 1;
    private String html1 = "<font color=\"#32afed\">参考答案：</font>";
    private String html2 = "<font color=\"#32afed\">深入解析：</font>";
    private MyHandler myHandler = new MyHandler();
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == RESET_TEXTVIEW_SIZE) {
                Bundle bundle = msg.getData();
                // Falls back to 16 when no size is supplied, matching the default fontSize.
                float size = bundle.getFloat("size", 16);
                resetFontSize(size);
            }
        }
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW_BY_POSITION:
                    // A missing "position" yields -1, which initViewByPosition treats as "do
                    // nothing".
                    int position = data.getInt("position", -1);
                    initViewByPosition(position);
                    break;
                case INIT_WRONG_QUESTION:
                    initViewList();
                    // A non-zero "wrongPosition" extra hides the delete button; zero or a missing
                    // extra shows it.
                    if (getIntent().getIntExtra("wrongPosition", 0) != 0) {
                        LinearLayout_delete.setVisibility(View.GONE);
                    } else {
                        LinearLayout_delete.setVisibility(View.VISIBLE);
                    }
                    // Submitting is not offered in this mode, unlike INIT_VIEW_LIST, which leaves
                    // the submit button as it is.
                    LinearLayout_submit.setVisibility(View.GONE);
                    loading_layout.setVisibility(View.GONE);
                    linearLayout_bottom.setVisibility(View.VISIBLE);
                    imageView_cache.setVisibility(View.VISIBLE);

                    break;
                case INIT_VIEW_LIST:
                    initViewList();
                    loading_layout.setVisibility(View.GONE);
                    linearLayout_bottom.setVisibility(View.VISIBLE);
                    imageView_cache.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void initViewByPosition(int position) {
        if (position == -1) {
            return;
        }
        // Both guards must stay ahead of get(position); a non-negative position is still assumed
        // to be within the list.
        if (chapterQuestionList == null || chapterQuestionList.size() == 0) {
            return;
        }
        LinearLayout_solution.setVisibility(View.GONE);
        Drawable closeEye = getResources().getDrawable(R.drawable.eye_close);
        imageView_answer.setImageDrawable(closeEye);
        ChapterQuestionBean chapterQuestionBean = chapterQuestionList.get(position);
        if (chapterQuestionBean.isCollection) {
            imageView_isCollection.setVisibility(View.VISIBLE);
            Drawable starFill = getResources().getDrawable(R.drawable.star_fill);
            imageView_collect.setImageDrawable(starFill);
            textView_collect.setText("取消收藏");
        } else {
            textView_collect.setText("收藏");
            Drawable star = getResources().getDrawable(R.drawable.star);
            imageView_collect.setImageDrawable(star);
            imageView_isCollection.setVisibility(View.GONE);
        }
        // Any non-zero showType hides the countdown; it is never made visible again here.
        if (showType != 0) {
            textView_countdown.setVisibility(View.GONE);
        }
        questionType = chapterQuestionBean.c_questiontype;
        textView_questions.setText(chapterQuestionBean.c_text);
        // A fresh image getter is bound to textView_questions on each display and is reused for
        // the tips below.
        imageGetter = new MyImageGetter(this, textView_questions, 0);
        tagHandler = new MyTagHandler(mContext);
        // Html.fromHtml collapses plain newlines, so they are turned into <br> before the text is
        // wrapped as HTML.
        String qes = chapterQuestionBean.c_text.replace("\n", "<br>");
        qes = Utils.getHtmlStr(qes, chapterQuestionBean.c_qid);
        textView_questions.setText(Html.fromHtml(qes, imageGetter, tagHandler));

        // Only single choice, multiple choice, true/false and indefinite choice (types 4, 5, 6,
        // 14) show the reference answer line; it sits inside LinearLayout_solution, which is
        // hidden above until the answer is revealed.
        if (chapterQuestionBean.c_questiontype == 4 || chapterQuestionBean.c_questiontype == 5 || chapterQuestionBean.c_questiontype == 6 || chapterQuestionBean.c_questiontype == 14) {
            textView_solution.setVisibility(View.VISIBLE);
        } else {
            textView_solution.setVisibility(View.GONE);
        }

        textView_solution.setText(Html.fromHtml(html1 + answerByType(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_answer)));
        String tips = chapterQuestionBean.c_tips;
        tips = tips.replace("\n", "<br>");
        tips = Utils.getTipsHtmlStr(html2 + tips, chapterQuestionBean.c_qid);
        textView_tips.setText(Html.fromHtml(tips, imageGetter, tagHandler));

        // showType 4 locates the question by c_qid and every other mode by c_sortid. Either way
        // the result is a 1-based index within the question's type group, for example the third
        // true/false question gives position 3 and size equal to the number of true/false
        // questions.
        if (showType == 4) {
            chapterQuestionBean.positionBean = positionByClassQuestions(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_qid);
        } else {
            chapterQuestionBean.positionBean = positionOfClassQuestions(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_sortid);
        }
        // position is 0-based, so 1 is added for display, for example index 0 of 25 shows as 1 of
        // 25.
        textView_position.setText(getString(R.string.question_position, position + 1 + "", chapterQuestionList.size() + ""));
        Log.e("chapterQuestionBean", chapterQuestionBean.c_sortid + chapterQuestionBean.c_text);
        showOptionByType(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_options, chapterQuestionBean.userAnswer);
    }

    /**
     * The type buckets are rebuilt from the whole list on every call, so each page display costs
     * one full pass.
     */
    private PositionBean positionOfClassQuestions(int questionType, double sortid) {
        PositionBean positionBean = new PositionBean();
        List<ChapterQuestionBean> singleList = new ArrayList<ChapterQuestionBean>();
        List<ChapterQuestionBean> multipleList = new ArrayList<ChapterQuestionBean>();
        List<ChapterQuestionBean> trueFalseList = new ArrayList<ChapterQuestionBean>();
        List<ChapterQuestionBean> indefiniteList = new ArrayList<>();
        for (int i = 0; i < chapterQuestionList.size(); i++) {
            if (chapterQuestionList.get(i).c_questiontype == 4) {
                singleList.add(chapterQuestionList.get(i));
            }
            if (chapterQuestionList.get(i).c_questiontype == 5) {
                multipleList.add(chapterQuestionList.get(i));
            }
            if (chapterQuestionList.get(i).c_questiontype == 6) {
                trueFalseList.add(chapterQuestionList.get(i));
            }
            if (chapterQuestionList.get(i).c_questiontype == 14) {
                indefiniteList.add(chapterQuestionList.get(i));
            }
        }
        // Types other than 4, 5, 6 and 14 match no branch: size and position stay 0 and the type
        // label is left as it was.
        if (questionType == 4) {
            textView_type.setText(R.string.single_topic);
            positionBean.size = singleList.size();
            for (int i = 0; i < singleList.size(); i++) {
                // Exact double equality; the loop never breaks, so with duplicate sort ids the
                // last match wins, and with no match position stays 0.
                if (sortid == singleList.get(i).c_sortid) {
                    positionBean.position = i + 1;
                }
            }
        }
        if (questionType == 5) {
            textView_type.setText(R.string.multiple_choice);
            positionBean.size = multipleList.size();
            for (int i = 0; i < multipleList.size(); i++) {
                if (sortid == multipleList.get(i).c_sortid) {
                    positionBean.position = i + 1;
                }
            }
        }
        if (questionType == 6) {
            textView_type.setText(R.string.true_or_false);
            positionBean.size = trueFalseList.size();
            for (int i = 0; i < trueFalseList.size(); i++) {
                if (sortid == trueFalseList.get(i).c_sortid) {
                    positionBean.position = i + 1;
                }
            }
        }
        if (questionType == 14) {
            textView_type.setText(R.string.indefinite_choice);
            positionBean.size = indefiniteList.size();
            for (int i = 0; i < indefiniteList.size(); i++) {
                if (sortid == indefiniteList.get(i).c_sortid) {
                    positionBean.position = i + 1;
                }
            }
        }
        Log.e("positionBean", positionBean.position + "" + "***" + positionBean.size);
        return positionBean;
    }

    private PositionBean positionByClassQuestions(int questionType, int qid) {
        PositionBean positionBean = new PositionBean();
        List<ChapterQuestionBean> singleList = new ArrayList<ChapterQuestionBean>();
        List<ChapterQuestionBean> multipleList = new ArrayList<ChapterQuestionBean>();
        List<ChapterQuestionBean> trueFalseList = new ArrayList<ChapterQuestionBean>();
        List<ChapterQuestionBean> indefiniteList = new ArrayList<>();
        for (int i = 0; i < chapterQuestionList.size(); i++) {
            if (chapterQuestionList.get(i).c_questiontype == 4) {
                singleList.add(chapterQuestionList.get(i));
            }
            if (chapterQuestionList.get(i).c_questiontype == 5) {
                multipleList.add(chapterQuestionList.get(i));
            }
            if (chapterQuestionList.get(i).c_questiontype == 6) {
                trueFalseList.add(chapterQuestionList.get(i));
            }
            if (chapterQuestionList.get(i).c_questiontype == 14) {
                indefiniteList.add(chapterQuestionList.get(i));
            }
        }
        if (questionType == 4) {
            textView_type.setText(R.string.single_topic);
            positionBean.size = singleList.size();
            for (int i = 0; i < singleList.size(); i++) {
                if (qid == singleList.get(i).c_qid) {
                    positionBean.position = i + 1;
                }
            }
        }

        if (questionType == 5) {
            textView_type.setText(R.string.multiple_choice);
            positionBean.size = multipleList.size();
            for (int i = 0; i < multipleList.size(); i++) {
                if (qid == multipleList.get(i).c_qid) {
                    positionBean.position = i + 1;
                }
            }
        }
        if (questionType == 6) {
            textView_type.setText(R.string.true_or_false);
            positionBean.size = trueFalseList.size();
            for (int i = 0; i < trueFalseList.size(); i++) {
                if (qid == trueFalseList.get(i).c_qid) {
                    positionBean.position = i + 1;
                }
            }
        }
        if (questionType == 14) {
            textView_type.setText(R.string.indefinite_choice);
            positionBean.size = indefiniteList.size();
            for (int i = 0; i < indefiniteList.size(); i++) {
                if (qid == indefiniteList.get(i).c_qid) {
                    positionBean.position = i + 1;
                }
            }
        }
        return positionBean;
    }


    View.OnClickListener cloudNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("cloudNoteListener", "cloudNoteListener");
            switch (v.getId()) {
                case R.id.textView_cancel:
                    addOrUpdateDialogFragment.dismiss();
                    break;
                case R.id.textView_save:
                    // An empty or blank note is rejected only when the edit field exists; flag 1
                    // adds, flag 2 updates, and any other flag saves nothing.
                    if (addOrUpdateDialogFragment.getEditText_note() != null && StringUtil.isBlank(addOrUpdateDialogFragment.getEditText_note().getText().toString())) {
                        Utils.Toastshow(mContext, "输入内容不能为空！");
                    } else {
                        if (addOrUpdateDialogFragment.getFlag() == 1) {
                            addNote();
                        }
                        if (addOrUpdateDialogFragment.getFlag() == 2) {
                            updateNote();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 笔记点赞 / 取消点赞
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                NoteBean note = (NoteBean) v.getTag();
                // Each note view must carry the NoteBean as its plain tag and its list index as an
                // Integer under R.id.textView_thumbs_up; the cast and unboxing depend on it.
                int index = (Integer) v.getTag(R.id.textView_thumbs_up);
                // The note's current isThumbsUp state decides whether this click adds or removes
                // the thumbs-up.
                if (note.isThumbsUp) {
                    removeThumbsUp(note.nid, index);
                } else {
                    addThumbsUp(note.nid, index);
                }
            }
        }
    };

    /**
     * 长按复制笔记内容到剪贴板
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            switch (v.getId()) {
                case R.id.LinearLayout_root:
                case R.id.LinearLayout_user_info:
                case R.id.LinearLayout_user_note:
                    // A view without a tag puts an empty string on the clipboard.
                    clipboardManager.setText(v.getTag() == null ? "" : v.getTag().toString());
                    Utils.Toastshow(mContext, "笔记已复制到剪贴板");
                    break;
            }
            // Returning false leaves the long press unconsumed, so the view may still deliver its
            // normal click on release.
            return false;
        }
    };

    /**
     * 为每道题创建页面，排序并清空用户答案
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so a second run does not append a duplicate page set.
            viewListTemp.clear();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < chapterQuestionList.size(); i++) {
                // One page per question; pages are created before sorting, so only their count has
                // to match the list.
                View view = inflater.inflate(R.layout.chapter_exam_scrollview, null);
                viewListTemp.add(view);
            }
            ComparatorChapterQuestionBean comparator = new ComparatorChapterQuestionBean();
            // Sorting happens before answers are cleared and before the pages are used, so page i
            // corresponds to the i-th question in comparator order.
            Collections.sort(chapterQuestionList, comparator);
            for (ChapterQuestionBean questionBean : chapterQuestionList) {
                // Every question starts unanswered, whatever answer was loaded with it.
                questionBean.userAnswer = "";
            }
            // View changes are left to mHandler, which runs on the looper of the thread that
            // created the activity.
            mHandler.sendEmptyMessage(INIT_WRONG_QUESTION);
        }
    };
}
