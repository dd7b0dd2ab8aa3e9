/*
 * Shows a course's wrong questions in two tabs, the user's own summary (tab 0) and a ranking
 * requested without the user id (tab 1), one server page at a time, and lets the user redo or drop
 * them. Tab 0 chains three requests: getWrongQuestion fetches the page's question ids,
 * getQuestionByQid loads their full content into chapterQuestionBeanList, and getUserFavListByQid
 * marks favourites. Tab 1 gets full questions directly from getQuestionRanking and then runs the
 * same favourite lookup. NowPage, MaxPage, qids, tabPosition and chapterQuestionBeanList are
 * shared by these callbacks, the paging buttons and the redo and removal handlers, so each page
 * load replaces the list they all act on. Redo opens ChapterExercisesActivity with the current
 * list, and removal asks for confirmation, shows a waiting dialog, posts to the server and then
 * drops the question from the list.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayoutListView;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.WrongQuestionAdapter;
import com.seldevel.primary.activity.accountant.adapter.WrongRankingAdapter;
import com.seldevel.primary.activity.accountant.bean.BaseChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.UserFavBaseBean;
import com.seldevel.primary.activity.accountant.bean.UserFavDataBean;
import com.seldevel.primary.activity.accountant.bean.WrongQuestionBaseBean;
import com.seldevel.primary.activity.accountant.bean.WrongQuestionBean;
import com.seldevel.primary.activity.accountant.bean.WrongQuestionListBaseBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Overrides the BaseActivity hooks; initData reads the course from the Intent and starts the first
 * load of tab 0.
 */
public class WrongRedoActivity extends BaseActivity {

    /**
     * The activity itself, used as the context for toasts, dialogs, intents and both adapters.
     */
    private Context mContext = this;
    private TextView textView_title;
    private TextView textView_no_wrong;
    private TextView textView_position;
    private ImageView imageView_back;
    private ExpandableLayoutListView listView_question;
    private LinearLayout LinearLayout_next;
    private LinearLayout LinearLayout_previous;
    private LinearLayout LinearLayout_redo;
    private LinearLayout loading_layout;
    private TabLayout tabLayout_option;
    private WrongQuestionAdapter wrongQuestionAdapter;
    private WrongRankingAdapter wrongRankingAdapter;
    /**
     * Raw entries of the current summary page; only their qid values are read, to build qids.
     */
    private List<WrongQuestionBean> wrongQuestionBeanList = new ArrayList<>();
    /**
     * Full question objects of the page on screen. Each load reassigns this field and hands the
     * new list to an adapter through setList, and the redo and removal handlers always act on
     * whatever it holds at that moment.
     */
    private List<ChapterQuestionBean> chapterQuestionBeanList = new ArrayList<>();
    /**
     * User id as a string, sent as the uid parameter of the summary, favourite and removal
     * requests.
     */
    private String operid = "";
    private int courseid;           // 科目的id
    /**
     * Sent as pagesize on both tabs.
     */
    private int rowCount = 50;      // 每页的题目数，默认为50
    /**
     * Overwritten by the page number in each server reply; the paging buttons compare it with
     * MaxPage.
     */
    private int NowPage = 1;        // 当前所在页面
    private int MaxPage = 1;        // 最大页面数
    /**
     * Comma-joined ids of the questions on the current page, with a trailing comma, e.g. "12,30,".
     */
    private String qids = "";       // 问题的id
    /**
     * 0 is the summary tab and 1 the ranking tab; it picks the loader used for paging, the adapter
     * notified after a removal and the exercise title.
     */
    private int tabPosition = 0;    //Tab切换的位置
    private String title = "";                //标题
    /**
     * The waiting dialog from showAlertDialog; removeMistake's callbacks dismiss it.
     */
    private AlertDialog alertDialog;    //提示中的对话框
    /**
     * The confirmation dialog shown before a removal.
     */
    private AlertDialog removeAlertDialog;

    @Override
    public void initLayout() {
        // Registers the activity with the application object before its layout is set.
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_wrong_redo);
    }

    @Override
    public void initView() {
        // inEvent and initData dereference these fields, so they rely on this lookup having run
        // first.
        textView_title              = findViewById(R.id.textView_title);
        textView_position           = findViewById(R.id.textView_position);
        textView_no_wrong           = findViewById(R.id.textView_no_wrong);
        imageView_back              = findViewById(R.id.imageView_back);
        listView_question           = findViewById(R.id.listView_question);
        LinearLayout_next           = findViewById(R.id.LinearLayout_next);
        LinearLayout_previous       = findViewById(R.id.LinearLayout_previous);
        LinearLayout_redo           = findViewById(R.id.LinearLayout_redo);
        loading_layout              = findViewById(R.id.loading_layout);
        tabLayout_option            = findViewById(R.id.tabLayout_option);
    }

    @Override
    public void inEvent() {
        // The activity is the listener for these four views; widgetClick below handles their ids.
        imageView_back.setOnClickListener(this);
        LinearLayout_next.setOnClickListener(this);
        LinearLayout_previous.setOnClickListener(this);
        LinearLayout_redo.setOnClickListener(this);

        // 监听Tab栏的切换
        tabLayout_option.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab change shows the loading view, resets the page, swaps the list's adapter
                // and loads the first page of that tab.
                tabPosition = tab.getPosition();
                // 显示加载界面
                loading_layout.setVisibility(View.VISIBLE);
                if (tabPosition == 0) {
                    // 显示错题汇总界面
                    NowPage = 0;
                    listView_question.setAdapter(wrongQuestionAdapter);
                    getWrongQuestion();
                } else if (tabPosition == 1) {
                    // 显示错题排行界面
                    NowPage = 0;
                    listView_question.setAdapter(wrongRankingAdapter);
                    getQuestionRanking();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the already selected tab does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initData() {
        // 内存中没有用户ID时，使用本地保存的ID
        operid = HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "";
        // 获取Intent带来的学科分类信息
        Intent intent   = getIntent();
        // 设置标题
        textView_title.setText(intent.getStringExtra("title") + "错题汇总");
        // The title view shows the extra plus a suffix, while this field keeps the bare extra that
        // is later combined with the exercise titles.
        title           = intent.getStringExtra("title");

        // Falls back to course id 1 when the Intent carries no courseid.
        courseid    = intent.getIntExtra("courseid",1);
        // 加载界面适配器
        wrongQuestionAdapter    = new WrongQuestionAdapter(chapterQuestionBeanList, mContext);
        wrongRankingAdapter     = new WrongRankingAdapter(chapterQuestionBeanList, mContext);
        wrongQuestionAdapter.setItemLayoutOnClick(onClickListener);
        wrongRankingAdapter.setItemLayoutOnClick(onClickListener);
        /**
         * 默认初始为“错题汇总”界面，对应适配器“wrongQuestionAdapter”
         */
        listView_question.setAdapter(wrongQuestionAdapter);
        // 读取用户当前科目所有错题
        getWrongQuestion();
    }

    /**
     * Handles the per-item redo and remove buttons; the affected question is the
     * ChapterQuestionBean stored as the clicked view's tag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChapterQuestionBean chapterQuestionBean = (ChapterQuestionBean) view.getTag();
            switch (view.getId()) {
                // 重做该题
                case R.id.textView_redo:
                    // 设置传递的数据
                    Intent intent   = new Intent(mContext, ChapterExercisesActivity.class);
                    // The whole page is passed so the exercise can move between questions;
                    // initPosition is the tapped question's index, and List.indexOf gives -1 if
                    // that bean is no longer in the current list.
                    intent.putExtra("chapterQuestionList", (Serializable) chapterQuestionBeanList);
                    intent.putExtra("initPosition", chapterQuestionBeanList.indexOf(chapterQuestionBean));
                    // Besides questionID and the tapped position, these extras match those sent by
                    // the redo-all button in widgetClick.
                    intent.putExtra("showType", 4);
                    intent.putExtra("questionID", chapterQuestionBean.c_qid);
                    intent.putExtra("title", tabPosition == 0 ? title + "错题练习" : title + "错题排行练习");
                    intent.putExtra("wrongPosition", tabPosition);
                    startActivity(intent);
                    break;
                // 移除该题
                case R.id.textView_remove:
                    // Removal is not sent directly; it waits for the user to confirm in
                    // showRemoveDialog.
                    showRemoveDialog(chapterQuestionBean.c_qid, chapterQuestionBean);
                    break;
            }
        }
    };

    /**
     *  读取用户错题信息
     */
    private void getWrongQuestion() {
        // Requests page NowPage of the user's wrong questions for courseid, with operid fixed to
        // "0" and the user in uid. A usable reply either ends with an empty-page state or
        // continues into getQuestionByQid.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url( Constant.getHostURL(HRapplication.projectFlag) + Constant.AllWrongQuestion )
                .addParams("scid", courseid + "")    // 科目的id
                .addParams("operid", "0")
                .addParams("uid", operid )            // 用户id
                .addParams("page", NowPage+"")
                .addParams("pagesize", rowCount+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("Exception", e.toString());
                Utils.Toastshow(mContext, "网络连接超时!");
            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<WrongQuestionBaseBean>(){}.getType();
                WrongQuestionBaseBean wrongQuestionBaseBean = fromJson(response, type);
                // A reply counts as successful only when both ErrCode and Status are 0; otherwise
                // its ErrMsg is shown.
                if (wrongQuestionBaseBean.ErrCode == 0 && wrongQuestionBaseBean.Status == 0) {
                    // When the reply's List is null, neither the page state nor any view is
                    // updated.
                    if (wrongQuestionBaseBean.Data.List != null) {
                        NowPage = wrongQuestionBaseBean.Data.NowPage;
                        MaxPage = wrongQuestionBaseBean.Data.MaxPage;

                        // 当前页面比最大页面数大
                        if(NowPage>MaxPage){
                            NowPage=MaxPage;
                            getWrongQuestion();
                            Log.e("point","1");
                            return;
                        }
                        Log.e("point","2");
                        // Shows the position as current/last, e.g. "2/5".
                        textView_position.setText(NowPage + "/" + MaxPage);
                        // 获取题目信息
                        wrongQuestionBeanList = wrongQuestionBaseBean.Data.List;
                        // 获取题目对应的id,用以获取题目内容
                        qids = "";
                        // qids is reset before this loop so ids from earlier pages do not
                        // accumulate; ids 12 and 30 give "12,30,".
                        for (WrongQuestionBean wrongQuestionBean : wrongQuestionBeanList) {
                            qids += wrongQuestionBean.qid + ",";
                        }
                        // 若该页没有错题
                        if (wrongQuestionBeanList.size() == 0) {
                            // Clearing here empties the list the redo button and the removal
                            // handler read, so an empty page offers nothing to redo; the list
                            // shows it empty too.
                            chapterQuestionBeanList.clear();
                            wrongQuestionAdapter.setList(chapterQuestionBeanList);
                            // 显示“暂无题目”
                            textView_no_wrong.setVisibility(View.VISIBLE);
                            loading_layout.setVisibility(View.GONE);
                        } else {
                            textView_no_wrong.setVisibility(View.GONE);
                            // For a non-empty page the loading view stays up until the favourite
                            // request completes.
                            getQuestionByQid();
                        }
                    }
                } else {
                    Utils.Toastshow(mContext, wrongQuestionBaseBean.ErrMsg);
                }
            }
        });
    }

    /**
     *  获取错题信息
     */
    private void getQuestionByQid() {
        // Fetches the full content of every id in qids. On success it replaces
        // chapterQuestionBeanList, shows it through wrongQuestionAdapter and then looks up
        // favourites for the same ids.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.QuestionByQid)
                .addParams("qids", qids + "")                // 题目的id，以“，”分隔
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("Exception", e.toString());
                Utils.Toastshow(mContext, "网络连接超时!");
            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<WrongQuestionListBaseBean>(){}.getType();
                WrongQuestionListBaseBean wrongQuestionBaseBean = fromJson(response, type);
                if (wrongQuestionBaseBean.ErrCode == 0 && wrongQuestionBaseBean.Status == 0) {
                    // 保存章节内容
                    chapterQuestionBeanList = wrongQuestionBaseBean.Data;
                    // 显示该章节各题
                    wrongQuestionAdapter.setList(chapterQuestionBeanList);

                    // Logs the text of every question on the page.
                    for (ChapterQuestionBean chapterQuestionBean : chapterQuestionBeanList) {
                        Log.e("chapterQuestionBean", chapterQuestionBean.c_text);
                    }
                    // 获取用户的收藏信息
                    getUserFavListByQid(qids);
                } else {
                    Utils.Toastshow(mContext, wrongQuestionBaseBean.ErrMsg);
                }
            }
        });
    }

    //  获取用户的收藏信息
    private void getUserFavListByQid(String qids) {
        // Shared by both tabs: posts the user id and the page's qids, and hides the loading view
        // on error, on a failed reply and on success alike.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserFavListByQid)
                .addParams("uid", operid)
                .addParams("qids", qids)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("Exception", e.toString());
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<UserFavBaseBean>(){}.getType();
                UserFavBaseBean userFavBaseBean = fromJson(response, type);
                if (userFavBaseBean.ErrCode == 0 && userFavBaseBean.Status == 0) {
                    // On success the flags are set after the loading view is hidden, on the list
                    // the current tab's adapter was given.
                    loading_layout.setVisibility(View.GONE);
                    // 比对收藏信息
                    setUserCollection(userFavBaseBean.Data);

                } else {
                    loading_layout.setVisibility(View.GONE);
                    Toast.makeText(mContext, userFavBaseBean.ErrMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 获取错题排行列表
    private void getQuestionRanking() {
        // Requests a ranking page for courseid; unlike the summary request it sends no user id,
        // and the reply already carries full question objects.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.MistakeRanking)
                .addParams("scid", courseid + "")      // 科目的id
                .addParams("page", NowPage+"")       // 当前第几页
                .addParams("pagesize", rowCount+"")  // 每页的题目数
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("Exception", e.toString());
                loading_layout.setVisibility(View.GONE);
                Utils.Toastshow(mContext, "网络连接超时!");
            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<BaseChapterQuestionBean>(){}.getType();
                BaseChapterQuestionBean baseChapterQuestionBean = fromJson(response, type);
                if (baseChapterQuestionBean.ErrCode == 0 && baseChapterQuestionBean.Status == 0) {
                    NowPage = baseChapterQuestionBean.Data.NowPage;
                    // MaxPage is set to 4 whatever the reply says, so paging on this tab stops at
                    // page 4. Example: a reply of NowPage 5 is clamped to 4 and page 4 is
                    // requested again.
                    MaxPage = 4;
                    //  判断是否超出界限
                    if(NowPage > MaxPage){
                        NowPage = MaxPage;
                        getQuestionRanking();
                        return;
                    }
                    Log.e("MaxPage", MaxPage + "");
                    // 隐藏加载动画
                    loading_layout.setVisibility(View.GONE);
                    textView_position.setText(NowPage + "/" + MaxPage);
                    chapterQuestionBeanList = baseChapterQuestionBean.Data.List;
                    // 获取本页中题目的id
                    qids = "";
                    for (ChapterQuestionBean questionBean : chapterQuestionBeanList) {
                        qids += questionBean.c_qid + ",";
                    }
                    // 显示该页数据
                    wrongRankingAdapter.setList(chapterQuestionBeanList);
                    // 若没有题目，则显示界面
                    if (chapterQuestionBeanList.size() == 0) {
                        textView_no_wrong.setVisibility(View.VISIBLE);
                        loading_layout.setVisibility(View.GONE);
                    } else {
                        textView_no_wrong.setVisibility(View.GONE);
                        // The favourite lookup runs only for a non-empty page.
                        getUserFavListByQid(qids);
                    }
                } else {
                    Toast.makeText(mContext, baseChapterQuestionBean.ErrMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Paging keeps the current tab and reloads through that tab's loader.
        switch (v.getId()) {
            case R.id.LinearLayout_next:
                // Next is refused on the last page; otherwise the page is incremented first, so on
                // "2/5" page 3 is requested.
                if (NowPage == MaxPage) {
                    Utils.Toastshow(mContext, "已经是最后一页了");
                } else {
                    NowPage++;
                    // 打开加载动画
                    loading_layout.setVisibility(View.VISIBLE);
                    if (tabPosition == 0) {
                        getWrongQuestion();
                    }
                    else if (tabPosition == 1) {
                        getQuestionRanking();
                    }
                }
                break;
            case R.id.LinearLayout_previous:
                // Previous stops at page 1 in the same way.
                if (NowPage == 1) {
                    Utils.Toastshow(mContext, "已经是第一页了");
                } else {
                    NowPage--;
                    // 打开加载动画
                    loading_layout.setVisibility(View.VISIBLE);
                    if (tabPosition == 0) {
                        getWrongQuestion();
                    } else if (tabPosition == 1) {
                        getQuestionRanking();
                    }
                }
                break;
            case R.id.LinearLayout_redo:
                // Redo-all needs at least one question on the current page.
                if (chapterQuestionBeanList == null || chapterQuestionBeanList.size() == 0) {
                    Utils.Toastshow(mContext, "当前页面没有错题！");
                    return;
                }
                // 设置传递的数据
                Intent intent   = new Intent(mContext, ChapterExercisesActivity.class);
                // Starts the exercise at the first question of the page.
                intent.putExtra("initPosition", 0);
                intent.putExtra("showType", 4);
                intent.putExtra("title", tabPosition == 0 ? title + "错题练习" : title + "错题排行练习");
                intent.putExtra("chapterQuestionList", (Serializable) chapterQuestionBeanList);
                intent.putExtra("wrongPosition", tabPosition);
                startActivity(intent);
                break;
            case R.id.imageView_back:
                // Closes the screen.
                finish();
                break;
        }
    }

    /**
     * 比对收藏数据修改对应的view的值
     * @param userFavDataBeans
     */
    private void setUserCollection(List<UserFavDataBean> userFavDataBeans) {
        // For each favourite, every question with the same c_qid gets isCollection set to true.
        // With favourites 12 and 30 and a page of 5, 12 and 30, the last two are flagged. Flags
        // are only set here, never cleared.
        for (UserFavDataBean userFavDataBean : userFavDataBeans) {
            if (chapterQuestionBeanList != null) {
                for (int i = 0; i < chapterQuestionBeanList.size(); i++) {
                    if (chapterQuestionBeanList.get(i).c_qid == userFavDataBean.c_qid) {
                        chapterQuestionBeanList.get(i).isCollection = true;
                    }
                }
            }
        }
    }


    /**
     *  删除错题
     * @param qid
     */
    private void removeMistake(final int qid, final ChapterQuestionBean chapterQuestionBean) {
        // Posts the question id and user id. Both callbacks first dismiss the waiting dialog. On
        // success the bean is removed from chapterQuestionBeanList and the current tab's adapter
        // is notified.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag)+ Constant.RemoveMistake)
                .addParams("qid", qid+"")
                .addParams("uid", operid+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Utils.Toastshow(mContext, "移除失败！请重试");
                Log.e("Exception", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // 隐藏对话框
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                Type type = new TypeToken<AuthorityBean>(){}.getType();
                AuthorityBean authorityBean = fromJson(response, type);

                // 若请求成功
                if (authorityBean.ErrCode == 0 && authorityBean.Status == 0) {
                    try {
                        // remove returns false when the bean is no longer in the list, for example
                        // after a page reload replaced it while the dialog was open, and that case
                        // is reported as a failed removal.
                        if (chapterQuestionBeanList.remove(chapterQuestionBean)) {
                            // Only the adapter of the tab on screen is told that the list changed.
                            if (tabPosition == 0) {
                                // 显示错题汇总界面
                                wrongQuestionAdapter.notifyDataSetChanged();
                            }
                            if (tabPosition == 1) {
                                // 显示错题排行界面
                                wrongRankingAdapter.notifyDataSetChanged();
                            }
                            Utils.Toastshow(mContext, "恭喜您！又学会一道题");
                        } else {
                            Utils.Toastshow(mContext, "移除失败！请重试");
                        }
                    } catch (Exception e) {
                        // Any exception thrown while removing or notifying is reported as a failed
                        // removal.
                        Utils.Toastshow(mContext, "移除失败！请重试");
                    }
                } else {
                    Utils.Toastshow(mContext, "移除失败！请重试");
                }

            }
        });
    }

    /**
     * 显示删除的提示对话框
     * @param qid
     */
    private void showRemoveDialog(final int qid, final ChapterQuestionBean chapterQuestionBean) {
        // The confirming button shows the waiting dialog and sends the removal; the other button
        // does nothing beyond closing the dialog.
        removeAlertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info,
                "温馨提示", "您确定学会这道题了吗?", "学会了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 显示请稍候对话框
                        showAlertDialog("正在移除...", "亲！当前正在移除错题，请稍后");
                        // The request is asynchronous, so this catch only sees exceptions thrown
                        // while building or queuing it; network failures arrive in onError
                        // instead.
                        try {
                            removeMistake(qid, chapterQuestionBean);
                        } catch (Exception e) {
                            // 隐藏对话框
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            // 提示移除失败
                            Utils.Toastshow(mContext, "移除失败！");
                        }
                    }
                }, "再温习下", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        removeAlertDialog.show();
    }

    /**
     * 显示提示框
     * @param title
     * @param message
     */
    private void showAlertDialog(String title, String message) {
        // Builds a dialog with empty button labels and stores it in alertDialog, replacing any
        // earlier one.
        alertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, title,
                message, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false).create();
        alertDialog.show();
        // AlertDialog creates its buttons only when shown, so they are hidden after show(); the
        // dialog is then closed only by code, as removeMistake does.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
    }
}
