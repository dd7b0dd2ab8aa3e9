/*
 * Runs a practice session over one list of questions, chapterQuestionList, with one ViewPager page
 * per entry, and finishes every load on the main thread through mHandler. A worker thread inflates
 * blank pages into viewListTemp; then initViewList binds each page by calling initChildrenView,
 * which points the shared widget fields at that page, followed by initViewByPosition, which fills
 * those fields. Taps on options go through widgetClick to initAnswerClick, which edits the
 * question's userAnswer code string, and saveUserProgress posts it in chapter mode. submitExam
 * scores every question before saveExamOther opens the score popup. The cloud notes sheet is
 * opened by a chain of requests (note list, liked notes, own note) and reads the position field to
 * know its question.
 */
package com.seldevel.primary.activity.accountant;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.CloudNoteRecyclerViewAdapter;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.accountant.adapter.QuestionCardAdapter;
import com.seldevel.primary.activity.accountant.bean.BaseChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.BaseMistakeQuestionBean;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.NoteBaseBean;
import com.seldevel.primary.activity.accountant.bean.NoteBean;
import com.seldevel.primary.activity.accountant.bean.NoteListBaseBean;
import com.seldevel.primary.activity.accountant.bean.OneSelfFavNoteBean;
import com.seldevel.primary.activity.accountant.bean.PositionBean;
import com.seldevel.primary.activity.accountant.bean.UserExamInfoBean;
import com.seldevel.primary.activity.accountant.bean.UserFavBaseBean;
import com.seldevel.primary.activity.accountant.bean.UserFavDataBean;
import com.seldevel.primary.activity.accountant.bean.UserRecordBaseBean;
import com.seldevel.primary.activity.accountant.bean.UserRecordBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.mock_exam.adapter.SpaceItemDecoration;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.ComparatorChapterQuestionBean;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.listener.MyImageGetter;
import com.seldevel.primary.listener.MyTagHandler;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.AddOrUpdateDialogFragment;
import com.talkfun.cloudlive.imageload.GlideImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import okhttp3.Call;

/*
 * 类描述：做练习
 * 类说明：会计章节练习
 *
 * Chapter practice screen. It shows questions in a pager, runs an exam countdown, and handles
 * submitting, redoing, removing mistakes and cloud notes for the current question.
 *
 * Screen for a chapter's exercises. Loading runs as a chain: all question pages, then the user's
 * saved answers, then favourites, then a background thread inflates one page view per question and
 * signals the handler with message 3.
 *
 * One ViewPager page per question in chapterQuestionList, with page i showing question i. The
 * activity is the click listener for every page's controls and the TextWatcher for every
 * short-answer box.
 *
 * Shows chapter questions as one ViewPager page per question. Page i in mListViews always belongs
 * to question i in chapterQuestionList, so the two lists are rebuilt and trimmed together.
 *
 * Exercise screen that also manages cloud notes for a question: the shared note list, the user's
 * own note and the add or update dialog.
 *
 * Also listens to the short-answer text through its TextWatcher methods and writes the answer into
 * the current question.
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {
    /**
     * The activity itself, used as the Context for toasts, dialogs, inflating and the popups.
     */
    private Context mContext = this;
    /**
     * textView_position and textView_type, and below them textView_questions, textView_solution,
     * textView_tips and textView_countdown, are rebound by initChildrenView to the page being
     * built, so they refer to the last page bound and not to the one on screen; textView_title and
     * textView_collect are fixed views from the activity layout found in initView.
     */
    private TextView textView_position, textView_type, textView_collect;
    private TextView textView_questions, textView_solution, textView_tips;
    private TextView textView_title, textView_countdown;
    /**
     * Activity-level views found in initView: imageView_answer shows an open or closed eye
     * matching the current page's solution panel, imageView_cache opens MorePopupWindow, and
     * imageView_collect switches between the filled and the empty star to follow the current
     * question's isCollection.
     */
    private ImageView imageView_back, imageView_cache, imageView_answer, imageView_collect;
    /**
     * LinearLayout_delete opens the remove-mistake dialog and is shown for the mistake book;
     * linearLayout_bottom, the bottom bar, stays hidden until the pages are built and is hidden
     * again while initNextSection reloads.
     */
    private LinearLayout LinearLayout_delete, linearLayout_bottom;
    private LinearLayout LinearLayout_previous, LinearLayout_next;
    /**
     * LinearLayout_solution belongs to a page and is rebound by initChildrenView;
     * LinearLayout_answer and LinearLayout_collect are bottom-bar buttons from the activity
     * layout.
     */
    private LinearLayout LinearLayout_answer, LinearLayout_solution, LinearLayout_collect;
    private LinearLayout LinearLayout_submit;
    //单选、对错
    private RadioGroup radioGroup_single, radioGroup_trueOrFalse;
    /**
     * Rebound to each page by initChildrenView; showOptionByType checks them from the codes 1 to 4
     * for A to D, and 1 or 0 for true or false.
     */
    private RadioButton radioButton_a, radioButton_b, radioButton_c, radioButton_d;
    private RadioButton radioButton_true, radioButton_false;
    //多选
    private CheckBox checkBox_a, checkBox_b, checkBox_c, checkBox_d;
    /**
     * Pages handed to the adapter, in question order.
     * Parallel to chapterQuestionList by index; see removeMistake and the two rebuild loops.
     */
    private List<View> mListViews = new ArrayList<>();
    //缓存已加载界面
    private List<View> viewListTemp = new ArrayList<>();
    /**
     * Chapters passed in the intent, in order; isHasNext and initNextSection find chapterBean in
     * it by c_sctid to reach the chapter that follows.
     */
    private List<ChapterBean> chapterBeenList = new ArrayList<>();
    /**
     * Created in initView and replaced with a new adapter by deleteExamRecord and
     * initThisTimeMistake; its getPrimaryItem gives the page that the collect and answer buttons
     * act on.
     */
    private MyViewPagerAdapter myViewPagerAdapter;
    //简答
    private EditText editText_short_answer;
    private ViewPager viewPager;
    private LinearLayout loading_layout;
    /**
     * Current chapter; its c_sctid is the sctid sent with the question, record, favourite, mistake
     * and clear requests, and initNextSection replaces it with the next chapter.
     */
    private ChapterBean chapterBean;
    private ChapterQuestionBean chapterQuestionBean;
    /**
     * Per-page star marker, rebound by initChildrenView and shown by initViewByPosition when the
     * question is a favourite.
     */
    private ImageView imageView_isCollection;
    /**
     * Confirmation dialogs; each field holds the dialog built by the latest call to its show
     * method.
     */
    private AlertDialog redoAlertDialog, deleteNoteDialog, submitAlertDialog, timeUpAlertDialog, testUserDialog, removeAlertDialog;
    /**
     * alertDialog is the buttonless progress dialog from showAlertDialog; network callbacks
     * dismiss it when it is showing, and each showAlertDialog call replaces the reference.
     */
    private AlertDialog alertDialog, congratsAlertDialog;
    private LinearLayout LinearLayout_multiple;
    /**
     * Recreated for each page in initViewByPosition; the image getter is built for
     * textView_questions and is passed to both the question HTML and the tips HTML.
     */
    private MyTagHandler tagHandler;
    private MyImageGetter imageGetter;
    /**
     * A new bottom sheet is built on every showCloudNotesDialog call; the add, update and delete
     * note callbacks edit it only while it is showing.
     */
    private BottomSheetDialog cloudNotesDialog;
    /**添加笔记弹窗相关*/
    private AddOrUpdateDialogFragment addOrUpdateDialogFragment;
    private AddOrUpdatePopupWindow addOrUpdatePopupWindow;
    /**
     * Set by the feedback button in widgetClick; submitFeedback dismisses it on success and
     * onDestroy dismisses it when set.
     */
    private FeedbackPopupWindow feedbackPopupWindow;
    /**
     * Score popup created by saveExamOther after a successful submit; deleteExamRecord sets its
     * flag to 1 before dismissing it so the dismiss does not finish the activity.
     */
    private UserExamPopupWindow userExamPopupWindow;
    /**
     * Built in showCloudNotesDialog over the list it is given; loadMoreNoteList hands it the grown
     * noteBeanList, and the thumbs-up methods refresh single rows by index.
     */
    private CloudNoteRecyclerViewAdapter cloudNoteRecyclerViewAdapter;
    /**
     * Started by initViewList only when type is 1 and showType is 0; onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**
     * Filled by submitExam before its request and read by saveExamOther when the server accepts
     * the submit, to build UserExamPopupWindow.
     */
    private UserExamInfoBean userExamInfoBean;
    /**
     * 1-based page number for the question request. It is advanced on each page and is reset
     * to 1 only by initNextSection, so any other second full load would start after the last
     * page fetched.
     */
    private int nowPage = 1;//当前页
    /**
     * Notes by all users for the open question: getNoteList replaces it with page 1,
     * getUserFavNote flags the liked entries, and loadMoreNoteList appends later pages.
     */
    private List<NoteBean> noteBeanList = new ArrayList<>();
    /**
     * The user's own note for the question, or null when the server reports none; the note
     * callbacks set it and then copy it into the sheet's tags.
     */
    private NoteBean noteBean;//笔记对象
    /**
     * 判断是否已经加载到底了. Set to true by getNoteList and loadMoreNoteList once the loaded count
     * equals the server total; the cloud notes dialog puts it back to false when dismissed.
     */
    private boolean isLoadDone = false;
    /**
     * Page number sent to the note list request. It starts at 1, is raised by the cloud notes
     * dialog before loadMoreNoteList runs (loadMoreNoteList does not advance it) and is put
     * back to 1 when the dialog is dismissed.
     */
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
     * 习题所在位置，当前的题目位置标记。Index into chapterQuestionList of the current page. It
     * is moved by onPageScrolled, Previous/Next and the question card (saved before each jump),
     * and initViewList sets it to initPosition; only the rebuilds after clearing the record and
     * in initThisTimeMistake set it to 0.
     */
    private int position = 0;

    /**
     * 跳转到Viewpager的第几个位置
     * 初始位置。Index into chapterQuestionList of the question to show first. It comes from the
     * intent in initData (showType 4) and is moved by setNowQuestion and initViewList to the
     * question with the wanted id.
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
    //分类id
    private int type = 0;
    //课程id
    private int courseid =1;
    //操作者id
    private String operid = "1";
    /**
     * Exam record id from getUserRecord (Data.c_eid); sent with saved answers, progress and
     * submits, and stays 0 until getUserRecord has succeeded.
     */
    private int eid;
    /**
     * 修改字体大小
     */
    private int fontSize = 16;
    /**
     * 显示模式,0=章节，2=错题本，3=收藏; 4 means the question list comes in the intent.
     * Only when 0 does getUserRecord move initPosition to the saved nowQuestion.
     */
    private int showType = 0;
    /**
     * Message codes for mHandler: the refresh code carries a page index in its bundle,
     * INIT_WRONG_QUESTION comes from runnable for the list passed in the intent, and
     * INIT_VIEW_LIST comes from InitViewListThread. The value 1 is RESET_TEXTVIEW_SIZE, which goes
     * to myHandler and not to mHandler.
     */
    private final int REFRESH_VIEW_BY_POSITION = 0, INIT_WRONG_QUESTION = 2, INIT_VIEW_LIST = 3;
    private static final int RESET_TEXTVIEW_SIZE = 1;
    /**
     * HTML labels placed in front of the reference answer and the analysis text; the colour tag is
     * rendered by Html.fromHtml.
     */
    private String answerLabelHtml = "<font color=\"#32afed\">参考答案：</font>";
    private String analysisLabelHtml = "<font color=\"#32afed\">深入解析：</font>";
    /**
     * Receives only the font size messages sent by FontSizePopupWindow.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Applies a new text size to every page through resetFontSize; a message without a "size"
     * entry falls back to 16.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == RESET_TEXTVIEW_SIZE) {
                Bundle bundle = msg.getData();
                float size = bundle.getFloat("size", 16);
                resetFontSize(size);
            }
        }
    }


    /**
     * Created while the activity is being constructed on the main thread, so this Handler delivers
     * on the main Looper; the background threads post here and leave view binding to this handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW_BY_POSITION:
                    // A missing key gives -1, which initViewByPosition ignores.
                    int position = data.getInt("position", -1);
                    initViewByPosition(position);
                    break;
                // End of the load for the list passed in the intent (showType 4): pages are bound,
                // the remove button is hidden when the intent carries a non-zero wrongPosition and
                // shown otherwise, and the submit button is hidden.
                case INIT_WRONG_QUESTION:
                    initViewList();
                    if (getIntent().getIntExtra("wrongPosition", 0) != 0) {
                        LinearLayout_delete.setVisibility(View.GONE);
                    } else {
                        LinearLayout_delete.setVisibility(View.VISIBLE);
                    }
                    LinearLayout_submit.setVisibility(View.GONE);
                    loading_layout.setVisibility(View.GONE);
                    linearLayout_bottom.setVisibility(View.VISIBLE);
                    imageView_cache.setVisibility(View.VISIBLE);

                    break;
                // End of the chapter, mistake or favourite load; only the loading view, bottom bar
                // and more button change, so the submit and delete visibility chosen in initData
                // stays as it was.
                case INIT_VIEW_LIST:
                    initViewList();
                    loading_layout.setVisibility(View.GONE);
                    linearLayout_bottom.setVisibility(View.VISIBLE);
                    imageView_cache.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Fills the shared widget fields with question position: the collect state, question and tips
     * as HTML, the reference answer, the per-type number and the options with the saved answer. It
     * writes into whatever page initChildrenView bound last, so callers bind page i and then call
     * this with i. It returns early for -1 or an empty list.
     */
    private void initViewByPosition(int position) {
        if (position == -1) {
            return;
        }
        if (chapterQuestionList == null || chapterQuestionList.size() == 0) {
            return;
        }
        // Every filled page starts with its solution panel hidden and a closed eye.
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
        // Outside chapter mode the countdown is hidden even when initChildrenView showed it for
        // type 1.
        if (showType != 0) {
            textView_countdown.setVisibility(View.GONE);
        }
        questionType = chapterQuestionBean.c_questiontype;
        textView_questions.setText(chapterQuestionBean.c_text);
        imageGetter = new MyImageGetter(this, textView_questions, 0);
        tagHandler = new MyTagHandler(mContext);
        // Line breaks become <br> because Html.fromHtml treats raw newlines as spaces; the plain
        // setText just above is overwritten by this HTML rendering.
        String qes = chapterQuestionBean.c_text.replace("\n", "<br>");
        qes = Utils.getHtmlStr(qes, chapterQuestionBean.c_qid);
        textView_questions.setText(Html.fromHtml(qes, imageGetter, tagHandler));

        // The reference answer row is shown only for the choice types 4, 5, 6 and 14, the ones
        // answerByType turns into letters or 正确/错误.
        if (chapterQuestionBean.c_questiontype == 4 || chapterQuestionBean.c_questiontype == 5 || chapterQuestionBean.c_questiontype == 6 || chapterQuestionBean.c_questiontype == 14) {
            textView_solution.setVisibility(View.VISIBLE);
        } else {
            textView_solution.setVisibility(View.GONE);
        }

        // c_answer uses the same codes as userAnswer; a type-5 answer "1|3" shows as AC and a
        // type-6 answer "0" as 错误.
        textView_solution.setText(Html.fromHtml(answerLabelHtml + answerByType(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_answer)));
        String tips = chapterQuestionBean.c_tips;
        tips = tips.replace("\n", "<br>");
        tips = Utils.getTipsHtmlStr(analysisLabelHtml + tips, chapterQuestionBean.c_qid);
        textView_tips.setText(Html.fromHtml(tips, imageGetter, tagHandler));

        // Lists passed in the intent (showType 4) are matched by c_qid, the others by c_sortid;
        // both calls also set the type label.
        if (showType == 4) {
            chapterQuestionBean.positionBean = positionByClassQuestions(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_qid);
        } else {
            chapterQuestionBean.positionBean = positionOfClassQuestions(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_sortid);
        }
        // 1-based index and total: index 4 in a list of 20 questions gives "5" and "20".
        textView_position.setText(getString(R.string.question_position, position + 1 + "", chapterQuestionList.size() + ""));
        Log.e("chapterQuestionBean", chapterQuestionBean.c_sortid + chapterQuestionBean.c_text);
        showOptionByType(chapterQuestionBean.c_questiontype, chapterQuestionBean.c_options, chapterQuestionBean.userAnswer);
    }

    /**
     * Splits chapterQuestionList by type into four lists kept in list order, labels textView_type
     * for the asked type, and returns size as how many questions share that type and position as
     * the 1-based rank of the question with this sortid. For types [4, 5, 4, 6] and the second
     * type-4 question this gives position 2 of size 2. Types other than 4, 5, 6 and 14 get an
     * untouched PositionBean and leave the label as it was; with repeated sortids the last match
     * wins.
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
        if (questionType == 4) {
            textView_type.setText(R.string.single_topic);
            positionBean.size = singleList.size();
            for (int i = 0; i < singleList.size(); i++) {
                // Exact double comparison; the sortid passed in is read from the same bean, so a
                // question in the list matches its own entry.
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

    /**
     * Same split as positionOfClassQuestions, but the rank is found by c_qid. For types [6, 6, 4]
     * and the second type-6 question it returns position 2 of size 2.
     */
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


    /**
     * Listener handed to each AddOrUpdateDialogFragment; the fragment's flag picks the request, 1
     * from addCloudNote for a new note and 2 from updateCloudNote for an edit. When the fragment
     * has no edit text the blank check is skipped and an empty content is sent.
     */
    View.OnClickListener cloudNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("cloudNoteListener", "cloudNoteListener");
            switch (v.getId()) {
                case R.id.textView_cancel:
                    addOrUpdateDialogFragment.dismiss();
                    break;
                case R.id.textView_save:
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
            // The view carries the NoteBean as its tag and its index in noteBeanList under the
            // R.id.textView_thumbs_up key; the bean's current like state decides whether the tap
            // removes or adds the like.
            if (v.getTag() != null) {
                NoteBean note = (NoteBean) v.getTag();
                int index = (Integer) v.getTag(R.id.textView_thumbs_up);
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
            // The tag holds the note text, set by showCloudNotesDialog and the add and update
            // refreshes for the user's own rows; a missing tag copies an empty string. Returning
            // false leaves the press unconsumed, so a click listener on the same view may still
            // run.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            switch (v.getId()) {
                case R.id.LinearLayout_root:
                case R.id.LinearLayout_user_info:
                case R.id.LinearLayout_user_note:
                    clipboardManager.setText(v.getTag() == null ? "" : v.getTag().toString());
                    Utils.Toastshow(mContext, "笔记已复制到剪贴板");
                    break;
            }
            return false;
        }
    };

    /**
     * 为每道题创建页面，排序并清空用户答案
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Clears the page cache, then inflates one blank page per question; pages are filled
            // only later in initViewList, so sorting after inflating changes nothing on them.
            viewListTemp.clear();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < chapterQuestionList.size(); i++) {
                View view = inflater.inflate(R.layout.chapter_exam_scrollview, null);
                viewListTemp.add(view);
            }
            // Sorting before the handler message keeps page i aligned with question i once
            // initViewList binds them.
            ComparatorChapterQuestionBean comparator = new ComparatorChapterQuestionBean();
            Collections.sort(chapterQuestionList, comparator);
            // Answers brought in with the intent are dropped, so every page starts unanswered.
            for (ChapterQuestionBean questionBean : chapterQuestionList) {
                questionBean.userAnswer = "";
            }
            // Binding and attaching the pages happen on the main thread when mHandler handles this
            // message.
            mHandler.sendEmptyMessage(INIT_WRONG_QUESTION);
        }
    };

    /**
     * Hides the four input groups, then shows the one for typeid and restores user_answer into it.
     * Choice types need the option string to contain "|": "a|b|c|d" fills the buttons A to D, and
     * without a "|" no choice group is shown. True/false (6) and the text types (9 to 13) do not
     * depend on the option string.
     */
    private void showOptionByType(int typeid, String single_answer, String user_answer) {
        if (user_answer == null) {
            user_answer = "";
        }
        radioGroup_single.setVisibility(View.GONE);
        LinearLayout_multiple.setVisibility(View.GONE);
        radioGroup_trueOrFalse.setVisibility(View.GONE);
        editText_short_answer.setVisibility(View.GONE);

        Log.e("showOptionByType", "" + single_answer);
        // Only the first four split parts are used; with three options the fourth button keeps its
        // layout text.
        if (single_answer != null && single_answer.contains("|")) {
            String[] optionArray = single_answer.split("\\|");
            if (typeid == 4) {//单选
                radioGroup_single.setVisibility(View.VISIBLE);
                // Codes "1" to "4" check A to D and an empty answer clears the group; any other
                // code leaves the group as it is.
                switch (user_answer == null ? "" : user_answer) {
                    case "":
                        radioGroup_single.clearCheck();
                        break;
                    case "1":
                        radioButton_a.setChecked(true);
                        break;
                    case "2":
                        radioButton_b.setChecked(true);
                        break;
                    case "3":
                        radioButton_c.setChecked(true);
                        break;
                    case "4":
                        radioButton_d.setChecked(true);
                        break;
                }
                for (int i = 0; i < optionArray.length; i++) {
                    if (i == 0) {
                        radioButton_a.setText(optionArray[i]);
                    }
                    if (i == 1) {
                        radioButton_b.setText(optionArray[i]);
                    }
                    if (i == 2) {
                        radioButton_c.setText(optionArray[i]);
                    }
                    if (i == 3) {
                        radioButton_d.setText(optionArray[i]);
                    }
                }
            }
            if (typeid == 5 || typeid == 14) {//多选
                LinearLayout_multiple.setVisibility(View.VISIBLE);
                for (int i = 0; i < optionArray.length; i++) {
                    if (i == 0) {
                        checkBox_a.setText(optionArray[i]);
                    }
                    if (i == 1) {
                        checkBox_b.setText(optionArray[i]);
                    }
                    if (i == 2) {
                        checkBox_c.setText(optionArray[i]);
                    }
                    if (i == 3) {
                        checkBox_d.setText(optionArray[i]);
                    }
                }
                if (user_answer == null) {
                    return;
                }
                // An answer of "1|3" checks A and C. An empty answer splits into one empty part,
                // which unchecks all four; boxes not named in a non-empty answer are left as they
                // are.
                String[] user_answer_array = user_answer.split("\\|");

                for (int j = 0; j < user_answer_array.length; j++) {
                    if ("".equals(user_answer_array[j])) {
                        checkBox_a.setChecked(false);
                        checkBox_b.setChecked(false);
                        checkBox_c.setChecked(false);
                        checkBox_d.setChecked(false);
                    }
                    if ("1".equals(user_answer_array[j])) {
                        checkBox_a.setChecked(true);

                    }
                    if ("2".equals(user_answer_array[j])) {
                        checkBox_b.setChecked(true);

                    }
                    if ("3".equals(user_answer_array[j])) {
                        checkBox_c.setChecked(true);

                    }
                    if ("4".equals(user_answer_array[j])) {
                        checkBox_d.setChecked(true);

                    }
                }
            }
        }

        // "1" checks true and "0" checks false, the same codes widgetClick passes for
        // radioButton_true and radioButton_false.
        if (typeid == 6) {//判断
            radioGroup_trueOrFalse.setVisibility(View.VISIBLE);
            switch (user_answer) {
                case "":
                    radioGroup_trueOrFalse.clearCheck();
                    break;
                case "0":
                    radioButton_false.setChecked(true);
                    break;
                case "1":
                    radioButton_true.setChecked(true);
                    break;
            }
        }
        // Text types fill the box with the saved answer. setText fires afterTextChanged on this
        // activity, which stores the text into chapterQuestionList at the position field;
        // initViewList saves and restores question 0's answer around its loop, which undoes that
        // write while position is 0.
        if (typeid == 9 || typeid == 10 || typeid == 11 || typeid == 12 || typeid == 13) {
            editText_short_answer.setVisibility(View.VISIBLE);
            editText_short_answer.setText(user_answer);
        }
    }

    /**
     * Turns answer codes into display text: types 4, 5 and 14 map 1 to 4 onto A to D, joined for
     * several codes, and type 6 maps 0 and 1 onto 错误 and 正确. Type 14 with "2|4" gives "BD" and
     * with "3" gives "C". Unknown codes are skipped, and other types return an empty string.
     */
    private String answerByType(int typeid, String user_answer) {
        Log.e("answerByType", typeid + "  " + user_answer);
        String finalAnswer = "";
        if (typeid == 4) {
            switch (user_answer) {
                case "1":
                    finalAnswer = "A";
                    break;
                case "2":
                    finalAnswer = "B";
                    break;
                case "3":
                    finalAnswer = "C";
                    break;
                case "4":
                    finalAnswer = "D";
                    break;
            }
        }

        // Type 5 converts each code, a single one with no separator too.
        if (typeid == 5) {
            // An empty answer stays empty; "1|2|4" becomes "ABD".
            if (!"".equals(user_answer)) {
                String[] user_answer_array = user_answer.split("\\|");
                for (int j = 0; j < user_answer_array.length; j++) {
                    switch (user_answer_array[j]) {
                        case "1":
                            finalAnswer = finalAnswer + "A";
                            break;
                        case "2":
                            finalAnswer = finalAnswer + "B";
                            break;
                        case "3":
                            finalAnswer = finalAnswer + "C";
                            break;
                        case "4":
                            finalAnswer = finalAnswer + "D";
                            break;
                    }
                }
            }
        }

        if (typeid == 6) {
            switch (user_answer) {
                case "0":
                    finalAnswer = "错误";
                    break;
                case "1":
                    finalAnswer = "正确";
                    break;
            }
        }
        if (typeid == 14) {
            if (user_answer.contains("|")) {
                String[] user_answer_array = user_answer.split("\\|");
                for (int j = 0; j < user_answer_array.length; j++) {
                    switch (user_answer_array[j]) {
                        case "1":
                            finalAnswer = finalAnswer + "A";
                            break;
                        case "2":
                            finalAnswer = finalAnswer + "B";
                            break;
                        case "3":
                            finalAnswer = finalAnswer + "C";
                            break;
                        case "4":
                            finalAnswer = finalAnswer + "D";
                            break;
                    }
                }
            } else {
                switch (user_answer) {
                    case "1":
                        finalAnswer = "A";
                        break;
                    case "2":
                        finalAnswer = "B";
                        break;
                    case "3":
                        finalAnswer = "C";
                        break;
                    case "4":
                        finalAnswer = "D";
                        break;
                }
            }
        }
        return finalAnswer;
    }

    /**
     * Sets initPosition to the index of the question with this id, scanning all entries so the
     * last match wins; when none matches, initPosition keeps its value. For ids [31, 47, 52] and
     * questionId 47, initPosition becomes 1.
     */
    private void setNowQuestion(int questionId) {
        int tempQuestionId = questionId;
        int count = 0;
        for (ChapterQuestionBean chapterQuestionBean : chapterQuestionList) {
            if (chapterQuestionBean.c_qid == tempQuestionId) {
                initPosition = count;
            }
            count++;
        }
    }


    /**
     * 为用户填写过答案的题填写
     */
    private void setUserQuestion(List<UserRecordBean> userFavBeen) {
        // Copies each saved answer onto every question with the same c_qid; questions missing from
        // the record keep the empty answer the loaders set.
        if (chapterQuestionList == null) {
            return;
        }
        for (UserRecordBean userFavBean : userFavBeen) {
            for (int a = 0; a < chapterQuestionList.size(); a++) {
                if (chapterQuestionList.get(a).c_qid == userFavBean.c_qid) {
                    chapterQuestionList.get(a).userAnswer = userFavBean.c_useranswer;
                }
            }
        }
    }

    /**
     * 为用户收藏过填写
     */
    private void setUserCollection(List<UserFavDataBean> userFavBeen) {
        // Only sets isCollection to true; questions missing from the list keep their flag, so this
        // method clears no favourite.
        for (UserFavDataBean userFavDataBean : userFavBeen) {
            if (chapterQuestionList == null) {
                continue;
            }
            for (int a = 0; a < chapterQuestionList.size(); a++) {
                if (chapterQuestionList.get(a).c_qid == userFavDataBean.c_qid) {
                    chapterQuestionList.get(a).isCollection = true;
                }
            }

        }
    }

    /**
     * Fetches the chapter's questions 100 per page and calls itself from each response for the
     * next page, appending to chapterQuestionList. With MaxPage 3 it requests pages 1, 2 and 3,
     * then empties every answer and calls getUserRecord. An empty first page shows a notice and
     * stops, and a response with no Data or List ends the chain with the loading view still
     * showing.
     */
    private void getChapterData() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.QuestionOfChapter)
                .addParams("page", "" + nowPage)
                .addParams("pagesize", "100")
                .addParams("sctid", "" + chapterBean.c_sctid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                        Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String1111", response);
                        Type baseChapterQuestionBeanType = new TypeToken<BaseChapterQuestionBean>() {
                        }.getType();
                        BaseChapterQuestionBean baseChapterQuestionBean = fromJson(response, baseChapterQuestionBeanType);
                        // A server error is shown as a toast, yet a response that still carries
                        // Data goes on below.
                        if (baseChapterQuestionBean.ErrCode != 0 || baseChapterQuestionBean.Status != 0) {
                            Toast.makeText(mContext, baseChapterQuestionBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        }
                        if (baseChapterQuestionBean.Data != null && baseChapterQuestionBean.Data.List != null) {
                            try {
                                if (chapterQuestionList.size() == 0 && baseChapterQuestionBean.Data.List.size() == 0) {
                                    loading_layout.setVisibility(View.GONE);
                                    Toast.makeText(mContext, "题库正在整理中", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chapterQuestionList.addAll(baseChapterQuestionBean.Data.List);
                            // NowPage and MaxPage come from the server; the chain ends on the
                            // first response whose NowPage is not below MaxPage.
                            if (baseChapterQuestionBean.Data.NowPage < baseChapterQuestionBean.Data.MaxPage) {
                                nowPage = nowPage + 1;
                                getChapterData();
                            } else {
                                // Answers are emptied before getUserRecord copies the saved ones
                                // back in.
                                for (ChapterQuestionBean chapterQuestionBean : chapterQuestionList) {
                                    chapterQuestionBean.userAnswer = "";
                                }
                                if (chapterQuestionList.size() > 0) {
                                    getUserRecord();
                                }
                            }
                        }


                    }

                });
    }

    /**
     * Loads the user's saved record for the chapter: stores eid, copies saved answers onto the
     * questions, and in chapter mode moves initPosition to the record's nowQuestion. It then
     * continues with getUserFavBySection; on a server error the chain stops after the toast.
     */
    private void getUserRecord() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserExamRecord)
                .addParams("operid", "0")
                .addParams("uid", operid)
                .addParams("sctid", "" + chapterBean.c_sctid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("getUserRecord", e.toString());
                        Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        Type userRecordBaseBeanType = new TypeToken<UserRecordBaseBean>() {
                        }.getType();
                        UserRecordBaseBean userRecordBaseBean = fromJson(response, userRecordBaseBeanType);
                        if (userRecordBaseBean.ErrCode != 0 || userRecordBaseBean.Status != 0) {
                            Toast.makeText(mContext, userRecordBaseBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Save and submit requests read eid when they are built, so they carry
                            // this id only after this response.
                            eid = userRecordBaseBean.Data.c_eid;
                            setUserQuestion(userRecordBaseBean.Data.examDetail);
                            if (showType == 0) {
                                // Chapter mode resumes at the saved question; the mistake and
                                // favourite lists keep initPosition at 0.
                                setNowQuestion(userRecordBaseBean.Data.nowQuestion);
                            }
                            // This step also runs for the mistake and favourite lists, since
                            // getMistakeData and getCollectionData call getUserRecord too.
                            getUserFavBySection();
                        }
                    }
                });
    }

    /**
     * Marks favourites in the loaded list and starts the page inflation. The response is read as
     * BaseMistakeQuestionBean, whose Data is a question list; only each c_qid is kept for
     * setUserCollection. Without a chapter the sctid is sent as 0.
     */
    private void getUserFavBySection() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.CollectionList)
                .addParams("sctid", chapterBean == null ? "0" : "" + chapterBean.c_sctid)
                .addParams("operid", "0")
                .addParams("uid", operid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                        Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        Type baseChapterQuestionBeanType = new TypeToken<BaseMistakeQuestionBean>() {
                        }.getType();
                        BaseMistakeQuestionBean chapterQuestionBean = fromJson(response, baseChapterQuestionBeanType);
                        if (chapterQuestionBean.ErrCode != 0 || chapterQuestionBean.Status != 0) {
                            Toast.makeText(mContext, chapterQuestionBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            if (chapterQuestionBean.Data != null) {
                                List<ChapterQuestionBean> userFavBeanList = chapterQuestionBean.Data;
                                List<UserFavDataBean> userFavDataBeanList = new ArrayList<>();
                                for (ChapterQuestionBean userFavBean : userFavBeanList) {
                                    UserFavDataBean userFavDataBean = new UserFavDataBean();
                                    userFavDataBean.c_qid = userFavBean.c_qid;
                                    userFavDataBeanList.add(userFavDataBean);
                                }
                                setUserCollection(userFavDataBeanList);
                            }
                            // The pages are built with or without favourites in the chapter.
                            new Thread(new InitViewListThread()).start();
                        }
                    }

                });
    }

    /**
     * Runs on its own thread, started by getUserFavBySection, and only inflates; binding waits for
     * mHandler on the main thread.
     */
    private class InitViewListThread implements Runnable {
        @Override
        public void run() {
            // Gives this worker thread a Looper for the inflation. loop() below handles what the
            // inflation queued on it and then returns (quitSafely), so the thread ends.
            Looper.prepare();
            // Cleared first so index i in viewListTemp is the page for question i.
            viewListTemp.clear();
            LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < chapterQuestionList.size(); i++) {
                //自定义布局对应的ScrollView
                // A null parent means the layout's root params are not applied until the view is
                // attached.
                View chapterExercisesView_temp = mLi.inflate(R.layout.chapter_exam_scrollview, null);
                viewListTemp.add(chapterExercisesView_temp);
            }
            // INIT_VIEW_LIST tells the handler that viewListTemp is complete.
            mHandler.sendEmptyMessage(INIT_VIEW_LIST);
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * Marks favourites for the questions named in qids, then on success hides the loading view,
     * shows the bottom bar and more button, and builds the pages.
     */
    private void getUserFavListByQid(String qids) {
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserFavListByQid)
                .addParams("uid", operid)
                .addParams("qids", qids)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("getUserFavListByQid", e.toString());
                        Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type userFavBaseBeanType = new TypeToken<UserFavBaseBean>() {
                        }.getType();
                        UserFavBaseBean userFavBaseBean = fromJson(response, userFavBaseBeanType);
                        if (userFavBaseBean.ErrCode != 0 || userFavBaseBean.Status != 0) {
                            Toast.makeText(mContext, userFavBaseBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            loading_layout.setVisibility(View.GONE);
                            linearLayout_bottom.setVisibility(View.VISIBLE);
                            List<UserFavDataBean> userFavBeenList = userFavBaseBean.Data;
                            setUserCollection(userFavBeenList);
                            imageView_cache.setVisibility(View.VISIBLE);
                            initViewList();
                        }
                    }
                });
    }

    /**
     * Adds the question at position to favourites with the chapter id (0 without a chapter). The
     * index is fixed when the call is made; on success the list entry, the current page's star
     * marker and the bottom bar are updated, and the progress dialog from removeOrAddFav is
     * dismissed in both callbacks.
     */
    private void addFav(final int position) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddFav)
                .addParams("uid", operid)
                .addParams("qid", "" + chapterQuestionList.get(position).c_qid)
                .addParams("sctid", (chapterBean == null ? "0" : "" + chapterBean.c_sctid))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "收藏失败！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean authorityBean = fromJson(response, type);
                        if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                            try {
                                // isCollection drives the collect button whenever this page comes
                                // back through isUserCollection.
                                chapterQuestionList.get(position).isCollection = true;
                                // getPrimaryItem is the page the adapter currently shows; its
                                // marker is changed directly, without going through
                                // initViewByPosition.
                                myViewPagerAdapter.getPrimaryItem().findViewById(R.id.imageView_isCollection).setVisibility(View.VISIBLE);
                                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.star_fill));
                                textView_collect.setText("取消收藏");
                            } catch (Exception e) {
                                Utils.Toastshow(mContext, "收藏失败！");
                            }
                        }

                    }
                });
    }

    /**
     * Removes the question from favourites; the success path mirrors addFav, clearing isCollection
     * and showing the empty star.
     */
    private void removeFav(final int position) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.RemoverFav)
                .addParams("uid", operid)
                .addParams("qid", "" + chapterQuestionList.get(position).c_qid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "取消收藏失败！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean authorityBean = fromJson(response, type);
                        if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                            try {
                                chapterQuestionList.get(position).isCollection=false;
                                myViewPagerAdapter.getPrimaryItem().findViewById(R.id.imageView_isCollection).setVisibility(View.GONE);
                                textView_collect.setText("收藏");
                                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.star));
                            } catch (Exception e) {
                                Utils.Toastshow(mContext, "取消收藏失败！");
                            }
                        }


                    }
                });
    }
    /*
      通知Handler刷新指定位置的界面
     */
    private void handlerRefreshView(int position){
        // REFRESH_VIEW_BY_POSITION asks mHandler to refresh one page. The index goes in the bundle
        // under "position".
        Message message=new Message();
        message.what=REFRESH_VIEW_BY_POSITION;
        Bundle bundle=new Bundle();
        bundle.putInt("position",position);
        message.setData(bundle);
        // mHandler runs on the main thread, so this can be called from any thread.
        mHandler.sendMessage(message);
    }
    /**
     * Binds every cached page in viewListTemp to its question, appends it to mListViews and hands
     * the list to the adapter. mListViews is not cleared here, so callers clear it beforehand, as
     * initData and initNextSection do. It then jumps to initPosition, or to the question whose
     * c_qid equals questionID, and for timed chapter practice starts the countdown.
     */
    private void initViewList() {
        // Building pages calls setText on short-answer boxes, which fires afterTextChanged and
        // writes into the question at the position field; with position still 0 that write lands
        // on question 0, so its answer is saved here and put back after the loop.
        String userAnswer = "";
        try {
            userAnswer = chapterQuestionList.get(0).userAnswer;
        } catch (Exception e) {

        }

        try {
            // viewListTemp must hold one page per question; a missing page throws, and the catch
            // ends the loop with the pages bound so far.
            for (int i = 0; i < chapterQuestionList.size(); i++) {
                View view = viewListTemp.get(i);
                initChildrenView(view, showType);
                initViewByPosition(i);
                mListViews.add(view);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            chapterQuestionList.get(0).userAnswer = userAnswer;
        } catch (Exception e) {

        }

        myViewPagerAdapter.setViewList(mListViews);

        //跳到执行题目
        try {
            // questionID is only set for showType 4; otherwise it is 0 and the loop changes
            // nothing unless a question has c_qid 0.
            if (chapterQuestionList != null) {
                for (int i = 0; i < chapterQuestionList.size(); i++) {
                    if (chapterQuestionList.get(i).c_qid == questionID) {
                        initPosition = i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Jumps without animation; position is assigned too, so widgetClick and saveUserProgress
        // use the new index straight away.
        viewPager.setCurrentItem(initPosition,false);
        position=initPosition;

        //统计时间回显
        if (type == 1 && showType == 0) {
            // The value is used by CountDownTimer as milliseconds in the future.
            startCountDownTime(Utils.getTimeByCouseID(courseid));
        }
    }


    /**
     * Points the shared widget fields at view's children, registers this activity as click
     * listener and TextWatcher on them, shows the countdown for type 1, and for a showSolution
     * other than 0 hides the save-progress button. Callers pass showType, or 1 for the mistake
     * review and 0 after clearing the record.
     */
    private void initChildrenView(View view, int showSolution) {

        textView_position = view.findViewById(R.id.textView_position);
        textView_countdown = view.findViewById(R.id.textView_countdown);
        if (type == 1) {
            textView_countdown.setVisibility(View.VISIBLE);
        }
        editText_short_answer = view.findViewById(R.id.editText_short_answer);
        editText_short_answer.addTextChangedListener(this);

        textView_type = view.findViewById(R.id.textView_type);
        textView_questions = view.findViewById(R.id.textView_questions);
        textView_solution = view.findViewById(R.id.textView_solution);
        textView_tips = view.findViewById(R.id.textView_tips);
        imageView_isCollection=view.findViewById(R.id.imageView_isCollection);
        LinearLayout_solution = view.findViewById(R.id.LinearLayout_solution);
        LinearLayout_multiple = view.findViewById(R.id.LinearLayout_multiple);
        //多选
        checkBox_a = view.findViewById(R.id.checkBox_a);
        checkBox_b = view.findViewById(R.id.checkBox_b);
        checkBox_c = view.findViewById(R.id.checkBox_c);
        checkBox_d = view.findViewById(R.id.checkBox_d);
        //单选
        radioGroup_single = view.findViewById(R.id.radioGroup_single);
        radioButton_a = view.findViewById(R.id.radioButton_a);
        radioButton_b = view.findViewById(R.id.radioButton_b);
        radioButton_c = view.findViewById(R.id.radioButton_c);
        radioButton_d = view.findViewById(R.id.radioButton_d);
        //对错
        radioGroup_trueOrFalse = view.findViewById(R.id.radioGroup_trueOrFalse);
        radioButton_true = view.findViewById(R.id.radioButton_true);
        radioButton_false = view.findViewById(R.id.radioButton_false);

        if (showSolution != 0) {
            view.findViewById(R.id.textView_save_progress).setVisibility(View.GONE);
        }

        // widgetClick has a case for each of these ids and for the option buttons below.
        TextView textView_save_progress = view.findViewById(R.id.textView_save_progress);
        TextView textView_feedback = view.findViewById(R.id.textView_feedback);
        textView_save_progress.setOnClickListener(this);
        textView_feedback.setOnClickListener(this);
        TextView textView_cloud_notes = view.findViewById(R.id.textView_cloud_notes);
        textView_cloud_notes.setOnClickListener(this);
        checkBox_a.setOnClickListener(this);
        checkBox_b.setOnClickListener(this);
        checkBox_c.setOnClickListener(this);
        checkBox_d.setOnClickListener(this);
        radioButton_a.setOnClickListener(this);
        radioButton_b.setOnClickListener(this);
        radioButton_c.setOnClickListener(this);
        radioButton_d.setOnClickListener(this);
        radioButton_true.setOnClickListener(this);
        radioButton_false.setOnClickListener(this);
    }
    /*
       判断当前的题目是否为收藏状态
     */
    private void isUserCollection(int i){
        // An index outside the list, as while a reload has emptied it, is swallowed and leaves the
        // icon unchanged.
        try {
            if(chapterQuestionList.get(i).isCollection){
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.star_fill));
                textView_collect.setText("取消收藏");
            }else {
                textView_collect.setText("收藏");
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.star));
            }
        }catch (Exception e){

        }


    }
    /*
       判断当前的题目是否为正在显示答案的状态
     */
    private void isUserShowAnswer(int i){
        // Reads page i's own solution panel from mListViews, so the eye icon follows whichever
        // page the pager reports.
        LinearLayout linearLayout_solution=(LinearLayout)mListViews.get(i).findViewById(R.id.LinearLayout_solution);
        if(linearLayout_solution.getVisibility()!=View.VISIBLE){
            imageView_answer.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
        }else{
            imageView_answer.setImageDrawable(getResources().getDrawable(R.drawable.eye));
        }
    }
    /*
      收藏题目和取消收藏
    */
    private void removeOrAddFav(int position){
        // The progress dialog goes up first; addFav and removeFav dismiss it in their callbacks,
        // and an exception here, such as an index outside the list, dismisses it at once.
        showAlertDialog("正在操作...", "亲！请稍后");
        try {
            if(chapterQuestionList.get(position).isCollection){
                removeFav(position);
            }else{
                addFav(position);
            }
        }catch (Exception e){
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            Utils.Toastshow(mContext, "操作失败！");
        }
    }

    /*
 重新设置字体
  */
    private void resetFontSize(float size) {

        // Sets the size, in sp as TextView.setTextSize(float) uses, on the question, answer, tips
        // and all option buttons of every page in mListViews; the short-answer box and the labels
        // keep their layout size.
        for (View childView : mListViews) {

            TextView textView_questions = childView.findViewById(R.id.textView_questions);
            textView_questions.setTextSize(size);

            TextView textView_solution = childView.findViewById(R.id.textView_solution);
            textView_solution.setTextSize(size);

            TextView textView_tips = childView.findViewById(R.id.textView_tips);
            textView_tips.setTextSize(size);

            TextView checkBox_a = childView.findViewById(R.id.checkBox_a);
            checkBox_a.setTextSize(size);

            TextView checkBox_b = childView.findViewById(R.id.checkBox_b);
            checkBox_b.setTextSize(size);

            TextView checkBox_c = childView.findViewById(R.id.checkBox_c);
            checkBox_c.setTextSize(size);

            TextView checkBox_d = childView.findViewById(R.id.checkBox_d);
            checkBox_d.setTextSize(size);


            TextView radioButton_a = childView.findViewById(R.id.radioButton_a);
            radioButton_a.setTextSize(size);

            TextView radioButton_b = childView.findViewById(R.id.radioButton_b);
            radioButton_b.setTextSize(size);

            TextView radioButton_c = childView.findViewById(R.id.radioButton_c);
            radioButton_c.setTextSize(size);

            TextView radioButton_d = childView.findViewById(R.id.radioButton_d);
            radioButton_d.setTextSize(size);

            TextView radioButton_true = childView.findViewById(R.id.radioButton_true);
            radioButton_true.setTextSize(size);

            TextView radioButton_false = childView.findViewById(R.id.radioButton_false);
            radioButton_false.setTextSize(size);
        }

    }

    /**
     * Edits the code string of the question at position for a tap on option sequenceNumber and
     * rescores it. A first tap stores the code; single choice and true/false replace it; multiple
     * and indefinite choice toggle the code in an ascending "|"-separated list. Traced: "" tap 2
     * gives "2", tap 4 "2|4", tap 1 "1|2|4", tap 2 "1|4", tap 1 "4", tap 4 "". Errors, such as a
     * bad index, are printed and ignored.
     */
    private void initAnswerClick(int position, int sequenceNumber) {
        try {
            ChapterQuestionBean questionBean = chapterQuestionList.get(position);
            if (questionBean.userAnswer == null) {
                questionBean.userAnswer = "";
            }
            if ("".equals(questionBean.userAnswer)) {
                questionBean.userAnswer = sequenceNumber + "";
            } else {

                //单选
                if (questionBean.c_questiontype == 4 || questionBean.c_questiontype == 6) {
                    questionBean.userAnswer = sequenceNumber + "";
                }

                //多选
                if (questionBean.c_questiontype == 5 || questionBean.c_questiontype == 14) {

                    // Codes are the single digits 1 to 4, so substring checks match whole codes;
                    // removal tries "|n" first, then "n|", then a lone "n", which covers a code at
                    // the end, at the start or alone.
                    if (questionBean.userAnswer.contains(sequenceNumber + "")) {
                        if (questionBean.userAnswer.contains("|" + sequenceNumber)) {
                            questionBean.userAnswer = questionBean.userAnswer.replace("|" + sequenceNumber, "");
                        } else {
                            if (questionBean.userAnswer.contains(sequenceNumber + "|")) {
                                questionBean.userAnswer = questionBean.userAnswer.replace(sequenceNumber + "|", "");
                            } else {
                                questionBean.userAnswer = questionBean.userAnswer.replace(sequenceNumber + "", "");
                            }
                        }
                    } else {

                        if (questionBean.userAnswer.contains("|")) {
                            String[] answer = questionBean.userAnswer.split("\\|");
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < answer.length; i++) {
                                list.add(answer[i]);
                            }
                            list.add(sequenceNumber + "");
                            // String order equals numeric order for single digits: [1, 3, 2] sorts
                            // to 1, 2, 3.
                            Collections.sort(list);

                            String temAnswer = "";

                            for (int i = 0; i < list.size(); i++) {

                                if (i == 0) {
                                    temAnswer = temAnswer + list.get(i);
                                } else {
                                    temAnswer = temAnswer + "|" + list.get(i);
                                }
                            }
                            questionBean.userAnswer = temAnswer;
                        } else {
                            // With one stored code the new one goes on the side that keeps
                            // ascending order: "3" tapped with 1 gives "1|3".
                            if (Integer.parseInt(questionBean.userAnswer) > sequenceNumber) {
                                questionBean.userAnswer = sequenceNumber + "|" + questionBean.userAnswer;
                            } else {
                                questionBean.userAnswer = questionBean.userAnswer + "|" + sequenceNumber;
                            }
                        }
                    }
                }
            }
            // uScore is kept current after each tap; submitExam recomputes it for all questions
            // anyway.
            questionBean.uScore = Utils.calculateScore(questionBean.c_questiontype, questionBean.c_answer, questionBean.userAnswer, questionBean.c_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only in chapter mode: posts the answer of the question at position, then its progress, both
     * with eid. The two requests run independently; with showTips each success dismisses the
     * progress dialog if it is showing and shows the saved toast. An index outside the list
     * returns without any request.
     */
    private void saveUserProgress(int position, final boolean showTips) {

        if (showType != 0) {
            return;
        }

        int qid;
        String userAnswer;
        try {
            qid = chapterQuestionList.get(position).c_qid;
            userAnswer = chapterQuestionList.get(position).userAnswer;
            if (userAnswer == null) {
                userAnswer = "";
            }

        } catch (Exception e) {
            return;
        }


        OkHttpUtils.post().headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SaveUserAnswer)
                .addParams("qid", qid + "")
                .addParams("eid", eid + "")
                .addParams("useranswer", userAnswer)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("onResponse", response);
                        if (showTips) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext, "保存进度成功！");
                        }
                    }

                });


        OkHttpUtils.post().headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SaveUserProgress)
                .addParams("qid", qid + "")
                .addParams("eid", eid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("onResponse", response);
                        if (showTips) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext, "保存进度成功！");
                        }
                    }

                });
    }

    /**
     * 校正提交
     */
    private void submitExam() {
        // Scores every question first: for the choice types isRight is 1 only when uScore equals
        // the full c_score, and text types 9 to 13 get isRight -1 and score 0. The second loop
        // sums scores, counts right answers and counts only answered wrong ones as mistakes. For
        // three single-choice questions answered right, answered wrong and left empty, rightNum is
        // 1, makeNumber 2 and mistakeNum 1. Id lists end with a comma, as in "12,15,".
        double scores = 0;
        int rightNum = 0;
        int mistakeNum = 0;
        int makeNumber = 0;
        String rightQid = "";
        String mistakeQid = "";

        for (ChapterQuestionBean bean : chapterQuestionList) {
            bean.uScore = Utils.calculateScore(bean.c_questiontype, bean.c_answer, bean.userAnswer, bean.c_score);

            if (bean.c_questiontype == 4) {
                if (bean.uScore == bean.c_score) {
                    bean.isRight = 1;
                } else {
                    bean.isRight = 0;
                }
            }

            if (bean.c_questiontype == 5 || bean.c_questiontype == 14) {
                if (bean.uScore == bean.c_score) {
                    bean.isRight = 1;
                } else {
                    bean.isRight = 0;
                }
            }

            if (bean.c_questiontype == 6) {
                if (bean.uScore == bean.c_score) {
                    bean.isRight = 1;
                } else {
                    bean.isRight = 0;
                }
            }

            if (bean.c_questiontype == 9 || bean.c_questiontype == 10 || bean.c_questiontype == 11 || bean.c_questiontype == 12 || bean.c_questiontype == 13) {
                bean.isRight = -1;
                bean.uScore = 0;
            }
        }

        for (ChapterQuestionBean bean : chapterQuestionList) {
            scores += bean.uScore;
            if (bean.isRight == 1) {
                rightNum++;
                rightQid += bean.c_qid + ",";
            }

            // Unanswered questions count neither as done nor as mistakes, though their isRight is
            // 0.
            if (!"".equals(bean.userAnswer) && bean.userAnswer != null) {
                makeNumber++;

                if (bean.isRight == 0) {
                    mistakeNum++;
                    mistakeQid += bean.c_qid + ",";
                }
            }
        }

        userExamInfoBean = new UserExamInfoBean();
        userExamInfoBean.setMakeNumber(makeNumber);
        userExamInfoBean.setMistakeNum(mistakeNum);
        userExamInfoBean.setMistakeQid(mistakeQid);
        userExamInfoBean.setRightNum(rightNum);
        userExamInfoBean.setRightQid(rightQid);
        userExamInfoBean.setScores(scores);
        userExamInfoBean.setAllNum(chapterQuestionList.size());

        Log.e("rightNum", rightNum + "");
        Log.e("mistakeNum", mistakeNum + "");
        Log.e("makeNumber", makeNumber + "");
        Log.e("rightQid", rightQid + "");
        Log.e("mistakeQid", mistakeQid + "");

        // Copied into finals for the callback, which passes them on to saveExamOther.
        final String finalRightQid = rightQid;
        final String finalMistakeQid = mistakeQid;
        // The totals go first; the id lists follow only after the server accepts these, and the
        // progress dialog stays up until saveExamOther ends or this request fails.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SaveUserExam)
                .addParams("uid", operid)
                .addParams("eid", eid + "")
                .addParams("scores", scores + "")
                .addParams("rightNum", rightNum + "")
                .addParams("mistakeNum", mistakeNum + "")
                .addParams("makeNumber", makeNumber + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "提交失败！请重试");
                        Log.e("submitExam", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = ChapterExercisesActivity.this.fromJson(response, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            saveExamOther(finalRightQid, finalMistakeQid);
                        } else {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext, "提交失败！请重试");
                        }
                    }
                });
    }

    /**
     * 提交答对和答错的题号
     */
    private void saveExamOther(String rightQid, String mistakeQid) {
        // Second submit step: sends the comma-ended id lists, "0" for an empty list, and on
        // success shows the score popup built from userExamInfoBean. The progress dialog is
        // dismissed in both callbacks.
        Log.e("operid", operid + "");
        Log.e("eid", eid + "");
        Log.e("rightQid", rightQid + "***");
        Log.e("mistakeQid", mistakeQid + "***");
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SaveExamOther)
                .addParams("uid", operid)
                .addParams("eid", eid + "")
                .addParams("rightQid", "".equals(rightQid) ? "0" : rightQid)
                .addParams("mistakeQid", "".equals(mistakeQid) ? "0" : mistakeQid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "提交失败！请重试");
                        Log.e("saveExamOther", e.toString());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = ChapterExercisesActivity.this.fromJson(response, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            userExamPopupWindow = new UserExamPopupWindow(userExamInfoBean);
                            userExamPopupWindow.showAtLocation(
                                    (View) findViewById(R.id.activity_chapter_exercises),
                                    Gravity.CENTER, 0, 0);
                        } else {
                            Utils.Toastshow(mContext, "提交失败！请重试");
                        }
                    }
                });
    }

    /**
     * 清空做题记录
     */
    private void deleteExamRecord() {
        // Clears the user's saved record for the chapter. On success every answer is emptied and
        // all pages are rebuilt on the main thread with a new adapter, the pager returns to the
        // first question, and the score popup is dismissed with flag 1 so it does not finish the
        // activity.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.DeleteExamRecord)
                .addParams("uid", operid)
                .addParams("sctid", chapterBean == null ? "0" : chapterBean.c_sctid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "清空失败！请重试");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("s", s);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = ChapterExercisesActivity.this.fromJson(s, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            for (ChapterQuestionBean chapterQuestionBean : chapterQuestionList) {
                                chapterQuestionBean.userAnswer = "";
                            }
                            List<View> viewList = new ArrayList<>();
                            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            for (int i = 0; i < chapterQuestionList.size(); i++) {
                                View view = layoutInflater.inflate(R.layout.chapter_exam_scrollview, null);
                                // Bind, then fill, the same order initViewList uses; 0 keeps the
                                // save-progress button.
                                initChildrenView(view, 0);
                                initViewByPosition(i);
                                viewList.add(view);
                            }
                            mListViews = viewList;
                            myViewPagerAdapter = new MyViewPagerAdapter(mListViews);
                            viewPager.setAdapter(myViewPagerAdapter);
                            position = 0;
                            viewPager.setCurrentItem(position, false);
                            Utils.Toastshow(mContext, "清空成功！");

                            if (userExamPopupWindow != null) {
                                userExamPopupWindow.flag = 1;
                                userExamPopupWindow.dismiss();
                            }
                        } else {
                            Utils.Toastshow(mContext, "清空失败！请重试");
                        }
                    }
                });
    }

    /**
     * 获取指定题型的题目
     */
    private List<ChapterQuestionBean> getList(int questionType) {
        // Questions of one type in list order, built for the question card for types 4, 5, 6 and
        // 14.
        List<ChapterQuestionBean> chapterQuestionBeanList = new ArrayList<>();
        for (ChapterQuestionBean bean : chapterQuestionList) {
            if (bean.c_questiontype == questionType) {
                chapterQuestionBeanList.add(bean);
            }
        }
        return chapterQuestionBeanList;
    }

    /**
     * 做错题
     */
    private void getMistakeData() {
        // Mistake-book load: the server list replaces chapterQuestionList, an empty list shows a
        // dialog whose button finishes the activity, and otherwise the load goes on with
        // getUserRecord. A response without Data changes nothing and leaves the loading view up.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.MistakeList)
                .addParams("sctid", chapterBean == null ? "0" : chapterBean.c_sctid + "")
                .addParams("operid", "0")
                .addParams("uid", operid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                        Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("String", s);
                        Type type1 = new TypeToken<BaseMistakeQuestionBean>() {
                        }.getType();
                        BaseMistakeQuestionBean bean = ChapterExercisesActivity.this.fromJson(s, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            if (bean.Data != null) {
                                chapterQuestionList = bean.Data;
                                if (chapterQuestionList == null || chapterQuestionList.size() == 0) {
                                    showCongratsDialog("温馨提示", "恭喜您学会了所有的题目");
                                } else {
                                    getUserRecord();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, bean.ErrMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取收藏
     */
    private void getCollectionData() {
        // Favourites load, the same flow as getMistakeData with a different empty message.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.CollectionList)
                .addParams("sctid", chapterBean == null ? "0" : chapterBean.c_sctid + "")
                .addParams("operid", "0")
                .addParams("uid", operid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                        Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Type type1 = new TypeToken<BaseMistakeQuestionBean>() {
                        }.getType();
                        BaseMistakeQuestionBean bean = ChapterExercisesActivity.this.fromJson(s, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            if (bean.Data != null) {
                                chapterQuestionList = bean.Data;
                                if (chapterQuestionList == null || chapterQuestionList.size() == 0) {
                                    showCongratsDialog("温馨提示", "您没有收藏任何试题");
                                } else {
                                    getUserRecord();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, bean.ErrMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 显示错误数据
     */
    private void initThisTimeMistake() {
        // After a submit, narrows the list to answered questions marked wrong and rebuilds one
        // page per remaining question with a new adapter, starting at the first; the save-progress
        // button is hidden through the 1 passed to initChildrenView.
        LinearLayout_delete.setVisibility(View.VISIBLE);
        LinearLayout_submit.setVisibility(View.GONE);
        List<ChapterQuestionBean> questionBeanList = new ArrayList<>();
        for (ChapterQuestionBean bean : chapterQuestionList) {
            // Unanswered questions (null or empty) are left out, as submitExam leaves them out of the
            // mistake count.
            if (bean.isRight == 0 && !"".equals(bean.userAnswer) && bean.userAnswer != null) {
                questionBeanList.add(bean);
            }
        }
        // mListViews is swapped for pages built from this narrowed list below, so the two stay
        // parallel; the pages in viewListTemp are not used here.
        chapterQuestionList = questionBeanList;
        List<View> viewList = new ArrayList<>();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < chapterQuestionList.size(); i++) {
            View view = layoutInflater.inflate(R.layout.chapter_exam_scrollview, null);
            initChildrenView(view, 1);
            initViewByPosition(i);
            viewList.add(view);
        }
        mListViews = viewList;
        myViewPagerAdapter = new MyViewPagerAdapter(mListViews);
        viewPager.setAdapter(myViewPagerAdapter);
        position = 0;
        viewPager.setCurrentItem(position, false);
    }


    /**
     * 移除错题
     */
    private void removeMistake(final int qid, final int position) {
        // Removes one question from the user's mistakes. On success the question and its page are
        // removed at the same index so the two lists stay parallel, and an emptied list shows the
        // dialog that finishes the activity. The position field is not changed here.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.RemoveMistake)
                .addParams("qid", qid + "")
                .addParams("uid", operid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "移除失败！请重试");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = ChapterExercisesActivity.this.fromJson(s, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            try {
                                chapterQuestionList.remove(position);
                                mListViews.remove(position);
                                myViewPagerAdapter.setViewList(mListViews);
                                if (chapterQuestionList == null || chapterQuestionList.size() == 0) {
                                    showCongratsDialog("温馨提示", "恭喜您学会了所有的题目");
                                }
                                Utils.Toastshow(mContext, "恭喜您！又学会一道题");
                            } catch (Exception e) {
                                Utils.Toastshow(mContext, "移除失败！请重试");
                            }
                        } else {
                            Utils.Toastshow(mContext, "移除失败！请重试");
                        }
                    }
                });
    }

    /**
     * Finds chapterBean in chapterBeenList by c_sctid (last match, index 0 when none matches) and
     * reports whether a chapter follows it: for three chapters, the current one at index 1 gives
     * true and at index 2 gives false.
     */
    private boolean isHasNext() {
        int nexIndex = 0;
        for (int i = 0; i < chapterBeenList.size(); i++) {
            if (chapterBean.c_sctid == chapterBeenList.get(i).c_sctid) {
                nexIndex = i;
            }
        }
        if (nexIndex + 1 < chapterBeenList.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches to the next chapter, or stays on the current one when it is the last, resets paging
     * and the list, empties the pager and starts the full load again with getChapterData; the
     * title changes at once.
     */
    private void initNextSection(){
        int mPosition = 0;
        for (int i = 0; i < chapterBeenList.size(); i++) {
            if (chapterBean.c_sctid == chapterBeenList.get(i).c_sctid){
                mPosition = i;
            }
        }
        int nextPosition = mPosition + 1;
        if (nextPosition < chapterBeenList.size()){
            chapterBean = chapterBeenList.get(nextPosition);
        }
        // The loading view covers the screen until INIT_VIEW_LIST hides it again.
        loading_layout.setVisibility(View.VISIBLE);
        imageView_cache.setVisibility(View.GONE);
        linearLayout_bottom.setVisibility(View.GONE);
        // Paging restarts at 1 and the first question for the new chapter.
        nowPage=1;
        initPosition=0;
        chapterQuestionList.clear();
        mListViews.clear();
        myViewPagerAdapter.notifyDataSetChanged();
        textView_title.setText(chapterBean.c_sctname);
        getChapterData();
    }

    /**
     * 启动倒计时
     */
    private void startCountDownTime(long time) {
        // Ticks every 1000 ms and writes the remaining time to every page's countdown view.
        // Formatting a duration with a GMT HH:mm:ss pattern reads it as a time of day: 5,400,000
        // ms shows 01:30:00, and spans of 24 hours or more wrap around. onFinish writes 00:00:00
        // and then asks to submit.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 格式化显示
                SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

                try{
                    for (View view:mListViews){
                        ((TextView)view.findViewById(R.id.textView_countdown)).setText(sdf.format(millisUntilFinished));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                try{
                    for (View view:mListViews){
                        ((TextView)view.findViewById(R.id.textView_countdown)).setText(sdf.format(0));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                showTimeUpDialog();
            }
        };
        timer.start();
    }

    /**
     * 考试时间时间到
     */
    private void showTimeUpDialog(){
        // Offers to submit when the timer ends: 交卷 shows the progress dialog and runs submitExam,
        // 继续做题 only closes the dialog. The check below skips showing it when the activity is
        // already finishing.
        timeUpAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","亲！考试时间到!",
                "交卷", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在交卷...","亲！当前正在交卷，请保持网络畅通！");
                        submitExam();
                    }
                },
                "继续做题", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        if (!isFinishing()){
            timeUpAlertDialog.show();
        }
    }

    /**
     * 显示确认交卷dialog
     */
    private void showSubmitExamDialog(){
        // Same two buttons as the time-up dialog, opened from the submit button.
        submitAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","亲！您真的要交卷吗？",
                "交卷", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在交卷...","亲！当前正在交卷，请保持网络畅通！");
                        submitExam();
                    }
                },
                "继续做题", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        submitAlertDialog.show();
    }
    /**
     * Progress dialog with both buttons hidden. getButton returns the buttons only once the dialog
     * has been shown, so they are hidden after show(). The new dialog replaces any earlier
     * alertDialog reference.
     */
    private void showAlertDialog(String title,String message){
        alertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,title,message,
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false).create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
    }
    /**
     * 显示重做dialog
     */
    private void showRedoDialog(){
        // Confirming clears the chapter record through deleteExamRecord behind a progress dialog.
        redoAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","重做本套会清空本套的答题记录",
                "我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                "确认重做", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在清除记录...","亲！当前正在清空，请保持网络畅通！");
                       deleteExamRecord();
                    }
                }, true).create();
        redoAlertDialog.show();
    }

    /**
     * 显示移除dialog
     */
    private void showRemoveDialog(){
        // 学会了 removes the current question from the mistake book; position is read when the button
        // is pressed, and a failure to read the question dismisses the progress dialog.
        removeAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","您确定学会这道题了吗?",
                "学会了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在移除...","亲！当前正在移除错题，请稍后");
                        try {
                            removeMistake(chapterQuestionList.get(position).c_qid,position);
                        }catch (Exception e){
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext,"移除失败！");
                        }
                    }
                },
                "再温习下", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, true).create();
        removeAlertDialog.show();
    }

    /**
     * 显示恭喜你
     */
    private void showCongratsDialog(String title,String msg){
        // The only visible button finishes the activity; it is used when a mistake or favourite
        // list is empty.
        congratsAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,title, msg,
                "返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, false).create();
        congratsAlertDialog.show();
        // The second label is empty and its button hidden, leaving only 返回.
        congratsAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
    }
    /**
     * 测试用户弹出窗
     */
    private void showTestUserDialog(){
        // Notice with one visible button that only closes it.
        testUserDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","尊敬的用户您好。试用账号只能查看各科目的 第一章节 的题目。如果需要完整题库请登录",
                "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, true).create();
        testUserDialog.show();
        testUserDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
    }
    /**
     * 删除笔记弹出窗
     */
    private void showDeleteNoteDialog(final int nid) {
        // 确定 deletes note nid behind a progress dialog; 取消 only closes the dialog.
        deleteNoteDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "您确认要删除这条笔记吗？", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在删除","正在删除笔记...请稍后");
                        deleteNote(nid);
                    }
                },
                "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        deleteNoteDialog.show();
    }

    /**
     * 删除笔记
     */
    private void deleteNote(int nid){
        // Deletes the user's own note. On success, if the notes sheet is still open, the user-note
        // rows are hidden, the write prompt shown and the tags cleared, so the add button (tag
        // null) opens a new-note dialog next time.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag)+ Constant.DeleteNote)
                .addParams("uid",operid)
                .addParams("nid", nid+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "删除笔记失败");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("String", response);
                        Type type=new TypeToken<AuthorityBean>() {}.getType();
                        AuthorityBean authorityBean=fromJson(response,type);
                        if (authorityBean.ErrCode==0&&authorityBean.Status==0){
                            if (cloudNotesDialog!=null&&cloudNotesDialog.isShowing()){
                                cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(null);
                                cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(null);
                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
                                ((TextView)cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("+写笔记");
                            }
                        }else{
                            Utils.Toastshow(mContext, "删除笔记失败");
                        }
                    }
        });
    }

    /**
     * 获取个人笔记
     */
    private void getUserSelfNote(int qid){
        // Last step of the notes chain: the user's own note for qid, or null on a server error, is
        // stored in noteBean and the notes sheet opens with it and noteBeanList.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag)+ Constant.UserSlefNote)
                .addParams("uid",operid)
                .addParams("qid", qid+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "获取笔记失败");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("String", response);
                        Type type=new TypeToken<NoteBaseBean>() {}.getType();
                        NoteBaseBean noteBaseBean=fromJson(response,type);
                        if (noteBaseBean.ErrCode==0&&noteBaseBean.Status==0){
                            noteBean=noteBaseBean.Data;
                        }else{
                            noteBean=null;
                        }
                        showCloudNotesDialog(noteBean,noteBeanList);
                    }
                });
    }

    /**
     * 获取题目ID为QID的所有用户笔记
     */
    private void getNoteList(final int qid){
        // First step of the notes chain: loads page 1 with 30 notes for qid. If the count equals
        // AllNum, as 12 of 12, isLoadDone is set; with 45 notes only 30 arrive and scrolling to
        // the bottom loads page 2. On success the progress dialog stays up and is dismissed later
        // in the chain.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag)+ Constant.NoteListByQid)
                .addParams("page", 1+"")
                .addParams("pagesize", 30+"")
                .addParams("uid",operid)
                .addParams("qid",qid+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "获取笔记失败");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        Type type=new TypeToken<NoteListBaseBean>() {}.getType();
                        NoteListBaseBean noteListBaseBean=fromJson(response,type);
                        if (noteListBaseBean.ErrCode==0&&noteListBaseBean.Status==0){
                            // A null page becomes an empty list so later appends and size checks
                            // have a list to work on.
                            if (noteListBaseBean.Data.Data!=null){
                                noteBeanList=noteListBaseBean.Data.Data;
                            }else{
                                noteBeanList=new ArrayList<NoteBean>();
                            }
                            if (noteBeanList.size()==noteListBaseBean.Data.AllNum){
                                isLoadDone=true;
                            }
                            getUserFavNote(qid);
                        }else{
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext, noteListBaseBean.ErrMsg);
                        }
                    }
                });
    }

	/**获取用户点赞过的笔记，标记到列表中后再获取自己的笔记*/
	private void getUserFavNote(final int qid) {
		// Fetches the ids of every note the user has liked, with no question filter, and flags the
		// matching entries in noteBeanList before asking for the user's own note.
		OkHttpUtils
				.get()
				.headers(APIUtil.getHeadMap())
				.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserFavNote)
				.addParams("uid", operid)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "获取笔记失败");
						Log.e("Exception", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("String", response);
						Gson gson = new Gson();
						Type type = new TypeToken<OneSelfFavNoteBean>() {
						}.getType();
						OneSelfFavNoteBean bean = gson.fromJson(response, type);
						// bean.Data is a list of note ids; each liked id flags every note with
						// that nid.
						for (int nid:bean.Data
							 ) {
							for (NoteBean selfNote:noteBeanList){
								if(nid == selfNote.nid){
									selfNote.isThumbsUp = true;
								}
							}
						}
						getUserSelfNote(qid);

					}
				});
	}

	/**获取更多笔记*/
	private void loadMoreNoteList(final int qid) {
		// Loads page notePage, already raised by the scroll listener, appends it and hands the
		// grown list to the adapter. With 45 notes, page 2 adds 15 to reach AllNum and sets
		// isLoadDone.
		OkHttpUtils
				.get()
				.headers(APIUtil.getHeadMap())
				.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.NoteListByQid)
				.addParams("page", notePage + "")
				.addParams("pagesize", "30")
				.addParams("uid", operid)
				.addParams("qid", qid + "")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "获取更多笔记失败");
						Log.e("Exception", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("String", response);
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Gson gson = new Gson();
						Type type = new TypeToken<NoteListBaseBean>() {
						}.getType();
						NoteListBaseBean bean = gson.fromJson(response, type);
						if (bean.ErrCode == 0 && bean.Status == 0) {
							noteBeanList.addAll(bean.Data.Data);
							cloudNoteRecyclerViewAdapter.setList(noteBeanList);
							//判断加载更多的条数和总条数是否相同，如果相同代表加载完成
							if(noteBeanList.size() == bean.Data.AllNum){
								isLoadDone = true;
							}
						} else {
							Utils.Toastshow(mContext, bean.ErrMsg);
						}
					}
				});
	}
	/**添加笔记弹窗*/
	private void addCloudNote(final int qid){
		// A fresh fragment each time, in add mode (flag 1, nid 0); its save click reaches
		// cloudNoteListener.
		addOrUpdateDialogFragment = new AddOrUpdateDialogFragment();
		addOrUpdateDialogFragment.setOnClickListener(cloudNoteListener);
		addOrUpdateDialogFragment.setQid(qid);
		addOrUpdateDialogFragment.setFlag(1);
		addOrUpdateDialogFragment.setNid(0);
		addOrUpdateDialogFragment.show(getFragmentManager(),"CloudNote");
	}
	/**更新笔记弹窗*/
	private void updateCloudNote(final int qid,NoteBean noteBean){
		// Edit mode (flag 2) with the note's nid and the NoteBean itself.
		addOrUpdateDialogFragment = new AddOrUpdateDialogFragment();
		addOrUpdateDialogFragment.setOnClickListener(cloudNoteListener);
		addOrUpdateDialogFragment.setQid(qid);
		addOrUpdateDialogFragment.setFlag(2);
		addOrUpdateDialogFragment.setNid(noteBean.nid);
		addOrUpdateDialogFragment.setNoteBean(noteBean);
		addOrUpdateDialogFragment.show(getFragmentManager(),"CloudNote");
	}
	/**添加笔记*/
	private void addNote(){
		// Posts a new note with the fragment's qid and text. On success it fetches the user's own
		// note again to refresh the sheet's user rows and tags, then dismisses the fragment; the
		// success toast appears before that fetch finishes. The progress dialog stays until the
		// fetch ends or a request fails.
		showAlertDialog("正在提交...","亲！当前正在提交");
		String url = Constant.getHostURL(HRapplication.projectFlag) + Constant.AddNote;
		OkHttpUtils
				.post()
				.headers(APIUtil.getHeadMap())
				.url(url)
				.addParams("uid",operid)
				.addParams("qid",addOrUpdateDialogFragment.getQid()+"")
				.addParams("content",addOrUpdateDialogFragment.getEditText_note()==null?"":addOrUpdateDialogFragment.getEditText_note().getText().toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "笔记提交失败！");
					}
					@Override
					public void onResponse(final String response, int id) {
						Log.e("onResponse",response);
						Gson gson = new Gson();
						Type type = new TypeToken<AuthorityBean>() {
						}.getType();
						AuthorityBean bean = gson.fromJson(response, type);
						if (bean.ErrCode == 0 && bean.Status == 0) {
							OkHttpUtils
									.get()
									.headers(APIUtil.getHeadMap())
									.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
									.addParams("uid", operid)
									.addParams("qid", addOrUpdateDialogFragment.getQid()+"")
									.build()
									.execute(new StringCallback() {
										@Override
										public void onError(Call call, Exception e, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Utils.Toastshow(mContext, "获取笔记失败");
											Log.e("Exception", e.toString());
										}

										@Override
										public void onResponse(String response, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Gson gson = new Gson();
											Type type = new TypeToken<NoteBaseBean>() {
											}.getType();
											NoteBaseBean bean = gson.fromJson(response, type);
											if (bean.ErrCode == 0 && bean.Status == 0) {
												noteBean = bean.Data;
											} else {
												noteBean = null;
											}
											if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
												cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
												cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);
												if (noteBean != null) {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
													((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
												} else {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
												}
											}
											if (addOrUpdateDialogFragment != null) {
												addOrUpdateDialogFragment.dismiss();
											}
										}
									});
							Utils.Toastshow(mContext, "笔记提交成功！");
						}else{
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
							Utils.Toastshow(mContext, "笔记提交失败！");
						}
					}
				});
	}
	/**更新笔记*/
	private void updateNote(){
		// Posts the edited note with the fragment's nid and qid; on success it fetches the user's
		// own note again to refresh the sheet, like addNote. The progress dialog is dismissed as
		// soon as the first response arrives.
		showAlertDialog("正在提交...","亲！当前正在提交");
		String url = Constant.getHostURL(HRapplication.projectFlag) + Constant.UpdateNote;
		OkHttpUtils
				.post()
				.headers(APIUtil.getHeadMap())
				.url(url)
				.addParams("uid",operid)
				.addParams("nid",addOrUpdateDialogFragment.getNid()+"")
				.addParams("qid",addOrUpdateDialogFragment.getQid()+"")
				.addParams("content",addOrUpdateDialogFragment.getEditText_note()==null?"":addOrUpdateDialogFragment.getEditText_note().getText().toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "笔记提交失败！");
					}
					@Override
					public void onResponse(final String response, int id) {
						Log.e("onResponse",response);
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Gson gson = new Gson();
						Type type = new TypeToken<AuthorityBean>() {
						}.getType();
						AuthorityBean bean = gson.fromJson(response, type);
						if (bean.ErrCode == 0 && bean.Status == 0) {
							OkHttpUtils
									.get()
									.headers(APIUtil.getHeadMap())
									.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
									.addParams("uid", operid)
									.addParams("qid", addOrUpdateDialogFragment.getQid()+"")
									.build()
									.execute(new StringCallback() {
										@Override
										public void onError(Call call, Exception e, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Utils.Toastshow(mContext, "获取笔记失败");
											Log.e("Exception", e.toString());
										}

										@Override
										public void onResponse(String response, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Gson gson = new Gson();
											Type type = new TypeToken<NoteBaseBean>() {
											}.getType();
											NoteBaseBean bean = gson.fromJson(response, type);
											if (bean.ErrCode == 0 && bean.Status == 0) {
												noteBean = bean.Data;
											} else {
												noteBean = null;
											}
											if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
												cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
												cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);
												if (noteBean != null) {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
													((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
												} else {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
												}
											}
											if (addOrUpdateDialogFragment != null) {
												addOrUpdateDialogFragment.dismiss();
											}
										}
									});
							Utils.Toastshow(mContext, "笔记提交成功！");
							Utils.Toastshow(mContext, "笔记提交成功！");
						}else{
							Utils.Toastshow(mContext, "笔记提交失败！");
						}
					}
				});
	}

    /**
     * 点赞
     */
    private void addThumbsUp(int nid, final int position) {
        // Changes the like locally first, flag and count, and refreshes that row before the
        // request; the server result is only logged. A bad index is ignored, and the row refresh
        // still runs.
        try {
            noteBeanList.get(position).isThumbsUp = true;
            noteBeanList.get(position).favourNum++;
        } catch (Exception e) {
        }
        cloudNoteRecyclerViewAdapter.notifyItemChanged(position);
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddNoteThumbsUp)
                .addParams("uid", operid)
                .addParams("nid", nid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse", response);
                    }
                });
    }

    /**
     * 取消点赞
     */
    private void removeThumbsUp(int nid, final int position) {
        // Mirror of addThumbsUp: the unlike and the count decrement happen locally first, and the
        // request result is only logged.
        try {
            noteBeanList.get(position).isThumbsUp = false;
            noteBeanList.get(position).favourNum--;
        } catch (Exception e) {
        }
        cloudNoteRecyclerViewAdapter.notifyItemChanged(position);
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.RemoveNoteThumbsUp)
                .addParams("uid", operid)
                .addParams("nid", nid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse", response);
                    }
                });
    }

    /**
     * Builds a new notes bottom sheet: the user's own note at the top, or a write prompt when
     * userNote is null, everyone's notes in a RecyclerView below, and paging on scroll. Dismissing
     * the sheet resets notePage and isLoadDone for the next question.
     */
    private void showCloudNotesDialog(final NoteBean userNote, List<NoteBean> noteBeans) {
        cloudNotesDialog = new BottomSheetDialog(this);
        cloudNotesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notePage = 1;
                isLoadDone = false;
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.cloud_notes_dialog, null);

        RecyclerView noteRecyclerView = view.findViewById(R.id.listView_note);
        noteRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//0，当屏幕停止滚动
                    // 判断是否滚动到底部
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = -1;
                    // GridLayoutManager is checked before LinearLayoutManager because it extends
                    // it; for staggered grids the largest last position across the spans is used.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                        int[] into = new int[manager.getSpanCount()];
                        manager.findLastVisibleItemPositions(into);
                        lastVisibleItemPosition = Utils.findMax(into);
                    }
                    // At the last item either report that all notes are loaded or raise notePage
                    // and fetch that page for the question at the current position.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (isLoadDone) {
                            Utils.Toastshow(mContext, "没有更多了");
                        } else {
                            int qid = 0;
                            try {
                                qid = chapterQuestionList.get(position).c_qid;
                            } catch (Exception e) {
                            }
                            showAlertDialog("正在获取", "获取更多云笔记中...请稍后");
                            notePage++;
                            loadMoreNoteList(qid);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //确定
        view.findViewById(R.id.textView_add_note).setOnClickListener(this);
        //删除
        view.findViewById(R.id.imageView_delete).setOnClickListener(this);
        //点击写笔记
        view.findViewById(R.id.textView_write_tips).setOnClickListener(this);
        view.findViewById(R.id.LinearLayout_user_info).setOnLongClickListener(longClickListener);
        view.findViewById(R.id.LinearLayout_user_note).setOnLongClickListener(longClickListener);


        // The add button's tag decides add versus edit in widgetClick: null opens a new note, a
        // NoteBean edits that note.
        view.findViewById(R.id.textView_add_note).setTag(userNote);

        GlideImageLoader.create((ImageView) view.findViewById(R.id.imageView_avatar)).loadCircleImage(SPUtils.getUserPortrait(mContext) + "?x-oss-process=style/100", R.drawable.user);
        // The empty-list text shows when the list is null or has no entries.
        if (noteBeans != null && noteBeans.size() != 0) {
            view.findViewById(R.id.textView_no_list).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.textView_no_list).setVisibility(View.VISIBLE);
        }

        //判断是否有用户笔记,没有用户笔记的时候显示'点击写笔记'
        if (userNote != null) {
            // The delete button reads the nid from this tag; the two rows carry the note text for
            // copying.
            view.findViewById(R.id.imageView_delete).setTag(userNote);
            ((TextView) view.findViewById(R.id.textView_add_note)).setText("修改笔记");
            ((TextView) view.findViewById(R.id.textView_name)).setText(userNote.operName);
            ((TextView) view.findViewById(R.id.textView_time)).setText(userNote.insertTime);
            ((TextView) view.findViewById(R.id.textView_note)).setText(userNote.content);
            view.findViewById(R.id.LinearLayout_user_info).setTag(userNote.content);
            view.findViewById(R.id.LinearLayout_user_note).setTag(userNote.content);
        } else {
            view.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
            view.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
        }

        // The adapter gets the like listener and the copy listener for its rows.
        cloudNoteRecyclerViewAdapter = new CloudNoteRecyclerViewAdapter(mContext, noteBeans, onClickListener, longClickListener);
        noteRecyclerView.setAdapter(cloudNoteRecyclerViewAdapter);

        cloudNotesDialog.setContentView(view);
        cloudNotesDialog.show();
    }

    /**
     * Hands the activity to HRapplication.addActivity, keeps the screen on during practice and
     * sets the layout.
     */
    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持常亮
        setContentView(R.layout.activity_chapter_exercises);
    }

    /**
     * Finds the activity-level views; initData relies on textView_title and the adapter made here.
     */
    @Override
    public void initView() {
        // The adapter starts over the empty mListViews; initViewList later passes the filled list
        // through setViewList.
        viewPager = findViewById(R.id.viewPager);
        myViewPagerAdapter = new MyViewPagerAdapter(mListViews);
        viewPager.setAdapter(myViewPagerAdapter);

        textView_title = findViewById(R.id.textView_title);
        textView_collect = findViewById(R.id.textView_collect);
        imageView_back = findViewById(R.id.imageView_back);
        imageView_cache = findViewById(R.id.imageView_cache);
        imageView_cache.setImageDrawable(getResources().getDrawable(R.drawable.jc_more));
        imageView_answer = findViewById(R.id.imageView_answer);
        imageView_collect = findViewById(R.id.imageView_collect);

        loading_layout = findViewById(R.id.loading_layout);
        LinearLayout_submit = findViewById(R.id.LinearLayout_submit);
        LinearLayout_delete = findViewById(R.id.LinearLayout_delete);
        LinearLayout_previous = findViewById(R.id.LinearLayout_previous);
        LinearLayout_next = findViewById(R.id.LinearLayout_next);
        LinearLayout_answer = findViewById(R.id.LinearLayout_answer);
        LinearLayout_collect = findViewById(R.id.LinearLayout_collect);
        linearLayout_bottom = findViewById(R.id.linearLayout_bottom);
    }

    /**
     * Wires the activity-level buttons to this activity's listener and tracks page changes.
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_cache.setOnClickListener(this);
        LinearLayout_delete.setOnClickListener(this);
        LinearLayout_submit.setOnClickListener(this);
        LinearLayout_collect.setOnClickListener(this);
        LinearLayout_previous.setOnClickListener(this);
        LinearLayout_next.setOnClickListener(this);
        LinearLayout_answer.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so during a backward swipe
                // position already points to the previous page, and during a forward swipe it
                // stays on the current one until the new page settles.
                position = pagePosition;
                isUserCollection(pagePosition);
                isUserShowAnswer(pagePosition);
                // Moving between pages hides the soft keyboard of the focused box.
                if (getCurrentFocus() != null)
                    hideKeyboard(getCurrentFocus().getWindowToken());
                Log.e("onPageScrolled", pagePosition + "***" + positionOffset + "***" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // position itself is updated in onPageScrolled.
                isUserShowAnswer(position);
                Log.e("onPageSelected", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("PageScrollStateChanged", state + "");
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A swipe starts on the page shown, so
                    // that page is saved before onPageScrolled moves position. Previous and Next
                    // save it themselves before they move.
                    saveUserProgress(position, false);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // The user id comes from HRapplication when set, else from saved preferences, and is sent
        // as uid by the requests that carry one.
        operid = (HRapplication.userID == null ? SPUtils.getUserID(mContext) : HRapplication.userID) + "";
        courseid = intent.getIntExtra("courseid", 1);
        type = intent.getIntExtra("type", 0);//分类id
        chapterBean = (ChapterBean) intent.getSerializableExtra("chapterBean");
        chapterBeenList = (List<ChapterBean>) intent.getSerializableExtra("chapterBeenList");
        showType = intent.getIntExtra("showType", 0);
        //判断标题
        textView_title.setText(chapterBean == null ? "" : chapterBean.c_sctname);
        // Empties the pages before any load so initViewList starts from nothing.
        if (mListViews != null) {
            mListViews.clear();
            try {
                myViewPagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //显示0=章节,2=错题本,3=收藏
        if (showType == 0) {
            // Chapter mode runs the full chain from page 1; mistakes and favourites fetch their
            // own lists, and showType 4 takes the list from the intent and builds pages on a
            // thread. Any other showType loads nothing.
            getChapterData();
        } else if (showType == 2) {
            LinearLayout_delete.setVisibility(View.VISIBLE);
            LinearLayout_submit.setVisibility(View.GONE);
            getMistakeData();
        } else if (showType == 3) {
            LinearLayout_delete.setVisibility(View.GONE);
            LinearLayout_submit.setVisibility(View.GONE);
            getCollectionData();
        } else if (showType == 4) {
            // In this mode the list, start index, target question id and title all come from the
            // intent.
            chapterQuestionList = (List<ChapterQuestionBean>) intent.getSerializableExtra("chapterQuestionList");
            initPosition = intent.getIntExtra("initPosition", 0);
            questionID = intent.getIntExtra("questionID", 0);
            Log.e("initPosition", initPosition + "");
            textView_title.setText(intent.getStringExtra("title"));
            (new Thread(runnable)).start();

        }
    }

    /**
     * Click handler for the activity buttons, page controls and notes sheet buttons. cqid is the
     * current question's id, 0 when there is none, and is used by the notes and feedback actions.
     */
    @Override
    public void widgetClick(View v) {
        //显示收藏和添加云笔记需要
        int cqid = 0;
        try {
            cqid = chapterQuestionList.get(position).c_qid;
        } catch (Exception e) {
        }

        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_cache:
                new MorePopupWindow().showAtLocation((View) findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                break;

            case R.id.LinearLayout_collect:
                removeOrAddFav(position);
                break;
            case R.id.LinearLayout_answer:
                // Toggles the solution panel of the page the adapter shows, with the eye icon
                // following it.
                LinearLayout LinearLayout_solution = (LinearLayout) myViewPagerAdapter.getPrimaryItem().findViewById(R.id.LinearLayout_solution);
                if (LinearLayout_solution.getVisibility() == View.VISIBLE) {
                    LinearLayout_solution.setVisibility(View.GONE);
                    imageView_answer.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
                } else {
                    LinearLayout_solution.setVisibility(View.VISIBLE);
                    imageView_answer.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                }
                break;
            case R.id.LinearLayout_previous:
                // Saves the current question before stepping back; the smooth scroll also updates
                // position through onPageScrolled.
                if (position <= 0) {
                    Utils.Toastshow(mContext, "这已经是第一题了!");
                } else {
                    saveUserProgress(position, false);
                    position--;
                    viewPager.setCurrentItem(position, true);
                }
                break;
            case R.id.LinearLayout_next:
                // The same at the end of the list; a null list counts as the end.
                if (chapterQuestionList == null || position >= chapterQuestionList.size() - 1) {
                    Utils.Toastshow(mContext, "这已经是最后一题了!");
                } else {
                    saveUserProgress(position, false);
                    position++;
                    viewPager.setCurrentItem(position, true);
                }
                break;
            case R.id.LinearLayout_delete:
                showRemoveDialog();
                break;
            case R.id.LinearLayout_submit:
                //交卷操作
                showSubmitExamDialog();
                break;
            // Option codes: A to D are 1 to 4 for radio buttons and check boxes, true is 1 and
            // false 0; showOptionByType and answerByType read the same codes.
            case R.id.radioButton_a:
                initAnswerClick(position, 1);
                break;
            case R.id.radioButton_b:
                initAnswerClick(position, 2);
                break;
            case R.id.radioButton_c:
                initAnswerClick(position, 3);
                break;
            case R.id.radioButton_d:
                initAnswerClick(position, 4);
                break;
            case R.id.checkBox_a:
                initAnswerClick(position, 1);
                break;
            case R.id.checkBox_b:
                initAnswerClick(position, 2);
                break;
            case R.id.checkBox_c:
                initAnswerClick(position, 3);
                break;
            case R.id.checkBox_d:
                initAnswerClick(position, 4);
                break;
            case R.id.radioButton_true:
                initAnswerClick(position, 1);
                break;
            case R.id.radioButton_false:
                initAnswerClick(position, 0);
                break;
            case R.id.textView_cloud_notes:
                // The progress dialog stays up through the notes chain until getUserSelfNote, or
                // an error, dismisses it.
                showAlertDialog("正在获取", "获取云笔记中...请稍后");
                getNoteList(cqid);
                break;
            case R.id.textView_add_note:
                if (v.getTag() == null) {
                    addCloudNote(cqid);
                } else {
                    updateCloudNote(cqid, (NoteBean) v.getTag());
                }
                break;
            case R.id.imageView_delete:
                // The tag is the user's NoteBean, set when the sheet showed the user's note.
                showDeleteNoteDialog(((NoteBean) v.getTag()).nid);
                break;
            case R.id.textView_write_tips:
                addCloudNote(cqid);
                break;
            case R.id.textView_save_progress:
                // showTips true makes the callbacks dismiss this dialog and confirm the save.
                showAlertDialog("正在保存...", "亲！当前正在保存进度，请保持网络畅通！");
                saveUserProgress(position, true);
                break;
            case R.id.textView_feedback:
                // The feedback popup is bound to cqid when it is created.
                feedbackPopupWindow = new FeedbackPopupWindow(cqid);
                feedbackPopupWindow.showAtLocation((View) findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * Tears down in order: pages cleared, popups dismissed, the current answer saved (chapter mode
     * only), the timer cancelled and pending handler messages dropped, so an INIT_VIEW_LIST queued
     * before this point is discarded; Glide requests are paused last.
     */
    @Override
    protected void onDestroy() {
        mListViews.clear();
        try {
            myViewPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userExamPopupWindow != null) {
            userExamPopupWindow.dismiss();
        }
        if (feedbackPopupWindow != null) {
            feedbackPopupWindow.dismiss();
        }
        if (addOrUpdateDialogFragment != null) {
            addOrUpdateDialogFragment.dismiss();
        }
        saveUserProgress(position, false);
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        try {
            Glide.with(mContext).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 按下时若点击位置需要隐藏软键盘，则清除焦点并隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the short-answer box, or anywhere while another view has focus, the
        // focus is cleared and the keyboard hidden; the event is passed on in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            Log.e("dispatchTouchEvent", "dispatchTouchEvent");
            if (isShouldHideKeyboard(v, ev)) {
                if (v != null) {
                    v.clearFocus();
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True unless the focused view is the short-answer box and the press lies within its vertical
     * extent; only y is compared. For a box whose top is at 800 and whose height is 200, raw y 700
     * or 1050 returns true and 900 returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v.getId() == R.id.editText_short_answer)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            float y = event.getRawY();
            if (y < top) {
                Log.e("Click Outside", "Click Outside");
                return true;
            } else if (y > (top + (v.getBottom() - v.getTop()))) {
                Log.e("Click Outside", "Click Outside");
                return true;
            } else {
                return false;
            }
        } else {
            Log.e("Not EditText", "Not EditText");
            return true;
        }
    }

    /**
     * A null token does nothing; HIDE_NOT_ALWAYS leaves a keyboard that the user opened
     * explicitly.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Full-screen note editor popup over a translucent backdrop; the qid, nid and add-or-edit flag
     * are fixed by the constructor. Its save button calls the popup's own addNote and updateNote,
     * which shadow the activity's methods of the same names.
     */
    class AddOrUpdatePopupWindow extends PopupWindow implements View.OnClickListener {

        private int qid = 0;
        private int nid = 0;
        private int flag = 0;//添加 和 修改标识

        private TextView textView_cancel;
        private TextView textView_save;
        private EditText editText_note;

        public AddOrUpdatePopupWindow(int qid, final int flag, int nid) {
            super();
            this.qid = qid;
            this.nid = nid;
            this.flag = flag;

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_window_add_update_note, null);
            textView_cancel = popupView.findViewById(R.id.textView_cancel);
            textView_save = popupView.findViewById(R.id.textView_save);
            editText_note = popupView.findViewById(R.id.editText_note);

            textView_cancel.setOnClickListener(this);
            textView_save.setOnClickListener(this);

            setContentView(popupView);
            //设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置弹出窗体可点击
            this.setFocusable(true);
            //半透明黑色背景
            this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            //点击输入区域上方时收起键盘
            popupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A release above the editor panel hides the keyboard; returning true consumes
                    // every touch on the backdrop.
                    int h = popupView.findViewById(R.id.LinearLayout1).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < h) {
                            hideKeyboard(editText_note.getWindowToken());
                        }
                    }
                    return true;
                }
            });

        }

        public int getQid() {
            return qid;
        }

        @Override
        public void onClick(View v) {
            // Inside this class the unqualified addNote and updateNote calls resolve to the
            // popup's own private methods.
            switch (v.getId()) {
                case R.id.textView_cancel:
                    dismiss();
                    break;
                case R.id.textView_save:
                    // A blank note is refused; a missing edit text skips the check.
                    if (editText_note != null && StringUtil.isBlank(editText_note.getText().toString())) {
                        Utils.Toastshow(mContext, "输入内容不能为空！");
                    } else {//添加笔记
                        if (flag == 1) {
                            addNote();
                        }
                        if (flag == 2) {//更新笔记
                            updateNote();
                        }
                    }
                    break;
            }
        }


        public void setEditText(String editText) {
            if (editText_note != null) {
                editText_note.setText(editText);
            }
        }

        @Override
        public void dismiss() {
            // Hides the keyboard before closing; editText_note is set in the constructor.
            hideKeyboard(editText_note.getWindowToken());
            super.dismiss();
        }

        /**
         * 添加笔记
         */
        private void addNote() {
            // Posts a new note for the popup's qid and text; on success it fetches the user's note
            // again to refresh an open notes sheet and dismisses the popup through the
            // addOrUpdatePopupWindow field.
            showAlertDialog("正在提交...", "亲！当前正在提交");
            OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddNote)
                    .addParams("uid", operid)
                    .addParams("qid", getQid() + "")
                    .addParams("content", editText_note == null ? "" : editText_note.getText().toString())
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Utils.Toastshow(mContext, "笔记提交失败！");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("onResponse", response);

                    Gson gson = new Gson();
                    Type type = new TypeToken<AuthorityBean>() {
                    }.getType();
                    //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                    AuthorityBean mAuthorityBean = ChapterExercisesActivity.this.fromJson(response, type);
                    if (mAuthorityBean.ErrCode == 0 && mAuthorityBean.Status == 0) {
                        OkHttpUtils.get().headers(APIUtil.getHeadMap())
                                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
                                .addParams("uid", operid)
                                .addParams("qid", qid + "")
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Utils.Toastshow(mContext, "获取笔记失败");
                                        Log.e("Exception", e.toString());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Type type = new TypeToken<NoteBaseBean>() {
                                        }.getType();
                                        //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                                        NoteBaseBean mNoteBaseBean = ChapterExercisesActivity.this.fromJson(response, type);
                                        if (mNoteBaseBean.ErrCode == 0 && mNoteBaseBean.Status == 0) {//有网络笔记
                                            noteBean = mNoteBaseBean.Data;
                                        } else {//无网络笔记
                                            noteBean = null;
                                        }
                                        if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
                                            cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
                                            cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);
                                            if (noteBean != null) {//说明已添加了
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
                                            } else {
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
                                            }
                                        }

                                        if (addOrUpdatePopupWindow != null && addOrUpdatePopupWindow.isShowing()) {
                                            addOrUpdatePopupWindow.dismiss();
                                        }
                                    }
                                });
                        Utils.Toastshow(mContext, "笔记提交成功！");
                    } else {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "笔记提交失败！");
                    }

                }
            });
        }

        /**
         * 修改笔记
         */
        private void updateNote() {
            // Edit version: posts nid, qid and the text; the progress dialog is dismissed at the
            // first response, and the success path refetches the note like addNote.
            showAlertDialog("正在提交...", "亲！当前正在提交");
            OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UpdateNote)
                    .addParams("uid", operid)
                    .addParams("nid", nid + "")
                    .addParams("qid", getQid() + "")
                    .addParams("content", editText_note == null ? "" : editText_note.getText().toString())
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Utils.Toastshow(mContext, "笔记提交失败！");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("onResponse", response);
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuthorityBean>() {
                    }.getType();
                    //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                    AuthorityBean mAuthorityBean = ChapterExercisesActivity.this.fromJson(response, type);
                    if (mAuthorityBean.ErrCode == 0 && mAuthorityBean.Status == 0) {
                        OkHttpUtils.get().headers(APIUtil.getHeadMap())
                                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
                                .addParams("uid", operid)
                                .addParams("qid", qid + "")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Utils.Toastshow(mContext, "获取笔记失败");
                                        Log.e("Exception", e.toString());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Type type = new TypeToken<NoteBaseBean>() {
                                        }.getType();
                                        //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                                        NoteBaseBean mNoteBaseBean = ChapterExercisesActivity.this.fromJson(response, type);
                                        if (mNoteBaseBean.ErrCode == 0 && mNoteBaseBean.Status == 0) {//有网络笔记
                                            noteBean = mNoteBaseBean.Data;
                                        } else {//无网络笔记
                                            noteBean = null;
                                        }
                                        if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
                                            cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
                                            cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);

                                            if (noteBean != null) {//说明已添加了
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
                                            } else {
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
                                            }
                                        }
                                        if (addOrUpdatePopupWindow != null && addOrUpdatePopupWindow.isShowing()) {
                                            addOrUpdatePopupWindow.dismiss();
                                        }
                                    }
                                });
                        Utils.Toastshow(mContext, "笔记提交成功！");
                    } else {
                        Utils.Toastshow(mContext, "笔记提交失败！");
                    }

                }
            });
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Stores the whole box text as the answer of the question at position; every page's box shares
     * this watcher, and an index outside the list is ignored.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            chapterQuestionList.get(position).userAnswer = s.toString();
        } catch (Exception e) {
        }
    }

    /*
     * 答题成绩
     */
  class  UserExamPopupWindow extends PopupWindow implements View.OnClickListener {

        /**
         * 0 makes any dismiss finish the activity; the buttons that keep the screen open set 1
         * before dismissing.
         */
        public int flag = 0;

        /**
         * Fills the score summary from userExamInfoBean: an image by score band (70 and up, 50 and
         * up, below), counts, progress as answered of all, and the correct rate as whole percent
         * of answered questions, so 7 right of 9 answered gives 700 / 9 = 77, and 0 answered gives
         * 0.
         */
        public UserExamPopupWindow(final UserExamInfoBean userExamInfoBean) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.popup_window_user_score, null);

            TextView textView_score = contentView.findViewById(R.id.textView_score);
            TextView textView_right_num = contentView.findViewById(R.id.textView_right_num);
            TextView textView_all_num = contentView.findViewById(R.id.textView_all_num);
            TextView textView_progress = contentView.findViewById(R.id.textView_progress);
            TextView textView_correct_rate = contentView.findViewById(R.id.textView_correct_rate);
            ProgressBar progressBar_progress = contentView.findViewById(R.id.progressBar_progress);
            ProgressBar progressBar_correct_rate = contentView.findViewById(R.id.progressBar_correct_rate);
            Button button_continue = contentView.findViewById(R.id.button_continue);
            Button button_redo = contentView.findViewById(R.id.button_redo);
            Button button_check_wrong = contentView.findViewById(R.id.button_check_wrong);
            Button button_next = contentView.findViewById(R.id.button_next);
            ImageView imageView_back = contentView.findViewById(R.id.imageView_back);
            ImageView imageView_score = contentView.findViewById(R.id.imageView_score);
            if (userExamInfoBean.getScores() >= 70) {
                imageView_score.setImageDrawable(getResources().getDrawable(R.drawable.bangbangda));
            } else if (userExamInfoBean.getScores() >= 50) {
                imageView_score.setImageDrawable(getResources().getDrawable(R.drawable.bucuoo));
            } else {
                imageView_score.setImageDrawable(getResources().getDrawable(R.drawable.rengxunuli));
            }

            textView_score.setText(getString(R.string.score, "" + userExamInfoBean.getScores()));
            textView_right_num.setText(getString(R.string.question_num, "" + userExamInfoBean.getRightNum()));
            textView_all_num.setText(getString(R.string.question_num, "" + userExamInfoBean.getAllNum()));
            textView_progress.setText(getString(R.string.question_progress, "" + userExamInfoBean.getMakeNumber(), "" + userExamInfoBean.getAllNum()));
            textView_correct_rate.setText(getString(R.string.correct_rate, userExamInfoBean.getMakeNumber() == 0 ? 0 : "" + userExamInfoBean.getRightNum() * 100 / userExamInfoBean.getMakeNumber()));
            progressBar_progress.setMax(userExamInfoBean.getAllNum());
            progressBar_progress.setProgress(userExamInfoBean.getMakeNumber());
            progressBar_correct_rate.setMax(100);
            progressBar_correct_rate.setProgress(userExamInfoBean.getMakeNumber() == 0 ? 0 : userExamInfoBean.getRightNum() * 100 / userExamInfoBean.getMakeNumber());

            // Without mistakes the review button is greyed and disabled; otherwise it shows the
            // mistake count.
            if (userExamInfoBean.getMistakeNum() == 0) {
                button_check_wrong.setText("无错题");
                button_check_wrong.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                button_check_wrong.setEnabled(false);
            } else {
                button_check_wrong.setText(getString(R.string.pop_look_wrong, "" + userExamInfoBean.getMistakeNum()));
            }

            // When no chapter follows, the next-chapter button is greyed and disabled.
            if (!isHasNext()) {
                button_next.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                button_next.setEnabled(false);
            }

            imageView_back.setOnClickListener(this);
            button_continue.setOnClickListener(this);
            button_redo.setOnClickListener(this);
            button_check_wrong.setOnClickListener(this);
            button_next.setOnClickListener(this);

            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (flag == 0) {
                        finish();
                    }
                }
            });

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x20000000));
        }


        @Override
        public void onClick(View v) {
            // Redo keeps this popup open behind the confirm dialog, and deleteExamRecord dismisses
            // it on success. Review and next chapter rebuild first and set flag before dismiss,
            // since the dismiss listener reads flag.
            switch (v.getId()) {
                case R.id.imageView_back:
                    dismiss();
                    finish();
                    break;
                case R.id.button_continue:
                    flag = 1;
                    dismiss();
                    break;
                case R.id.button_redo:
                    showRedoDialog();
                    break;
                case R.id.button_check_wrong:
                    initThisTimeMistake();
                    flag = 1;
                    dismiss();
                    break;
                case R.id.button_next:
                    initNextSection();
                    flag = 1;
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 字体改变
     */
    class FontSizePopupWindow extends PopupWindow {

        /**
         * Steps fontSize by 2 within 14 to 22 (14, 16, 18, 20, 22), sends each new size to
         * myHandler and greys a button when its limit is reached. The colours at opening follow
         * the current size.
         */
        public FontSizePopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_window_font_size, null);

            final TextView textView_reduce = popupView.findViewById(R.id.textView_reduce);
            final TextView textView_add = popupView.findViewById(R.id.textView_add);
            if(fontSize <= 14){
                textView_reduce.setBackgroundColor(getResources().getColor(R.color.lightgray));
            }else if(fontSize > 14 && fontSize < 22){
                textView_add.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
                textView_reduce.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
            }else {
                textView_add.setBackgroundColor(getResources().getColor(R.color.lightgray));
            }

            textView_reduce.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = RESET_TEXTVIEW_SIZE;
                    Bundle bundle = new Bundle();
                    // Shrinks only while the size is above 14. For example, 16 becomes 14, which
                    // greys the reduce button. The new size goes to myHandler as RESET_TEXTVIEW_SIZE with a
                    // float under "size".
                    if (fontSize > 14 && fontSize <= 22) {
                        fontSize = fontSize - 2;
                        if(fontSize == 14){
                            textView_reduce.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        }
                        bundle.putFloat("size", fontSize);
                        msg.setData(bundle);
                        myHandler.sendMessage(msg);
                        textView_add.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
                    } else {
                        textView_reduce.setBackgroundColor(getResources().getColor(R.color.lightgray));
                    }
                }
            });

            textView_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = RESET_TEXTVIEW_SIZE;
                    Bundle bundle = new Bundle();
                    // Grows only from 14 up to 20; 20 becomes 22 and greys the add button.
                    if (fontSize < 22 && fontSize >= 14) {
                        fontSize = fontSize + 2;
                        if(fontSize == 22){
                            textView_add.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        }
                        bundle.putFloat("size", fontSize);
                        msg.setData(bundle);
                        myHandler.sendMessage(msg);
                        textView_reduce.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
                    } else {
                        textView_add.setBackgroundColor(getResources().getColor(R.color.lightgray));
                    }
                }
            });

            setContentView(popupView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x20000000));
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A release outside the LinearLayout1 panel in either direction closes the
                    // popup; touches are consumed in every case.
                    int height = popupView.findViewById(R.id.LinearLayout1).getTop();
                    int y = (int) event.getY();
                    int bottom = popupView.findViewById(R.id.LinearLayout1).getBottom();
                    int left = popupView.findViewById(R.id.LinearLayout1).getLeft();
                    int right = popupView.findViewById(R.id.LinearLayout1).getRight();
                    int x = (int) event.getX();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height || y > bottom) {
                            FontSizePopupWindow.this.dismiss();
                        }
                        if (x < left || x > right) {
                            FontSizePopupWindow.this.dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /*
     * 反馈
     */
    class FeedbackPopupWindow extends PopupWindow implements View.OnClickListener {

        /**
         * The question id captured in widgetClick, 0 when no question was available.
         */
        private int qid = 0;
        private RadioGroup radioGroup_option;
        private EditText editText_details;

        public FeedbackPopupWindow(int qid) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.popup_window_feedback, null);
            this.qid = qid;

            TextView textView_close = contentView.findViewById(R.id.textView_close);
            TextView textView_submit = contentView.findViewById(R.id.textView_submit);

            radioGroup_option = contentView.findViewById(R.id.radioGroup_option);
            editText_details = contentView.findViewById(R.id.editText_details);
            Utils.setEditTextInhibitInputSpace(editText_details);

            textView_submit.setOnClickListener(this);
            textView_close.setOnClickListener(this);

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x90000000));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_close:
                    dismiss();
                    break;
                case R.id.textView_submit:
                    // A blank description is refused before any request.
                    if ((editText_details != null && StringUtil.isBlank(editText_details.getText().toString()))) {
                        Utils.Toastshow(mContext, "输入内容不能为空！");
                    } else {
                        submitFeedback();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void dismiss() {
            hideKeyboard(editText_details.getWindowToken());
            super.dismiss();
        }

        /**
         * Posts the report with the error type mapped from the checked radio id by
         * Utils.getFeedbackType, the description, the user id and the app version as "Android:"
         * plus the version name. Success closes the popup through the activity's
         * feedbackPopupWindow field.
         */
        private void submitFeedback() {
            showAlertDialog("正在提交...", "亲！当前正在提交");
            OkHttpUtils.post()
                    .headers(APIUtil.getHeadMap())
                    .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.WrongFeedback)
                    .addParams("QId", "" + getQid())
                    .addParams("ErrorType", "" + Utils.getFeedbackType(radioGroup_option.getCheckedRadioButtonId()))
                    .addParams("Describe", editText_details == null ? "" : editText_details.getText().toString())
                    .addParams("Submiter", "" + operid)
                    .addParams("uid", "" + operid)
                    .addParams("kid", "0")
                    .addParams("version", "Android:" + Utils.getVersionName(mContext))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext, "反馈提交失败！");
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Log.e("onResponse", s);
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Type type = new TypeToken<AuthorityBean>() {
                            }.getType();
                            AuthorityBean authorityBean = fromJson(s, type);
                            if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                                if (feedbackPopupWindow != null) {
                                    feedbackPopupWindow.dismiss();
                                }
                                Utils.Toastshow(mContext, "反馈提交成功！");
                            } else {
                                Utils.Toastshow(mContext, "反馈提交失败！");
                            }
                        }
                    });
        }

        public int getQid() {
            return qid;
        }

    }

    /**
     * Question card: a grid of all questions grouped by the four choice types; tapping one saves
     * the current answer and jumps to that question.
     */
    class QcardPopupWindow extends  PopupWindow{

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserProgress(position, false);
                // The tapped view's tag must be an Integer index into chapterQuestionList;
                // position is set before the scroll so widgetClick sees the new index at once.
                position = (int) v.getTag();
                viewPager.setCurrentItem(position, true);
                dismiss();

            }
        };

        public QcardPopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_window_qcard_no_mark, null);

            ImageView imageView_back = view.findViewById(R.id.imageView_back);
            RecyclerView recyclerView_qcard = view.findViewById(R.id.recyclerView_qcard);
            // The adapter gets the whole list and the four per-type lists built now, so the card
            // shows the list as it is when the popup opens.
            QuestionCardAdapter questionCardAdapter = new QuestionCardAdapter(mContext, getType(), chapterQuestionList, getList(4), getList(5), getList(6),getList(14), onClickListener);
            recyclerView_qcard.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(mContext, 5)));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, getResources().getInteger(R.integer.grid_span));
            recyclerView_qcard.setLayoutManager(gridLayoutManager);
            questionCardAdapter.setLayoutManager(gridLayoutManager);
            recyclerView_qcard.setAdapter(questionCardAdapter);

            imageView_back.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x20000000));
        }

        /**
         * Fixed type order 4, 5, 6, 14, matching the per-type lists passed to the adapter.
         */
        private List<Integer> getType() {
            List<Integer> typeList = new ArrayList<>();
            typeList.add(4);
            typeList.add(5);
            typeList.add(6);
            typeList.add(14);
            return typeList;
        }

    }

    /**
     * Menu popup with the question card and font size entries; each opens its popup centred on the
     * activity root and then closes this one. A release above or below the panel, or left of it,
     * closes the menu.
     */
    class MorePopupWindow extends PopupWindow {

        public MorePopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_window_more, null);

            TextView textView_qcard = popupView.findViewById(R.id.textView_qcard);
            TextView textView_setting = popupView.findViewById(R.id.textView_setting);

            textView_qcard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new QcardPopupWindow().showAtLocation((View) findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                    dismiss();
                }
            });

            textView_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new FontSizePopupWindow().showAtLocation((View) findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                    dismiss();
                }
            });

            setContentView(popupView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x20000000));
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = popupView.findViewById(R.id.LinearLayout1).getTop();
                    int y = (int) event.getY();
                    int bottom = popupView.findViewById(R.id.LinearLayout1).getBottom();
                    int x = (int) event.getX();
                    int left = popupView.findViewById(R.id.LinearLayout1).getLeft();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height || y > bottom) {
                            MorePopupWindow.this.dismiss();
                        }
                        if (x < left) {
                            MorePopupWindow.this.dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }
}
