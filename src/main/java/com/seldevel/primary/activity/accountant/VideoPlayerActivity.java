/*
 * Plays one course video, either fetched by id from the server or read from an earlier download,
 * and handles its caching, neighbour navigation and purchase flow. initData reads the launch
 * extras. With fromTag 0 it calls getVideoFromServer, which picks a stream URL from the response
 * and the stored source preference, switches to a local file when checkVideo finds one, and fills
 * the previous/next panels from the shared vieVideoList. With fromTag 1 it plays the passed file
 * and takes the title from the download database. Downloads go through DownloadManager and report
 * back through onVideoDownLoadEvent, which keeps the status field and the download icon current;
 * payment results arrive as MessageEvents that are reported to the server and shown as dialogs.
 */
package com.seldevel.primary.activity.accountant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.VideoInfoBaseBean;
import com.seldevel.primary.activity.accountant.bean.VideoInfoBean;
import com.seldevel.primary.activity.accountant.bean.VideoListBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.activity.member.bean.UserTokenBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.OrderBean;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.dao.DaoSession;
import com.seldevel.primary.dao.DownloadInfoDao;
import com.seldevel.primary.dao.DownloadInfoDaoDao;
import com.seldevel.primary.event_bus_inter.VideoDownLoadEvent;
import com.seldevel.primary.my_enentbus.MessageEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.DownloadManager;
import com.seldevel.primary.utils.NetWorkUtils;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.MJCVideoPlayerStandard;
import com.seldevel.primary.weixin.WeiXin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Views register this activity as their click listener in inEvent, and the handling shown is in
 * widgetClick. initView must run before initData, since initData and every network callback write
 * straight into the view fields.
 */
public class VideoPlayerActivity extends BaseActivity {
    public static final String TAG = "VideoPlayerActivity";
    private Context mContext = this;
    private TextView textView_title, textView_cache, textView_section, textView_briefExplain,
            textView_teacherName, textView_videoExplain, textView_before_title, textView_before_videoExplain,
            textView_after_title, textView_after_videoExplain;
    private ImageView imageView_back, imageView_download, imageView_ad, imageView_before,
            imageView_after;
    private LinearLayout loadingLayout, linearLayout_before, linearLayout_after;
    private LinearLayout LinearLayout_videoContent;
    private ProgressBar progressBar_download;
    private MJCVideoPlayerStandard jcVideoPlayerStandard;
    private DownloadInfoDaoDao downloadInfoDaoDao;
    private SPUtils spUtils;
    private BaseDownloadTask downloadTask;
    private VideoListBean videoListBean;
    /**
     * Static, so every instance of this activity shares one list. initData replaces it with the
     * list passed in the intent, which may be null, and position indexes into it.
     */
    private static List<VideoListBean> vieVideoList = new ArrayList<VideoListBean>();
    private VideoInfoBean videoInfoBean;
    private int vid;
    private Spinner spinner_video_source;
    private AlertDialog.Builder mAlertDialogBuilder;
    private AlertDialog alertDialog, tipAlertDialog, loadingAlertDialog,
            waitingAlertDialog, playAlertDialog, loginAlertDialog;
    private int subjectID = 1;
    private String playPath;
    private int videoType = 0;
    /**
     * Target file handed to DownloadManager, built by initDownloadTask. It stays empty until a
     * server response with a usable URL arrives.
     */
    private String savePath = "";
    /**
     * Download state of the current video: -1 none or finished, 0 paused or failed, 1 downloading.
     * It is changed by downloadVideo, onVideoDownLoadEvent and each new server response, which
     * resets it to -1.
     */
    private int status = -1;
    /**
     * 0 when launched for an online video, 1 when launched with a downloaded file; initData
     * branches on it.
     */
    private int fromTag = 0;
    /**
     * Product id sent by order(). initData sets 6 for videoType 0 and 9 for videoType 2, and any
     * other type keeps 0.
     */
    private String pid = "0";

    private File video;
    /**
     * Index of the current video in vieVideoList, or -1 when the launch gave none.
     * getVideoFromServer moves it after a neighbour tap.
     */
    private int position = -1;

    /**
     * Last index seen by the source spinner listener, so only an actual change of selection
     * reloads the player.
     */
    private int spinner_position = 0;

    /**
     * Pending neighbour move: 0 for the previous panel, 1 for the next, -1 for none. The next
     * successful server response applies it to position and clears it.
     */
    private int isRelated = -1;

    /**
     * 电话状态广播处理
     */
    private BroadcastReceiver mPhoneStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String incoming_number = intent.getStringExtra("incoming_number");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The state is read from TelephonyManager rather than from the intent, so only the
            // current call state counts. Ringing is the only state that acts; the other two only
            // log.
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING: // 等待接电话
                    Log.i(TAG, "[Broadcast]等待接电话=" + incoming_number);
                    // 2: 正在播放
                    if (jcVideoPlayerStandard != null && jcVideoPlayerStandard.currentState == 2) {
                        // Clicking the start button during playback toggles the player to paused,
                        // as a user tap would. onResume and onRestart click it again when they
                        // find state 5.
                        jcVideoPlayerStandard.startButton.performClick();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 电话挂断
                    Log.i(TAG, "[Broadcast]电话挂断=" + incoming_number);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 通话中
                    Log.i(TAG, "[Broadcast]通话中=" + incoming_number);
                    break;
            }
        }
    };

    /**
     * Only message -3 is handled, and onShowMessageEvent is what sends it. The title carries the
     * code, giving "支付失败-3...", and the dialog button closes the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -3:
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + msg.what + "...", "您的订单支付失败，请重新登录...", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 从服务器获取视频信息
     */
    private void getVideoFromServer() {
        // Requests details for vid and videoType. The user id comes from HRapplication, or from
        // SPUtils when that is null. onError only shows a toast, so the loading layout stays
        // visible and isRelated and position keep their values.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.VideoInfoByUid)
                .addParams("vid", "" + vid)
                .addParams("videotype", "" + videoType)
                .addParams("uid", HRapplication.userID == null ? "" + SPUtils.getUserID(mContext) : "" + HRapplication.userID)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("Exception", "" + e.toString());
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e("String", s);
                        loadingLayout.setVisibility(View.GONE);
                        // Download state, bar and icon are reset for the new video. A download
                        // still running for the previous URL no longer matches playPath, so its
                        // events are ignored from here on.
                        status = -1;
                        // The neighbour move is applied before initRelatedVideo, so the panels are
                        // rebuilt around the new position. Example: position 3 and a tap on the
                        // next panel (isRelated 1) gives position 4, and the panels then show
                        // entries 3 and 5.
                        if (isRelated == 0) {
                            position--;
                        }
                        if (isRelated == 1) {
                            position++;
                        }
                        isRelated = -1;
                        progressBar_download.setVisibility(View.INVISIBLE);
                        imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.download));
                        initRelatedVideo();
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoInfoBaseBean>() {
                        }.getType();
                        VideoInfoBaseBean videoInfoBaseBean = gson.fromJson(s, type);
                        // ErrCode 0 means the details came back. Any other code, or a null parse
                        // result, falls to the else branch, which shows data from the launch list
                        // instead.
                        if (videoInfoBaseBean != null && videoInfoBaseBean.ErrCode == 0) {
                            videoInfoBean = videoInfoBaseBean.Data;
                            viewBindData(videoInfoBean, true);
                            // Picks the stream. With both URLs present, the stored source 0 or 1
                            // chooses, and any other stored value leaves playPath unchanged. With
                            // only one URL, the spinner is cut to that single label so a missing
                            // source can't be picked. The second URL is used whenever the first is
                            // empty.
                            if (videoInfoBean.videourl_TaoBao != null && !"".equals(videoInfoBean.videourl_TaoBao)) {
                                if (videoInfoBean.videoUrl_LD != null && !"".equals(videoInfoBean.videoUrl_LD)) {
                                    switch (SPUtils.getVideoSource(mContext)) {
                                        case 0:
                                            playPath = videoInfoBean.videourl_TaoBao;
                                            break;
                                        case 1:
                                            playPath = videoInfoBean.videoUrl_LD;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item,
                                            new String[]{"淘宝视频"});
                                    spinner_video_source.setAdapter(spinnerAdapter);
                                    playPath = videoInfoBean.videourl_TaoBao;
                                }
                            } else {
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item,
                                        new String[]{"阿里云"});
                                spinner_video_source.setAdapter(spinnerAdapter);
                                playPath = videoInfoBean.videoUrl_LD;
                            }
                            initDownloadTask();
                            File videoFile = checkVideo(getFileName(playPath));
                            // A cached copy wins: a file in the course folder whose name equals
                            // the last URL segment is played instead of streaming.
                            if (videoFile != null) {
                                playPath = "file://" + videoFile.getAbsolutePath();
                            }
                            Log.e(TAG, playPath);
                            jcVideoPlayerStandard.setUp(playPath, 0, videoInfoBean.course + videoInfoBean.section);
                            jcVideoPlayerStandard.setVid(videoInfoBaseBean.Data.vid);
                            Glide.with(mContext).load(videoInfoBean.videoImg + "@720w_720h").into(jcVideoPlayerStandard.thumbImageView);
                            LinearLayout_videoContent.setVisibility(View.VISIBLE);
                        } else {
                            // The list entry at position, or the tapped video when no list or
                            // position came with the intent.
                            viewBindData(vieVideoList == null || position < 0 || position > vieVideoList.size() - 1
                                    ? videoListBean : vieVideoList.get(position), false);
                            // ErrCode 2 opens the purchase dialog, and both of its buttons close
                            // the activity.
                            if (videoInfoBaseBean != null && videoInfoBaseBean.ErrCode == 2) {
                                showBuyVideoAlert();
                            }
                        }
                    }
                });
    }

    /**
     * 绑定数据
     */
    private void viewBindData(Object obj, boolean isAble) {
        // isAble selects the type obj is cast to: true for a VideoInfoBean from the server, false
        // for a VideoListBean from the launch list. Only the false branch loads the thumbnail,
        // because the server path loads it after calling this.
        VideoInfoBean videoInfoBean;
        VideoListBean videoListBean;
        if (isAble) {
            videoInfoBean = (VideoInfoBean) obj;
            textView_section.setText(getString(R.string.brand_tag) + videoInfoBean.course + videoInfoBean.section);
            textView_briefExplain.setText(getString(R.string.briefExplain) + videoInfoBean.briefExplain);
            textView_teacherName.setText(getString(R.string.teacherName) + videoInfoBean.teacherName);
            textView_videoExplain.setText(getString(R.string.videoExplain) + videoInfoBean.videoExplain);
        } else {
            videoListBean = (VideoListBean) obj;
            textView_section.setText(getString(R.string.brand_tag) + videoListBean.course + videoListBean.section);
            textView_briefExplain.setText(getString(R.string.briefExplain) + videoListBean.briefExplain);
            textView_teacherName.setText(getString(R.string.teacherName) + videoListBean.teacherName);
            textView_videoExplain.setText(getString(R.string.videoExplain) + videoListBean.videoExplain);

            Glide.with(mContext).load(videoListBean.videoImg + "@720w_720h").into(jcVideoPlayerStandard.thumbImageView);
        }
    }

    /**
     * 初始化相关视频
     */
    private void initRelatedVideo() {
        VideoListBean videoListBean;
        // Shows the previous and next panels around position and stores each neighbour bean as
        // that panel's tag, which widgetClick reads back. No list, an out-of-range position or a
        // single entry hides both panels. For a list of 4: position 0 shows only next (entry 1),
        // position 3 only previous (entry 2), position 1 both (entries 0 and 2).
        if (vieVideoList == null || position < 0 || position > vieVideoList.size() - 1 || vieVideoList.size() == 1) {
            linearLayout_before.setVisibility(View.GONE);
            linearLayout_after.setVisibility(View.GONE);
            return;
        } else {
            if (position == 0) {
                linearLayout_before.setVisibility(View.GONE);
                linearLayout_after.setVisibility(View.VISIBLE);
                videoListBean = vieVideoList.get(position + 1);
                linearLayout_after.setTag(videoListBean);
                Glide.with(mContext).load(videoListBean.videoImg + "@180w_180h").placeholder(R.drawable.image_loading).into(imageView_after);
                textView_after_title.setText(videoListBean.course + videoListBean.section);
                textView_after_videoExplain.setText(videoListBean.videoExplain);
            } else {
                if (position == vieVideoList.size() - 1) {
                    linearLayout_after.setVisibility(View.GONE);
                    linearLayout_before.setVisibility(View.VISIBLE);
                    videoListBean = vieVideoList.get(position - 1);
                    linearLayout_before.setTag(videoListBean);
                    Glide.with(mContext).load(videoListBean.videoImg + "@180w_180h").placeholder(R.drawable.image_loading).into(imageView_before);
                    textView_before_title.setText(videoListBean.course + videoListBean.section);
                    textView_before_videoExplain.setText(videoListBean.videoExplain);
                } else {
                    linearLayout_before.setVisibility(View.VISIBLE);
                    linearLayout_after.setVisibility(View.VISIBLE);
                    videoListBean = vieVideoList.get(position + 1);
                    linearLayout_after.setTag(videoListBean);
                    Glide.with(mContext).load(videoListBean.videoImg + "@180w_180h").placeholder(R.drawable.image_loading).into(imageView_after);
                    textView_after_title.setText(videoListBean.course + videoListBean.section);
                    textView_after_videoExplain.setText(videoListBean.videoExplain);
                    videoListBean = vieVideoList.get(position - 1);
                    linearLayout_before.setTag(videoListBean);
                    Glide.with(mContext).load(videoListBean.videoImg + "@180w_180h").placeholder(R.drawable.image_loading).into(imageView_before);
                    textView_before_title.setText(videoListBean.course + videoListBean.section);
                    textView_before_videoExplain.setText(videoListBean.videoExplain);
                }
            }
        }
    }

    /**
     * 初始化下载任务
     */
    private void initDownloadTask() {
        String fileName = getFileName(playPath);
        if (!"".equals(fileName)) {
            if (playPath.contains(HRapplication.CJJJFJC)) {
                savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJJJFJC + File.separator + fileName;
            }
            if (playPath.contains(HRapplication.CJKJSW)) {
                savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJKJSW + File.separator + fileName;
            }

            switch (videoInfoBean.courseid) {
                case 1:
                    savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJKJSW + File.separator + fileName;
                    break;
                case 2:
                    savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJJJFJC + File.separator + fileName;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 缓存视频
     */
    private void downloadVideo() {
        // Toggles the download. Idle (-1) or paused (0) starts it through DownloadManager, and
        // status becomes 1 only when the first progress event arrives. While downloading (1) it
        // pauses the task captured from the progress events and sets status to 0 at once; if no
        // task has been captured yet, nothing happens.
        if (status == -1 || status == 0) {
            DownloadManager.getImpl().startDownload(playPath, savePath);
        } else {
            if (status == 1 && downloadTask != null) {
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
                downloadTask.pause();
                status = 0;
            }
        }
    }

    /**
     * 检查视频
     */
    private File checkVideo(String fileName) {
        // Chooses the folder by the same rules as initDownloadTask, so it finds the files that
        // path produced, and falls back to the base .video folder when no rule matches. It reads
        // videoInfoBean.courseid, so videoInfoBean must already be set.
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video");
        if (fileName.contains(HRapplication.CJKJSW)) {
            file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJKJSW);
        }
        if (fileName.contains(HRapplication.CJJJFJC)) {
            file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJJJFJC);
        }
        switch (videoInfoBean.courseid) {
            case 1:
                file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJKJSW);
                break;
            case 2:
                file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJJJFJC);
                break;
            default:
                break;
        }
        // If the folder still doesn't exist after this, listFiles below returns null and the
        // method returns null.
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (SecurityException e) {
                Toast.makeText(mContext, "无文件权限!", Toast.LENGTH_SHORT).show();
            }
        }
        File videoFile = null;
        File[] files = file.listFiles();
        if (files != null)
            for (int j = 0; j < files.length; j++) {
                if (fileName.equals(files[j].getName())) {
                    videoFile = files[j];
                    return videoFile;
                }
            }
        return videoFile;
    }

    /**
     * 获取文件名字
     */
    private String getFileName(String url) {
        // Splits playPath on '/' and takes the last segment, so a path ending in /v/abc.mp4 gives
        // abc.mp4. split drops trailing empty segments, so "a/b/" gives "b", and a path of only
        // "/" splits to nothing and gives "".
        String fileName = "";
        String[] temp;
        try {
            temp = playPath.split("/");
        } catch (PatternSyntaxException ex) {
            return fileName;
        }
        if (temp != null && temp.length != 0) {
            fileName = temp[temp.length - 1];
        }
        return fileName;
    }

    /**
     * 显示下载提示
     */
    private void showDownloadAlert() {
        // Asks before downloading off Wi-Fi. "是" clears HRapplication.useWifiOnly for the single
        // downloadVideo call and then sets it to true, whatever it was before. "否" does nothing.
        mAlertDialogBuilder = new AlertDialog.Builder(mContext);
        mAlertDialogBuilder.setIcon(R.drawable.warn);
        mAlertDialogBuilder.setTitle("警告");
        mAlertDialogBuilder.setMessage("现在处于移动网络或没有网络连接环境中！是否继续缓冲？");
        mAlertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HRapplication.useWifiOnly = false;
                downloadVideo();
                HRapplication.useWifiOnly = true;
            }
        });
        mAlertDialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mAlertDialogBuilder.setCancelable(true);
        alertDialog = mAlertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * 显示购买视频提示
     */
    private void showBuyVideoAlert() {
        // Offered when the server answers ErrCode 2. Buying opens the product page in an external
        // app named by explicit class; if that start throws, a plain VIEW intent for the same link
        // is used instead. Both choices then finish the activity.
        tipAlertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示",
                "此视频为收费视频，您需要购买才能查看！",
                "立即购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent taobao = new Intent();
                        try {
                            taobao.setAction("Android.intent.action.VIEW");
                            Uri uri = Uri.parse("https://detail.tmall.com/item.htm?id=530682359844&sku_properties=20281519:156879471");//淘宝商品详情页面地址
                            taobao.setData(uri);
                            taobao.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");//淘宝详情页面activity的路径
                            startActivity(taobao);
                        } catch (Exception e) {
                            taobao = new Intent();
                            taobao.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?id=530682359844&sku_properties=20281519:156879471");
                            taobao.setData(content_url);
                            startActivity(taobao);
                        }
                        finish();
                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                false).create();
        tipAlertDialog.show();
    }

    /**
     * 显示下载时提示
     */
    private void showDownloadingAlert() {
        // Shown by onBackPressed while status is 1. Confirming finishes this activity, and cancel
        // keeps it open.
        loadingAlertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示",
                "正在下载视频，退出后将继续下载",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                true).create();
        loadingAlertDialog.show();
    }

    /**
     * 获取用户Token
     */
    private void getUserToken() {
        // Checks that this device still holds the account's current token. When the server answers
        // ErrCode and Status 0 and Utils.isToken rejects the returned token, the dialog marks the
        // user logged out in SPUtils and HRapplication and opens LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TOP. Network errors are only logged, and the isFinishing check keeps
        // the dialog off a closing activity.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserToken)
                .addParams("uid", HRapplication.loginBean == null ? "" + SPUtils.getUserID(mContext) : "" + HRapplication.loginBean.uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e("String", s);
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserTokenBean>() {
                        }.getType();
                        UserTokenBean utb = gson.fromJson(s, type);
                        if (utb.getErrCode() == 0 && utb.getStatus() == 0) {
                            if (!isFinishing() && !Utils.isToken(mContext, utb.getData().getToKen())) {
                                loginAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "您的账号已在别处登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SPUtils.setIsLogin(mContext, false);
                                        HRapplication.isLogin = false;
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
     * 下单
     */
    public void order() {
        // Creates an order for pid with quantity 1 behind a progress dialog, which both callbacks
        // dismiss first. On success the order id is kept in HRapplication.orderId for
        // resetOrderID, and a dialog stays open behind the started activity until
        // onShowMessageEvent dismisses it. A network error, a server error message or bad order
        // data each ends in a dialog that finishes the activity.
        alertDialog = Utils.showAlertDialog(mContext, "正在创建订单...",
                "订单创建中！请稍后...");
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddOrder)
                .addParams("uid", HRapplication.userID == null ? "" + SPUtils.getUserID(mContext) : "" + HRapplication.userID)
                .addParams("pid", pid)
                .addParams("buyNum", "1")
                .addParams("otherid", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "亲！请检查网络连接", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e("String", s);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<OrderBean>() {
                        }.getType();
                        OrderBean ob = gson.fromJson(s, type);
                        if (ob.getErrCode() == 0 && ob.getStatus() == 0) {
                            waitingAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "您要取消支付吗", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            // Any missing piece of order data throws here, for example an empty
                            // order info list at get(0), and the catch turns that into the error
                            // dialog. orderId may already be stored by then.
                            try {
                                HRapplication.orderId = ob.getData().getOrderId();
                                Intent intent = new Intent(mContext, WeiXin.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ordername", ob.getData().getOrderInfo().get(0).getPName());//订单名称
                                bundle.putString("orderid", ob.getData().getOrderId());//商户订单号
                                bundle.putString("Server_payback_url", Constant.getHostURL(HRapplication.projectFlag));
                                bundle.putString("pay_total", "" + ob.getData().getPracticalMoney());//支付金额
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "订单数据出错！", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                            }
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", ob.getErrMsg(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 重置订单ID
     */
    private void resetOrderID(String msg) {
        // Reports a non-success payment result for HRapplication.orderId with state 3 and the
        // result code in the remark, for example "Android:-2" for a cancel. A reply is only shown
        // to the user when its ErrCode or Status is non-zero and the activity isn't finishing.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.OrderState)
                .addParams("uid", HRapplication.userID == null ? "" + SPUtils.getUserID(mContext) : "" + HRapplication.userID)
                .addParams("orderId", HRapplication.orderId)
                .addParams("remark", "Android:" + msg)
                .addParams("state", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e("String", s);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean ab = gson.fromJson(s, type);
                        if (!isFinishing() && (ab.ErrCode != 0 || ab.Status != 0)) {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", ab.ErrMsg);
                        }
                    }
                });
    }

    /**
     * 初始化布局
     */
    @Override
    public void initLayout() {
        // EventBus registration here pairs with the unregister in onDestroy, and it has to happen
        // before any download or payment event can reach the @Subscribe methods.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_video_player);
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // Every view field is looked up here, because initData, the click handlers and the network
        // callbacks use them without null checks.
        linearLayout_before = findViewById(R.id.linearLayout_before);
        imageView_before = findViewById(R.id.imageView_before);
        textView_before_title = findViewById(R.id.textView_before_title);
        textView_before_videoExplain = findViewById(R.id.textView_before_videoExplain);
        linearLayout_after = findViewById(R.id.linearLayout_after);
        imageView_after = findViewById(R.id.imageView_after);
        textView_after_title = findViewById(R.id.textView_after_title);
        textView_after_videoExplain = findViewById(R.id.textView_after_videoExplain);
        loadingLayout = findViewById(R.id.loading_layout);
        imageView_back = findViewById(R.id.imageView_back);
        imageView_download = findViewById(R.id.imageView_download);
        imageView_ad = findViewById(R.id.imageView_ad);
        textView_title = findViewById(R.id.textView_title);
        textView_cache = findViewById(R.id.textView_cache);
        textView_section = findViewById(R.id.textView_section);
        textView_briefExplain = findViewById(R.id.textView_briefExplain);
        textView_teacherName = findViewById(R.id.textView_teacherName);
        textView_videoExplain = findViewById(R.id.textView_videoExplain);
        progressBar_download = findViewById(R.id.progressBar_download);
        jcVideoPlayerStandard = findViewById(R.id.jc_video_player);
        LinearLayout_videoContent = findViewById(R.id.LinearLayout_videoContent);
        // These are static fields of the player library, so the landscape/portrait choice applies
        // to every player in the process.
        JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JCVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        spinner_video_source = findViewById(R.id.spinner_video_source);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item,
                getResources().getStringArray(R.array.video_source));
        spinner_video_source.setAdapter(spinnerAdapter);
        // Restores the stored source before the listener exists. The listener set in inEvent can
        // still receive this initial selection when the spinner lays out, and it compares it with
        // spinner_position.
        spinner_video_source.setSelection(SPUtils.getVideoSource(mContext));
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The phone-state receiver gets the highest priority and is removed in onDestroy.
        // createTable with true creates the download table only when it is missing.
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mPhoneStateBroadcastReceiver, filter);
        DaoSession daoSession = ((HRapplication) getApplication()).getDaoSession();
        downloadInfoDaoDao = daoSession.getDownloadInfoDaoDao();
        DownloadInfoDaoDao.createTable(daoSession.getDatabase(), true);
        spUtils = new SPUtils(mContext);
        Intent intent = getIntent();
        fromTag = intent.getIntExtra("fromTag", 0);
        position = intent.getIntExtra("position", -1);
        videoType = intent.getIntExtra("videoType", 0);
        subjectID = intent.getIntExtra("subjectID", 1);
        // Unchecked cast of the extra. A launch without a list leaves the shared static list null,
        // which initRelatedVideo and the else branch of getVideoFromServer both check for.
        vieVideoList = (List<VideoListBean>) intent.getSerializableExtra("vieVideoList");
        video = (File) intent.getSerializableExtra("video");
        // Online video: the videoListBean extra is required, since its vid is read at once. The
        // detail request and the token check are both started here and answer independently.
        if (fromTag == 0) {
            if (videoType == 0) {
                pid = "6";
            } else if (videoType == 2) {
                pid = "9";
            }
            videoListBean = (VideoListBean) intent.getSerializableExtra("videoListBean");
            vid = videoListBean.vid;
            textView_title.setText(videoListBean.course + videoListBean.section);
            getVideoFromServer();
            getUserToken();
        }
        // Downloaded file: the title comes from the DownloadInfoDao row whose VideoName equals the
        // file name. With no row, did stays a new empty object and its show name is used as it is.
        // The detail panel is hidden because no server data is loaded on this path.
        if (fromTag == 1) {
            if (video != null) {
                loadingLayout.setVisibility(View.GONE);
                playPath = "file://" + video.getAbsolutePath();
                Log.e("playPath", playPath);
            }
            String videoName = getFileName(playPath);
            DownloadInfoDao did = new DownloadInfoDao();
            QueryBuilder<DownloadInfoDao> queryBuilder = downloadInfoDaoDao.queryBuilder();
            queryBuilder.where(DownloadInfoDaoDao.Properties.VideoName.eq(videoName));
            List<DownloadInfoDao> list = queryBuilder.list();
            for (DownloadInfoDao downloadInfoDao : list) {
                if (videoName.equals(downloadInfoDao.getVideoName())) {
                    did = downloadInfoDao;
                }
            }
            textView_title.setText(did.getVideoShowName());
            jcVideoPlayerStandard.setUp(playPath, 0, did.getVideoShowName());
            LinearLayout_videoContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化事件
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_download.setOnClickListener(this);
        imageView_ad.setOnClickListener(this);
        linearLayout_before.setOnClickListener(this);
        linearLayout_after.setOnClickListener(this);
        // Stores every selection as the source preference. Only a real change releases the player
        // and sets up the URL chosen by the item's label, which works for the full adapter and for
        // the one-item adapters from getVideoFromServer alike. Without server data (videoInfoBean
        // null), only the preference and spinner_position change.
        spinner_video_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SPUtils.setVideoSource(mContext, position);
                if (position != spinner_position) {
                    jcVideoPlayerStandard.release();
                    if (videoInfoBean != null) {
                        switch (parent.getAdapter().getItem(position).toString()) {
                            case "淘宝视频":
                                playPath = videoInfoBean.videourl_TaoBao;
                                jcVideoPlayerStandard.setUp(playPath, 0, videoInfoBean.course + videoInfoBean.section);
                                break;
                            case "阿里云":
                                playPath = videoInfoBean.videoUrl_LD;
                                jcVideoPlayerStandard.setUp(playPath, 0, videoInfoBean.course + videoInfoBean.section);
                                break;
                            default:
                                break;
                        }
                    }
                }
                spinner_position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Player errors only surface as a toast carrying the two codes.
        jcVideoPlayerStandard.setErrorEvent(new MJCVideoPlayerStandard.ErrorEvent() {
            @Override
            public void onError(int what, int extra) {
                Utils.Toastshow(mContext, "错误码：" + what + "  附加信息：" + extra);
            }
        });
    }

    /**
     * 控件点击
     */
    @Override
    public void widgetClick(View v) {
        // Download tap: an existing cached file ends it with a toast. Otherwise, off Wi-Fi and not
        // downloading, the user confirms first. A tap during a download goes straight to
        // downloadVideo, which pauses it.
        switch (v.getId()) {
            case R.id.imageView_download:
                if (checkVideo(getFileName(playPath)) != null) {
                    Toast.makeText(mContext, "视频已存在,无需缓存!", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetWorkUtils.isWifiConnected(mContext) && (status == -1 || status == 0)) {
                        showDownloadAlert();
                    } else {
                        downloadVideo();
                    }
                }
                break;
            // Opens the product page in an external app named by explicit class. If that start
            // throws, the catch retries with a plain VIEW intent for the same link.
            case R.id.imageView_ad:
                try {
                    Intent taobao = new Intent();
                    taobao.setAction("Android.intent.action.VIEW");
                    Uri uri = Uri.parse("https://detail.tmall.com/item.htm?spm=a1z09.8149145.0.0.gqz2io&id=524871033040&sku_properties=14829532:1611116363");//淘宝商品详情页面地址
                    taobao.setData(uri);
                    taobao.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");//淘宝详情页面activity的路径
                    startActivity(taobao);
                } catch (Exception e) {
                    Intent taobao = new Intent();
                    taobao.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?spm=a1z09.8149145.0.0.gqz2io&id=524871033040&sku_properties=14829532:1611116363");
                    taobao.setData(content_url);
                    startActivity(taobao);
                }
                break;
            // Neighbour taps: the panel's tag holds the bean set by initRelatedVideo. Playback is
            // released and the loading layout shown, then isRelated tells the coming response
            // which way to move position.
            case R.id.linearLayout_before:
                MJCVideoPlayerStandard.releaseAllVideos();
                loadingLayout.setVisibility(View.VISIBLE);
                videoListBean = (VideoListBean) linearLayout_before.getTag();
                vid = videoListBean.vid;
                textView_title.setText(videoListBean.course + videoListBean.section);
                isRelated = 0;
                getVideoFromServer();
                getUserToken();
                break;
            case R.id.linearLayout_after:
                MJCVideoPlayerStandard.releaseAllVideos();
                loadingLayout.setVisibility(View.VISIBLE);
                videoListBean = (VideoListBean) linearLayout_after.getTag();
                vid = videoListBean.vid;
                textView_title.setText(videoListBean.course + videoListBean.section);
                isRelated = 1;
                getVideoFromServer();
                getUserToken();
                break;
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * Resumes playback that was left paused (state 5). This mirrors onPause, which clicks the same
     * button while the shared media player is playing.
     */
    @Override
    protected void onResume() {
        // 5: 暂停状态
        if (jcVideoPlayerStandard != null && jcVideoPlayerStandard.currentState == 5) {
            jcVideoPlayerStandard.startButton.performClick();
        }
        super.onResume();
        Log.e(TAG, "onResume");

    }

    /**
     * Repeats the resume check that onResume also makes.
     */
    @Override
    protected void onRestart() {
        if (jcVideoPlayerStandard != null && jcVideoPlayerStandard.currentState == 5) {
            jcVideoPlayerStandard.startButton.performClick();
        }
        super.onRestart();
        Log.e(TAG, "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The player gets the press first, and backPress returning true ends handling here. Otherwise
     * an active download (status 1) asks for confirmation instead of closing.
     */
    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed");
        if (!MJCVideoPlayerStandard.backPress()) {
            if (status == 1) {
                showDownloadingAlert();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Pauses through the start button when the shared JCMediaManager player is playing, so
     * playback stops when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        Log.e(TAG, "onPause");
        if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
            jcVideoPlayerStandard.startButton.performClick();
        }
        super.onPause();
    }

    /**
     * Undoes initLayout and initData: EventBus and the phone receiver are unregistered, each
     * dialog field that was created is dismissed, and all players are released.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (tipAlertDialog != null) {
            tipAlertDialog.dismiss();
        }
        if (loadingAlertDialog != null) {
            loadingAlertDialog.dismiss();
        }
        if (playAlertDialog != null) {
            playAlertDialog.dismiss();
        }
        if (loginAlertDialog != null) {
            loginAlertDialog.dismiss();
        }
        if (waitingAlertDialog != null) {
            waitingAlertDialog.dismiss();
        }
        MJCVideoPlayerStandard.releaseAllVideos();
        unregisterReceiver(mPhoneStateBroadcastReceiver);//取消注册电话状态监听
        super.onDestroy();
    }

    /**
     * Saves the launch state under the same keys that initData reads from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("fromTag", fromTag);
        outState.putInt("position", position);
        outState.putInt("videoType", videoType);
        outState.putInt("subjectID", subjectID);
        outState.putSerializable("video", video);
        outState.putSerializable("vieVideoList", (Serializable) vieVideoList);
        outState.putSerializable("videoListBean", videoListBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inserts a download record when a task is queued, unless a row with the task's file name
     * already exists. A name with more than one '.' (for example "x.y.mp4", two dots) gives its
     * section and picture IDs through Utils; otherwise both are 1. videoType 4 is stored as -1,
     * and SPUtils maps the stored name to its display title. It reads videoInfoBean and
     * videoListBean, both of which are set on the online path.
     */
    private void initDownloadInfoDao(BaseDownloadTask task) {
        boolean isNewFileName = false;
        if (StringUtil.countMatches(task.getFilename(), ".") > 1) {
            isNewFileName = true;
        }
        QueryBuilder<DownloadInfoDao> queryBuilder = downloadInfoDaoDao.queryBuilder();
        queryBuilder.where(DownloadInfoDaoDao.Properties.VideoName.eq(task.getFilename()));
        if (queryBuilder.count() == 0) {
            Log.e("fileName", task.getFilename());
            DownloadInfoDao downloadInfoDao = new DownloadInfoDao();
            downloadInfoDao.setVideoName(Utils.getVideoName(task.getFilename()));
            downloadInfoDao.setCourseid(videoInfoBean.courseid);
            downloadInfoDao.setIsFinish(false);
            downloadInfoDao.setSectid(videoInfoBean.sectid);
            downloadInfoDao.setSujectID(subjectID);
            downloadInfoDao.setUrl(task.getUrl());
            downloadInfoDao.setUserAccount("");
            downloadInfoDao.setVideoShowName(videoListBean.course + videoListBean.section);
            downloadInfoDao.setVideoType(videoType == 4 ? -1 : videoType);
            downloadInfoDao.setSectionID(isNewFileName ? Utils.getSectionPicIDByFileName(task.getFilename())[0] : 1);
            downloadInfoDao.setPicID(isNewFileName ? Utils.getSectionPicIDByFileName(task.getFilename())[1] : 1);
            downloadInfoDao.setVideoOrder(videoInfoBean.videoOrder);
            downloadInfoDaoDao.save(downloadInfoDao);
            spUtils.setVideoMap(downloadInfoDao.getVideoName(), downloadInfoDao.getVideoShowName());
            Log.e("downloadInfoDao", downloadInfoDao.getVideoName() + "***" + downloadInfoDao.getCourseid() + "***" + downloadInfoDao.getIsFinish() + "***" + downloadInfoDao.getSectid() + "***" + downloadInfoDao.getSujectID() + "***" + downloadInfoDao.getUrl() + "***" + downloadInfoDao.getVideoShowName() + "***" + downloadInfoDao.getVideoType() + "***" + downloadInfoDao.getSectionID() + "***" + downloadInfoDao.getPicID() + "***" + downloadInfoDao.getVideoOrder());
        }
    }

    /**
     * Events whose task URL differs from playPath are ignored, so only the download of the video
     * on screen drives the icon and bar. Types: 0 queued (records the download), 1 progress, 2
     * paused, 3 failed, 4 no action, 5 completed.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoDownLoadEvent(VideoDownLoadEvent videoDownLoadEvent) {
        if (videoDownLoadEvent.getTask().getUrl().equals(playPath)) {
            // 0: 等待
            if (videoDownLoadEvent.getType() == 0) {
                Log.e("pending", "pending");
                Toast.makeText(mContext, "加入下载队列", Toast.LENGTH_SHORT).show();
                initDownloadInfoDao(videoDownLoadEvent.getTask());
            }
            // 1: 下载中
            if (videoDownLoadEvent.getType() == 1) {
                Log.e("progress", "progress");
                downloadTask = videoDownLoadEvent.getTask();
                status = 1;
                if (progressBar_download.getVisibility() != View.VISIBLE) {
                    progressBar_download.setVisibility(View.VISIBLE);
                }
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                // Max and progress are byte counts from the event; for example, 30 of 120 bytes
                // shows the bar a quarter full.
                progressBar_download.setMax(videoDownLoadEvent.getTotalBytes());
                progressBar_download.setProgress(videoDownLoadEvent.getSoFarBytes());
            }
            // 2: 暂停
            if (videoDownLoadEvent.getType() == 2) {
                Log.e("paused", "paused");
                status = 0;
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
            }
            // 3: 出错
            if (videoDownLoadEvent.getType() == 3 && videoDownLoadEvent.getE() instanceof FileDownloadOutOfSpaceException) {
                Toast.makeText(mContext, "内存空间不足!", Toast.LENGTH_SHORT).show();
            }
            // A failed download stops as a paused one does: a tap starts it again.
            if (videoDownLoadEvent.getType() == 3) {
                status = 0;
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
            }
            if (videoDownLoadEvent.getType() == 4) {

            }
            // 5: 完成
            if (videoDownLoadEvent.getType() == 5) {
                Log.e("completed", "completed");
                status = -1;
                progressBar_download.setVisibility(View.INVISIBLE);
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.download));
                Toast.makeText(mContext, "下载完成!", Toast.LENGTH_SHORT).show();
                File videoFile = checkVideo(getFileName(playPath));
                if (videoFile != null) {
                    playPath = "file://" + videoFile.getAbsolutePath();
                    jcVideoPlayerStandard.setUp(playPath, 0, videoInfoBean.course + videoInfoBean.section);
                }
            }
        }
    }

    /**
     * Priority 2 runs this before lower-priority subscribers of the payment result, and POSTING
     * mode is what allows cancelEventDelivery below. "0" is success and closes the activity.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.POSTING)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        if (waitingAlertDialog != null) {
            waitingAlertDialog.dismiss();
        }
        // Reporting happens before the switch, so every non-success code reaches the server
        // whichever branch then handles it.
        if (!"0".equals(messageEvent.getMessage())) {
            resetOrderID(messageEvent.getMessage());
        }
        switch (messageEvent.getMessage()) {
            case "0":
                Utils.Toastshow(mContext, "支付成功！");
                finish();
                break;
            case "-1":
                // Cancelling stops delivery to later subscribers, so this result is handled only
                // here.
                EventBus.getDefault().cancelEventDelivery(messageEvent);
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + messageEvent.getMessage() + "...", "签名失败！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case "-2":
                EventBus.getDefault().cancelEventDelivery(messageEvent);
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付取消" + messageEvent.getMessage() + "...", "亲！您已取消支付...", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            // "-3" is not cancelled. It goes through the handler, where Integer.parseInt("-3")
            // matches the handler's -3 case.
            case "-3":
                handler.sendEmptyMessage(Integer.parseInt(messageEvent.getMessage()));
                break;
            default:
                EventBus.getDefault().cancelEventDelivery(messageEvent);
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + messageEvent.getMessage() + "...", "错误码：" + messageEvent.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
        }
    }
}
