/*
 * Sets up process-wide services when the app starts and holds static state shared across screens.
 * onCreate runs in order: it records the instance, starts the file downloader and moves its save
 * root, then starts the X5 web engine and opens the greenDAO session. It then rebuilds download
 * rows from video files already on disk and, in debuggable builds, installs a logging HTTP client.
 * Static fields such as projectFlag, userID and orderId are written by the JavaScript bridge and
 * read elsewhere. Activities registered through addActivity are held weakly, and exit finishes
 * them together.
 */
package com.seldevel.primary.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.LocalVideoPlay.LocalVideoBean;
import com.seldevel.primary.activity.member.bean.LoginBean;
import com.seldevel.primary.dao.DaoMaster;
import com.seldevel.primary.dao.DaoSession;
import com.seldevel.primary.dao.DownloadInfoDao;
import com.seldevel.primary.dao.DownloadInfoDaoDao;
import com.seldevel.primary.utils.L;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class HRapplication extends MultiDexApplication {

    public static boolean isLogin;

    //是否是cde测试成功初始化
    public static boolean cdeInitSuccess;

    public static LoginBean loginBean;

    public static boolean videoAuthority;

    public static List<Integer> authorityList;

    /**
     * CJKJSW and CJJJFJC also name the two subfolders under ".video" that initDownloadInfo creates
     * and scans.
     */
    public static String CJKJSW = "cjkjsw";
    public static String CJJJFJC = "cjjjfjc";
    public static String JJFJC = "jjfjc";

    public static int videoType;
    public static String CC_CJKJSW = "cc_cjkjsw";
    public static String CC_CJJJFJC = "cc_jjfjc";
    public static String XJ_CJKJSW = "xj_cjkjsw";
    public static String XT_CJKJSW = "xt_cjkjsw";
    public static String XT_CJJJFJC = "xt_jjfjc";

    private static HRapplication instance;
    public static final String source = "安卓APP";
    public static boolean useWifiOnly = true;

    public static final long cjkjswTime = 7200000L;
    public static final long cwcbTime = 9000000L;
    public static final long jjfTime = 7200000L;
    public static final long fxglTime = 7200000L;
    public static final long sjTime = 9000000L;
    public static final long jjfjcTime = 5400000L;
    public static final String portVersion = "2.0";
    //    是否进行数据库加密
    public final static boolean ENCRYPTED = false;
    private Context context;

    public Context getContext() {
        return context;
    }


    /**
     * Returns the object that onCreate stored. If it is called before that, it builds and keeps a
     * plain new object that has not gone through onCreate.
     */
    public static HRapplication getInstance() {
        if (instance == null) {
            instance = new HRapplication();
            return instance;
        }
        return instance;
    }

    /**
     * Weak references let a finished activity be garbage-collected while it is still listed. Its
     * entry then returns null, and exit skips it.
     */
    private static List<WeakReference<Activity>> activityList = new LinkedList<>();

    public static List<LocalVideoBean> fileList = new ArrayList<>();//本地视频路径

    //选择接口
    public static String projectFlag = "2";
    //用户ID
    public static String userID;

    public static String orderId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance returns this object for everything that runs
        // afterwards.
        instance = this;
        getProcessName(this,
                android.os.Process.myPid());
        // The downloader is initialised before its default root is replaced by the video directory
        // derived from it. initDownloadInfo builds its folders under that new root, so these two
        // calls must come first.
        FileDownloader.init(getApplicationContext());
        FileDownloadUtils.setDefaultSaveRootPath(Utils.getVideoDirPath(FileDownloadUtils.getDefaultSaveRootPath()));
        // 腾讯X5 初始化
        initTbs();
        //数据库操作
        Database db = new DaoMaster.DevOpenHelper(this, "hr-db").getWritableDb();
        // daoSession must exist before initDownloadInfo runs, because that method queries and
        // saves through it.
        daoSession = new DaoMaster(db).newSession();

        initDownloadInfo();
        //初始化推送
        registerPush();
        initOkHttpClient();
        TwinklingRefreshLayout.setDefaultHeader(ProgressLayout.class.getName());

    }

    /**
     * Rebuilds database rows for video files that are already on disk. It makes sure the table and
     * both video subfolders exist, gathers the files from the two folders, and saves one row per
     * file whose derived video name has no row yet. As a result, repeated start-ups add no
     * duplicates. Each field is derived from the file name through Utils; the URL and finish state
     * are looked up in the map returned by SPUtils.
     */
    private void initDownloadInfo() {
        DownloadInfoDaoDao downloadInfoDaoDao = daoSession.getDownloadInfoDaoDao();
        // With the second argument true, the table is created only when it is absent, so existing
        // rows survive each start-up.
        DownloadInfoDaoDao.createTable(daoSession.getDatabase(), true);
        Map downloadInfo = SPUtils.getAllURL(this);

        File vCJKJSWfile = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + CJKJSW);
        File vCJJJFJCfile = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + CJJJFJC);
        // The result of mkdirs is not checked. A folder that still does not exist makes listFiles
        // return null, and the guards below skip it.
        if (!vCJKJSWfile.exists()) {
            try {
                vCJKJSWfile.mkdirs();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (!vCJJJFJCfile.exists()) {
            try {
                vCJJJFJCfile.mkdirs();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        List<File> fileListWithCJKJSWAndCJJJFJC = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, so the loop runs only
        // for a real folder.
        if (vCJKJSWfile.listFiles() != null) {
            for (int i = 0; i < vCJKJSWfile.listFiles().length; i++) {
                fileListWithCJKJSWAndCJJJFJC.add(vCJKJSWfile.listFiles()[i]);
                Log.e("cjkjsw", vCJKJSWfile.listFiles()[i].getName() + "***");
            }
        }
        if (vCJJJFJCfile.listFiles() != null) {
            for (int i = 0; i < vCJJJFJCfile.listFiles().length; i++) {
                fileListWithCJKJSWAndCJJJFJC.add(vCJJJFJCfile.listFiles()[i]);
                Log.e("cjjjfjc", vCJJJFJCfile.listFiles()[i].getName() + "***");
            }
        }
        for (File file : fileListWithCJKJSWAndCJJJFJC) {
            QueryBuilder<DownloadInfoDao> queryDownloadInfo = downloadInfoDaoDao.queryBuilder();
            // Matches on the name that Utils.getVideoName extracts, not the raw file name. Two
            // files that map to the same video name therefore yield only one row.
            queryDownloadInfo.where(DownloadInfoDaoDao.Properties.VideoName.eq(Utils.getVideoName(file.getName()))).build();
            if (queryDownloadInfo.count() == 0) {
                Log.e("DownloadInfoDao", file.getName());
                DownloadInfoDao downloadInfoDao = new DownloadInfoDao();
                downloadInfoDao.setVideoName(Utils.getVideoName(file.getName()));
                downloadInfoDao.setCourseid(Utils.getCourseidByFileName(file.getName()));
                downloadInfoDao.setIsFinish(Utils.getIsFinishByFileName(file.getName(), downloadInfo));
                downloadInfoDao.setSectid(Utils.getSectidByFileName(file.getName()));
                downloadInfoDao.setSujectID(Utils.getSubjectIdByFileName(file.getName()));
                downloadInfoDao.setUrl(Utils.getUrlByFileName(file.getName(), downloadInfo));
                // Rows rebuilt this way carry an empty user account and a video order of 1.
                downloadInfoDao.setUserAccount("");
                downloadInfoDao.setVideoShowName(Utils.getVideoShowNameByFileName(this, file.getName()));
                downloadInfoDao.setVideoType(Utils.getVideotypeByFileName(file.getName()));
                // getSectionPicIDByFileName returns a pair: index 0 becomes the section ID and
                // index 1 the picture ID.
                downloadInfoDao.setSectionID(Utils.getSectionPicIDByFileName(file.getName())[0]);
                downloadInfoDao.setPicID(Utils.getSectionPicIDByFileName(file.getName())[1]);
                downloadInfoDao.setVideoOrder(1);
                downloadInfoDaoDao.save(downloadInfoDao);
                Log.e("downloadInfoDao", downloadInfoDao.getVideoName() + "***" + downloadInfoDao.getCourseid() + "***"
                        + downloadInfoDao.getIsFinish() + "***" + downloadInfoDao.getSectid() + "***" + downloadInfoDao.getSujectID() + "***"
                        + downloadInfoDao.getUrl() + "***" + downloadInfoDao.getVideoShowName() + "***" + downloadInfoDao.getVideoType() + "***"
                        + downloadInfoDao.getSectionID() + "***" + downloadInfoDao.getPicID() + "***" + downloadInfoDao.getVideoOrder());
            }
        }
    }

    //获得当前进程的名字
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for the given pid. It returns null when the list is
        // unavailable or when no entry matches.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    //版本号
    public static int getVerCode(Context context) {
        // Stays -1 when the package lookup fails, so callers can tell a failed lookup from a real
        // version code.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    "com.seldevel.primary", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("msg", e.getMessage());
        }
        return verCode;
    }

    //版本名
    public static String getVerName(Context context) {
        // Stays empty when the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.seldevel.primary", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("msg", e.getMessage());
        }
        return verName;
    }

    //X5内核初始化
    private void initTbs() {
        //x5内核初始化回调
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            // Both callbacks, like the listener methods below, are empty, so nothing reacts when
            // the X5 core finishes loading or installing.
            @Override
            public void onViewInitFinished(boolean isX5Core) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //对X5内核进行监听
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onInstallFinish(int i) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadFinish(int i) {

            }
        });
        //X5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    //Activity管理
    public void addActivity(Activity activity) {
        // The WeakReference means this list never keeps an activity alive on its own.
        activityList.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every listed activity that is still alive; entries are not removed from the list.
     */
    public void exit() {
        for (WeakReference<Activity> reference : activityList) {
            if (reference != null) {
                Activity activity = reference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("onTrimMemory", "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        // Pauses any running downloads before the application ends.
        FileDownloader.getImpl().pauseAll();
        Log.e("onTerminate", "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.e("onLowMemory", "onLowMemory");
        super.onLowMemory();
    }

    private void initOkHttpClient() {
        // Only debuggable builds install a client that logs network traffic under the app name;
        // otherwise no client is set up here.
        if (isApkDebugable(this)) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new LoggerInterceptor(getString(R.string.app_name), true))
                    .build();
            OkHttpUtils.initClient(okHttpClient);
        }
    }

    public boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit in the application flags; any exception counts as not
            // debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    private void registerPush() {

    }
}
