/*
 * Runs one timed mock exam for a paper id (sid): it downloads the paper, flattens every question's
 * sub-items into mockExamTestList with a matching UserAnswerBean at the same index in
 * userAnswerBeanList, then shows one item at a time. Data flows from getMockExamData through
 * splitQuestionList and, once local progress has been checked, initUserAnswerLis and
 * handlerRefreshView to initViewByPosition. Each tap on an option goes to initAnswerClick, which
 * rebuilds the answer string, scores it with calculateScore and saves it to the local
 * UserAnswerDao table. A one-second runnable counts down the shared time and stores what is left
 * in SPUtils. Submitting, by hand or when time runs out, calls addRecordToServer to obtain rid and
 * then saveRecordToServer, and the second call needs rid from the first.
 */
package com.seldevel.primary.activity.mock_exam;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.mock_exam.adapter.QuestionCardAdapter;
import com.seldevel.primary.activity.mock_exam.adapter.SpaceItemDecoration;
import com.seldevel.primary.activity.mock_exam.bean.MockExamBaseBean;
import com.seldevel.primary.activity.mock_exam.bean.MockExamDataBean;
import com.seldevel.primary.activity.mock_exam.bean.MockExamTestBean;
import com.seldevel.primary.activity.mock_exam.bean.MockPositionBean;
import com.seldevel.primary.activity.mock_exam.bean.MockRecordBaseBean;
import com.seldevel.primary.activity.mock_exam.bean.SaveRecordBean;
import com.seldevel.primary.activity.mock_exam.bean.UserAnswerBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.dao.DaoSession;
import com.seldevel.primary.dao.UserAnswerDao;
import com.seldevel.primary.dao.UserAnswerDaoDao;
import com.seldevel.primary.event_bus_inter.LoadPageEvent;
import com.seldevel.primary.event_bus_inter.MockExamDataEvent;
import com.seldevel.primary.listener.MyImageGetter;
import com.seldevel.primary.listener.MyTagHandler;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 模拟考试
 */
public class MockExamActivity extends BaseActivity {
    private Context mContext = MockExamActivity.this;
    private TextView textView_position, textView_type, textView_score_tip, textView_countdown, textView_solution;   //题的位置  类型  满分描述   时间  , 解析/深入解析
    private TextView textView_questions, textView_tips, textView_small_question;     //题目   小题信息
    private ImageView imageView_isCollection, imageView_back, imageView_answer;
    private LinearLayout LinearLayout_solution, linearLayout_bottom;
    private LinearLayout loading_layout, LinearLayout_multiple;
    private LinearLayout LinearLayout_next, LinearLayout_previous, LinearLayout_answer;
    private LinearLayout LinearLayout_collect, LinearLayout_submit;
    private ScrollView scrollView;
    private ImageView imageView_pic;
    private TextView textView_title, textView_collect;
    private CheckBox checkBox_a, checkBox_b, checkBox_c, checkBox_d, checkBox_mark;
    private RadioGroup radioGroup_single, radioGroup_trueOrFalse;
    private RadioButton radioButton_a, radioButton_b, radioButton_c, radioButton_d, radioButton_true, radioButton_false;
    private MyImageGetter imageGetter;
    private MyTagHandler tagHandler;
    private int questionType;
    private int nowPage = 1;
    private ChapterBean chapterBean;
    private List<MockExamDataBean> mockExamDataList = new ArrayList<>();
    private MockExamTestBean mockExamTestBean;
    private List<MockExamTestBean> mockExamTestList = new ArrayList<>();
    private List<UserAnswerBean> userAnswerBeanList = new ArrayList<>();
    /**
     * Index of the item being shown. It indexes both mockExamTestList and userAnswerBeanList, so
     * those two lists must stay the same length and order. It changes in mHandler, in the previous
     * and next buttons, and in the question card.
     */
    private int position = 0;
    /**
     * Defaults only. initData replaces sid, kid and operid from the intent extra when it is
     * present, and rid is filled in by addRecordToServer. fontSize moves in steps of 2 between 14
     * and 22 in FontSizePopupWindow.
     */
    private int sid = 2, operid = 3052, kid = 0, rid = 0, fontSize = 16;
    private ImageView imageView_cache, imageView_collect;
    /**
     * Values of Message.what that mHandler switches on: a page change and a text size change.
     */
    private final int REFRESH_VIEW_BY_POSITION = 0, RESET_TEXTVIEW_SIZE = 1;
    private UserAnswerDaoDao userAnswerDaoDao;
    private String answerLabelHtml = "<font color=\"#32afed\">参考答案：</font>", analysisLabelHtml = "<font color=\"#32afed\">深入解析：</font>";
    /**
     * Exam length in milliseconds, replaced by the intent value. The countdown prints it as
     * HH:mm:ss, so 7200000 shows as 02:00:00, and useTime in saveRecordToServer is measured
     * against it.
     */
    private long mockTime = 7200000;
    /**
     * Remaining time in milliseconds. It is kept in a java.sql.Time so the runnable can pass it
     * straight to SimpleDateFormat. initData sets it from mockTime, and the resume path of
     * showHasAnswerDialog sets it from SPUtils.
     */
    private Time time;
    /**
     * Runs the countdown runnable on the main thread. onDestroy and the final submit confirmation
     * remove its pending callbacks.
     */
    private Handler handlerTime = new Handler();
    /**
     * Dialogs are kept in fields so that the timer and onDestroy can dismiss any of them that are
     * still open.
     */
    private AlertDialog examTipDialog, submitExamDialog, submitDetermineDialog;
    private AlertDialog hasAnswerDialog, saveExamDialog, saveFailedDialog;

    /**
     * Renders the item at position. It sets the stem, type label, score hint, sub-item stem,
     * position label and option buttons, and restores the user's earlier choice from
     * userAnswerBeanList at the same index.
     */
    private void initViewByPosition(int position) {
        Log.e("initViewByPosition", "" + position);
        // -1 is the default that mHandler reads when the bundle has no position, so such a message
        // draws nothing.
        if (position == -1) {
            return;
        }
        if (mockExamTestList == null || mockExamTestList.size() == 0) {
            return;
        }
        // Stores the index per sid so that getMockExamData and the resume dialog can reopen the
        // exam on this item.
        if (position < mockExamTestList.size())
            SPUtils.setMockPosition(mContext, sid, position);
        // Each move collapses the solution panel and resets the eye icon, so a new item never
        // opens with the answer shown.
        LinearLayout_solution.setVisibility(View.GONE);
        imageView_answer.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
        mockExamTestBean = mockExamTestList.get(position);
        questionType = mockExamTestBean.mockExamDataBean.qType;
        // Html.fromHtml folds plain newlines into spaces, so line breaks in the stem are turned
        // into <br> before the text is parsed.
        String stem_str = mockExamTestBean.mockExamDataBean.stem.replace("\n", "<br>");
        // A new image getter is created for each item and bound to textView_questions, so that
        // images in the stem load into that view.
        imageGetter = new MyImageGetter(this, textView_questions, 0);
        tagHandler = new MyTagHandler(this);
        textView_questions.setText(Html.fromHtml(Utils.getMockHtmlStr(stem_str), imageGetter, tagHandler));
        if (mockExamTestBean.mark == 1) {
            checkBox_mark.setChecked(true);
        } else {
            checkBox_mark.setChecked(false);
        }

        // The string resources used here pair type 4 with single choice, 5 with multiple choice, 6
        // with true or false and 14 with indefinite choice. The later branches follow the same
        // codes.
        if (questionType == 4) {
            textView_type.setText(R.string.single_topic);
            textView_score_tip.setText(R.string.single_topic_tip);
        }
        if (questionType == 5) {
            textView_type.setText(R.string.multiple_choice);
            // The score hint for multiple choice depends only on whether sid is even or odd. Each
            // parity selects its own string resource.
            if (sid % 2 == 0) {
                textView_score_tip.setText(R.string.jjf_multiple_choice_tip);
            } else {
                textView_score_tip.setText(R.string.multiple_choice_tip);
            }
        }
        if (questionType == 6) {
            textView_type.setText(R.string.true_or_false);
            textView_score_tip.setText(R.string.true_or_false_tip);
        }
        // A type 14 question shares one stem across its sub-items. The parent stem stays in
        // textView_questions and each sub-item's own stem goes in textView_small_question, which
        // stays hidden for every other type.
        if (questionType == 14) {
            textView_type.setText(R.string.indefinite_choice);
            if (sid % 2 == 0) {
                textView_score_tip.setText(R.string.jjf_indefinite_tip);
            } else {
                textView_score_tip.setText(R.string.indefinite_tip);
            }
            textView_small_question.setVisibility(View.VISIBLE);
            textView_small_question.setText(mockExamTestBean.mockExamInfoBean.stem);
        } else {
            textView_small_question.setVisibility(View.GONE);
        }
        // Prints the label that positionOfClassQuestions worked out, for example "3" of 20 for a
        // single choice item, or "2.1" for the first sub-item of the second indefinite question.
        textView_position.setText(getString(R.string.question_position, mockExamTestBean.mockPositionBean.position, mockExamTestBean.mockPositionBean.size + ""));
        // The saved answer comes from userAnswerBeanList at the same index, which is why both
        // lists are filled together in getMockExamData.
        showOptionByType(questionType, mockExamTestBean.mockExamInfoBean.option, userAnswerBeanList.get(position).uAnswer);
    }

    private List<MockExamTestBean> singleList = new ArrayList<>(), multipleList = new ArrayList<>(), trueFalseList = new ArrayList<>()
            , indefiniteList = new ArrayList<>();

    /**
     * Rebuilds the per-type buckets from scratch (4 → singleList, 5 → multipleList,
     * 6 → trueFalseList, 14 → indefiniteList), then gives every entry its label within its type. All buckets must be filled before any
     * label is computed; the question card is given the same lists.
     */
    private void splitQuestionList() {
        singleList = new ArrayList<>();
        multipleList = new ArrayList<>();
        trueFalseList = new ArrayList<>();
        indefiniteList = new ArrayList<>();
        // First pass: each item is put into the bucket for its qType. Items with any other qType
        // go into no bucket.
        for (int i = 0; i < mockExamTestList.size(); i++) {
            if (mockExamTestList.get(i).mockExamDataBean.qType == 4) {
                singleList.add(mockExamTestList.get(i));
            }
            if (mockExamTestList.get(i).mockExamDataBean.qType == 5) {
                multipleList.add(mockExamTestList.get(i));
            }
            if (mockExamTestList.get(i).mockExamDataBean.qType == 6) {
                trueFalseList.add(mockExamTestList.get(i));
            }
            if (mockExamTestList.get(i).mockExamDataBean.qType == 14) {
                indefiniteList.add(mockExamTestList.get(i));
            }
        }
        // Second pass: a label can be worked out only once every bucket is complete, because it
        // depends on each bucket's size.
        for (int i = 0; i < mockExamTestList.size(); i++) {
            MockPositionBean mockPositionBean = positionOfClassQuestions(mockExamTestList.get(i).mockExamDataBean.qType, mockExamTestList.get(i).mockExamDataBean.qOrder, mockExamTestList.get(i).mockExamInfoBean.controlNo);
            mockExamTestList.get(i).mockPositionBean = mockPositionBean;
        }
    }

    /**
     * Builds the "n of size" label for one item within its type. For types 4, 5 and 6, position is
     * the 1-based index in the bucket of the entry whose qOrder equals order; the loop does not
     * stop, so the last match wins. For example, with single-choice qOrders [3, 7, 9], order 7
     * gives "2" and size 3. If no entry matches, position is not set here.
     */
    private MockPositionBean positionOfClassQuestions(int type, int order, int controlNo) {
        MockPositionBean mockPositionBean = new MockPositionBean();
        if (type == 4) {
            mockPositionBean.size = singleList.size();
            for (int i = 0; i < singleList.size(); i++) {
                if (order == singleList.get(i).mockExamDataBean.qOrder) {
                    mockPositionBean.position = "" + (i + 1);
                }
            }
        }
        if (type == 5) {
            mockPositionBean.size = multipleList.size();
            for (int i = 0; i < multipleList.size(); i++) {
                if (order == multipleList.get(i).mockExamDataBean.qOrder) {
                    mockPositionBean.position = "" + (i + 1);
                }
            }
        }
        if (type == 6) {
            mockPositionBean.size = trueFalseList.size();
            for (int i = 0; i < trueFalseList.size(); i++) {
                if (order == trueFalseList.get(i).mockExamDataBean.qOrder) {
                    mockPositionBean.position = "" + (i + 1);
                }
            }
        }
        // Type 14 counts parent questions in mockExamDataList, not the flattened sub-items. size
        // is the number of parents of type 14, and position is the rank of the parent with the
        // matching qOrder, followed by the sub-item's controlNo. For example, indefinite parents
        // with qOrders [40, 41], order 41 and controlNo 3 give "2.3" and size 2. If no parent
        // matches, the rank ends up equal to the count.
        if (type == 14) {
            int size = 0, position = 0;
            for (MockExamDataBean mockExamDataBean : mockExamDataList) {
                if (mockExamDataBean.qType == 14) {
                    size++;
                }
            }
            for (MockExamDataBean mockExamDataBean : mockExamDataList) {
                if (mockExamDataBean.qType == 14) {
                    position++;
                    if (order == mockExamDataBean.qOrder) {
                        break;
                    }
                }
            }
            mockPositionBean.position = position + "." + controlNo;
            mockPositionBean.size = size;
        }
        return mockPositionBean;
    }

    /**
     * Shows the single widget group that fits the type and reflects uAnswer in it. Answer codes
     * are "1" to "4" for options A to D, and "1" or "0" for true or false. Multiple-choice answers
     * join their codes with "|", for example "1|3".
     */
    private void showOptionByType(int type, String option, String uAnswer) {
        // All three groups are hidden first, so a group from the previous item never stays
        // visible.
        radioGroup_single.setVisibility(View.GONE);
        LinearLayout_multiple.setVisibility(View.GONE);
        radioGroup_trueOrFalse.setVisibility(View.GONE);
        // Choice types get their option texts and groups only when the option string holds a "|".
        // Type 6 is checked outside this block, so it is shown whatever the option string is.
        if (option.contains("|")) {       // 选项以 | 分隔
            String[] option_string = option.split("\\|");
            if (type == 4) {
                radioGroup_single.setVisibility(View.VISIBLE);
                // An empty answer clears the group. An unknown code leaves the group as it is.
                switch (uAnswer) {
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
                    default:
                        break;
                }
                // Only the first four options are used, in order A to D. Any further options are
                // not shown.
                for (int j = 0; j < option_string.length; j++) {
                    if (j == 0)
                        radioButton_a.setText(option_string[j]);
                    if (j == 1)
                        radioButton_b.setText(option_string[j]);
                    if (j == 2)
                        radioButton_c.setText(option_string[j]);
                    if (j == 3)
                        radioButton_d.setText(option_string[j]);
                }

            }
            if (type == 5 || type == 14) {
                LinearLayout_multiple.setVisibility(View.VISIBLE);
                for (int j = 0; j < option_string.length; j++) {
                    if (j == 0)
                        checkBox_a.setText(option_string[j]);
                    if (j == 1)
                        checkBox_b.setText(option_string[j]);
                    if (j == 2)
                        checkBox_c.setText(option_string[j]);
                    if (j == 3)
                        checkBox_d.setText(option_string[j]);
                }
                // Every box is unchecked before the saved answer is applied, so choices from the
                // item shown before cannot carry over.
                checkBox_a.setChecked(false);
                checkBox_b.setChecked(false);
                checkBox_c.setChecked(false);
                checkBox_d.setChecked(false);
                // For example, "1|3" checks A and C. An empty answer splits into one empty string,
                // which falls into the branch that clears every box.
                String[] uAnswerS = uAnswer.split("\\|");
                for (int i = 0; i < uAnswerS.length; i++) {
                    if ("".equals(uAnswerS[i])) {
                        checkBox_a.setChecked(false);
                        checkBox_b.setChecked(false);
                        checkBox_c.setChecked(false);
                        checkBox_d.setChecked(false);
                    }
                    if ("1".equals(uAnswerS[i])) {
                        checkBox_a.setChecked(true);
                    }
                    if ("2".equals(uAnswerS[i])) {
                        checkBox_b.setChecked(true);
                    }
                    if ("3".equals(uAnswerS[i])) {
                        checkBox_c.setChecked(true);
                    }
                    if ("4".equals(uAnswerS[i])) {
                        checkBox_d.setChecked(true);
                    }
                }
            }
        }
        // True maps to "1" and false to "0", matching the codes that widgetClick passes to
        // initAnswerClick.
        if (type == 6) {
            radioGroup_trueOrFalse.setVisibility(View.VISIBLE);
            switch (uAnswer) {
                case "":
                    radioGroup_trueOrFalse.clearCheck();
                    break;
                case "1":
                    radioButton_true.setChecked(true);
                    break;
                case "0":
                    radioButton_false.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes are posted as messages, so a redraw runs on a later pass of the main looper
     * instead of inside the click or callback that asked for it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW_BY_POSITION:
                    // The field is updated before the redraw so that later clicks act on the item
                    // now shown. A message without a position gives -1, which initViewByPosition
                    // ignores.
                    position = bundle.getInt("position", -1);
                    initViewByPosition(bundle.getInt("position", -1));
                    break;
                case RESET_TEXTVIEW_SIZE:
                    // If the bundle has no size, 14 is used.
                    initTextViewSize(bundle.getFloat("size", 14));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every change of item goes through here, so the index is stored and the item is drawn in one
     * place.
     */
    private void handlerRefreshView(int position) {
        Message msg = new Message();
        msg.what = REFRESH_VIEW_BY_POSITION;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Totals the answers and posts the result under the rid that addRecordToServer obtained. Any
     * entry whose isRight is 0 counts as a mistake, and every other entry counts as right.
     */
    private void saveRecordToServer() {
        int mistakeNum = 0, rightNum = 0;
        double sum = 0, otherSum = 0, trueFalseSum = 0;
        for (UserAnswerBean userAnswerBean : userAnswerBeanList) {
            if (userAnswerBean.qType == 6) {
                trueFalseSum = trueFalseSum + userAnswerBean.uScore;
            } else {
                otherSum = otherSum + userAnswerBean.uScore;
            }
            if (userAnswerBean.isRight == 0) {
                mistakeNum++;
            } else {
                rightNum++;
            }
        }
        // True/false items can score -0.5 each, so their subtotal is floored at zero separately.
        // For example, true/false scores 1, -0.5, -0.5 and -0.5 sum to -0.5 and become 0. With 3.5
        // from the other types, the total is 3.5.
        if (trueFalseSum < 0) {
            trueFalseSum = 0;
        }
        sum = otherSum + trueFalseSum;
        Log.e("sum", "" + sum);
        // useTime is given in seconds. For example, mockTime 7200000 with 6600000 left sends 600.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.MockExamSaveRecord)
                .addParams("rid", rid + "")
                .addParams("sid", sid + "")
                .addParams("mistakeNum", "" + mistakeNum)
                .addParams("rightNum", "" + rightNum)
                .addParams("useTime", "" + (mockTime - SPUtils.getTimeLeft(mContext, sid)) / 1000) //秒
                .addParams("uScore", sum + "")
                .addParams("uJson", getUserJson())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showSaveFailedDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The saving dialog closes on any reply. A failed parse or a non-zero
                        // status opens the retry dialog instead.
                        if (saveExamDialog != null) {
                            saveExamDialog.dismiss();
                        }
                        Type type = new TypeToken<SaveRecordBean>() {
                        }.getType();
                        SaveRecordBean base = fromJson(response, type);
                        if (base.Status == 0 && base.ErrCode == 0) {
                            // After a successful save, the local answers and stored time for this
                            // sid are cleared. The next time this paper is opened it starts fresh
                            // and the resume question is not asked.
                            List<UserAnswerDao> UserAnswerDaoList = userAnswerDaoDao.loadAll();
                            for (UserAnswerDao userAnswerDao : UserAnswerDaoList) {
                                if (userAnswerDao.getSid() == sid) {
                                    userAnswerDaoDao.delete(userAnswerDao);
                                }
                            }
                            SPUtils.setTimeLeft(mContext, sid, 0);
                            Utils.Toastshow(mContext, "试卷提交成功!");
                            // Tells another screen to load the score page for this sid before this
                            // one closes.
                            EventBus.getDefault().post(new LoadPageEvent(Constant.getHostURL(HRapplication.projectFlag) + Constant.SimulateScore + sid));
                            finish();
                        } else {
                            showSaveFailedDialog();
                        }
                    }
                });
    }

    /**
     * First step of a submit: asks the server to create a record for this sid and user, keeps the
     * returned rid, and then chains to saveRecordToServer. It is reached from the final submit
     * confirmation, from the timer running out and from the retry dialog. A retry asks for a new
     * rid each time.
     */
    private void addRecordToServer() {
        // The saving dialog is shown only when it is not already open, so a retry does not stack a
        // second copy.
        if (saveExamDialog == null || !saveExamDialog.isShowing()) {
            showSaveExamDialog();
        }
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.MockExamAddSimulate)
                .addParams("sid", sid + "") //试卷ID
                .addParams("uid", operid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showSaveFailedDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<MockRecordBaseBean>() {
                        }.getType();
                        MockRecordBaseBean loadSimulateBaseBean = fromJson(response, type);
                        if (loadSimulateBaseBean.Status == 0 && loadSimulateBaseBean.ErrCode == 0) {
                            rid = loadSimulateBaseBean.Data.rid;
                            saveRecordToServer();
                        } else {
                            Utils.Toastshow(mContext, loadSimulateBaseBean.ErrMsg);
                            showSaveFailedDialog();
                        }
                    }
                });
    }

    /**
     * Fetches the paper for sid. It builds the two parallel lists, then either asks whether to
     * resume saved answers or starts the exam straight away.
     */
    private void getMockExamData() {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.MockExamQuestion)
                .addParams("sid", sid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<MockExamBaseBean>() {
                        }.getType();
                        MockExamBaseBean mockExamBaseBean = null;
                        try {
                            // A reply that cannot be parsed leaves the bean null, and then nothing
                            // further happens: the loading view stays.
                            mockExamBaseBean = fromJson(response, type);
                        } catch (Exception e) {

                        }
                        if (mockExamBaseBean != null) {
                            if (mockExamBaseBean.Status == 0 && mockExamBaseBean.ErrCode == 0) {
                                mockExamDataList = mockExamBaseBean.Data;
                                try {
                                    // Flattens the paper. Each sub-item j of parent i appends one
                                    // MockExamTestBean and one UserAnswerBean in the same order,
                                    // so index k means the same sub-item in both lists. The lists
                                    // are appended to, not cleared, before this runs.
                                    for (int i = 0; i < mockExamBaseBean.Data.size(); i++) {
                                        for (int j = 0; j < mockExamBaseBean.Data.get(i).infoList.size(); j++) {
                                            MockExamTestBean mockExamTestBean = new MockExamTestBean();
                                            mockExamTestBean.mockExamDataBean = mockExamBaseBean.Data.get(i);
                                            mockExamTestBean.mockExamInfoBean = mockExamBaseBean.Data.get(i).infoList.get(j);
                                            mockExamTestList.add(mockExamTestBean);
                                            UserAnswerBean userAnswerBean = new UserAnswerBean();
                                            userAnswerBean.qid = mockExamBaseBean.Data.get(i).infoList.get(j).qid;
                                            userAnswerBean.qiid = mockExamBaseBean.Data.get(i).infoList.get(j).qiid;
                                            userAnswerBean.qType = mockExamBaseBean.Data.get(i).qType;
                                            userAnswerBean.answer = mockExamBaseBean.Data.get(i).infoList.get(j).answer;
                                            userAnswerBean.score = mockExamBaseBean.Data.get(i).infoList.get(j).score;
                                            userAnswerBeanList.add(userAnswerBean);
                                        }
                                    }
                                    splitQuestionList();
                                    imageView_cache.setVisibility(View.VISIBLE);
                                    // Counts saved rows for this sid that hold a non-empty answer.
                                    // Rows that were cleared back to "" do not trigger the resume
                                    // dialog.
                                    List<UserAnswerDao> list = userAnswerDaoDao.loadAll();
                                    int isAnswer = 0;
                                    for (UserAnswerDao userAnswerDao : list) {
                                        if (userAnswerDao.getSid() == sid && !"".equals(userAnswerDao.getUAnswer())) {
                                            isAnswer++;
                                        }
                                    }
                                    if (isAnswer != 0) {
                                        showHasAnswerDialog();
                                    } else {
                                        // Fresh start: the timer starts from the mockTime value
                                        // set in initData. Saved rows with empty answers are still
                                        // merged so their ids are reused, and the view opens on
                                        // the stored position.
                                        handlerTime.postDelayed(runnable, 1000);
                                        initUserAnswerLis();
                                        loading_layout.setVisibility(View.GONE);
                                        linearLayout_bottom.setVisibility(View.VISIBLE);
                                        handlerRefreshView(SPUtils.getMockPosition(mContext, sid));
                                    }
                                } catch (Exception e) {
                                    // Any exception while building the lists or the views ends
                                    // with this toast.
                                    Utils.Toastshow(mContext, "数据初始化出错!");
                                }
                            } else {
                                Utils.Toastshow(mContext, mockExamBaseBean.ErrMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Copies each saved row for this sid into the bean with the same qid and qiid. Copying the row
     * id means later saves update that row instead of adding a new one. The second pass sets tag
     * to 1 for answered items and 0 for others, and the question card uses that tag.
     */
    private void initUserAnswerLis() {
        List<UserAnswerDao> list = userAnswerDaoDao.loadAll();
        for (UserAnswerDao userAnswerDao : list) {
            if (userAnswerDao.getSid() == sid) {
                for (int i = 0; i < userAnswerBeanList.size(); i++) {
                    if (userAnswerDao.qid == userAnswerBeanList.get(i).qid && userAnswerDao.qiid == userAnswerBeanList.get(i).qiid) {
                        userAnswerBeanList.get(i).id = userAnswerDao.getId();
                        userAnswerBeanList.get(i).uScore = userAnswerDao.getUScore();
                        userAnswerBeanList.get(i).isRight = userAnswerDao.getIsRight();
                        userAnswerBeanList.get(i).uAnswer = userAnswerDao.getUAnswer();
                        userAnswerBeanList.get(i).answer = userAnswerDao.getAnswer();
                        userAnswerBeanList.get(i).qid = userAnswerDao.getQid();
                        userAnswerBeanList.get(i).qiid = userAnswerDao.getQiid();
                        userAnswerBeanList.get(i).qType = userAnswerDao.getQType();
                        userAnswerBeanList.get(i).score = userAnswerDao.getScore();
                    }
                }
            }
        }

        for (int i = 0; i < mockExamTestList.size(); i++) {
            for (UserAnswerBean userAnswerBean : userAnswerBeanList) {
                if (userAnswerBean.qid == mockExamTestList.get(i).mockExamInfoBean.qid && userAnswerBean.qiid == mockExamTestList.get(i).mockExamInfoBean.qiid) {
                    if (userAnswerBean.uAnswer == null || "".equals(userAnswerBean.uAnswer)) {
                        mockExamTestList.get(i).tag = 0;
                    } else {
                        mockExamTestList.get(i).tag = 1;
                    }
                }
            }
        }

    }

    /**
     * Applies one tap to the item at position, where choice is 1 to 4 for A to D, or 1 and 0 for
     * true and false. It then rebuilds uAnswer, updates tag, scores the answer, sets isRight and
     * saves the row to the local table.
     */
    private void initAnswerClick(int position, int choice) {
        UserAnswerBean userAnswerBean = userAnswerBeanList.get(position);
        if ("".equals(userAnswerBean.uAnswer)) {
            userAnswerBean.uAnswer = "" + choice;
        } else {
            // Single choice and true/false keep only the latest tap.
            if (userAnswerBean.qType == 4 || userAnswerBean.qType == 6) {
                userAnswerBean.uAnswer = "" + choice;
            }
            // Multiple and indefinite choice toggle the tapped code. The substring checks work
            // because every code is a single digit.
            if (userAnswerBean.qType == 5 || userAnswerBean.qType == 14) {
                if (userAnswerBean.uAnswer.contains("" + choice)) {
                    // Removing a code also removes the separator next to it. For example, "1|3|4"
                    // minus 3 gives "1|4", "3|4" minus 3 gives "4", and "3" minus 3 gives "".
                    if (userAnswerBean.uAnswer.contains("|" + choice)) {
                        userAnswerBean.uAnswer = userAnswerBean.uAnswer.replace("|" + choice, "");
                    } else if (userAnswerBean.uAnswer.contains(choice + "|")) {
                        userAnswerBean.uAnswer = userAnswerBean.uAnswer.replace(choice + "|", "");
                    } else {
                        userAnswerBean.uAnswer = userAnswerBean.uAnswer.replace("" + choice, "");
                    }

                } else {
                    // Adding a code keeps the codes sorted, so the string can be compared exactly
                    // with the reference answer. For example, "1|4" plus 2 gives "1|2|4". Sorting
                    // as strings is correct here because each code is one digit.
                    if (userAnswerBean.uAnswer.contains("|")) {
                        String[] temp = userAnswerBean.uAnswer.split("\\|");
                        List<String> span = new ArrayList<>();
                        for (int i = 0; i < temp.length; i++) {
                            span.add(temp[i]);
                        }
                        span.add("" + choice);
                        Collections.sort(span);
                        String joinedAnswer = "";
                        for (int i = 0; i < span.size(); i++) {
                            if (i == 0) {
                                joinedAnswer = joinedAnswer + span.get(i);
                            } else {
                                joinedAnswer = joinedAnswer + "|" + span.get(i);
                            }
                        }
                        userAnswerBean.uAnswer = joinedAnswer;
                    } else {
                        // With only one code so far, the smaller code goes first. For example, "3"
                        // plus 1 gives "1|3".
                        if (Integer.parseInt(userAnswerBean.uAnswer) > choice) {
                            userAnswerBean.uAnswer = choice + "|" + userAnswerBean.uAnswer;
                        } else {
                            userAnswerBean.uAnswer = userAnswerBean.uAnswer + "|" + choice;
                        }
                    }
                }

            }
        }
        // tag tracks whether the item has any answer. The question card reads it to mark items as
        // answered.
        if (userAnswerBean.uAnswer == null || "".equals(userAnswerBean.uAnswer)) {
            mockExamTestList.get(position).tag = 0;
        } else {
            mockExamTestList.get(position).tag = 1;
        }
        userAnswerBean.uScore = calculateScore(userAnswerBean.qType, userAnswerBean.answer, userAnswerBean.uAnswer);
        // isRight is 1 only when the score equals the full mark for the type: 1.5 for single
        // choice, 2 for multiple and indefinite choice, and 1 for true/false. A partial indefinite
        // score therefore counts as wrong.
        if (userAnswerBean.qType == 4) {
            if (userAnswerBean.uScore == 1.5) {
                userAnswerBean.isRight = 1;
            } else {
                userAnswerBean.isRight = 0;
            }
        }
        if (userAnswerBean.qType == 5 || userAnswerBean.qType == 14) {
            if (userAnswerBean.uScore == 2.0) {
                userAnswerBean.isRight = 1;
            } else {
                userAnswerBean.isRight = 0;
            }
        }
        if (userAnswerBean.qType == 6) {
            if (userAnswerBean.uScore == 1.0) {
                userAnswerBean.isRight = 1;
            } else {
                userAnswerBean.isRight = 0;
            }
        }
        // Persists the answer under the current sid so initUserAnswerLis can restore it after the
        // exam is reopened. The id from the save is copied back into the bean, so the next answer
        // to this sub-question updates the same row.
        UserAnswerDao userAnswerDao = new UserAnswerDao();
        userAnswerDao.setId(userAnswerBean.id);
        userAnswerDao.setAnswer(userAnswerBean.answer);
        userAnswerDao.setIsRight(userAnswerBean.isRight);
        userAnswerDao.setQid(userAnswerBean.qid);
        userAnswerDao.setQiid(userAnswerBean.qiid);
        userAnswerDao.setQType(userAnswerBean.qType);
        userAnswerDao.setScore(userAnswerBean.score);
        userAnswerDao.setUAnswer(userAnswerBean.uAnswer);
        userAnswerDao.setUScore(userAnswerBean.uScore);
        userAnswerDao.setSid(sid);
        userAnswerDaoDao.save(userAnswerDao);
        userAnswerBean.id = userAnswerDao.getId();
        userAnswerBeanList.set(position, userAnswerBean);
    }

    /**
     * Scores one answer by comparing strings exactly, so both sides must be "|"-joined in
     * ascending order. Single choice gives 1.5 or 0 and multiple choice gives 2 or 0. True/false
     * gives 1 when right, 0 when blank and -0.5 when wrong. Any other type scores 0.
     */
    private double calculateScore(int type, String answer, String userAnswer) {
        if (type == 4) {
            if (userAnswer.equals(answer)) {
                return 1.5;
            } else {
                return 0;
            }
        } else if (type == 5) {
            if (userAnswer.equals(answer)) {
                return 2;
            } else {
                return 0;
            }
        } else if (type == 6) {
            if (userAnswer.equals(answer)) {
                return 1;
            } else {
                if ("".equals(userAnswer)) {
                    return 0;
                } else {
                    return -0.5;
                }
            }
        } else if (type == 14) {
            if (userAnswer.equals(answer)) {
                return 2;
            } else {
                try {
                    double sum = 0;
                    String[] temp = answer.split("\\|");
                    String[] userAnswerArray = userAnswer.split("\\|");
                    // Indefinite choice gives partial credit: one chosen code that is not in the
                    // answer makes the score 0, and blank parts are skipped. A blank answer splits
                    // to [""] and scores 0.
                    for (int i = 0; i < userAnswerArray.length; i++) {
                        if (!"".equals(userAnswerArray[i])) {
                            if (answer.contains(userAnswerArray[i])) {
                                sum++;
                            } else {
                                return 0;
                            }
                        }
                    }
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                    // The score is 2 times the share of answer codes the user picked, rounded half
                    // up to two decimals. For example, answer "1|2|4" with user answer "1|4" gives
                    // 2 × 2/3 = 1.333…, which becomes 1.33.
                    sum = 2 * (sum / temp.length);
                    try {
                        BigDecimal bgm = new BigDecimal(sum);
                        sum = bgm.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        sum = Double.parseDouble(df.format(sum));
                    } catch (Exception e) {

                    }
                    return sum;
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Sets one size on the stem, the sub-item stem and every option button. Headers and labels
     * keep their own size.
     */
    private void initTextViewSize(float size) {
        textView_questions.setTextSize(size);
        textView_small_question.setTextSize(size);
        checkBox_a.setTextSize(size);
        checkBox_b.setTextSize(size);
        checkBox_c.setTextSize(size);
        checkBox_d.setTextSize(size);
        radioButton_a.setTextSize(size);
        radioButton_b.setTextSize(size);
        radioButton_c.setTextSize(size);
        radioButton_d.setTextSize(size);
        radioButton_true.setTextSize(size);
        radioButton_false.setTextSize(size);
    }

    /**
     * Serializes userAnswerBeanList as the uJson field of the save request. On failure it returns
     * "", so the request is still sent.
     */
    private String getUserJson() {
        //excludeFieldsWithoutExposeAnnotation() 的意思就是不对没有用@Expose注解的属性进行操作
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Log.e("json", gson.toJson(userAnswerBeanList));
            return gson.toJson(userAnswerBeanList);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Confirms leaving the exam. Leaving opens the exam list page and finishes, but it keeps the
     * local answers and the time left stored in SPUtils, so the next open of this sid offers to
     * resume.
     */
    private void showExamTipDialog() {
        examTipDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "亲！当前正在考试，您确定要离开吗？", "继续考试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "离开考试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new LoadPageEvent(Constant.getHostURL(HRapplication.projectFlag) + Constant.Simulate));
                        finish();
                    }
                }, true).create();
        examTipDialog.show();
    }

    /**
     * Progress dialog shown while a submit is in flight. saveRecordToServer closes it when a reply
     * arrives.
     */
    private void showSaveExamDialog() {
        saveExamDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "正在交卷...", "亲！当前正在交卷，请保持网络畅通！", "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false).create();
        saveExamDialog.show();
        // AlertDialog creates its buttons only when the dialog is shown, so they can be hidden
        // only after show().
        saveExamDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        saveExamDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
    }

    /**
     * Shown when either submit request fails. Resubmitting starts again at addRecordToServer, and
     * leaving discards the submit and closes the screen.
     */
    private void showSaveFailedDialog() {
        saveFailedDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.warn, "温馨提示", "亲！当前试卷提交失败，是否重新提交？", "重新提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addRecordToServer();
                    }
                }, "离开考试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new LoadPageEvent(Constant.getHostURL(HRapplication.projectFlag) + Constant.Simulate));
                        finish();
                    }
                }, false).create();
        saveFailedDialog.show();

    }

    /**
     * First of two confirmations before a manual submit. Continuing opens
     * showSubmitDetermineDialog.
     */
    private void showSubmitExamDialog() {
        submitExamDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "亲！交卷后将不能作答，是否继续交卷？", "继续交卷",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSubmitDetermineDialog();
                    }
                }, "返回做题", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        submitExamDialog.show();
    }

    private void showSubmitDetermineDialog() {
        submitDetermineDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.warn, "温馨提示", "亲！您确认要交卷吗？", "确认交卷",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The countdown is stopped before submitting. Otherwise, reaching zero
                        // would call addRecordToServer a second time.
                        handlerTime.removeCallbacks(runnable);
                        addRecordToServer();
                    }
                }, "返回做题", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        submitDetermineDialog.show();
    }

    /**
     * Asks whether to resume saved answers for this sid. Both choices start the timer, merge saved
     * rows and reveal the exam views.
     */
    private void showHasAnswerDialog() {
        hasAnswerDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "亲！检测到存在答题记录，您要继续答题吗？", "继续答题",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resuming restores the stored time left instead of the full mockTime, and
                        // reopens on the stored position.
                        time = new Time(SPUtils.getTimeLeft(mContext, sid));
                        handlerTime.postDelayed(runnable, 1000);
                        initUserAnswerLis();
                        loading_layout.setVisibility(View.GONE);
                        linearLayout_bottom.setVisibility(View.VISIBLE);
                        handlerRefreshView(SPUtils.getMockPosition(mContext, sid));
                    }
                }, "重新开始", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarting deletes this sid's saved rows. The timer keeps the full
                        // mockTime set in initData, and the time left in SPUtils is overwritten on
                        // the first tick. The view opens on the current position field, which is
                        // still 0 here, rather than the stored one.
                        List<UserAnswerDao> list = userAnswerDaoDao.loadAll();
                        for (UserAnswerDao userAnswerDao : list) {
                            if (userAnswerDao.getSid() == sid) {
                                userAnswerDaoDao.delete(userAnswerDao);
                            }
                        }
                        handlerTime.postDelayed(runnable, 1000);
                        initUserAnswerLis();
                        loading_layout.setVisibility(View.GONE);
                        linearLayout_bottom.setVisibility(View.VISIBLE);
                        handlerRefreshView(position);
                    }
                }, false).create();
        hasAnswerDialog.show();
    }

    /**
     * 字号设置
     */
    class FontSizePopupWindow extends PopupWindow {

        /**
         * Font size panel. Each tap moves fontSize by 2 within 14 to 22 and sends
         * RESET_TEXTVIEW_SIZE through mHandler. A button turns grey when its limit is reached. For
         * example, from 16 a reduce tap gives 14 and greys the reduce button.
         */
        public FontSizePopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_window_font_size, null);
            final TextView textView_reduce = popupView.findViewById(R.id.textView_reduce); //缩小
            final TextView textView_add = popupView.findViewById(R.id.textView_add); //放大
            // The opening colours follow the current size: at 14 only reduce is grey, at 22 or
            // more only add is grey, and in between both are blue.
            if (fontSize <= 14) {
                textView_reduce.setBackgroundColor(getResources().getColor(R.color.lightgray));
            } else if (fontSize > 14 && fontSize < 22) {
                textView_add.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
                textView_reduce.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
            } else {
                textView_add.setBackgroundColor(getResources().getColor(R.color.lightgray));
            }
            textView_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = RESET_TEXTVIEW_SIZE;
                    Bundle bundle = new Bundle();

                    // A tap at the limit changes nothing and only re-greys its own button.
                    if (fontSize > 14 && fontSize <= 22) {
                        fontSize = fontSize - 2;
                        if (fontSize == 14) {
                            textView_reduce.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        }
                        bundle.putFloat("size", fontSize);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        textView_add.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
                    } else {
                        textView_reduce.setBackgroundColor(getResources().getColor(R.color.lightgray));
                    }
                }
            });

            textView_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = RESET_TEXTVIEW_SIZE;
                    Bundle bundle = new Bundle();
                    if (fontSize < 22 && fontSize >= 14) {
                        fontSize = fontSize + 2;
                        if (fontSize == 22) {
                            textView_add.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        }
                        bundle.putFloat("size", fontSize);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        textView_reduce.setBackgroundColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
                    } else {
                        textView_add.setBackgroundColor(getResources().getColor(R.color.lightgray));
                    }
                }
            });

            // 设置弹出窗体的View
            this.setContentView(popupView);
            // 设置弹出窗体的宽度
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高度
            this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x20000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

            // Dismisses when a finger lifts outside the LinearLayout1 panel on any of its four
            // sides. Returning true consumes every touch on the popup's root view.
            popupView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    int height = popupView.findViewById(R.id.LinearLayout1).getTop();
                    int y_up = popupView.findViewById(R.id.LinearLayout1).getBottom();
                    int x_left = popupView.findViewById(R.id.LinearLayout1).getLeft();
                    int x_right = popupView.findViewById(R.id.LinearLayout1).getRight();
                    int y = (int) event.getY();
                    int x = (int) event.getX();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                        if (y > y_up) {
                            dismiss();
                        }
                        if (x < x_left) {
                            dismiss();
                        }
                        if (x > x_right) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Question card: a grid of every item, grouped through the four type buckets. Tapping a cell
     * jumps to that item.
     */
    class QcardPopupWindow extends PopupWindow {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cell's tag holds its index in mockExamTestList, and that index is used
                // directly as the new position.
                position = (int) v.getTag();
                handlerRefreshView(position);
                dismiss();
            }
        };

        public QcardPopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_window_qcard, null);
            ImageView imageView_back = popupView.findViewById(R.id.imageView_back);    //返回
            RecyclerView recyclerView_qcard = popupView.findViewById(R.id.recyclerView_qcard);
            // The buckets passed here are the ones built by the last call to splitQuestionList.
            QuestionCardAdapter questionCardAdapter = new QuestionCardAdapter(mContext, getType(), mockExamTestList, singleList, multipleList, trueFalseList, indefiniteList, onClickListener);
            recyclerView_qcard.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(mContext, 5)));
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, getResources().getInteger(R.integer.grid_span));
            recyclerView_qcard.setLayoutManager(mGridLayoutManager);
            questionCardAdapter.setLayoutManager(mGridLayoutManager);
            recyclerView_qcard.setAdapter(questionCardAdapter);
            imageView_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // 设置弹出窗体的View
            this.setContentView(popupView);
            // 设置弹出窗体的宽度
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高度
            this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x20000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }

        /**
         * Type codes in the order the card lists them: single, multiple, true/false, indefinite.
         */
        private List<Integer> getType() {
            List<Integer> mSortType = new ArrayList<>();
            mSortType.add(4);
            mSortType.add(5);
            mSortType.add(6);
            mSortType.add(14);
            return mSortType;
        }
    }

    /**
     * Menu that opens either the question card or the font size panel over the root view, then
     * closes itself.
     */
    class MorePopupWindow extends PopupWindow {

        public MorePopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_window_more, null);
            TextView textView_qcard = popupView.findViewById(R.id.textView_qcard); //答题卡
            TextView textView_setting = popupView.findViewById(R.id.textView_setting); //设置
            textView_qcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QcardPopupWindow qcardPopupWindow = new QcardPopupWindow();
                    qcardPopupWindow.showAtLocation((View) MockExamActivity.this.findViewById(R.id.activity_chapter_exercises),
                            Gravity.CENTER, 0, 0);
                    MorePopupWindow.this.dismiss();
                }
            });
            textView_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FontSizePopupWindow menuPopupWindow = new FontSizePopupWindow();
                    menuPopupWindow.showAtLocation((View) MockExamActivity.this.findViewById(R.id.activity_chapter_exercises),
                            Gravity.CENTER, 0, 0);
                    MorePopupWindow.this.dismiss();
                }
            });
            // 设置弹出窗体的View
            this.setContentView(popupView);
            // 设置弹出窗体的宽度
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高度
            this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x20000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

            // Closes on a lift above, below or left of the LinearLayout1 panel. There is no check
            // for the right edge, unlike the font size panel.
            popupView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    int height = popupView.findViewById(R.id.LinearLayout1).getTop();
                    int y_up = popupView.findViewById(R.id.LinearLayout1).getBottom();
                    int x_left = popupView.findViewById(R.id.LinearLayout1).getLeft();
                    int y = (int) event.getY();
                    int x = (int) event.getX();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                        if (y > y_up) {
                            dismiss();
                        }
                        if (x < x_left) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 用于倒计时的计时器
     */

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick takes 1000 ms off the time, stores what is left for resuming, shows it and
            // schedules the next tick. For example, 5400000 ms shows as 01:30:00.
            if (time.getTime() != 0) {
                time.setTime(time.getTime() - 1000);
                SPUtils.setTimeLeft(mContext, sid, time.getTime());
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                // Formatting in GMT shows the value as a duration. With a local zone, the local
                // offset would be added to the hours.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                textView_countdown.setText(formatter.format(time));
                handlerTime.postDelayed(this, 1000);
            } else {
                // At zero, any open submit confirmations are closed and the paper is submitted
                // automatically. No further tick is scheduled.
                if (submitExamDialog != null) {
                    submitExamDialog.dismiss();
                }
                if (submitDetermineDialog != null) {
                    submitDetermineDialog.dismiss();
                }
                addRecordToServer();
            }

        }
    };

    /**
     * Looks up the exam widgets inside the given view and registers this activity as their click
     * listener, in the same way that initView and inEvent do for the activity's own layout.
     */
    void initExamView(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        textView_position = view.findViewById(R.id.textView_position);
        textView_score_tip = view.findViewById(R.id.textView_score_tip);
        textView_type = view.findViewById(R.id.textView_type);
        textView_countdown = view.findViewById(R.id.textView_countdown);
        textView_questions = view.findViewById(R.id.textView_questions);
        textView_small_question = view.findViewById(R.id.textView_small_question);
        textView_solution = view.findViewById(R.id.textView_solution);
        textView_tips = view.findViewById(R.id.textView_tips);
        imageView_pic = view.findViewById(R.id.imageView_pic);
        imageView_isCollection = view.findViewById(R.id.imageView_isCollection);
        LinearLayout_multiple = view.findViewById(R.id.LinearLayout_multiple);
        LinearLayout_solution = view.findViewById(R.id.LinearLayout_solution);
        checkBox_mark = view.findViewById(R.id.checkBox_mark);
        checkBox_a = view.findViewById(R.id.checkBox_a);
        checkBox_b = view.findViewById(R.id.checkBox_b);
        checkBox_c = view.findViewById(R.id.checkBox_c);
        checkBox_d = view.findViewById(R.id.checkBox_d);
        radioGroup_single = view.findViewById(R.id.radioGroup_single);
        radioButton_a = view.findViewById(R.id.radioButton_a);
        radioButton_b = view.findViewById(R.id.radioButton_b);
        radioButton_c = view.findViewById(R.id.radioButton_c);
        radioButton_d = view.findViewById(R.id.radioButton_d);
        radioGroup_trueOrFalse = view.findViewById(R.id.radioGroup_trueOrFalse);
        radioButton_true = view.findViewById(R.id.radioButton_true);
        radioButton_false = view.findViewById(R.id.radioButton_false);

        checkBox_mark.setOnClickListener(this);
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

    /**
     * Registers the activity with the application and keeps the screen on for the whole exam.
     */
    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mock_exam);
    }

    /**
     * Binds every view by id. The exam widgets are bound here, and initExamView binds the same ids
     * within a given view.
     */
    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        textView_collect = findViewById(R.id.textView_collect);
        imageView_back = findViewById(R.id.imageView_back);
        imageView_cache = findViewById(R.id.imageView_cache);
        imageView_cache.setImageDrawable(getResources().getDrawable(R.drawable.jc_more));
        imageView_answer = findViewById(R.id.imageView_answer);
        imageView_collect = findViewById(R.id.imageView_collect);
        loading_layout = findViewById(R.id.loading_layout);
        LinearLayout_submit = findViewById(R.id.LinearLayout_submit);
        LinearLayout_previous = findViewById(R.id.LinearLayout_previous);
        LinearLayout_next = findViewById(R.id.LinearLayout_next);
        LinearLayout_answer = findViewById(R.id.LinearLayout_answer);
        LinearLayout_collect = findViewById(R.id.LinearLayout_collect);
        linearLayout_bottom = findViewById(R.id.linearLayout_bottom);
        scrollView = findViewById(R.id.scrollView);
        textView_position = findViewById(R.id.textView_position);
        textView_score_tip = findViewById(R.id.textView_score_tip);
        textView_type = findViewById(R.id.textView_type);
        textView_countdown = findViewById(R.id.textView_countdown);
        textView_questions = findViewById(R.id.textView_questions);
        textView_small_question = findViewById(R.id.textView_small_question);
        textView_solution = findViewById(R.id.textView_solution);
        textView_tips = findViewById(R.id.textView_tips);
        imageView_pic = findViewById(R.id.imageView_pic);
        imageView_isCollection = findViewById(R.id.imageView_isCollection);
        LinearLayout_solution = findViewById(R.id.LinearLayout_solution);
        LinearLayout_multiple = findViewById(R.id.LinearLayout_multiple);
        checkBox_mark = findViewById(R.id.checkBox_mark);
        checkBox_a = findViewById(R.id.checkBox_a);
        checkBox_b = findViewById(R.id.checkBox_b);
        checkBox_c = findViewById(R.id.checkBox_c);
        checkBox_d = findViewById(R.id.checkBox_d);
        radioGroup_single = findViewById(R.id.radioGroup_single);
        radioButton_a = findViewById(R.id.radioButton_a);
        radioButton_b = findViewById(R.id.radioButton_b);
        radioButton_c = findViewById(R.id.radioButton_c);
        radioButton_d = findViewById(R.id.radioButton_d);
        radioGroup_trueOrFalse = findViewById(R.id.radioGroup_trueOrFalse);
        radioButton_true = findViewById(R.id.radioButton_true);
        radioButton_false = findViewById(R.id.radioButton_false);
    }

    /**
     * This activity is the listener for every control, and widgetClick has a case for each id
     * registered here.
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_cache.setOnClickListener(this);
        LinearLayout_submit.setOnClickListener(this);
        LinearLayout_collect.setOnClickListener(this);
        LinearLayout_previous.setOnClickListener(this);
        LinearLayout_next.setOnClickListener(this);
        LinearLayout_answer.setOnClickListener(this);

        checkBox_mark.setOnClickListener(this);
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

    /**
     * Needs the MockExamDataEvent extra. Without it, only a toast is shown: no DAO is obtained and
     * nothing is fetched.
     */
    @Override
    public void initData() {
        MockExamDataEvent mockExamDataEvent = (MockExamDataEvent) getIntent().getSerializableExtra("MockExamDataEvent");
        if (mockExamDataEvent != null) {
            mockTime = mockExamDataEvent.getTime();
            sid = mockExamDataEvent.getSid();
            kid = mockExamDataEvent.getKid();
            operid = mockExamDataEvent.getOperid();
            textView_title.setText(mockExamDataEvent.getTitle());
            // The countdown starts from the full exam length. showHasAnswerDialog may later swap
            // in the stored time left.
            time = new Time(mockTime);
            DaoSession daoSession = ((HRapplication) getApplication()).getDaoSession();
            userAnswerDaoDao = daoSession.getUserAnswerDaoDao();
            // The true flag asks greenDAO to create the answers table only if it does not already
            // exist.
            UserAnswerDaoDao.createTable(daoSession.getDatabase(), true);
            getMockExamData();
        } else {
            Utils.Toastshow(mContext, "获取数据失败！");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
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
            // The mark flag is kept only in memory on the item, not in the local table, so it is
            // lost when the screen closes.
            case R.id.checkBox_mark:
                if (checkBox_mark.isChecked()) {
                    mockExamTestList.get(position).mark = 1;
                } else {
                    mockExamTestList.get(position).mark = 0;
                }
                break;
            // True and false send 1 and 0, the same codes that showOptionByType reads back.
            case R.id.radioButton_false:
                initAnswerClick(position, 0);
                break;
            case R.id.imageView_back:
                showExamTipDialog();
                break;
            case R.id.radioButton_true:
                initAnswerClick(position, 1);
                break;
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
            //更多
            case R.id.imageView_cache:
                MorePopupWindow menuWindow = new MorePopupWindow();
                //显示窗口
                menuWindow.showAtLocation((View) this.findViewById(R.id.activity_chapter_exercises),
                        Gravity.CENTER, 0, 0);
                break;
            case R.id.LinearLayout_previous:
                // Position 0 is the first item. Stepping outside the lists is refused with a
                // toast.
                if (position <= 0) {
                    Utils.Toastshow(mContext, "这已经是第一题了!");
                } else {
                    position--;
                    handlerRefreshView(position);
                }
                break;
            case R.id.LinearLayout_next:
                // The last valid index is size - 1.
                if (mockExamTestList == null || position >= mockExamTestList.size() - 1) {
                    Utils.Toastshow(mContext, "这已经是最后一题了!");
                } else {
                    position++;
                    handlerRefreshView(position);
                }
                break;
            case R.id.LinearLayout_submit:
                showSubmitExamDialog();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        Log.e("onDestroy", "onDestroy");
        // Removes pending countdown ticks so the runnable cannot run after the activity is
        // destroyed.
        handlerTime.removeCallbacks(runnable);
        // Open dialogs are dismissed so that none outlives its window.
        if (examTipDialog != null) {
            examTipDialog.dismiss();
        }
        if (hasAnswerDialog != null) {
            hasAnswerDialog.dismiss();
        }
        if (saveExamDialog != null) {
            saveExamDialog.dismiss();
        }
        if (saveFailedDialog != null) {
            saveFailedDialog.dismiss();
        }
        if (submitExamDialog != null) {
            submitExamDialog.dismiss();
        }
        if (submitDetermineDialog != null) {
            submitDetermineDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same leave confirmation as the back arrow instead of closing at
        // once.
        showExamTipDialog();
    }

    /**
     * 防内存泄露，静态的Handler内部类
     */
    private static class MyHandler extends Handler {
        //弱引用,在垃圾回收时，方便被系统回收
        WeakReference<MockExamActivity> mWeakReferenceActivity;
        //定义弱引用持有对象
        private WeakReference<MockExamActivity> weakReference;

        /**
         * Holds the activity only through a WeakReference, so a pending message does not keep it
         * alive. handleMessage resolves the reference and does nothing more with it.
         */
        public MyHandler(MockExamActivity activity) {
            mWeakReferenceActivity = new WeakReference<MockExamActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReferenceActivity != null) {
                final MockExamActivity activity = mWeakReferenceActivity.get();
            }
        }
    }
}
