package com.seldevel.primary.activity.accountant;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.QuestionCardAdapter;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.UserExamInfoBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.mock_exam.adapter.SpaceItemDecoration;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
 * 类说明：会计章节练习
 *
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {


    private ViewPager viewPager;
    private ImageView imageView_back;
    /**
     * The activity itself, used as the Context for inflating and showing the popups.
     */
    private Context mContext = this;
    /**
     * Index into chapterQuestionList. It is updated from the question card and saved before each
     * jump.
     */
    private int position;            //  position 当前的题目位置标记
    private String operid;
    private List<ChapterQuestionBean> chapterQuestionList;
    private FeedbackPopupWindow feedbackPopupWindow;
    private AlertDialog alertDialog;
    private MyHandler myHandler;
    private int fontSize;


    /*
     * 答题成绩
     */
  class  UserExamPopupWindow extends PopupWindow implements View.OnClickListener {

        /**
         * Controls what dismissing this popup does: 0 means the dismiss listener finishes the
         * activity, 1 means the activity stays open. Every path that should keep the activity
         * alive must set it to 1 before calling dismiss().
         */
        public int flag = 0;

        public UserExamPopupWindow(final UserExamInfoBean userExamInfoBean) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.popup_window_user_score, null);

            TextView textView_score = (TextView) contentView.findViewById(R.id.textView_score);
            TextView textView_right_num = (TextView) contentView.findViewById(R.id.textView_right_num);
            TextView textView_all_num = (TextView) contentView.findViewById(R.id.textView_all_num);
            TextView textView_progress = (TextView) contentView.findViewById(R.id.textView_progress);
            TextView textView_correct_rate = (TextView) contentView.findViewById(R.id.textView_correct_rate);
            ProgressBar progressBar_progress = (ProgressBar) contentView.findViewById(R.id.progressBar_progress);
            ProgressBar progressBar_correct_rate = (ProgressBar) contentView.findViewById(R.id.progressBar_correct_rate);
            Button button_continue = (Button) contentView.findViewById(R.id.button_continue);
            Button button_redo = (Button) contentView.findViewById(R.id.button_redo);
            Button button_check_wrong = (Button) contentView.findViewById(R.id.button_check_wrong);
            Button button_next = (Button) contentView.findViewById(R.id.button_next);
            ImageView imageView_back = (ImageView) contentView.findViewById(R.id.imageView_back);
            ImageView imageView_score = (ImageView) contentView.findViewById(R.id.imageView_score);
            // Score bands: 70 and above, then 50 to 69, then below 50, each with its own image.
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
            // Integer percentage of answered questions that were right, truncated toward zero. For
            // example, 7 right out of 9 made gives 700 / 9 = 77. A make count of 0 shows 0 instead
            // of dividing by zero.
            textView_correct_rate.setText(getString(R.string.correct_rate, userExamInfoBean.getMakeNumber() == 0 ? 0 : "" + userExamInfoBean.getRightNum() * 100 / userExamInfoBean.getMakeNumber()));
            // The progress bar runs from 0 to the total question count, filled to the number
            // already answered.
            progressBar_progress.setMax(userExamInfoBean.getAllNum());
            progressBar_progress.setProgress(userExamInfoBean.getMakeNumber());
            progressBar_correct_rate.setMax(100);
            // Uses the same truncated percentage as the label above, so the bar and the text
            // agree.
            progressBar_correct_rate.setProgress(userExamInfoBean.getMakeNumber() == 0 ? 0 : userExamInfoBean.getRightNum() * 100 / userExamInfoBean.getMakeNumber());

            // With no mistakes, the review button is greyed out and disabled, so it cannot open an
            // empty list.
            if (userExamInfoBean.getMistakeNum() == 0) {
                button_check_wrong.setText("无错题");
                button_check_wrong.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                button_check_wrong.setEnabled(false);
            } else {
                button_check_wrong.setText(getString(R.string.pop_look_wrong, "" + userExamInfoBean.getMistakeNum()));
            }

            // When isHasNext() reports no following section, the next button is greyed out and
            // disabled.
            if (!isHasNext()) {
                button_next.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg));
                button_next.setEnabled(false);
            }

            imageView_back.setOnClickListener(this);
            button_continue.setOnClickListener(this);
            button_redo.setOnClickListener(this);
            button_check_wrong.setOnClickListener(this);
            button_next.setOnClickListener(this);

            // This closes the whole activity whenever the popup goes away with the flag still 0,
            // including taps outside the popup or the back key.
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
            // A mostly transparent black backdrop that dims the activity behind the full-screen
            // popup.
            setBackgroundDrawable(new ColorDrawable(0x20000000));
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_back:
                    // The flag is still 0 here, so the dismiss listener also calls finish().
                    dismiss();
                    finish();
                    break;
                case R.id.button_continue:
                    // This must be set before dismiss(), because the dismiss listener reads it
                    // synchronously.
                    flag = 1;
                    dismiss();
                    break;
                case R.id.button_redo:
                    // The redo path does not dismiss, so the popup stays open while the dialog is
                    // shown.
                    showRedoDialog();
                    break;
                case R.id.button_check_wrong:
                    // The mistake list is prepared before the popup closes, so the activity is
                    // ready to show it once this popup is gone.
                    initThisTimeMistake();
                    flag = 1;
                    dismiss();
                    break;
                case R.id.button_next:
                    // The next section is loaded before dismissing, with the flag at 1, so closing
                    // the popup does not end the activity.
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

        public FontSizePopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_window_font_size, null);

            final TextView textView_reduce = (TextView) popupView.findViewById(R.id.textView_reduce);
            final TextView textView_add = (TextView) popupView.findViewById(R.id.textView_add);
            // Font size moves between 14 and 22 in steps of 2. At 14 only reduce is greyed,
            // between the bounds both buttons are active, and at 22 or above only add is greyed.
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
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    // Shrinks only while the size is above 14. For example, 16 becomes 14, which
                    // greys the reduce button. The new size goes to myHandler as message 1 with a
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
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    // Grows only while the size is below 22. For example, 20 becomes 22, which
                    // greys the add button. Any change re-enables the opposite button.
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
            // On finger lift outside the bounds of LinearLayout1, the popup is dismissed.
            // Returning true consumes every touch on the backdrop.
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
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

        private int qid = 0;
        private RadioGroup radioGroup_option;
        private EditText editText_details;

        public FeedbackPopupWindow(int qid) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.popup_window_feedback, null);
            this.qid = qid;

            TextView textView_close = (TextView) contentView.findViewById(R.id.textView_close);
            TextView textView_submit = (TextView) contentView.findViewById(R.id.textView_submit);

            radioGroup_option = (RadioGroup) contentView.findViewById(R.id.radioGroup_option);
            editText_details = (EditText) contentView.findViewById(R.id.editText_details);
            Utils.setEditTextInhibitInputSpace(editText_details);

            textView_submit.setOnClickListener(this);
            textView_close.setOnClickListener(this);

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            // A darker backdrop than the other popups, for the feedback form.
            setBackgroundDrawable(new ColorDrawable(0x90000000));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_close:
                    dismiss();
                    break;
                case R.id.textView_submit:
                    // A blank description is rejected here, so only non-blank text is submitted.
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

        /**
         * The soft keyboard is hidden before the window goes away, while the EditText still has a
         * window token.
         */
        @Override
        public void dismiss() {
            hideKeyboard(editText_details.getWindowToken());
            super.dismiss();
        }

        private void submitFeedback() {
            // The progress dialog is closed on both the error and response paths.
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
                            Gson gson = new Gson();
                            Type type = new TypeToken<AuthorityBean>() {
                            }.getType();
                            AuthorityBean authorityBean = (AuthorityBean) fromJson(s, type);
                            // Submission counts as successful only when both ErrCode and Status
                            // are 0. Any other value keeps the feedback popup open.
                            if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                                // This closes the popup held in the activity field, which is not
                                // necessarily this instance.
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

    class QcardPopupWindow extends  PopupWindow{

        /**
         * The current position is saved before it is replaced by the tapped item's tag, which
         * holds the question index. Reversing the order would record the new index instead.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserProgress(position, false);
                position = (int) v.getTag();
                viewPager.setCurrentItem(position, true);
                dismiss();

            }
        };

        public QcardPopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_window_qcard_no_mark, null);

            ImageView imageView_back = (ImageView) view.findViewById(R.id.imageView_back);
            RecyclerView recyclerView_qcard = (RecyclerView) view.findViewById(R.id.recyclerView_qcard);
            // The card gets the same four type values that are passed to getList, in the same
            // order as getType().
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

        private List<Integer> getType() {
            List<Integer> typeList = new ArrayList<>();
            typeList.add(4);
            typeList.add(5);
            typeList.add(6);
            typeList.add(14);
            return typeList;
        }

    }

    class MorePopupWindow extends PopupWindow {

        public MorePopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_window_more, null);

            TextView textView_qcard = (TextView) popupView.findViewById(R.id.textView_qcard);
            TextView textView_setting = (TextView) popupView.findViewById(R.id.textView_setting);

            textView_qcard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The question card opens first and this menu closes after, so one popup is
                    // always on screen.
                    new QcardPopupWindow().showAtLocation(findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                    dismiss();
                }
            });

            textView_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    new FontSizePopupWindow().showAtLocation(findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                    dismiss();
                }
            });

            setContentView(popupView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x20000000));
            // The vertical check matches the font popup, but horizontally only touches left of
            // LinearLayout1 dismiss this popup.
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
