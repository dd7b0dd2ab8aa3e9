/*
 * Shows the user's live classes for the "ltid" passed in the intent and lets them open a lesson as
 * a live room or as a replay. initData calls getMyClassAllInfo, whose response fills
 * zbMyClassBeanList and calls reduceTreeList to build an expandable tree with one group per class.
 * EventBus delivers group and child objects to onLevel1Event and onLevel2Event. A group event
 * stores selectedexam1 and calls getZbList, which loads that class's lessons as children and
 * expands the group. A child event stores selectedexam2 and, based on the lesson's state and
 * times, calls getLocalPlayUrl or getLivePlayUrl. All four requests share the single alertDialog
 * field as their progress dialog.
 */
package com.seldevel.primary.zb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talkfun.cloudlive.activity.LoginJumpActivity;
import com.talkfun.cloudlive.activity.PlaybackNativeActivity;
import com.talkfun.cloudlive.util.ActivityUtil;
import com.talkfun.cloudlive.util.SharedPreferencesUtil;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.VideoPlayerActivity_Ali;
import com.seldevel.primary.activity.accountant.adapter.Zb_Class_Adapter_Expandable;
import com.seldevel.primary.activity.accountant.bean.VideoSourceItem;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.ZbListItemBean;
import com.seldevel.primary.bean.ZbMyClassBean;
import com.seldevel.primary.bean.Zb_Class_Expandable1;
import com.seldevel.primary.bean.Zb_Class_Expandable2;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.AADate;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Zb_Class_Activity extends BaseActivity {
    private static final String TAG = "SelectExamActivity";
    /**
     * Context used by dialogs, toasts and intents, including inside the anonymous HTTP callbacks
     * where "this" would be the callback.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private Zb_Class_Adapter_Expandable examTreeAdapter;
    private RecyclerView recyclerView_exam;
    /**
     * Progress dialog of whichever request started last; each callback dismisses the dialog this
     * field holds when the callback runs.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the tip dialog shown when a play-url request returns a non-zero Status or fails while
     * reading its data.
     */
    private AlertDialog tipAlertDialog;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Filled from MyClassResult.Data.typeList in getMyClassAllInfo and turned into tree groups by
     * reduceTreeList.
     */
    List<ZbMyClassBean.ZbMyClassItem> zbMyClassBeanList;
    /**
     * Group whose lessons are loaded; set to the default group by reduceTreeList and to the tapped
     * group by onLevel1Event, then read by getZbList for its ltid.
     */
    Zb_Class_Expandable1 selectedexam1;
    /**
     * Lesson chosen in onLevel2Event; both play-url requests read its lid, and they read its
     * lvTitle on success.
     */
    Zb_Class_Expandable2 selectedexam2;
    private TextView tv_zb_empty;
    /**
     * Read from the intent; while true, every successful lesson-list load also starts
     * IndexActivity, and nothing here resets it.
     */
    private boolean isFirst=false;

    @Override
    public void initLayout() {
        EventBus.getDefault().register(this);
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_zb_class);
    }

    /**
     * INVISIBLE keeps the right text's space in the title bar while hiding it. The layout manager
     * set here is replaced when reduceTreeList builds the adapter.
     */
    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_right = findViewById(R.id.textView_right);
        tv_zb_empty = findViewById(R.id.tv_zb_empty);
        textView_right.setVisibility(View.INVISIBLE);
        recyclerView_exam = findViewById(R.id.recyclerView_exam);
        recyclerView_exam.setLayoutManager(new LinearLayoutManager(this.mContext));
    }

    /**
     * Both views route clicks to widgetClick through BaseActivity; only the back arrow has a case
     * there, so clicks on the right text do nothing.
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    /**
     * Sets the title from the "mtitle" extra before starting the class request. getMyClassAllInfo
     * reads the "ltid" extra itself when it builds the request.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        textView_title.setText(intent.getStringExtra("mtitle"));
        isFirst=intent.getBooleanExtra("isFirst", false);
        getMyClassAllInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * 获取我的班级
     */
    private void getMyClassAllInfo() {
        // Shown before the request is sent; both onError and onResponse dismiss it if it is still
        // showing.
        alertDialog = Utils.showAlertDialog(mContext, "正在请求...", "亲！请稍后...");
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.MyClassAllInfo)
                .addParams("ltid", getIntent().getStringExtra("ltid"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Gson gson = new Gson();
                        TypeToken<MyClassResult> typeToken = new TypeToken<MyClassResult>() {
                        };
                        // Gson maps the JSON keys Ver, ErrMsg, Status and Data straight onto the
                        // inner MyClassResult fields by name.
                        MyClassResult myClassResult = gson.fromJson(response, typeToken.getType());
                        // Status 0 means success; any other value shows the server's ErrMsg as a
                        // toast and leaves the tree unchanged.
                        if (myClassResult.Status == 0) {
                            zbMyClassBeanList = myClassResult.Data.typeList;
                            /******** 如果为空 提示 *********/
                            try {
                                // A null typeList makes size() throw inside this try, so neither
                                // view changes. reduceTreeList still runs and catches its own
                                // exception from the same null list.
                                if (zbMyClassBeanList.size()>0) {
                                    tv_zb_empty.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tv_zb_empty.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Called even when the list is empty; the tree is then built with no
                            // groups, and the empty-state text stays visible.
                            reduceTreeList();
                        } else {
                            Utils.Toastshow(mContext, myClassResult.ErrMsg);
                        }

                    }
                });
    }

    /**
     * 获取直播列表
     */
    private void getZbList() {
        // getZbList runs only after onLevel1Event has set selectedexam1; the class id sent is that
        // group's ltid.
        alertDialog = Utils.showAlertDialog(mContext, "正在请求...", "亲！请稍后...");
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.LiveVideoBaseList)
                .addParams("ltid", "" + selectedexam1.getInfoListBean().ltid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Gson gson = new Gson();
                        TypeToken<MyZbResult> typeToken = new TypeToken<MyZbResult>() {
                        };
                        MyZbResult myZbResult = gson.fromJson(response, typeToken.getType());
                        if (myZbResult.Status == 0) {
                            List<Zb_Class_Expandable2> subItemList = new ArrayList<>();
                            // When a class has no lessons, one child with a null bean is added so
                            // the opened group still shows a row. onLevel2Event ignores taps on
                            // that row because the bean is null.
                            if (myZbResult.Data.size() < 1) {
                                Zb_Class_Expandable2 myClassExpandable2 = new Zb_Class_Expandable2();
                                myClassExpandable2.setZbListItemBean(null);
                                subItemList.add(myClassExpandable2);
                            } else {
                                for (int i = 0; i < myZbResult.Data.size(); i++) {
                                    ZbListItemBean record = myZbResult.Data.get(i);
                                    Zb_Class_Expandable2 myClassExpandable2 = new Zb_Class_Expandable2();
                                    // Only the final record is flagged as the last child; with 3
                                    // records, only index 2 gets setLastChild(true).
                                    if (i == myZbResult.Data.size() - 1) {
                                        myClassExpandable2.setLastChild(true);
                                    }
                                    myClassExpandable2.setZbListItemBean(record);
                                    subItemList.add(myClassExpandable2);
                                }
                            }
                            // The same list becomes both the group's current sub items and its
                            // opened list. The adapter entry at its currentPos is then replaced,
                            // refreshed and expanded, in that order.
                            selectedexam1.setSubItems(subItemList);
                            selectedexam1.setOpenedExamExpandable2s(subItemList);
                            examTreeAdapter.setData(examTreeAdapter.currentPos, selectedexam1);
                            //更新数据
                            examTreeAdapter.notifyDataSetChanged();
                            //展开刚刚点击的选中项
                            examTreeAdapter.expand(examTreeAdapter.currentPos);

                            // Runs after the tree is updated, so the lesson list is already in
                            // place behind the newly started IndexActivity.
                            if (isFirst){
                                startActivity(new Intent(mContext, IndexActivity.class));
                            }

                        } else {
                            Utils.Toastshow(mContext, myZbResult.ErrMsg);
                        }

                    }
                });
    }

    /*
     * 整合树形列表
     * 遍历所有一级树
     */
    private void reduceTreeList() {
        // A null zbMyClassBeanList or a failure while building the adapter is caught here, leaving
        // the old adapter, if any, in place.
        try {

            List<MultiItemEntity> examList1 = new ArrayList<>();
            for (ZbMyClassBean.ZbMyClassItem infoListBean : zbMyClassBeanList) {
                Zb_Class_Expandable1 exam1 = new Zb_Class_Expandable1();
                exam1.setInfoListBean(infoListBean);
                // Each new group starts with its opened children as sub items; lessons are only
                // loaded later by getZbList when the group is tapped.
                exam1.setSubItems(exam1.getOpenedExamExpandable2s());
                examList1.add(exam1);
                // If several classes have isDefault == 1, the loop overwrites selectedexam1 each
                // time, so the last of them wins.
                if (infoListBean.isDefault == 1) {
                    selectedexam1 = exam1;
                }
            }

            // Falls back to the first group when no class is marked default or there is only one.
            // For example, a single class with isDefault 0 becomes selectedexam1 at index 0. With
            // no groups the size check skips this, and the marking loop below does not run.
            if (selectedexam1 == null || examList1.size() == 1) {
                if (examList1.size() > 0)
                    selectedexam1 = (Zb_Class_Expandable1) examList1.get(0);
            }
            // 标记第一个与选中项相同的一级项
            for (int i = 0; i < examList1.size(); i++) {
                // Groups are matched by ltid, and the break ensures only the first group with that
                // ltid is flagged as selected.
                if (selectedexam1.getInfoListBean().ltid == ((Zb_Class_Expandable1) examList1.get(i)).getInfoListBean().ltid) {
                    ((Zb_Class_Expandable1) examList1.get(i)).setSelected(true);
                    break;
                }
            }

            // A new adapter is built on every call, so any expansion state from an earlier tree is
            // dropped.
            examTreeAdapter = new Zb_Class_Adapter_Expandable(examList1);

            recyclerView_exam.setAdapter(examTreeAdapter);
            recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * POSTING delivers on the poster's thread. getZbList shows a dialog, so these events must be
     * posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel1Event(Zb_Class_Expandable1 exam1) {
        selectedexam1 = exam1;
        getZbList();
    }

    /**
     * Chooses replay, live or a toast from lvState and the lesson times; a child without a bean is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(Zb_Class_Expandable2 exam2) {
        selectedexam2 = exam2;
        ZbListItemBean bean = exam2.getZbListItemBean();
        if (bean != null) {
            // The lesson counts as finished when lvState is 1 or when compareDate of the current
            // time against lvEnd returns true (the existing comment reads this as ended). The
            // replay URL is then requested.
            if (bean.lvState == 1 || AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean.lvEnd)) {//已结束
                getLocalPlayUrl();
            } else {//未结束
                // Not finished: if compareDate of now against lvStart returns true (marked as
                // started), the live room URL is requested.
                if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean.lvStart)) {//已开始
                    getLivePlayUrl();
                } else {//未开始
                    // Not yet started: getDateBetwMins(lvStart, now) sets a grace window of 5. For
                    // example, a result of 4 still requests the live URL, while 6 shows the
                    // not-started toast.
                    long hours = AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss", bean.lvStart, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                    if (hours <= 5) {//如果还有5分钟就开始，则也允许上课
                        getLivePlayUrl();
                    } else {
                        Utils.Toastshow(mContext, "直播还未开始");
                    }
                }
            }
        }
    }

    /**
     * Unregisters from EventBus after the superclass teardown, so a destroyed activity no longer
     * receives tree events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gson target for the lesson-list response; its private fields are read directly by the
     * enclosing activity.
     */
    public class MyZbResult {

        private String Ver;
        private String ErrMsg;
        private int Status;
        private List<ZbListItemBean> Data;
    }

    /**
     * Gson target for the class-list response; Data carries the typeList used to build the tree.
     */
    public class MyClassResult {

        private String Ver;
        private String ErrMsg;
        private int Status;
        private ZbMyClassBean Data;
    }

    //获取直播播放url
    private void getLivePlayUrl() {
        alertDialog = Utils.showAlertDialog(mContext, "正在请求...", "亲！请稍后...");
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.LivePlayUrl)
                .addParams("lid", "" + selectedexam2.getZbListItemBean().lid)
                .addParams("uid", "" + ((HRapplication.userID == null) ? SPUtils.getUserID(mContext) : HRapplication.userID))
                .addParams("wxappid","")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Gson gson = new Gson();
                        TypeToken<LiveUrlResult> typeToken = new TypeToken<LiveUrlResult>() {
                        };
                        LiveUrlResult result = gson.fromJson(response, typeToken.getType());
                        if (result.Status == 0) {
                            try {
                                String token = result.Data.access_token;
                                // The user's portrait URL with an image-style query appended. It
                                // is saved under SP_LOGIN_LOGO_URL and passed in the bundle, so
                                // both carry the same value.
                                String logo = SPUtils.getUserPortrait(mContext) + "?x-oss-process=style/100";
                                String title = selectedexam2.getZbListItemBean().lvTitle;


                                SharedPreferencesUtil.saveString(mContext, SharedPreferencesUtil.SP_LOGIN_LOGO_URL, logo);

                                Bundle bundle = new Bundle();
                                bundle.putString("token", token);
                                bundle.putString("logo", logo);
                                bundle.putString("title", title);
                                // LoginJumpActivity receives the access token, logo and lesson
                                // title with type 4.
                                bundle.putInt("type", 4);
                                ActivityUtil.jump(mContext, LoginJumpActivity.class, bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (TextUtils.isEmpty(result.ErrMsg))
                                    Toast.makeText(mContext, "进入直播失败", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(mContext, result.ErrMsg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A non-zero Status shows ErrMsg in a tip dialog rather than a toast.
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", result.ErrMsg);
                        }
                    }
                });
    }

    //获取视频播放Url
    private void getLocalPlayUrl() {
        alertDialog = Utils.showAlertDialog(mContext, "正在请求...", "亲！请稍后...");
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.ZbVdeoUrl)
                .addParams("lid", "" + selectedexam2.getZbListItemBean().lid)
                .addParams("uid", "" + ((HRapplication.userID == null) ? SPUtils.getUserID(mContext) : HRapplication.userID))
                .addParams("wxappid","")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        Gson gson = new Gson();
                        TypeToken<ZbLocalUrlResult> typeToken = new TypeToken<ZbLocalUrlResult>() {
                        };
                        ZbLocalUrlResult result = gson.fromJson(response, typeToken.getType());
                        if (result.Status == 0) {
                            try {
                                String token = result.Data.access_token;

                                // With an empty sourceJson, only the token is handed to
                                // PlaybackNativeActivity. Otherwise the lesson plays in
                                // VideoPlayerActivity_Ali.
                                if (TextUtils.isEmpty(result.Data.sourceJson)) {
                                    Intent intent = new Intent(mContext, PlaybackNativeActivity.class);
                                    intent.putExtra("token", token);
                                    startActivity(intent);
                                } else {
                                    try {
                                        Intent intent = new Intent(mContext, VideoPlayerActivity_Ali.class);
                                        intent.putExtra("title", selectedexam2.getZbListItemBean().lvTitle);
                                        intent.putExtra("isLocalPlay", true);
                                        intent.putExtra("isLive", true);

                                        // sourceJson doubles as the SPUtils key for a stored
                                        // resume position, which is passed on as currentPosition.
                                        int currentPosition = SPUtils.getKeyValueInteger(mContext, result.Data.sourceJson);
                                        intent.putExtra("currentPosition", currentPosition);
                                        // The first source's URL is the starting path, and the
                                        // whole list goes along as JSON. An empty sourceList
                                        // throws here, and the inner catch then opens nothing.
                                        intent.putExtra("path", result.Data.sourceList.get(0).getvUrl());
                                        intent.putExtra("sourceList", new Gson().toJson(result.Data.sourceList));
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", result.ErrMsg);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", result.ErrMsg);
                        }

                    }
                });
    }

    /**
     * Gson target for the live-room URL response; only Status, ErrMsg and Data are read here.
     */
    public class LiveUrlResult {

        private String Ver;
        private String ErrMsg;
        private int Status;
        private LiveUrlBean Data;

    }

    /**
     * Of these fields, only access_token is read in this activity, where it is passed to
     * LoginJumpActivity.
     */
    public class LiveUrlBean {

        private int liveLookLogId;
        private String access_token;

    }

    public class ZbLocalUrlResult {

        private String Ver;
        private String ErrMsg;
        private int Status;
        private ZbLocalUrlBean Data;

    }

    /**
     * Replay response data: access_token, sourceJson and sourceList decide which player opens and
     * what it receives; playbackUrl is not read in this activity.
     */
    public class ZbLocalUrlBean {

        private String access_token;
        private String playbackUrl;
        private String sourceJson;
        private List<VideoSourceItem> sourceList;

    }

    /**
     * 章节选择
     */
    public class ChapterChoice {

        private int type;
        private int sid;
        private String title;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
