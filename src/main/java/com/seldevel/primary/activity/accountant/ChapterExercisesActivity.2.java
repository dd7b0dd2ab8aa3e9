package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.os.Looper;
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
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.BaseChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.BaseMistakeQuestionBean;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.UserFavBaseBean;
import com.seldevel.primary.activity.accountant.bean.UserFavDataBean;
import com.seldevel.primary.activity.accountant.bean.UserRecordBaseBean;
import com.seldevel.primary.activity.accountant.bean.UserRecordBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Screen for a chapter's exercises. Loading runs as a chain: all question pages, then the user's
 * saved answers, then favourites, then a background thread inflates one page view per question and
 * signals the handler with message 3.
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {

    private RadioGroup radioGroup_single;
    private RadioButton radioButton_a;
    private RadioButton radioButton_b;
    private RadioButton radioButton_c;
    private RadioButton radioButton_d;

    private RadioGroup radioGroup_trueOrFalse;
    private RadioButton radioButton_true;
    private RadioButton radioButton_false;

    private EditText editText_short_answer;

    private LinearLayout LinearLayout_multiple;
    private CheckBox checkBox_a;
    private CheckBox checkBox_b;
    private CheckBox checkBox_c;
    private CheckBox checkBox_d;


    private Context mContext = this;

    private List<ChapterQuestionBean> chapterQuestionList;

    private LinearLayout linearLayout_bottom;
    private LinearLayout loading_layout;
    private ImageView imageView_cache;

    /**
     * 1-based page number for the question request. It is advanced on each page and is not reset
     * here, so a second full load would start after the last page fetched.
     */
    private int nowPage = 1;
    private ChapterBean chapterBean;
    private int eid;
    private String operid;
    /**
     * Index into chapterQuestionList of the question to show first. Only setNowQuestion changes it
     * here.
     */
    private int initPosition;
    /**
     * When 0, the start position follows the nowQuestion value in the user's saved record. Any
     * other value keeps initPosition as it is.
     */
    private int showType;

    /**
     * Shows only the input that fits the question type and restores the user's saved answer into
     * it. single_answer holds option texts separated by "|". user_answer holds 1-based codes:
     * "1".."4" for A..D, and "0"/"1" for false/true.
     */
    private void showOptionByType(int typeid, String single_answer, String user_answer) {
        // A switch on a null String throws NullPointerException, so null is treated as "not
        // answered".
        if (user_answer == null) {
            user_answer = "";
        }
        // Hide all four inputs first so a view reused for another type does not keep the old
        // control showing.
        radioGroup_single.setVisibility(View.GONE);
        LinearLayout_multiple.setVisibility(View.GONE);
        radioGroup_trueOrFalse.setVisibility(View.GONE);
        editText_short_answer.setVisibility(View.GONE);

        Log.e("showOptionByType", "" + single_answer);
        // Choice types are drawn only when the option text contains "|". Single- and
        // multiple-choice questions without it show no input at all. True/false and text types
        // below do not depend on this.
        if (single_answer != null && single_answer.contains("|")) {
            String[] optionArray = single_answer.split("\\|");
            if (typeid == 4) {//单选
                radioGroup_single.setVisibility(View.VISIBLE);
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
                // Only the first four options have a control. For "x|y|z|w|v" the fifth text is
                // dropped, and with fewer than four the extra buttons keep their previous text.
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
            // Types 5 and 14 both use the checkboxes.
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
                // "1|3" checks A and C. Boxes not named keep their current state. Only an empty
                // entry, which is what "" splits into, clears all four.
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

        // True/false uses "0" for false and "1" for true. Any other code leaves the group as it
        // was.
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
        // Types 9 to 13 are free-text answers, restored verbatim.
        if (typeid == 9 || typeid == 10 || typeid == 11 || typeid == 12 || typeid == 13) {
            editText_short_answer.setVisibility(View.VISIBLE);
            editText_short_answer.setText(user_answer);
        }
    }

    /**
     * Turns stored answer codes into display letters or words. Example: type 4 with "2" gives "B",
     * and type 5 or 14 with "1|3|4" gives "ACD". Unknown codes and types other than 4, 5, 6 and 14
     * give "". user_answer must not be null, because the switch and contains() would throw.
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

        // For type 5 only a value containing "|" is converted here. A single code with no
        // separator falls through to "".
        if (typeid == 5) {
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
            }
        }

        // "0" maps to 错误 (false) and "1" to 正确 (true).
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
        // Type 14 also accepts a single code without a separator, mapped the same way as type 4.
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
     * Moves initPosition to the index of the question with this id. If ids repeat, the last match
     * wins. If none matches, initPosition is unchanged.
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
        // Records that arrive before any questions are loaded are ignored.
        if (chapterQuestionList == null) {
            return;
        }
        // Copies each recorded answer onto every question with the same c_qid. A later record for
        // the same id overwrites an earlier one. The nested loop costs records × questions.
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
        // Only ever sets isCollection to true. A question that is no longer a favourite is not
        // cleared by this method.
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
     * Fetches the chapter's questions 100 per page and appends them to chapterQuestionList. It
     * calls itself until NowPage reaches MaxPage. chapterQuestionList must already be created,
     * since addAll is not guarded.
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
                        Gson gson = new Gson();
                        Type baseChapterQuestionBeanType = new TypeToken<BaseChapterQuestionBean>() {
                        }.getType();
                        BaseChapterQuestionBean baseChapterQuestionBean = (BaseChapterQuestionBean) fromJson(response, baseChapterQuestionBeanType);
                        if (baseChapterQuestionBean.ErrCode != 0 || baseChapterQuestionBean.Status != 0) {
                            Toast.makeText(mContext, baseChapterQuestionBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        }
                        if (baseChapterQuestionBean.Data.List != null) {
                            try {
                                // No questions at all for the chapter stops the chain here and
                                // hides the loading view, so no record or favourite requests are
                                // made.
                                if (chapterQuestionList.size() == 0 && baseChapterQuestionBean.Data.List.size() == 0) {
                                    loading_layout.setVisibility(View.GONE);
                                    Toast.makeText(mContext, "题库正在整理中", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chapterQuestionList.addAll(baseChapterQuestionBean.Data.List);
                            if (baseChapterQuestionBean.Data.NowPage < baseChapterQuestionBean.Data.MaxPage) {
                                nowPage = nowPage + 1;
                                getChapterData();
                            } else {
                                // Blanks every answer before the saved record is applied.
                                // Questions the user never answered then hold "", which
                                // showOptionByType shows as unanswered rather than null.
                                for (ChapterQuestionBean chapterQuestionBean : chapterQuestionList) {
                                    chapterQuestionBean.userAnswer = "";
                                }
                                // The record and favourite steps run only when at least one
                                // question was loaded.
                                if (chapterQuestionList.size() > 0) {
                                    getUserRecord();
                                }
                            }
                        }


                    }

                });
    }

    /**
     * Loads the user's saved answers for this chapter. It must run after all pages are in, because
     * answers are matched onto chapterQuestionList by question id. operid is sent as the uid.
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
                        Gson gson = new Gson();
                        Type userRecordBaseBeanType = new TypeToken<UserRecordBaseBean>() {
                        }.getType();
                        UserRecordBaseBean userRecordBaseBean = (UserRecordBaseBean) fromJson(response, userRecordBaseBeanType);
                        if (userRecordBaseBean.ErrCode != 0 || userRecordBaseBean.Status != 0) {
                            Toast.makeText(mContext, userRecordBaseBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Exam record id returned by the server, kept in eid.
                            eid = userRecordBaseBean.Data.c_eid;
                            setUserQuestion(userRecordBaseBean.Data.examDetail);
                            if (showType == 0) {
                                setNowQuestion(userRecordBaseBean.Data.nowQuestion);
                            }
                            // Favourites are requested only after the record succeeded. On an
                            // error response the chain stops here.
                            getUserFavBySection();
                        }
                    }
                });
    }

    /**
     * Loads the user's favourites in this chapter and marks the matching questions. A missing
     * chapterBean is sent as section "0".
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
                        Gson gson = new Gson();
                        Type baseChapterQuestionBeanType = new TypeToken<BaseMistakeQuestionBean>() {
                        }.getType();
                        BaseMistakeQuestionBean chapterQuestionBean = (BaseMistakeQuestionBean) fromJson(response, baseChapterQuestionBeanType);
                        if (chapterQuestionBean.ErrCode != 0 || chapterQuestionBean.Status != 0) {
                            Toast.makeText(mContext, chapterQuestionBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            if (chapterQuestionBean.Data != null) {
                                // Only the question ids are kept, converted to UserFavDataBean so
                                // setUserCollection can be reused.
                                List<ChapterQuestionBean> userFavBeanList = chapterQuestionBean.Data;
                                List<UserFavDataBean> userFavDataBeanList = new ArrayList<>();
                                for (ChapterQuestionBean userFavBean : userFavBeanList) {
                                    UserFavDataBean userFavDataBean = new UserFavDataBean();
                                    userFavDataBean.c_qid = userFavBean.c_qid;
                                    userFavDataBeanList.add(userFavDataBean);
                                }
                                setUserCollection(userFavDataBeanList);
                                // View inflation starts only when favourite data is present. A
                                // null Data leaves the loading view in place.
                                new Thread(new InitViewListThread()).start();
                            }
                        }
                    }

                });
    }

    /**
     * Inflates one page view per question off the main thread. viewListTemp index i matches
     * chapterQuestionList index i.
     */
    private class InitViewListThread implements Runnable {
        @Override
        public void run() {
            // Gives this worker thread a Looper. loop() below then blocks it after the message is
            // sent.
            Looper.prepare();
            // Cleared first so a repeated run does not append a second set of views.
            viewListTemp.clear();
            LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < chapterQuestionList.size(); i++) {
                // A null parent means the layout's root params are not applied until the view is
                // attached.
                View chapterExercisesView_temp = mLi.inflate(R.layout.chapter_exam_scrollview, null);
                viewListTemp.add(chapterExercisesView_temp);
            }
            // Message 3 tells the handler that viewListTemp is complete.
            mHandler.sendEmptyMessage(3);
            Looper.loop();
        }
    }

    /**
     * Loads favourite status for the given question ids, marks them, and builds the pages. qids is
     * sent as one string parameter.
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
                        Gson gson = new Gson();
                        Type userFavBaseBeanType = new TypeToken<UserFavBaseBean>() {
                        }.getType();
                        UserFavBaseBean userFavBaseBean = (UserFavBaseBean) fromJson(response, userFavBaseBeanType);
                        if (userFavBaseBean.ErrCode != 0 || userFavBaseBean.Status != 0) {
                            Toast.makeText(mContext, userFavBaseBean.ErrMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The loading view is hidden and the bottom bar shown only on a
                            // successful response. On an error the loading view stays.
                            loading_layout.setVisibility(View.GONE);
                            linearLayout_bottom.setVisibility(View.VISIBLE);
                            List<UserFavDataBean> userFavBeenList = userFavBaseBean.Data;
                            // Favourites must be marked before initViewList so the built pages see
                            // isCollection.
                            setUserCollection(userFavBeenList);
                            imageView_cache.setVisibility(View.VISIBLE);
                            initViewList();
                        }
                    }
                });
    }
}
