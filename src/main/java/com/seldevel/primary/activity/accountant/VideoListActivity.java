/*
 * Shows a paged, sectioned list of course videos, picked by subject tab and section grid, and
 * opens the player or a purchase prompt when a row is tapped. Every refresh first asks the server
 * whether the user holds video access, stores the answer in HRapplication.videoAuthority, and only
 * then runs the prepared list request. Paging appends pages of 30 until the list length reaches
 * the server's row count. An order flow and EventBus payment messages drive a handler that shows a
 * loading dialog and rechecks access after payment, and that records failed payments against the
 * saved order id.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.SectionAdapter;
import com.seldevel.primary.activity.accountant.adapter.VideoListAdapter;
import com.seldevel.primary.activity.accountant.bean.CourseBean;
import com.seldevel.primary.activity.accountant.bean.SectionBean;
import com.seldevel.primary.activity.accountant.bean.VideoListBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.bean.BaseVideoBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.OrderBean;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.event_bus_inter.LoadIndexEvent;
import com.seldevel.primary.event_bus_inter.VideoBuyEvent;
import com.seldevel.primary.my_enentbus.MessageEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.LoadMoreListView;
import com.seldevel.primary.weixin.WeiXin;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListActivity extends BaseActivity {
    /**
     * Static so other classes can read the current list through getVideoList(); it is replaced on
     * each refresh and appended to on each load-more.
     */
    private static List<VideoListBean> vieVideoList;
    private AlertDialog alertDialog;
    private AlertDialog tipAlertDialog;
    private TextView textView_title;
    private TextView textView_tips;
    private VideoListAdapter videoListAdapter;
    private SectionAdapter sectionAdapter;
    private ImageView imageView_back;
    private ImageView imageView_cache;
    private LoadMoreListView listView_video;
    private PullToRefreshView mPullToRefreshView;
    private TabLayout tabLayout_subject;
    private Context mContext = this;
    /**
     * Total row count reported by the last refresh; load-more stops once the list holds this many
     * items.
     */
    private int rowCount = 0;
    /**
     * Page number for the next load-more request; refresh requests always ask for page 1.
     */
    private int page = 1;
    private final int pagesize = 30;
    /**
     * sectid -1 is the first entry in every section catalog below and means the default,
     * unfiltered section.
     */
    private int courseid = 1, sectid = -1, year;
    /**
     * Set from the "VideoType" intent extra in initData; it picks the section catalog, keyType,
     * pid, and the subjectID passed to the player.
     */
    private int videoType = 2;
    private int appkey = 0;
    /**
     * Sent as keyType in the access check; initData maps it from videoType.
     */
    private int keyType = 0;
    /**
     * Product id posted by order(); initData sets it only for videoType 0 and 2, otherwise it
     * stays "0".
     */
    private String pid = "0";

    /**
     * Section catalogs parsed into CourseBean objects in initData; each list's first item has
     * sectid -1, and numbered chapters have a sectid equal to their index in the list.
     */
    private final String cjJson = "{\"courseid\": 1,\"course\": \"初级会计实务\",\"courseitem\": [{\"sectid\": -1, \"section\": \"全部\" },{\"sectid\": 1, \"section\": \"第一章\" },{ \"sectid\":2,\"section\": \"第二章\" },{ \"sectid\": 3, \"section\": \"第三章\" },{ \"sectid\": 4, \"section\": \"第四章\" },{ \"sectid\": 5, \"section\":\"第五章\" },{ \"sectid\": 6, \"section\": \"第六章\" },{ \"sectid\": 7, \"section\": \"第七章\" },{ \"sectid\":8,\"section\": \"第八章\" },{ \"sectid\": 9, \"section\": \"第九章\" },{ \"sectid\": 10, \"section\": \"第十章\" }]}";
    private final String cjJson2018 = "{\"courseid\": 1,\"course\": \"初级会计实务\",\"courseitem\": [{\"sectid\": -1, \"section\": \"全部\" },{\"sectid\": 1, \"section\": \"第一章\" },{ \"sectid\":2,\"section\": \"第二章\" },{ \"sectid\": 3, \"section\": \"第三章\" },{ \"sectid\": 4, \"section\": \"第四章\" },{ \"sectid\": 5, \"section\":\"第五章\" },{ \"sectid\": 6, \"section\": \"第六章\" },{ \"sectid\": 7, \"section\": \"第七章\" },{ \"sectid\":8,\"section\": \"第八章\" }]}";
    private final String lawJson = "{\"courseid\": 2,\"course\": \"经济法基础\",\"courseitem\": [{\"sectid\": -1, \"section\": \"全部\" },{\"sectid\": 1, \"section\": \"第一章\" },{ \"sectid\":2,\"section\": \"第二章\" },{ \"sectid\": 3, \"section\": \"第三章\" },{ \"sectid\": 4, \"section\": \"第四章\" },{ \"sectid\": 5, \"section\":\"第五章\" },{ \"sectid\": 6, \"section\": \"第六章\" },{ \"sectid\": 7, \"section\": \"第七章\" }]}";
    private final String lawJson2018 = "{\"courseid\": 1,\"course\": \"初级会计实务\",\"courseitem\": [{\"sectid\": -1, \"section\": \"全部\" },{\"sectid\": 1, \"section\": \"第一章\" },{ \"sectid\":2,\"section\": \"第二章\" },{ \"sectid\": 3, \"section\": \"第三章\" },{ \"sectid\": 4, \"section\": \"第四章\" },{ \"sectid\": 5, \"section\":\"第五章\" },{ \"sectid\": 6, \"section\": \"第六章\" },{ \"sectid\": 7, \"section\": \"第七章\" },{ \"sectid\":8,\"section\": \"第八章\" }]}";
    /**
     * The sprint catalog has three items with sectid -1, -2 and 100, which the section click
     * handler maps to grid positions 0, 1 and 2.
     */
    private final String sprintJson = "{\"courseid\": -1,\"course\": \"考前冲刺\",\"courseitem\": [{\"sectid\": -1, \"section\": \"全部\" },{\"sectid\": -2, \"section\": \"习题班\" },{ \"sectid\":100,\"section\": \"冲刺班\" }]}";
    private GridView gridView;
    private View headerView;
    private List<SectionBean> sectionBeanList;
    private CourseBean cjCourseBean, lawCourseBean, sprintBean, cjCourseBean2018, lawCourseBean2018;
    /**
     * Handler message codes: SHOW_PAY_LOADING opens the wait dialog, and REFRESH_Authority closes
     * it and reruns the access check.
     */
    private final int SHOW_PAY_LOADING = 1;
    private final int REFRESH_Authority = 0;
    /**
     * Kept as fields so onDestroy can cancel pending list requests.
     */
    private RequestCall refreshRequestCall, loadMoreRequestCall;
    /**
     * Set just before a programmatic tab selection so the tab listener ignores that one selection.
     */
    private boolean isAutoSelect = false;

    /**
     * Captures the current courseid, sectid, year and videoType into a page-1 request; it must be
     * rebuilt after any of these change, because checkAuthority runs this stored call rather than
     * building a new one.
     */
    private void initRefresh() {
        refreshRequestCall = OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.CataLogList)
                .addParams("page", "1")
                .addParams("videotype", videoType + "")
                .addParams("pagesize", pagesize + "")
                .addParams("courseid", courseid + "")
                .addParams("sectid", sectid + "")
                .addParams("year", year + "")
                .build();
    }

    /**
     * Builds the request for the current page value, so loadMore increments page before calling
     * this.
     */
    private void initLoadMore() {
        loadMoreRequestCall = OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.CataLogList)
                .addParams("page", page + "")
                .addParams("videotype", videoType + "")
                .addParams("pagesize", pagesize + "")
                .addParams("courseid", courseid + "")
                .addParams("sectid", sectid + "")
                .addParams("year", year + "")
                .build();
    }

    /**
     * Pull-to-refresh reuses the last built refresh request, so it reloads the same course and
     * section.
     */
    private PullToRefreshView.OnRefreshListener onRefreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            checkAuthority();
        }
    };

    /**
     * Triggered by the list when the user scrolls to its end.
     */
    private LoadMoreListView.OnLoadMore loadMore = new LoadMoreListView.OnLoadMore() {
        @Override
        public void loadMore() {
            // No refresh result yet, or the last refresh returned no list, so there is nothing to
            // append to.
            if (vieVideoList == null) {
                return;
            }
            // Example: with rowCount 75, pages of 30 give 30, then 60, then 75 items, and the next
            // call stops here.
            if (vieVideoList.size() == rowCount) {
                listView_video.onLoadComplete();
                Toast.makeText(mContext, "亲!没有更多了", Toast.LENGTH_SHORT).show();
            } else {
                // Incremented before the request; loadMoreCallback.onError rolls it back so a
                // failed page is asked for again.
                page++;
                initLoadMore();
                loadMoreRequestCall.execute(loadMoreCallback);
            }
        }
    };

    /**
     * Posts the user id, the current courseid as appkey, and keyType to the verification endpoint;
     * the list request runs only from the success callback, so a network failure stops the spinner
     * and loads nothing.
     */
    private void checkAuthority() {
        // Uses the in-memory user id and falls back to the one saved in SPUtils when it is null.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.Verification)
                .addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "")
                .addParams("appkey", courseid + "")
                .addParams("isNew", "1")
                .addParams("keyType", keyType + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mPullToRefreshView.setRefreshing(false);
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<AuthorityBean>() {
                }.getType();
                AuthorityBean authorityBean = fromJson(response, type);
                // ErrCode 0 grants access; any other code revokes it, and codes other than 1 also
                // show the server message.
                if (authorityBean.ErrCode == 0) {
                    HRapplication.videoAuthority = true;
                } else {
                    if (authorityBean.ErrCode != 1) {
                        Utils.Toastshow(mContext, authorityBean.ErrMsg);
                    }
                    HRapplication.videoAuthority = false;
                }
                // Loads the list only after videoAuthority is updated, so row taps and charge
                // checks see the fresh value.
                refreshRequestCall.execute(refreshCallback);
            }
        });
    }


    /**
     * Handles page-1 results: it replaces the whole list and resets paging totals.
     */
    private StringCallback refreshCallback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            mPullToRefreshView.setRefreshing(false);
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("String", response);
            mPullToRefreshView.setRefreshing(false);
            Type type = new TypeToken<BaseVideoBean>() {
            }.getType();

            BaseVideoBean baseVideoBean = fromJson(response, type);
            // If Data.List is null, vieVideoList becomes null, which later makes loadMore return
            // early.
            vieVideoList = baseVideoBean.Data.List;
            // The empty-state tip shows for a null or empty list and hides otherwise.
            if (vieVideoList == null || vieVideoList.size() == 0) {
                textView_tips.setVisibility(View.VISIBLE);
            } else {
                textView_tips.setVisibility(View.GONE);
            }
            videoListAdapter.setList(vieVideoList);
            // Scrolls back to the top so a new section or tab does not keep the old scroll
            // position.
            listView_video.setSelection(0);
            // Stored after the list so the next loadMore compares the new size against the new
            // total.
            rowCount = baseVideoBean.Data.RowCount;
        }
    };

    /**
     * Appends one more page to the shared list and hands the whole list back to the adapter.
     */
    private StringCallback loadMoreCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Undoes the page++ done in loadMore so a retry asks for the same page.
            page--;
            listView_video.onLoadComplete();
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            listView_video.onLoadComplete();
            Type type = new TypeToken<BaseVideoBean>() {
            }.getType();
            BaseVideoBean baseVideoBean = fromJson(response, type);
            // Adds to the list built by the last refresh; loadMore only gets here when that list
            // is non-null.
            vieVideoList.addAll(baseVideoBean.Data.List);
            videoListAdapter.setList(vieVideoList);
        }
    };

    /**
     * Sizes the section-grid header from its item count; for any videoType other than 0 the header
     * is removed from the list, so only type 0 shows the section grid.
     */
    private void setHeaderViewHeight(int itemSize) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, Utils.dip2px(mContext, getHeaderHeight(itemSize)));
        headerView.setLayoutParams(params);
        if (videoType != 0) {
            listView_video.removeHeaderView(headerView);
        }
    }

    // 50dp per row of four section items
    private int getHeaderHeight(int itemSize) {
        int height = 0;

        // Rounds up to whole rows of four; for example 11 items give 11 / 4 = 2 plus 1, so 3 rows
        // and 150dp, while 8 items give 100dp.
        if (itemSize % 4 == 0) {
            height = 50 * (itemSize / 4);
        } else {
            height = 50 * (itemSize / 4 + 1);
        }
        return height;
    }

    /**
     * Section grid click: the tapped item's SectionBean is read from the view tag, and the list is
     * reloaded for that section.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SectionBean sectionBean = (SectionBean) v.getTag();
            // Tapping the section already shown does nothing, which avoids a duplicate request.
            if (sectid == sectionBean.sectid) {
                return;
            }
            sectid = sectionBean.sectid;
            // Turns a sectid into its grid index: the three sprint ids map to 0, 1 and 2, and
            // chapter ids equal their own index because the default entry sits at index 0.
            if (sectid == -1) {
                sectionAdapter.setPosition(0);
            } else if (sectid == -2) {
                sectionAdapter.setPosition(1);
            } else if (sectid == 100) {
                sectionAdapter.setPosition(2);
            } else {
                sectionAdapter.setPosition(sectid);
            }

            // The request must be rebuilt with the new sectid before checkAuthority runs it.
            mPullToRefreshView.setRefreshing(true);
            page = 1;
            initRefresh();
            checkAuthority();
        }
    };

    /**
     * Returns the static list shared with other screens; it may be null before the first refresh
     * or when the last refresh returned no list.
     */
    public static List<VideoListBean> getVideoList() {
        return vieVideoList;
    }

    /**
     * Creates an order for the current pid and, on success, opens the WeiXin activity with the
     * order name, id, callback host and amount.
     */
    public void order() {
        alertDialog = Utils.showAlertDialog(mContext, "正在创建订单...", "订单创建中！请稍后...");
        OkHttpUtils.post().headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddOrder)
                .addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "")
                .addParams("pid", pid)
                .addParams("buyNum", "1")
                .addParams("otherid", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type = new TypeToken<OrderBean>() {
                        }.getType();
                        OrderBean orderBean = fromJson(response, type);
                        // Both ErrCode and Status must be 0; otherwise the server's ErrMsg is
                        // shown.
                        if (orderBean.getErrCode() == 0 && orderBean.getStatus() == 0) {
                            try {
                                // Stored globally so resetOrderID can report this order's state
                                // after a failed payment.
                                HRapplication.orderId = orderBean.getData().getOrderId();
                                Intent intent = new Intent(mContext, WeiXin.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ordername", orderBean.getData().getOrderInfo().get(0).getPName());
                                bundle.putString("orderid", orderBean.getData().getOrderId());
                                bundle.putString("Server_payback_url", Constant.getHostURL(HRapplication.projectFlag));
                                bundle.putString("pay_total", orderBean.getData().getPracticalMoney() + "");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                                // Any exception while reading the order data, such as an empty
                                // OrderInfo list at get(0), shows a generic error tip instead of
                                // crashing.
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "订单数据出错！");
                            }
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", orderBean.getErrMsg());
                        }
                    }
                });
    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        // Registers for payment and buy events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_video_list);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取服务
        // The header holds the section grid and is added to the list as its first row.
        headerView = inflater.inflate(R.layout.video_list_header, null);
        gridView = headerView.findViewById(R.id.gridView);
        textView_title = findViewById(R.id.textView_title);
        textView_tips = findViewById(R.id.textView_tips);
        imageView_back = findViewById(R.id.imageView_back);
        imageView_cache = findViewById(R.id.imageView_cache);
        imageView_cache.setVisibility(View.VISIBLE);
        listView_video = findViewById(R.id.listView_video);
        listView_video.setFooterDividersEnabled(false);
        listView_video.addHeaderView(headerView);
        mPullToRefreshView = findViewById(R.id.pull_to_refresh);
        tabLayout_subject = findViewById(R.id.tabLayout_subject);
        tabLayout_subject.setTabMode(TabLayout.MODE_FIXED);
        // The first tab is selected as it is added; the second tab's position 1 becomes courseid 2
        // in the tab listener.
        tabLayout_subject.addTab(tabLayout_subject.newTab().setText("初级会计实务"), true);
        tabLayout_subject.addTab(tabLayout_subject.newTab().setText("经济法基础"));

    }

    @Override
    public void inEvent() {
        // Both icons route to widgetClick through the base activity's click handling.
        imageView_back.setOnClickListener(this);
        imageView_cache.setOnClickListener(this);
        tabLayout_subject.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swallows the selection made by initData for courseid 2, so this listener does
                // not reset sectid and start a second refresh.
                if (isAutoSelect) {
                    isAutoSelect = false;
                    return;
                }
                switch (tab.getPosition()) {
                    case 0:
                        // The year picks which catalog is used, and videoType 2 replaces either
                        // subject's chapters with the sprint catalog.
                        sectionBeanList = (year == 2017 ? cjCourseBean : cjCourseBean2018).courseitem;
                        if (videoType == 2) {
                            sectionBeanList = sprintBean.courseitem;
                        }
                        break;
                    case 1:
                        sectionBeanList = (year == 2017 ? lawCourseBean : lawCourseBean2018).courseitem;
                        if (videoType == 2) {
                            sectionBeanList = sprintBean.courseitem;
                        }
                        break;
                }
                // Switching subject resets the grid highlight and sectid to the default entry
                // before the request is rebuilt.
                sectionAdapter.setPosition(0);
                setHeaderViewHeight(sectionBeanList.size());
                sectionAdapter.setList(sectionBeanList);
                mPullToRefreshView.setRefreshing(true);
                page = 1;
                sectid = -1;
                // Tab position 0 gives courseid 1 and position 1 gives courseid 2, matching the
                // courseid values in the catalogs.
                courseid = tab.getPosition() + 1;
                initRefresh();
                checkAuthority();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again scrolls the list to the top.
                listView_video.setSelection(0);
            }
        });
        mPullToRefreshView.setOnRefreshListener(onRefreshListener);
        listView_video.setLoadMoreListen(loadMore);
        listView_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item comes from the list's own adapter, which accounts for the header row
                // when it is present.
                final VideoListBean videoListBean = (VideoListBean) parent.getAdapter().getItem(position);
                // Paid videos (isCharge not 0) open a purchase prompt unless the last access check
                // granted access; free ones always play.
                if (videoListBean.isCharge != 0 && !HRapplication.videoAuthority) {
                    alertDialog = Utils.createAlertDialogBuilder(
                            mContext,
                            R.drawable.info,
                            "温馨提示",
                            "此视频为收费视频，您需要购买才能查看！",
                            "立即购买",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    // Tries to open the product page in a specific app; if that
                                    // launch throws, the catch opens the same URI with a plain
                                    // view intent.
                                    try {
                                        intent.setAction("Android.intent.action.VIEW");
                                        Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?id=530682359844&sku_properties=20281519:156879471");
                                        intent.setData(content_url);
                                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Intent intent1 = new Intent();
                                        intent1.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?id=530682359844&sku_properties=20281519:156879471");
                                        intent1.setData(content_url);
                                        startActivity(intent1);
                                    }
                                }
                            },
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            true).create();
                    alertDialog.show();
                } else {
                    Intent intent = new Intent(mContext, VideoPlayerActivity_Ali.class);
                    intent.putExtra("videoListBean", videoListBean);
                    // The header row counts as position 0 only when it is kept, which is for
                    // videoType 0, so the index is shifted down by one there.
                    intent.putExtra("position", position);
                    if (videoType == 0) {
                        intent.putExtra("position", position - 1);
                    }
                    // subjectID is set for videoType 0, 3, 2 and 4 only; other types send no
                    // subjectID.
                    if (videoType == 0) {
                        intent.putExtra("subjectID", 1);
                    } else if (videoType == 3) {
                        intent.putExtra("subjectID", 5);
                    } else if (videoType == 2) {
                        intent.putExtra("subjectID", 10);
                    } else if (videoType == 4) {
                        intent.putExtra("subjectID", 0);
                    }
                    // Passes the whole current list and the video type so the player can work with
                    // neighbouring videos.
                    intent.putExtra("vieVideoList", (Serializable) vieVideoList);
                    intent.putExtra("videoType", videoType);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Intent defaults are videoType 0 and courseid 1; year also has a default used to choose
        // between the two catalog sets.
        videoType = intent.getIntExtra("VideoType", 0);
        courseid = intent.getIntExtra("courseid", 1);
        year = intent.getIntExtra("year", 2017);
        HRapplication.videoType = videoType;
        // pid is set for videoType 0 and 2; keyType is mapped from videoType 0, 2, 3, 4 and 10 and
        // stays 0 for others.
        if (videoType == 0) {
            appkey = 1;
            pid = "6";
        }
        if (videoType == 2) {
            appkey = 3;
            pid = "9";
        }
        if (videoType == 0) {
            keyType = 3;
        } else if (videoType == 2) {
            keyType = 5;
        } else if (videoType == 3) {
            keyType = 4;
        } else if (videoType == 4) {
            keyType = 2;
        } else if (videoType == 10) {
            keyType = 6;
        }
        // The five catalogs are parsed here, before any tab listener or header sizing reads them.
        cjCourseBean = fromJson(cjJson, CourseBean.class);
        cjCourseBean2018 = fromJson(cjJson2018, CourseBean.class);
        lawCourseBean = fromJson(lawJson, CourseBean.class);
        lawCourseBean2018 = fromJson(lawJson2018, CourseBean.class);
        sprintBean = fromJson(sprintJson, CourseBean.class);
        // Picks the subject catalog from the starting courseid; for courseid 2 it also selects the
        // second tab, guarded by isAutoSelect.
        if (courseid == 1) {
            sectionBeanList = (year == 2017 ? cjCourseBean : cjCourseBean2018).courseitem;
        }
        if (courseid == 2) {
            try {
                // The flag is set before select() so the tab callback sees it at once.
                isAutoSelect = true;
                tabLayout_subject.getTabAt(courseid - 1).select();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sectionBeanList = (year == 2017 ? lawCourseBean : lawCourseBean2018).courseitem;
        }
        // Sprint video type overrides the subject catalog no matter which courseid it started
        // with.
        if (videoType == 2) {
            sectionBeanList = sprintBean.courseitem;
        }
        // The header must be sized and, for types other than 0, removed before the adapter is
        // attached.
        setHeaderViewHeight(sectionBeanList.size());
        // The refresh request must exist before checkAuthority, which executes it from its success
        // callback.
        initRefresh();
        textView_title.setText("视频列表");
        // The adapter starts with the static list, which may hold a list from an earlier visit or
        // be null.
        videoListAdapter = new VideoListAdapter(vieVideoList, mContext);
        listView_video.setAdapter(videoListAdapter);
        sectionAdapter = new SectionAdapter(sectionBeanList, mContext, onClickListener);
        sectionAdapter.setPosition(0);
        gridView.setAdapter(sectionAdapter);
        // Shows the spinner and starts the first access check and list load.
        mPullToRefreshView.setRefreshing(true);
        checkAuthority();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                // Back actions post LoadIndexEvent before leaving, matching onBackPressed.
                EventBus.getDefault().post(new LoadIndexEvent());
                finish();
                break;
            case R.id.imageView_cache:
                startActivity(new Intent(mContext, PimaryCacheActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight list requests so their callbacks do not touch views of a destroyed
        // activity.
        if (refreshRequestCall != null) {
            refreshRequestCall.cancel();
        }
        if (loadMoreRequestCall != null) {
            loadMoreRequestCall.cancel();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Clears queued handler messages, including the 5-second delayed access recheck posted
        // after payment.
        handler.removeCallbacksAndMessages(null);

        try {
            Glide.with(mContext).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Balances the register call in initLayout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new LoadIndexEvent());
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        // Redraws rows from the current list when the activity returns to the front.
        if (videoListAdapter != null) {
            videoListAdapter.notifyDataSetChanged();
        }
        super.onRestart();
    }

    //支付成功关闭页面
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoBuyEvent(VideoBuyEvent event) {
        // A completed video purchase closes this screen.
        finish();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onShowMessageEvent(MessageEvent event) {
        // Any result other than "0" is reported to the server against the saved order id before it
        // is shown to the user.
        if (!"0".equals(event.getMessage())) {
            resetOrderID(event.getMessage());
        }

        // "0" shows success, opens the wait dialog and rechecks access after 5000 ms; "-1", "-2"
        // and other codes show tips; "-3" goes through the handler's -3 case.
        switch (event.getMessage()) {
            case "0":
                Utils.Toastshow(mContext, "支付成功！");
                handler.sendEmptyMessage(SHOW_PAY_LOADING);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(REFRESH_Authority);
                    }
                }, 5000);
                break;
            case "-1":
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + event.getMessage() + "...", "签名失败！");
                break;
            case "-2":
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付取消" + event.getMessage() + "...", "亲！您已取消支付...");
                break;
            case "-3":
                // Integer.parseInt("-3") gives -3, which the handler matches to show the
                // failed-payment tip.
                handler.sendEmptyMessage(Integer.parseInt(event.getMessage()));
                break;
            default:
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + event.getMessage() + "...", "错误码：" + event.getMessage());
                break;
        }
        // Stops delivery to lower-priority subscribers of the same event; EventBus allows this
        // only in POSTING mode, which this subscriber uses.
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * Runs the payment follow-up steps on the main thread; message codes are the two constants
     * above plus -3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Closes the wait dialog opened by SHOW_PAY_LOADING and reloads access and the
                // list.
                case REFRESH_Authority:
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    mPullToRefreshView.setRefreshing(true);
                    checkAuthority();
                    break;
                case SHOW_PAY_LOADING:
                    // Kept in alertDialog so REFRESH_Authority and onDestroy can dismiss it.
                    alertDialog = Utils.showAlertDialog(mContext, "正在获取会员信息...", "最新信息获取中！请稍后...");
                    break;
                case -3:
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + msg.what + "...", "您的订单支付失败，请重新登录...");
                    break;
            }

        }
    };

    /**
     * Posts state "3" for the order saved by order(), with the payment result code prefixed by
     * "Android:" as the remark.
     */
    private void resetOrderID(String remark) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.OrderState)
                .addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "")
                .addParams("orderId", HRapplication.orderId)
                .addParams("remark", "Android:" + remark)
                .addParams("state", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean authorityBean = fromJson(response, type);
                        // Shows a server error tip only when ErrCode or Status is non-zero and the
                        // activity is not finishing.
                        if (!isFinishing()) {
                            if (authorityBean.ErrCode != 0 || authorityBean.Status != 0) {
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);
                            }
                        }
                    }
                });
    }
}
