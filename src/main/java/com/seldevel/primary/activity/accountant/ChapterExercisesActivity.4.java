package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.accountant.bean.BaseMistakeQuestionBean;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.UserExamInfoBean;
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
import java.util.List;

import okhttp3.Call;

/**
 * Shows chapter questions as one ViewPager page per question. Page i in mListViews always belongs
 * to question i in chapterQuestionList, so the two lists are rebuilt and trimmed together.
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {
    private Context mContext = this;
    private ViewPager viewPager;

    private AlertDialog alertDialog;
    private String operid;
    private int eid;

    private ChapterBean chapterBean;
    /**
     * Parallel to chapterQuestionList by index; see removeMistake and the two rebuild loops.
     */
    private List<View> mListViews = new ArrayList<>();
    private List<ChapterBean> chapterBeenList = new ArrayList<>();

    private MyViewPagerAdapter myViewPagerAdapter;

    private List<ChapterQuestionBean> chapterQuestionList;

    /**
     * Index of the current page; reset to 0 whenever the pages are rebuilt.
     */
    private int position;

    private UserExamInfoBean userExamInfoBean;

    private UserExamPopupWindow userExamPopupWindow;

    private LinearLayout LinearLayout_submit;
    private LinearLayout LinearLayout_delete;

    /**
     * 校正提交
     */
    private void submitExam() {
        double scores = 0;
        int rightNum = 0;
        int mistakeNum = 0;
        int makeNumber = 0;
        String rightQid = "";
        String mistakeQid = "";

        for (ChapterQuestionBean bean : chapterQuestionList) {
            bean.uScore = Utils.calculateScore(bean.c_questiontype, bean.c_answer, bean.userAnswer, bean.c_score);

            // Question types not listed in these branches keep whatever isRight they already had.
            if (bean.c_questiontype == 4) {
                // Only full marks count as right. A partial score is wrong, e.g. c_score 2 and
                // uScore 1 gives isRight 0.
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

            // Types 9 to 13 are never graded here. isRight -1 keeps them out of both the right and
            // mistake counts, and they add 0 to scores, but an answered one still counts toward
            // makeNumber.
            if (bean.c_questiontype == 9 || bean.c_questiontype == 10 || bean.c_questiontype == 11 || bean.c_questiontype == 12 || bean.c_questiontype == 13) {
                bean.isRight = -1;
                bean.uScore = 0;
            }
        }

        for (ChapterQuestionBean bean : chapterQuestionList) {
            scores += bean.uScore;
            // rightNum counts isRight 1 whether or not an answer exists, while a mistake also
            // needs a non-empty answer.
            if (bean.isRight == 1) {
                rightNum++;
                // Ids are comma-terminated, e.g. questions 12 and 15 give "12,15,".
                rightQid += bean.c_qid + ",";
            }

            // A question counts as attempted only when userAnswer is non-null and non-empty.
            if (!"".equals(bean.userAnswer) && bean.userAnswer != null) {
                makeNumber++;

                if (bean.isRight == 0) {
                    mistakeNum++;
                    mistakeQid += bean.c_qid + ",";
                }
            }
        }

        // Built fresh on each submit; the result popup shows this object once both uploads
        // succeed. allNum includes unanswered and ungraded questions.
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

        // Final copies let the callback capture the id strings, because the loop reassigns the
        // originals.
        final String rightQid1 = rightQid;
        final String mistakeQid1 = mistakeQid;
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
                        new Gson();
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = (AuthorityBean) ChapterExercisesActivity.this.fromJson(response, type1);
                        // Success needs both ErrCode and Status to be 0. Only then is the second
                        // upload sent, so the popup appears only after both calls succeed.
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            saveExamOther(rightQid1, mistakeQid1);
                        } else {
                            // On this failure path the dialog is closed here, because
                            // saveExamOther is never reached.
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
                        // The dialog is closed on every response, before the result is checked.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        new Gson();
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = (AuthorityBean) ChapterExercisesActivity.this.fromJson(response, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            userExamPopupWindow = new UserExamPopupWindow(userExamInfoBean);
                            userExamPopupWindow.showAtLocation(
                                    findViewById(R.id.activity_chapter_exercises),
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
                        new Gson();
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = (AuthorityBean) ChapterExercisesActivity.this.fromJson(s, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            // Local answers are cleared only after the server confirms the delete.
                            for (ChapterQuestionBean chapterQuestionBean : chapterQuestionList) {
                                chapterQuestionBean.userAnswer = "";
                            }
                            List<View> viewList = new ArrayList<>();
                            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            for (int i = 0; i < chapterQuestionList.size(); i++) {
                                View view = layoutInflater.inflate(R.layout.chapter_exam_scrollview, null);
                                // Pages are built with 0 here, whereas initThisTimeMistake builds
                                // them with 1.
                                initChildrenView(view, 0);
                                initViewByPosition(i);
                                viewList.add(view);
                            }
                            mListViews = viewList;
                            myViewPagerAdapter = new MyViewPagerAdapter(mListViews);
                            viewPager.setAdapter(myViewPagerAdapter);
                            // The adapter and pages are replaced, so the position returns to the
                            // first page.
                            position = 0;
                            viewPager.setCurrentItem(position, false);
                            Utils.Toastshow(mContext, "清空成功！");

                            if (userExamPopupWindow != null) {
                                // The flag is set before dismiss so it already holds 1 when the
                                // popup closes.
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
        // Returns a new list in the original order, or an empty list when no question has the
        // type.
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
                        new Gson();
                        Type type1 = new TypeToken<BaseMistakeQuestionBean>() {
                        }.getType();
                        BaseMistakeQuestionBean bean = (BaseMistakeQuestionBean) ChapterExercisesActivity.this.fromJson(s, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            // A successful reply with null Data changes nothing: no dialog is
                            // shown and the current list stays.
                            if (bean.Data != null) {
                                chapterQuestionList = bean.Data;
                                if (chapterQuestionList == null || chapterQuestionList.size() == 0) {
                                    // An empty list ends here with a dialog instead of loading
                                    // records.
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
                        new Gson();
                        Type type1 = new TypeToken<BaseMistakeQuestionBean>() {
                        }.getType();
                        BaseMistakeQuestionBean bean = (BaseMistakeQuestionBean) ChapterExercisesActivity.this.fromJson(s, type1);
                        // Same flow as getMistakeData, differing only in the endpoint and the
                        // empty-list message.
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
        // Switches the bottom bar from submit to delete for the mistakes view.
        LinearLayout_delete.setVisibility(View.VISIBLE);
        LinearLayout_submit.setVisibility(View.GONE);
        List<ChapterQuestionBean> questionBeanList = new ArrayList<>();
        for (ChapterQuestionBean bean : chapterQuestionList) {
            // Only the empty string is excluded here, so a null userAnswer with isRight 0 is kept.
            if (bean.isRight == 0 && !"".equals(bean.userAnswer)) {
                questionBeanList.add(bean);
            }
        }
        // Replaces the full list, so later calls such as getList or submitExam see only these
        // mistakes.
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
                        new Gson();
                        Type type1 = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean bean = (AuthorityBean) ChapterExercisesActivity.this.fromJson(s, type1);
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            try {
                                // This is remove by index. Both lists lose the same index so pages
                                // stay aligned with questions.
                                chapterQuestionList.remove(position);
                                mListViews.remove(position);
                                myViewPagerAdapter.setViewList(mListViews);
                                // When the last mistake is removed, the congrats dialog is shown
                                // and the success toast below still runs.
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
     * Returns whether another chapter follows the current one in chapterBeenList.
     */
    private boolean isHasNext() {
        int nexIndex = 0;
        for (int i = 0; i < chapterBeenList.size(); i++) {
            // Requires chapterBean to be non-null. If several entries share the id, the last match
            // wins.
            if (chapterBean.c_sctid == chapterBeenList.get(i).c_sctid) {
                nexIndex = i;
            }
        }
        // With no match the index stays 0, so the result is true whenever the list holds at least
        // two chapters and false when it is empty.
        if (nexIndex + 1 < chapterBeenList.size()) {
            return true;
        } else {
            return false;
        }
    }
}
