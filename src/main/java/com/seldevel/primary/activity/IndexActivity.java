/*
 * Runs the home screen shown after login. initData logs in with the stored account and password. A
 * successful login starts polling member details every 10 seconds, and SPUtils holds the shared
 * user state that the drawer header and menu titles are redrawn from. Most tiles need the login
 * flag to be set and the account to be unexpired. EventBus delivers payment results, portrait
 * reloads and update-download progress; registration happens in initLayout and unregistration in
 * onDestroy. Download progress goes through MyHandler to the update dialogs, and a finished APK is
 * handed to the system installer. On O and later, that hand-off can detour through the
 * unknown-sources settings screen, and onActivityResult handles the return.
 */
package com.seldevel.primary.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.talkfun.cloudlive.dialog.AlertDialogFactory;
import com.talkfun.cloudlive.dialog.AlertDialogFragment;
import com.talkfun.cloudlive.imageload.GlideImageLoader;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.ChapterExercisesListActivity;
import com.seldevel.primary.activity.accountant.CollectionListActivity;
import com.seldevel.primary.activity.accountant.FeedbackActivity;
import com.seldevel.primary.activity.accountant.ProFormaVideoActivity;
import com.seldevel.primary.activity.accountant.ProLookActivity;
import com.seldevel.primary.activity.accountant.QuestionIndexActivity;
import com.seldevel.primary.activity.accountant.SimulateActivity;
import com.seldevel.primary.activity.accountant.VideoIndexActivity;
import com.seldevel.primary.activity.accountant.WrongRedoActivity;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.activity.member.ModifyClientActivity;
import com.seldevel.primary.activity.member.ModifyPassActivity;
import com.seldevel.primary.activity.member.ModifyPhoneCodeActivity;
import com.seldevel.primary.activity.member.ModifySerialNumberActivity;
import com.seldevel.primary.activity.member.ModifyUserNameActivity;
import com.seldevel.primary.activity.member.SelectPicActivity;
import com.seldevel.primary.activity.member.bean.LoginBaseBean;
import com.seldevel.primary.activity.member.bean.MemberInfoBean;
import com.seldevel.primary.activity.member.bean.UserInfoBaseBean;
import com.seldevel.primary.activity.member.bean.UserTokenBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.AppVersionBean;
import com.seldevel.primary.bean.OrderBean;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.event_bus_inter.ProgressEvent;
import com.seldevel.primary.event_bus_inter.ReloadPortraitEvent;
import com.seldevel.primary.my_enentbus.MessageEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.UpdateDialog;
import com.seldevel.primary.view.UpdateProgressDialog;
import com.seldevel.primary.weixin.WeiXin;
import com.seldevel.primary.zb.IndexFragment3;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 软件登陆首页
 */


public class IndexActivity extends BaseActivity {
    //context
    private Context mContext = this;
    //退出程序标识
    private static Boolean exit = false;
    //Handler
    private Handler handler;
    /**
     * Message what codes for handler. handleMessage also accepts -3, which onShowMessageEvent
     * passes straight through, so any new code must not collide with these values.
     */
    private final int REFRESH_USER_INFO = 0, SHOW_PAY_LOADING = 1, SET_ANNC = 2;
    //控件
    private TextView textView_announcement, textView_tips, textView_title;
    /**
     * The LinearLayout fields below are reassigned on each bindingClick call. After initView they
     * point at the second page's views, so they cannot be used to reach the first page.
     */
    private ImageView imageView_user, imageView_logout, imageView_banner;
    private LinearLayout LinearLayout_section_2018, LinearLayout_section_ytmj, LinearLayout_collection, LinearLayout_wrong
            , LinearLayout_video, LinearLayout_simulate, LinearLayout_look, LinearLayout_idea
            , LinearLayout_service, LinearLayout_live, LinearLayout_special, LinearLayout_exam, LinearLayout_sprint, LinearLayout_proforma;
    private ViewPager viewPager;
    private TabLayout tabLayout_subject;
    private DrawerLayout drawer_layout;
    private NavigationView navigationView;
    /**
     * onShowMessageEvent clears this flag, so the next onRestart skips the expiry dialog once.
     * onRestart then sets it back to true.
     */
    private boolean isShowExpired = true;
    /**
     * Handed to the adapter constructor only as an initial list. initView replaces it with the
     * real pages through setViewList.
     */
    private static List<View> mListViews = new ArrayList<>();
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * alertDialog is reused for login and payment loading dialogs and for install prompts. Each
     * new dialog overwrites the reference, so onDestroy can dismiss only the latest one of each
     * field.
     */
    private AlertDialog alertDialog, tipAlertDialog, expiredAlertDialog, personalAlertDialog;
    private DownloadPopupWindow downloadPopupWindow;
    private String VersionName = "";
    /**
     * Index of the announcement to show next. runnableANNC wraps it back to 0 once it reaches
     * annc.length. With the single entry: 0 is shown, the value becomes 1, and the next tick
     * resets it to 0.
     */
    private int anncFlag = 0;
    private final String[] annc = {
            "真人私教直播保过班火热报名——点击报名！！"
    };

    //标识，区分Tab点击切换与ViewPager滑动切换
    private boolean isViewPagerSelect = false;

    /**
     * The handler is built in the constructor, so it exists before any lifecycle method posts to
     * it. The no-argument Handler binds to the constructing thread's Looper, which is the main
     * thread for an activity, so handleMessage may touch views.
     */
    public IndexActivity() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Redraws the drawer from the values getUserInfoByUID just stored in SPUtils.
                    // It runs through the handler so the view work happens on the main thread.
                    case REFRESH_USER_INFO://重新获取用户信息
                        TextView textView_userName = navigationView.getHeaderView(0).findViewById(R.id.textView_userName);
                        textView_userName.setText(getNickName(SPUtils.getNickName(mContext)));
                        navigationView.getMenu().findItem(R.id.login_account).setTitle("登录账号：" + SPUtils.getUserAccount(mContext));
                        navigationView.getMenu().findItem(R.id.serial_number).setTitle("序列号：" + SPUtils.getCdkey(mContext));
                        navigationView.getMenu().findItem(R.id.insert_time).setTitle("注册时间：" + SPUtils.getInsertTime(mContext));
                        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView_avatar);
                        // Every place that loads the portrait appends the same query suffix and
                        // passes R.drawable.user. Keep them consistent when changing one.
                        GlideImageLoader.create(imageView).loadCircleImage(
                                SPUtils.getUserPortrait(mContext) + "?x-oss-process=style/100", R.drawable.user);
                        break;

                    // Sent after a successful payment. The dialog stays up until loginAsyncTask,
                    // run 5 seconds later through runnableRefresh, dismisses alertDialog.
                    case SHOW_PAY_LOADING://显示充值loading
                        alertDialog = Utils.showAlertDialog(mContext
                                , "正在会员信息...", "最新信息获取中！请稍后...");
                        break;

                    // Reached only from onShowMessageEvent, which parses the message "-3" into
                    // this what value.
                    case -3://微信支付返回码
                        tipAlertDialog = Utils.showTipAlertDialog(mContext
                                , "支付失败" + msg.what + "...", "您的订单支付失败，请重新登录...");
                        break;

                    // Shows the current entry and stores its index as the view's tag, then
                    // advances. The wrap-around happens in runnableANNC before the next message is
                    // sent, never here.
                    case SET_ANNC:
                        textView_announcement.setText(annc[anncFlag]);
                        textView_announcement.setTag(anncFlag);
                        anncFlag++;
                        break;
                }
            }
        };
    }

    /**
     * 初始化布局
     */
    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        // Must happen before any payment, portrait or progress event is posted. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_index);
    }

    /**
     * 找到各个控件
     */
    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewPager);
        // The adapter starts with the static list; the two pages inflated below replace it a few
        // lines later.
        myViewPagerAdapter = new MyViewPagerAdapter(mListViews);
        viewPager.setAdapter(myViewPagerAdapter);

        textView_announcement = findViewById(R.id.textView_announcement);
        textView_tips = findViewById(R.id.textView_tips);
        imageView_user = findViewById(R.id.imageView_user);
        imageView_logout = findViewById(R.id.imageView_logout);
        imageView_banner = findViewById(R.id.imageView_banner);
        drawer_layout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation);
        // Passing null keeps each menu icon's own colours instead of the NavigationView tint.
        navigationView.setItemIconTintList(null);
        tabLayout_subject = findViewById(R.id.tabLayout_subject);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both pages inflate the same layout, one per subject tab. A click is told apart only by
        // view id, and widgetClick reads the selected tab position to decide which subject
        // applies.
        View v1 = mInflater.inflate(R.layout.index_view_pager_layout, null);
        View v2 = mInflater.inflate(R.layout.index_view_pager_layout, null);

        bindingClick(v1);
        bindingClick(v2);

        List<View> listViews = new ArrayList<>();
        listViews.add(v1);
        listViews.add(v2);
        myViewPagerAdapter.setViewList(listViews);

        try {
            // isShowAds can throw. A failure is only logged and leaves the default banner image
            // from the layout.
            if (Utils.isShowAds()) {
                imageView_banner.setImageResource(R.drawable.banner_ads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the ten tiles on one page and makes this activity their click listener. widgetClick
     * then branches on the view id, so the same handling serves both pages.
     */
    private void bindingClick(View view) {
        LinearLayout_section_2018 = view.findViewById(R.id.LinearLayout_section_2018);
        LinearLayout_section_ytmj = view.findViewById(R.id.LinearLayout_section_ytmj);
        LinearLayout_collection = view.findViewById(R.id.LinearLayout_collection);
        LinearLayout_wrong = view.findViewById(R.id.LinearLayout_wrong);
        LinearLayout_video = view.findViewById(R.id.LinearLayout_video);
        LinearLayout_simulate = view.findViewById(R.id.LinearLayout_simulate);
        LinearLayout_look = view.findViewById(R.id.LinearLayout_look);
        LinearLayout_idea = view.findViewById(R.id.LinearLayout_idea);
        LinearLayout_service = view.findViewById(R.id.LinearLayout_service);
        LinearLayout_live = view.findViewById(R.id.LinearLayout_live);

        LinearLayout_section_2018.setOnClickListener(this);
        LinearLayout_section_ytmj.setOnClickListener(this);
        LinearLayout_collection.setOnClickListener(this);
        LinearLayout_wrong.setOnClickListener(this);
        LinearLayout_video.setOnClickListener(this);
        LinearLayout_simulate.setOnClickListener(this);
        LinearLayout_look.setOnClickListener(this);
        LinearLayout_idea.setOnClickListener(this);
        LinearLayout_service.setOnClickListener(this);
        LinearLayout_live.setOnClickListener(this);
    }

    /**
     * 相应事件
     */
    @Override
    public void inEvent() {
        // The edit icon and the avatar in the drawer header get the same listener as the tiles, so
        // the login gate in widgetClick also applies to them.
        navigationView.getHeaderView(0).findViewById(R.id.imageView_compile).setOnClickListener(this);
        textView_announcement.setOnClickListener(this);
        textView_tips.setOnClickListener(this);
        imageView_user.setOnClickListener(this);
        imageView_logout.setOnClickListener(this);
        imageView_banner.setOnClickListener(this);
        ((ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView_avatar)).setOnClickListener(this);

        //侧滑菜单
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Log.e("MenuItem", item.getItemId() + "");
                // Each of these menu ids opens an editing screen. Returning false tells
                // NavigationView not to mark the item as selected.
                switch (item.getItemId()) {
                    case R.id.modify_pass:
                        Intent modify_pass = new Intent(mContext, ModifyPassActivity.class);
                        startActivity(modify_pass);
                        break;
                    case R.id.modify_client:
                        Intent modify_client = new Intent(mContext, ModifyClientActivity.class);
                        startActivity(modify_client);
                        break;
                    case R.id.serial_number:
                        Intent serial_number = new Intent(mContext, ModifySerialNumberActivity.class);
                        startActivity(serial_number);
                        break;
                    case R.id.login_account:
                        Intent login_account = new Intent(mContext, ModifyPhoneCodeActivity.class);
                        startActivity(login_account);
                        break;
                }
                return false;
            }
        });

        // Keeps the tabs and pages in sync in both directions, using the isViewPagerSelect flag to
        // tell the two kinds of change apart.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", "onPageSelected");
                // A tab click sets isViewPagerSelect first, so the page change it causes skips
                // selecting the tab again. A swipe leaves the flag false, so the tab follows the
                // page. The flag is always reset afterwards.
                if (!isViewPagerSelect)
                    try {
                        tabLayout_subject.getTabAt(position).select();
                    } catch (Exception e) {
                        // On failure the TabLayout is looked up again and the selection is retried
                        // once. An exception from the retry is not caught.
                        tabLayout_subject = findViewById(R.id.tabLayout_subject);
                        tabLayout_subject.getTabAt(position).select();
                        e.printStackTrace();
                    }
                isViewPagerSelect = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout_subject.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("onTabSelected", "onTabSelected");
                // Must be set before setCurrentItem, because the page change fires onPageSelected
                // synchronously and checks this flag.
                isViewPagerSelect = true;
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        // Starts the announcement rotation 3 seconds after data setup. runnableANNC reposts itself
        // until onDestroy clears the handler.
        handler.postDelayed(runnableANNC, 3000);
        textView_tips.setText(Html.fromHtml(getString(R.string.upgrade_tip)));
        // The version check runs independently of login. It needs neither a uid nor a token.
        getAppVersion();

        // The login request is sent before the permission request. Its callback starts the
        // user-info polling and fills the drawer.
        loginAsyncTask();
        RequestPermissions();
    }

    //定时刷新用户信息
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getUserInfoByUID();
        }
    };
    //支付成功后重新登录刷新
    Runnable runnableRefresh = new Runnable() {
        @Override
        public void run() {
            loginAsyncTask();
        }
    };

    //预告信息
    Runnable runnableANNC = new Runnable() {
        @Override
        public void run() {
            // The index is wrapped before the message is queued, and handleMessage increments it
            // later. With one entry the value therefore moves 0, 1, back to 0, and annc[anncFlag]
            // stays in range.
            if (anncFlag >= annc.length) anncFlag = 0;
            handler.sendEmptyMessage(SET_ANNC);
            handler.postDelayed(runnableANNC, 3000);
        }
    };

    /**
     * 具体执行点击事件的方法
     *
     * @param view 当前执行点击事件的控件
     */
    @Override
    public void widgetClick(View view) {
        //控制非激活状态点击细节权限
        if (view.getId() != R.id.LinearLayout_video && view.getId() != R.id.imageView_logout) {
            // Every click except the video tile and the logout icon needs the stored login flag.
            // While offline, a dialog offers to rerun loginAsyncTask, and the click itself is
            // dropped.
            if (!SPUtils.getIsLogin(mContext)) {
                tipAlertDialog = Utils.showTipAlertDialog(mContext
                        , "温馨提示", "您现在处于离线状态...", "重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                loginAsyncTask();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, true);
                return;
            }
        }

        switch (view.getId()) {
            case R.id.LinearLayout_section_ytmj://按章节练习
                // The same expiry check guards each study tile. An expired end time shows the
                // purchase dialog instead of opening the screen.
                if (Utils.isExpired(mContext, SPUtils.getEndTime(mContext))) {
                    showExpiredAlertDialog(SPUtils.getEndTime(mContext));
                } else {
                    Intent intent = new Intent(mContext, ChapterExercisesListActivity.class);
                    intent.putExtra("toClass", "ChapterExercisesListActivity");
                    intent.putExtra("type", 3);
                    // Chapter practice and past papers offset the tab position by 3, while
                    // collection, wrong answers, video and live offset it by 1. For tab 0, this
                    // tile sends courseid 3 and the collection tile sends courseid 1.
                    intent.putExtra("title", Utils.getTitle(tabLayout_subject.getSelectedTabPosition() + 3));
                    intent.putExtra("courseid", tabLayout_subject.getSelectedTabPosition() + 3);
                    startActivity(intent);
                }
                break;

            case R.id.LinearLayout_section_2018://历年真题
                if (Utils.isExpired(mContext, SPUtils.getEndTime(mContext))) {
                    showExpiredAlertDialog(SPUtils.getEndTime(mContext));
                } else {
                    Intent intent = new Intent(mContext, QuestionIndexActivity.class);
                    intent.putExtra("subject", tabLayout_subject.getSelectedTabPosition() + 3);
                    startActivity(intent);
                }
                break;

            case R.id.LinearLayout_collection://收藏夹
                if (Utils.isExpired(mContext, SPUtils.getEndTime(mContext))) {
                    showExpiredAlertDialog(SPUtils.getEndTime(mContext));
                } else {
                    Intent collection = new Intent(mContext, CollectionListActivity.class);
                    collection.putExtra("toClass", "CollectionListActivity");
                    collection.putExtra("title", Utils.getTitle(tabLayout_subject.getSelectedTabPosition() + 1));
                    collection.putExtra("courseid", tabLayout_subject.getSelectedTabPosition() + 1);
                    startActivity(collection);
                }
                break;
            case R.id.LinearLayout_wrong://错题重做
                if (Utils.isExpired(mContext, SPUtils.getEndTime(mContext))) {
                    showExpiredAlertDialog(SPUtils.getEndTime(mContext));
                } else {
                    Intent wrong_redo = new Intent(mContext, WrongRedoActivity.class);
                    wrong_redo.putExtra("title", Utils.getTitle(tabLayout_subject.getSelectedTabPosition() + 1));
                    wrong_redo.putExtra("courseid", tabLayout_subject.getSelectedTabPosition() + 1);
                    startActivity(wrong_redo);
                }
                break;
            // The video tile is exempt from both the login gate and the expiry check.
            case R.id.LinearLayout_video://网络课程
                Intent videoIndex = new Intent();
                videoIndex.setClass(IndexActivity.this, VideoIndexActivity.class);
                videoIndex.putExtra("subject", tabLayout_subject.getSelectedTabPosition() + 1);
                startActivity(videoIndex);
                break;
            case R.id.LinearLayout_simulate://模拟考场
                Intent intent = new Intent(mContext, SimulateActivity.class);
                startActivity(intent);
                break;
            case R.id.LinearLayout_look://预售系列课程
                Intent look = new Intent(mContext, ProLookActivity.class);
                // ProLookActivity receives the raw tab position with no offset.
                look.putExtra("tabposition", tabLayout_subject.getSelectedTabPosition());
                startActivity(look);
                break;
            case R.id.LinearLayout_idea://意见反馈
                Intent idea = new Intent(mContext, FeedbackActivity.class);
                startActivity(idea);
                break;
            case R.id.LinearLayout_service:
                try {
                    // The intent declared in the simulate case is still in scope here because the
                    // whole switch shares one block. Each later case assigns it before use. Any
                    // exception from parsing or starting, such as no app being able to open the
                    // URI, is swallowed.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.QQ_Host));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.LinearLayout_live:
                // Opened as an activity. courseid is passed as a string here, unlike the int
                // extras used by the other tiles.
                intent = new Intent(mContext, IndexFragment3.class);
                intent.putExtra("courseid", "" + (tabLayout_subject.getSelectedTabPosition() + 1));
                startActivity(intent);
                break;

            case R.id.imageView_compile://修改昵称
                startActivity(new Intent(mContext, ModifyUserNameActivity.class));
                break;

            case R.id.imageView_logout://退出登录
                // Confirming clears the login flag and opens LoginActivity with
                // FLAG_ACTIVITY_CLEAR_TOP. This activity does not call finish itself.
                tipAlertDialog = Utils.showTipAlertDialog(mContext
                        , "温馨提示", "您确定要退出登录吗？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SPUtils.setIsLogin(mContext, false);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, true);
                break;

            case R.id.textView_announcement://公告
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.QQ_Host));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;

            case R.id.textView_tips://试用提示
                // The purchase button first targets the specific app component named in
                // setClassName. If that throws, for example because the component is not
                // installed, it retries with a plain view intent for the same page.
                tipAlertDialog = Utils.showTipAlertDialog(mContext
                        , "温馨提示", "您现在使用的是试用版题库", "绑定序列号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivity(new Intent(mContext, ModifySerialNumberActivity.class));
                            }
                        }, "立即购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                try {
                                    intent.setAction("Android.intent.action.VIEW");
                                    String url = "https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844";
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    String url = "https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844";
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        }, true);
                break;

            case R.id.imageView_avatar://更换头像
                startActivity(new Intent(mContext, SelectPicActivity.class));
                break;

            case R.id.imageView_banner://更多
                try {
                    // isShowAds decides the target: Ads_Detail, flagged as opened from this
                    // screen, or ProFormaVideoActivity. An exception from either branch is only
                    // logged.
                    if (Utils.isShowAds()) {
                        Intent ads_detail = new Intent(this, Ads_Detail.class);
                        ads_detail.putExtra("fromIndex", true);
                        startActivity(ads_detail);
                    } else {
                        startActivity(new Intent(mContext, ProFormaVideoActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageView_user://个人信息
                // The avatar button toggles the left drawer. onKeyDown also closes this drawer on
                // back.
                if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
                    drawer_layout.closeDrawer(Gravity.LEFT);
                } else {
                    drawer_layout.openDrawer(Gravity.LEFT);
                }
                break;
        }
    }

    /**
     * 设置返回键的方法，点一次提示，点两次退出
     */
    private void exitBy2Click() {
        // The first press sets the static flag and starts a Timer that clears it after 2 seconds
        // on the Timer's own thread. A second press inside that window pauses all FileDownloader
        // tasks and then asks HRapplication to exit.
        if (!exit) {
            exit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            new java.util.Timer().schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 2000);
        } else {
            FileDownloader.getImpl().pauseAll();
            HRapplication.getInstance().exit();
        }
    }

    /**
     * 用户登录的方法
     */
    private void loginAsyncTask() {
        // Any earlier loading dialog is dismissed first. Otherwise overwriting the field would
        // leave it on screen with no reference.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        alertDialog = Utils.showAlertDialog(mContext
                , "正在登录...", "自动登录！请稍后...");
        // Sends the account and password stored in SPUtils with logType "0". The same host prefix
        // from Constant.getHostURL(HRapplication.projectFlag) is used by every member and order
        // request here.
        OkHttpUtils.post().headers(APIUtil.getHeadMap()).
                url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserLogin)
                .addParams("Account", SPUtils.getUserAccount(mContext))
                .addParams("Password", SPUtils.getUserPass(mContext))
                .addParams("logType", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                        // A network failure marks the user offline, so later gated clicks show the
                        // reconnect dialog.
                        SPUtils.setIsLogin(mContext, false);
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                        Type objectType = new TypeToken<LoginBaseBean>() {
                        }.getType();
                        LoginBaseBean baseBean = fromJson(response, objectType);

                        // A login counts as successful only when both ErrCode and Status are 0.
                        // Any other pair shows ErrMsg with a button that leads back to
                        // LoginActivity.
                        if (baseBean.ErrCode == 0 && baseBean.Status == 0) {
                            // Stores the end time, status, uid and token that the expiry checks,
                            // polling and token check read later. HRapplication.loginBean keeps
                            // the whole response data.
                            SPUtils.setIsLogin(mContext, true);
                            HRapplication.loginBean = baseBean.Data;
                            SPUtils.setEndTime(mContext, baseBean.Data.usEndTime);
                            SPUtils.setStatus(mContext, baseBean.Data.usStatus);
                            SPUtils.setUserID(mContext, baseBean.Data.uid);
                            SPUtils.setUserToken(mContext, baseBean.Data.token);
                            TextView textView_userName = navigationView.getHeaderView(0).findViewById(R.id.textView_userName);
                            textView_userName.setText(baseBean.Data.uNickName);
                            navigationView.getMenu().findItem(R.id.login_account).setTitle("登录账号：" + SPUtils.getUserAccount(mContext));
                            navigationView.getMenu().findItem(R.id.serial_number).setTitle("序列号：" + baseBean.Data.usCdkey);
                            navigationView.getMenu().findItem(R.id.soft_version).setTitle("当前版本：" + Utils.getVersionName(mContext));
                            Log.e("index", baseBean.Data.usEndTime);
                            Log.e("index", SPUtils.getEndTime(mContext));

                            // The order matters. showUpgradeTips reads the end time just saved,
                            // getInfoByPhone fills in the profile, and handler.post(runnable)
                            // starts polling immediately rather than after 10 seconds.
                            showUpgradeTips();
                            getInfoByPhone();
                            handler.post(runnable);

                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext
                                    , "温馨提示", baseBean.ErrMsg, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Looks up the profile by the stored account. On success it saves the registration time,
     * portrait and nickname and redraws the drawer header. A failure status shows ErrMsg, and a
     * network error shows a toast.
     */
    private void getInfoByPhone() {
        OkHttpUtils.get().headers(APIUtil.getHeadMap()).
                url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserInfoByPhone)
                .addParams("phone", SPUtils.getUserAccount(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                        Type objectType = new TypeToken<UserInfoBaseBean>() {
                        }.getType();
                        UserInfoBaseBean baseBean = fromJson(response, objectType);

                        if (baseBean.ErrCode == 0 && baseBean.Status == 0) {
                            // The views are updated only while the activity is not finishing. The
                            // values are saved only in that case too.
                            if (!isFinishing()) {
                                SPUtils.setInsertTime(mContext, baseBean.Data.uInsert);
                                SPUtils.setUserPortrait(mContext, baseBean.Data.uPortrait);
                                SPUtils.setNickName(mContext, baseBean.Data.uNickName);
                                TextView textView_userName = navigationView.getHeaderView(0).findViewById(R.id.textView_userName);
                                textView_userName.setText(getNickName(SPUtils.getNickName(mContext)));
                                navigationView.getMenu().findItem(R.id.insert_time).setTitle("注册时间：" + baseBean.Data.uInsert);
                                ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView_avatar);
                                GlideImageLoader.create(imageView).loadCircleImage(
                                        baseBean.Data.uPortrait + "?x-oss-process=style/100", R.drawable.user);
                            }
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext
                                    , "温馨提示", baseBean.ErrMsg);
                        }
                    }
                });
    }

    /**
     * 获取用户信息的方法
     */
    private void getUserInfoByUID() {
        // Returning here without reposting runnable ends the 10-second polling cycle until a new
        // successful login posts it again.
        if (!SPUtils.getIsLogin(mContext)) return;

        OkHttpUtils.post().headers(APIUtil.getHeadMap()).
                url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserInfoDetails).
                addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                        handler.postDelayed(runnable, 10000);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        // Reposting before parsing keeps the polling alive even if a later step in
                        // this callback throws.
                        handler.postDelayed(runnable, 10000);
                        Type objectType = new TypeToken<MemberInfoBean>() {
                        }.getType();
                        MemberInfoBean baseBean = fromJson(response, objectType);
                        if (baseBean.getErrCode() == 0 && baseBean.getStatus() == 0) {

                            SPUtils.setNickName(mContext, baseBean.getData().getU_nickName());
                            SPUtils.setUserAccount(mContext, baseBean.getData().getU_phone());
                            // Only the entry whose usSys equals projectFlag, parsed as an int,
                            // updates the serial number, status, end time and machine code. Null
                            // entries are skipped. A parse failure is ignored per entry and leaves
                            // the stored values unchanged.
                            for (MemberInfoBean.DataBean.SysListBean bean : baseBean.getData().getSysList()) {
                                if (bean == null) continue;
                                try {
                                    if (bean.getUsSys() == Integer.parseInt(HRapplication.projectFlag)) {
                                        SPUtils.setCdkey(mContext, bean.getUsCdkey());
                                        SPUtils.setStatus(mContext, bean.getUsStatus());
                                        SPUtils.setEndTime(mContext, bean.getUsEndTime());
                                        SPUtils.setMachineCode(mContext, bean.getMachineCode());

                                    }
                                } catch (Exception e) {

                                }
                            }
                            SPUtils.setInsertTime(mContext, baseBean.getData().getU_insertTime());
                            SPUtils.setUserPortrait(mContext, baseBean.getData().getU_portrait());

                            // Runs on every poll, so an expired account sees the dialog again
                            // every 10 seconds. showExpiredAlertDialog dismisses the previous
                            // dialog first, so they do not stack.
                            if (!isFinishing()) {
                                showExpiredAlertDialog(SPUtils.getEndTime(mContext));
                                handler.sendEmptyMessage(REFRESH_USER_INFO);
                            }

                        } else {
                            Log.e("String", baseBean.getErrMsg() + " " + baseBean.getErrCode() + " " + baseBean.getStatus());
                        }
                    }
                });
    }


    /**
     * Called from onRestart. It compares the server token for this uid with the local one through
     * Utils.isToken. A mismatch replaces any tip dialog with one that clears the login flag and
     * returns to LoginActivity. Network errors are only logged.
     */
    private void getUserToken() {
        OkHttpUtils.get().headers(APIUtil.getHeadMap()).
                url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserToken).
                addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type objectType = new TypeToken<UserTokenBean>() {
                        }.getType();
                        UserTokenBean baseBean = fromJson(response, objectType);
                        if (baseBean.getErrCode() == 0 && baseBean.getStatus() == 0) {
                            if (!isFinishing() && !Utils.isToken(mContext, baseBean.getData().getToKen())) {
                                if (tipAlertDialog != null && tipAlertDialog.isShowing())
                                    tipAlertDialog.dismiss();
                                tipAlertDialog = Utils.showTipAlertDialog(mContext
                                        , "温馨提示", "您的账号已在别处登录", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                SPUtils.setIsLogin(mContext, false);
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                    }
                });
    }


    /**
     * Null and empty nicknames both become the placeholder text. For example, null becomes "",
     * which becomes the placeholder, while "abc" is returned unchanged.
     */
    private String getNickName(String nickName) {
        if (nickName == null) nickName = "";
        if ("".equals(nickName)) nickName = "未填写";
        return nickName;
    }

    /**
     * Does nothing unless Utils.isExpired reports the given end time as expired. Otherwise it
     * replaces any visible expiry dialog with one offering the purchase page or
     * ModifySerialNumberActivity.
     */
    private void showExpiredAlertDialog(String endTime) {
        if (Utils.isExpired(mContext, endTime)) {
            Log.e("index", "show");
            if (expiredAlertDialog != null && expiredAlertDialog.isShowing())
                expiredAlertDialog.dismiss();
            expiredAlertDialog = Utils.showTipAlertDialog(mContext
                    , "温馨提示", "您的账号试用已经到期。请前往天猫晨星教育旗舰店购买获取继续使用权。"
                    , "立即前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            try {
                                intent.setAction("Android.intent.action.VIEW");
                                String url = "https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844";
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                                startActivity(intent);
                            } catch (Exception e) {
                                intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                String url = "https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844";
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    }, "我有序列号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(mContext, ModifySerialNumberActivity.class));
                        }
                    }, true);
        }
    }


    /**
     * Creates an order with fixed pid, buyNum and otherid values for HRapplication.userID. It
     * stores the returned orderId in HRapplication, which resetOrderID later reports on, and opens
     * WeiXin with the product name, order id, host and amount.
     */
    public void order() {
        alertDialog = Utils.showAlertDialog(mContext
                , "正在创建订单..."
                , "订单创建中！请稍后...");

        OkHttpUtils.post().headers(APIUtil.getHeadMap()).
                url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddOrder)
                .addParams("uid", HRapplication.userID)
                .addParams("pid", "7")
                .addParams("buyNum", "1")
                .addParams("otherid", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                        Type objectType = new TypeToken<OrderBean>() {
                        }.getType();
                        OrderBean baseBean = fromJson(response, objectType);
                        if (baseBean.getErrCode() == 0 && baseBean.getStatus() == 0) {
                            try {
                                // Any missing piece of the response, such as an empty order info
                                // list where get(0) throws, lands in the catch and shows the
                                // order-data error dialog.
                                HRapplication.orderId = baseBean.getData().getOrderId();

                                Intent intent = new Intent(mContext, WeiXin.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ordername", baseBean.getData().getOrderInfo().get(0).getPName());
                                bundle.putString("orderid", baseBean.getData().getOrderId());
                                bundle.putString("Server_payback_url", Constant.getHostURL(HRapplication.projectFlag));
                                bundle.putString("pay_total", "" + baseBean.getData().getPracticalMoney());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                                tipAlertDialog = Utils.showTipAlertDialog(mContext
                                        , "温馨提示", "订单数据出错！");
                            }
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext
                                    , "温馨提示", baseBean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Reports state "3" for the current HRapplication.orderId, with the result code prefixed in
     * the remark. For example, code "-2" sends remark "Android:-2". Only a failure status shows a
     * dialog.
     */
    private void resetOrderID(String remark) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.OrderState)
                .addParams("uid", HRapplication.userID)
                .addParams("orderId", HRapplication.orderId)
                .addParams("remark", "Android:" + remark)
                .addParams("state", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();

                        Type objectType = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean baseBean = fromJson(response, objectType);
                        if (!isFinishing()) {
                            if (baseBean.ErrCode != 0 || baseBean.Status != 0) {
                                tipAlertDialog = Utils.showTipAlertDialog(mContext
                                        , "温馨提示", baseBean.ErrMsg);
                            }
                        }
                    }
                });
    }

    private void showUpgradeTips() {
        // The trial tip is visible only when Utils.getAccountStatus returns 0 for the stored end
        // time.
        if (Utils.getAccountStatus(mContext, SPUtils.getEndTime(mContext)) == 0) {
            textView_tips.setVisibility(View.VISIBLE);
        } else {
            textView_tips.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first. Only with the drawer closed does it count towards the
        // double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
                drawer_layout.closeDrawer(Gravity.LEFT);
            } else exitBy2Click();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the window goes away.
        // handler.removeCallbacksAndMessages(null) then stops the announcement rotation, the
        // polling and any pending payment re-login in one call.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        if (tipAlertDialog != null && tipAlertDialog.isShowing())
            tipAlertDialog.dismiss();
        if (expiredAlertDialog != null && expiredAlertDialog.isShowing())
            expiredAlertDialog.dismiss();
        if (downloadPopupWindow != null && downloadPopupWindow.isShowing())
            downloadPopupWindow.dismiss();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        try {
            Glide.with(mContext).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Redraws the drawer from the values stored in SPUtils. It then shows the expiry dialog unless
     * a payment event has just cleared isShowExpired, refreshes the trial tip and checks the
     * token.
     */
    @Override
    protected void onRestart() {
        TextView textView_userName = navigationView.getHeaderView(0).findViewById(R.id.textView_userName);
        textView_userName.setText(getNickName(SPUtils.getNickName(mContext)));
        navigationView.getMenu().findItem(R.id.login_account).setTitle("登录账号：" + SPUtils.getUserAccount(mContext));
        navigationView.getMenu().findItem(R.id.serial_number).setTitle("序列号：" + SPUtils.getCdkey(mContext));
        navigationView.getMenu().findItem(R.id.insert_time).setTitle("注册时间：" + SPUtils.getInsertTime(mContext));
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView_avatar);
        GlideImageLoader.create(imageView).loadCircleImage(
                SPUtils.getUserPortrait(mContext) + "?x-oss-process=style/100", R.drawable.user);

        if (isShowExpired)
            showExpiredAlertDialog(SPUtils.getEndTime(mContext));
        isShowExpired = true;
        showUpgradeTips();

        getUserToken();
        super.onRestart();
    }

    /**
     * The message "0" means success: it shows a toast and the loading dialog, stops polling, and
     * logs in again after 5 seconds. Every other code is first reported through resetOrderID and
     * then shown as an error. "-3" is forwarded to handler as its what value.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        isShowExpired = false;
        if (!"0".equals(messageEvent.getMessage()))
            resetOrderID(messageEvent.getMessage());

        switch (messageEvent.getMessage()) {
            case "0"://支付成功！
                Utils.Toastshow(mContext, "支付成功！");
                handler.sendEmptyMessage(SHOW_PAY_LOADING);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnableRefresh, 5000);
                break;
            case "-1"://签名失败
                tipAlertDialog = Utils.showTipAlertDialog(mContext
                        , "支付失败" + messageEvent.getMessage() + "...", "签名失败！");
                break;
            case "-2"://取消交易
                tipAlertDialog = Utils.showTipAlertDialog(mContext
                        , "支付取消" + messageEvent.getMessage() + "...", "亲！您已取消支付...");
                break;
            case "-3"://额外的提示码
                handler.sendEmptyMessage(Integer.parseInt(messageEvent.getMessage()));
                break;
            default:
                tipAlertDialog = Utils.showTipAlertDialog(mContext
                        , "支付失败" + messageEvent.getMessage() + "...", "错误码：" + messageEvent.getMessage());
                break;
        }
        // EventBus allows cancelEventDelivery only from a POSTING subscriber. That is why this
        // method uses POSTING. The call stops lower-priority subscribers from receiving the same
        // payment result.
        EventBus.getDefault().cancelEventDelivery(messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReloadPortraitEvent(ReloadPortraitEvent messageEvent) {
        // Reloads only the avatar, from the portrait URL already saved in SPUtils, with the same
        // suffix and drawable as the other loaders.
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView_avatar);
        GlideImageLoader.create(imageView).loadCircleImage(
                SPUtils.getUserPortrait(mContext) + "?x-oss-process=style/100", R.drawable.user);
    }

    private UpdateDialog updateDialog;

    /**
     * Queries the version endpoint with appkey "3", the installed version code and the system
     * type. For example, a server appVer of 12 against an installed 11 shows UpdateDialog with the
     * version data. A network error only shows a toast.
     */
    private void getAppVersion() {
        OkHttpUtils.get().headers(APIUtil.getHeadMapZt(this)).
                url(Constant.AppVersion)
                .addParams("appkey", "3")
                .addParams("appVer", Utils.getVersionCode(mContext) + "")
                .addParams("systype", Constant.SYS_TYPE + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        AppVersionBean appVersionBean = new Gson().fromJson(response, new TypeToken<AppVersionBean>() {
                        }.getType());
                        if (appVersionBean.getStatus() == 0)
                            if (appVersionBean.getData().getAppVer() > Utils.getVersionCode(mContext)) {
                                try {
                                    updateDialog = new UpdateDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", appVersionBean.getData());
                                    updateDialog.setArguments(bundle);
                                    // Shows the dialog through a fresh transaction first. If that
                                    // throws, it retries with the FragmentManager overload, and a
                                    // second failure is only logged.
                                    updateDialog.show(getSupportFragmentManager().beginTransaction(), "update");
                                } catch (Exception e) {
                                    try {
                                        updateDialog.show(getSupportFragmentManager(), "update");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }
                    }
                });
    }

    private UpdateProgressDialog updateProgressDialog;

    /**
     * POSTING runs on whichever thread posted the event, so the dialog work is handed to
     * myHandler. Type 1 shows the dialog, type 2 updates progress, and type 3 saves the APK path,
     * starts the install and dismisses the dialog.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onProgressEvent(ProgressEvent messageEvent) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        if (messageEvent.getType() == 1) {
            msg.what = DIALOG_SHOW_FLAG;
            bundle.putInt("isCoerce", messageEvent.getIsCoerce());
            msg.setData(bundle);
            myHandler.sendMessage(msg);
        } else if (messageEvent.getType() == 2) {
            msg.what = DIALOG_PROGRESS_FLAG;
            bundle.putInt("progress", messageEvent.getProgress());
            msg.setData(bundle);
            myHandler.sendMessage(msg);
        } else if (messageEvent.getType() == 3) {
            mApkUri = messageEvent.getApkPath();
            openAPKFile();
            myHandler.sendEmptyMessage(DIALOG_DISMISS_FLAG);
        }
    }

    /**
     * If no show event has created updateProgressDialog yet, the resulting exception is caught and
     * only logged.
     */
    public void progressDialog(int progress) {
        try {
            updateProgressDialog.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // Only a dialog created with isCoerce 0 is dismissed. Any other value keeps the
            // progress dialog on screen after the download finishes.
            if (updateProgressDialog.getIsCoerce() == 0) {
                try {
                    // dismissAllowingStateLoss lets the dialog close even after the activity state
                    // is saved. If it throws, the plain dismiss is tried.
                    updateProgressDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    updateProgressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A full-screen, non-focusable popup with a tinted background around a single progress bar.
     */
    class DownloadPopupWindow extends PopupWindow {
        private ProgressBar progressBar_download;

        public DownloadPopupWindow() {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View downloadPopupView = mInflater.inflate(R.layout.popup_window_download, null);

            progressBar_download = downloadPopupView.findViewById(R.id.progressBar_download);

            // 设置弹出窗体的View
            this.setContentView(downloadPopupView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体不获取焦点
            this.setFocusable(false);
            this.setBackgroundDrawable(new ColorDrawable(0x50000000));
        }

        /**
         * The max is set before the progress, so the new value is measured against the new max
         * rather than clamped to the old one. For example, progress 50 with max 200 fills a
         * quarter of the bar.
         */
        public void setProgress(int progress, int max) {
            progressBar_download.setMax(max);
            progressBar_download.setProgress(progress);
        }
    }

    public void showProgressDialog(int isCoerce) {
        // Each show event builds a new dialog and replaces the field. progressDialog and
        // dismissDialog act only on the latest dialog.
        updateProgressDialog = new UpdateProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("isCoerce", isCoerce);
        updateProgressDialog.setArguments(bundle);
        try {
            updateProgressDialog.show(getSupportFragmentManager().beginTransaction(), "progress");
        } catch (Exception e) {
            updateProgressDialog.show(getSupportFragmentManager(), "progress");
            e.printStackTrace();
        }
    }

    /**
     * Message codes for MyHandler only. They are separate from handler's codes even where the
     * numbers overlap.
     */
    private static final int DIALOG_SHOW_FLAG = 0;
    private static final int DIALOG_DISMISS_FLAG = 1;
    private static final int DIALOG_PROGRESS_FLAG = 2;
    /**
     * Created during field initialisation, so it binds to the constructing main thread's Looper,
     * and its messages run on the UI thread.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Static, and it holds the activity only weakly, so queued progress messages do not keep a
     * destroyed activity reachable. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<IndexActivity> mActivity;

        public MyHandler(IndexActivity activity) {
            mActivity = new WeakReference<IndexActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IndexActivity activity = mActivity.get();
            if (activity == null) return;

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case DIALOG_SHOW_FLAG:
                    activity.showProgressDialog(bundle.getInt("isCoerce", 0));
                    break;
                case DIALOG_DISMISS_FLAG:
                    activity.dismissDialog();
                    break;
                case DIALOG_PROGRESS_FLAG:
                    activity.progressDialog(bundle.getInt("progress", 0));
                    break;
            }
        }
    }

    private String getSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        // Converts bytes to mebibytes with two decimals. For example, 1,572,864 bytes gives
        // "1.50M" and 5,242,880 gives "5.00M".
        float filesize = size / 1048576.0f;
        return df.format(filesize) + "M";
    }

    /**
     * 权限管理
     */
    private void RequestPermissions() {
        // Asks for storage and camera access under PERMISSION_ALL. A denial comes back through
        // IndexActivity$$PermissionProxy.denied, which calls requestPermissionsFailed.
        MPermissions.requestPermissions(this, PERMISSION_ALL,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions routes the result to IndexActivity$$PermissionProxy, and the framework
        // callback is then passed on to the superclass.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Must stay 1 to match the request code that IndexActivity$$PermissionProxy.denied checks.
     */
    private static final int PERMISSION_ALL = 1;

    /**
     * 权限申请失败才执行
     */
    @PermissionDenied(PERMISSION_ALL)
    public void requestPermissionsFailed() {
        // Explains why the permissions are needed, and on confirm opens this app's details page in
        // system settings in a new task.
        AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "", getResources().getString(R.string.permission_rationale), new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm() {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
            }
        });
    }

    /**
     * 下载完成的apk文件路径
     */
    String mApkUri = null;

    /**
     * 通过隐式意图调用系统安装程序安装APK
     */
    private void openAPKFile() {
        // An empty path returns early. On N and later the file is exposed through the FileProvider
        // authority packageName + ".file_provider" with a read grant, because file URIs passed to
        // other apps throw there. On O and later, if unknown-source installs are not allowed, it
        // opens settings and returns, and onActivityResult retries.
        if (TextUtils.isEmpty(mApkUri)) return;
        File file = new File(Uri.parse(mApkUri).getPath());
        if (file == null) return;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(mContext, getPackageName() + ".file_provider", file);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {

                        startInstallPermissionSettingActivity();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }


            // The installer is started only if some activity resolves the intent, which avoids
            // ActivityNotFoundException. Any other Throwable is only logged.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, 0);
            if (resInfoList.size() > 0) {
                startActivityForResult(intent, ReqInstallActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 55 and 66 let onActivityResult tell the settings screen result apart from the installer
     * result.
     */
    public static final int ReqInstallPermissionSetting = 55;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // Opens the unknown-sources setting for this package only. Its result returns with
        // ReqInstallPermissionSetting.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, ReqInstallPermissionSetting);
    }

    public static final int ReqInstallActivity = 66;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the settings screen retries the install. A non-OK settings result shows
        // the unknown-source dialog only if permission is still missing. A non-OK installer result
        // shows the install dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ReqInstallPermissionSetting) {
                openAPKFile();
            }
        } else {
            if (requestCode == ReqInstallPermissionSetting) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        showUnKnowResourceDialog();
                    }
                }
            } else if (requestCode == ReqInstallActivity) {
                showApkInstallDialog();
            }
        }
    }

    /**
     * 显示带提示的对话框
     */
    private void showApkInstallDialog() {
        // A non-cancelable dialog. "立即安装" calls openAPKFile again, and "退出应用" finishes this
        // activity.
        alertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "请开启安装未知来源应用权限后安装",
                "立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAPKFile();
                    }
                },
                "退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                true).create();

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 显示带提示的对话框
     */
    private void showUnKnowResourceDialog() {
        // The first button reopens the settings screen only while the permission is still missing.
        // If it was granted in the meantime, the button does nothing more. The second button
        // finishes the activity.
        alertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "请开启安装未知来源应用权限后安装",
                "去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getPackageManager().canRequestPackageInstalls()) {
                                startInstallPermissionSettingActivity();
                            }
                        }
                    }
                },
                "退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                true).create();

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
