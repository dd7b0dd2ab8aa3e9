package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * One ViewPager page per question in chapterQuestionList, with page i showing question i. The
 * activity is the click listener for every page's controls and the TextWatcher for every
 * short-answer box.
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {

    private Context mContext = this;
    private ViewPager viewPager;
    private List<ChapterQuestionBean> chapterQuestionList;
    /**
     * Pages handed to the adapter, in question order.
     */
    private List<View> mListViews = new ArrayList<View>();

    private int eid, courseid, type, questionID, showType;
    private ChapterBean chapterBean;

    private TextView textView_position, textView_questions, textView_countdown, textView_type, textView_solution, textView_tips,textView_collect;
    private ImageView imageView_answer,imageView_isCollection,imageView_collect;
    private LinearLayout LinearLayout_solution, LinearLayout_multiple;

    //多选
    private CheckBox checkBox_a, checkBox_b, checkBox_c, checkBox_d;

    //单选、对错
    private RadioGroup radioGroup_single, radioGroup_trueOrFalse;

    //单选、对错
    private RadioButton radioButton_a, radioButton_b, radioButton_c, radioButton_d, radioButton_true, radioButton_false;

    //简答
    private EditText editText_short_answer;

    //缓存已加载界面
    private List<View> viewListTemp = new ArrayList<>();

    private AlertDialog alertDialog;
    private String operid;
    private MyViewPagerAdapter myViewPagerAdapter;
    private int initPosition, position;
    private Handler mHandler;
    /**
     * Marks the question at position as a favourite on the server. The "0" sctid is sent when
     * there is no chapter. Every outcome dismisses the progress dialog. A reply with a non-zero
     * ErrCode or Status only closes it, with no message shown.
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
                        Gson gson = new Gson();
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean authorityBean = (AuthorityBean) fromJson(response, type);
                        if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                            try {
                                chapterQuestionList.get(position).isCollection = true;
                                // The star overlay is changed on the adapter's primary page, not
                                // on the page found by position. The flag above is set first, so
                                // it stays set even if this UI update fails.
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
     * Mirror of addFav that clears the favourite. It sends no sctid.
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
                        Gson gson = new Gson();
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean authorityBean = (AuthorityBean) fromJson(response, type);
                        if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                            try {
                                chapterQuestionList.get(position).isCollection=false;
                                // The overlay is cleared on the primary page, after the flag has
                                // already been reset.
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
        // Message 0 asks mHandler to refresh one page. The index goes in the bundle under
        // "position".
        Message message=new Message();
        message.what=0;
        Bundle bundle=new Bundle();
        bundle.putInt("position",position);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
    /**
     * Builds the pages from the pre-inflated views, hands them to the adapter, jumps to the
     * question matching questionID, and starts the countdown for timed practice.
     */
    private void initViewList() {
        // The first question's answer is saved here and written back after the pages are built, so
        // anything the per-page setup does to it is undone.
        String userAnswer = "";
        try {
            userAnswer = chapterQuestionList.get(0).userAnswer;
        } catch (Exception e) {

        }

        try {
            // viewListTemp is read by the same index. If it holds fewer views than there are
            // questions, the loop stops at the first missing one and the remaining pages are never
            // added.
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
            if (chapterQuestionList != null) {
                // When several questions share the id, the last match wins. With no match,
                // initPosition keeps its previous value.
                for (int i = 0; i < chapterQuestionList.size(); i++) {
                    if (chapterQuestionList.get(i).c_qid == questionID) {
                        initPosition = i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.setCurrentItem(initPosition,false);
        position=initPosition;

        //统计时间回显
        if (type == 1 && showType == 0) {
            startCountDownTime(Utils.getTimeByCouseID(courseid));
        }
    }


    /**
     * Rebinds the shared widget fields to this page's children. After the build loop they point at
     * the last page built, not the current one.
     */
    private void initChildrenView(View view, int showSolution) {

        textView_position = (TextView) view.findViewById(R.id.textView_position);
        textView_countdown = (TextView) view.findViewById(R.id.textView_countdown);
        if (type == 1) {
            textView_countdown.setVisibility(View.VISIBLE);
        }
        editText_short_answer = (EditText) view.findViewById(R.id.editText_short_answer);
        editText_short_answer.addTextChangedListener(this);

        textView_type = (TextView) view.findViewById(R.id.textView_type);
        textView_questions = (TextView) view.findViewById(R.id.textView_questions);
        textView_solution = (TextView) view.findViewById(R.id.textView_solution);
        textView_tips = (TextView) view.findViewById(R.id.textView_tips);
        imageView_isCollection=(ImageView) view.findViewById(R.id.imageView_isCollection);
        LinearLayout_solution = (LinearLayout) view.findViewById(R.id.LinearLayout_solution);
        LinearLayout_multiple = (LinearLayout) view.findViewById(R.id.LinearLayout_multiple);
        //多选
        checkBox_a = (CheckBox) view.findViewById(R.id.checkBox_a);
        checkBox_b = (CheckBox) view.findViewById(R.id.checkBox_b);
        checkBox_c = (CheckBox) view.findViewById(R.id.checkBox_c);
        checkBox_d = (CheckBox) view.findViewById(R.id.checkBox_d);
        //单选
        radioGroup_single = (RadioGroup) view.findViewById(R.id.radioGroup_single);
        radioButton_a = (RadioButton) view.findViewById(R.id.radioButton_a);
        radioButton_b = (RadioButton) view.findViewById(R.id.radioButton_b);
        radioButton_c = (RadioButton) view.findViewById(R.id.radioButton_c);
        radioButton_d = (RadioButton) view.findViewById(R.id.radioButton_d);
        //对错
        radioGroup_trueOrFalse = (RadioGroup) view.findViewById(R.id.radioGroup_trueOrFalse);
        radioButton_true = (RadioButton) view.findViewById(R.id.radioButton_true);
        radioButton_false = (RadioButton) view.findViewById(R.id.radioButton_false);

        // When showSolution is non-zero, the save-progress button is hidden.
        if (showSolution != 0) {
            view.findViewById(R.id.textView_save_progress).setVisibility(View.GONE);
        }

        TextView textView_save_progress = (TextView) view.findViewById(R.id.textView_save_progress);
        TextView textView_feedback = (TextView) view.findViewById(R.id.textView_feedback);
        textView_save_progress.setOnClickListener(this);
        textView_feedback.setOnClickListener(this);
        TextView textView_cloud_notes = (TextView) view.findViewById(R.id.textView_cloud_notes);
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

        for (View childView : mListViews) {

            TextView textView_questions = (TextView) childView.findViewById(R.id.textView_questions);
            textView_questions.setTextSize(size);

            TextView textView_solution = (TextView) childView.findViewById(R.id.textView_solution);
            textView_solution.setTextSize(size);

            TextView textView_tips = (TextView) childView.findViewById(R.id.textView_tips);
            textView_tips.setTextSize(size);

            TextView checkBox_a = (TextView) childView.findViewById(R.id.checkBox_a);
            checkBox_a.setTextSize(size);

            TextView checkBox_b = (TextView) childView.findViewById(R.id.checkBox_b);
            checkBox_b.setTextSize(size);

            TextView checkBox_c = (TextView) childView.findViewById(R.id.checkBox_c);
            checkBox_c.setTextSize(size);

            TextView checkBox_d = (TextView) childView.findViewById(R.id.checkBox_d);
            checkBox_d.setTextSize(size);


            TextView radioButton_a = (TextView) childView.findViewById(R.id.radioButton_a);
            radioButton_a.setTextSize(size);

            TextView radioButton_b = (TextView) childView.findViewById(R.id.radioButton_b);
            radioButton_b.setTextSize(size);

            TextView radioButton_c = (TextView) childView.findViewById(R.id.radioButton_c);
            radioButton_c.setTextSize(size);

            TextView radioButton_d = (TextView) childView.findViewById(R.id.radioButton_d);
            radioButton_d.setTextSize(size);

            TextView radioButton_true = (TextView) childView.findViewById(R.id.radioButton_true);
            radioButton_true.setTextSize(size);

            TextView radioButton_false = (TextView) childView.findViewById(R.id.radioButton_false);
            radioButton_false.setTextSize(size);
        }

    }

    /**
     * Records a tap on option sequenceNumber for the question at position, then recomputes its
     * score. An empty or null answer always takes the tapped number, whatever the type. Types 4
     * and 6 replace the answer. Types 5 and 14 toggle the number in a "|"-joined list kept in
     * sorted order. Other types with an existing answer are left unchanged but still rescored.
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

                    if (questionBean.userAnswer.contains(sequenceNumber + "")) {
                        // "|n" is removed before "n|" so a middle or last entry takes its left
                        // separator with it. For example, tapping 3 on "1|2|3" gives "1|2", and
                        // tapping 1 on "1|2" gives "2".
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
                            // This is a string sort. Tapping 2 on "1|3" gives "1|2|3".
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
                            // A single stored number is compared numerically. Tapping 1 on "3"
                            // gives "1|3", and tapping 4 gives "3|4".
                            if (Integer.parseInt(questionBean.userAnswer) > sequenceNumber) {
                                questionBean.userAnswer = sequenceNumber + "|" + questionBean.userAnswer;
                            } else {
                                questionBean.userAnswer = questionBean.userAnswer + "|" + sequenceNumber;
                            }
                        }
                    }
                }
            }
            questionBean.uScore = Utils.calculateScore(questionBean.c_questiontype, questionBean.c_answer, questionBean.userAnswer, questionBean.c_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only saves while answering (showType 0). Review modes return without sending anything. A bad
     * position also returns silently.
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
            // A null answer is sent as an empty string.
            if (userAnswer == null) {
                userAnswer = "";
            }

        } catch (Exception e) {
            return;
        }


        // The answer and the progress are posted as two independent requests. With showTips, each
        // success dismisses the dialog and shows its own toast, so two toasts can appear. Failures
        // are only logged.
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

}
