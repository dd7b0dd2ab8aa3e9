/*
 * Lets the user pick a gallery photo or take a camera photo, have it cropped square and
 * compressed, upload it to object storage, and then register its URL with the app server as the
 * user's portrait. A button click starts a TakePhoto pick, and takeSuccess stores the compressed
 * file path. getUserToken then fetches temporary storage credentials and starts a worker thread
 * for uploadFile. The upload callbacks send messages to the handler, whose UPLOAD_FINISH case
 * calls saveUserPortrait; that method saves the URL locally, broadcasts a ReloadPortraitEvent and
 * closes the screen. The filePath and fileSeverPath fields carry the file location and object key
 * from the upload step to the save step, so they must not change in between.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.member.bean.AliTokenBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.event_bus_inter.ReloadPortraitEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.MyJsonException;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Inherits from TakePhotoActivity, which reports the outcome of each getTakePhoto() action through
 * takeSuccess, takeFail or takeCancel.
 */
public class SelectPicActivity extends TakePhotoActivity implements View.OnClickListener{

    private static final String TAG = "SelectPicActivity";

    private Context mContext = this;

    private Button button_album;
    private Button button_photo;

    private RelativeLayout activity_select_pic;


    private final int picLimit = 1;
    /**
     * Used both as the compression pixel cap and as the crop's Y aspect; with photoWidth also 800,
     * the crop ratio is 800:800, which is 1:1.
     */
    private final int photoHeight = 800;
    private final int photoWidth = 800;
    /**
     * Size cap passed to CompressConfig.setMaxSize; 50 * 1000 = 50000.
     */
    private final int photoMaxSize = 50 * 1000;
    private final boolean enableRawFile = true;

    /**
     * When true, uploadFile attaches a progress callback that drives the popup's progress bar.
     */
    private final boolean showProgressBar = true;

    /**
     * Passed to CropOptions: true selects the library's own crop tool rather than the system one.
     */
    private final boolean withOwnCrop = true;
    /**
     * Passed as the second argument of onEnableCompress in configCompress.
     */
    private final boolean withScale = true;

    private final String BUCKET = "example-bucket";

    /**
     * Local path of the compressed image, set in takeSuccess and read by uploadFile as the upload
     * source.
     */
    private String filePath = "";
    /**
     * Object key computed from filePath in uploadFile; saveUserPortrait appends it to the upload
     * host to build the portrait URL.
     */
    private String fileSeverPath = "";


    private AlertDialog tipAlertDialog;
    private AlertDialog alertDialog;

    /**
     * Created anew by each SHOW_UPLOAD_POPUPWINDOW message, so it stays null until the first
     * upload starts.
     */
    private UploadPopupWindow uploadPopupWindow;

    /**
     * Message codes exchanged between the upload thread and the handler; each case in
     * handleMessage matches exactly one of these codes.
     */
    private final int SHOW_UPLOAD_POPUPWINDOW = 0;
    private final int CLOSE_UPLOAD_POPUPWINDOW = 2;
    private final int UPLOAD_FINISH = 3;
    private final int SET_PROGRESS = 1;
    private final int MISTAKE_LOCAL = 4;
    private final int MISTAKE_SERVER = 5;


    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there; upload callbacks go through it instead of touching views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An upload that goes on after the screen is destroyed has no window to report to.
            if (isDestroyed()) {
                return;
            }
            Bundle bd = msg.getData();
            switch (msg.what) {
                case SHOW_UPLOAD_POPUPWINDOW:
                    showUploadPopupWindow();//弹出界面

                    break;

                // The progress bundle holds long sizes that are narrowed to int for the
                // ProgressBar; any exception thrown while applying them, including one from a null
                // popup, is swallowed.
                case SET_PROGRESS:
                    try {
                        long max = bd.getLong("totalSize");
                        long currentSize = bd.getLong("currentSize");
                        uploadPopupWindow.setProgress((int) currentSize, (int) max);
                    } catch (Exception e) {

                    }
                    break;

                case CLOSE_UPLOAD_POPUPWINDOW:

                    if (uploadPopupWindow != null) {
                        if (uploadPopupWindow.isShowing()) {
                            // Fills the bar to 1 of 1, i.e. 100%, before dismissing, so the bar
                            // ends full.
                            uploadPopupWindow.setProgress(1, 1);
                            uploadPopupWindow.dismiss();
                        }
                    }

                    break;
                // Sent right after CLOSE_UPLOAD_POPUPWINDOW, so the popup is gone before the save
                // dialog appears.
                case UPLOAD_FINISH:
                    Utils.Toastshow(mContext, "上传成功！");

                    saveUserPortrait();//保存头像

                    break;
                case MISTAKE_LOCAL:
                    Utils.Toastshow(mContext, "本地网络异常！");

                    break;
                case MISTAKE_SERVER:

                    // The ServiceException crosses threads as a Serializable in the message
                    // bundle; it is shown only when present.
                    ServiceException serviceException = (ServiceException) bd.getSerializable("serviceException");
                    if (serviceException != null) {
                        tipAlertDialog = Utils.showTipAlertDialog(mContext, "上传异常", serviceException.getRawMessage() + "错误代码：" + serviceException.getErrorCode() + " " + serviceException.getRequestId() + " " + serviceException.getHostId());
                    }

                    break;

            }

        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not at the root of its task and was started as the MAIN/LAUNCHER
        // entry, it finishes immediately instead of stacking another instance on the existing
        // task.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Registers this activity with the application object.
        HRapplication.getInstance().addActivity(this);




        setContentView(R.layout.activity_select_pic);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onPause() {
        // Reports page pause and resume to the StatService analytics library.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    private void initView() {
        activity_select_pic = findViewById(R.id.activity_select_pic);

        // ARGB 0x99000000 is black at alpha 0x99 (153 of 255), which dims the screen behind the
        // button panel.
        ColorDrawable cd = new ColorDrawable(0x99000000);
        activity_select_pic.setBackgroundDrawable(cd);

        button_album = findViewById(R.id.button_album);
        button_photo = findViewById(R.id.button_photo);
    }

    private void initEvent() {
        button_album.setOnClickListener(this);
        button_photo.setOnClickListener(this);
        // The handler compares the Y position of the finger lift with the top of the panel. For
        // example, with a panel top of 1500 px, a lift at y=900 closes the screen and a lift at
        // y=1600 does nothing. Returning true consumes every touch the root view receives.
        activity_select_pic.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent me) {
                int height = (int) me.getY();
                View LinearLayout1 = findViewById(R.id.LinearLayout1);
                int top = LinearLayout1.getTop();
                // 点击按钮区域以上的空白处时关闭界面
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    if (height < top) {
                        finish();
                    }
                }


                return true;
            }
        });

    }

    private void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Both buttons fall through to one call, which switches on the id again to choose
            // between gallery and camera.
            case R.id.button_album:

            case R.id.button_photo:
                toSelectOrTakePhoto(view.getId());
                break;
            default:
                break;

        }

    }

    @Override
    public void takeCancel() {
        Log.e("takeCancel", "takeCancel");
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e("takeFail", "takeFail" + msg);
        super.takeFail(result, msg);
    }

    /**
     * Uses only the single image in the result. Compression is always configured in
     * toSelectOrTakePhoto before a pick, so the compressed path is the file that gets uploaded.
     * Requesting a token here starts the token, upload and save chain.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        final TImage compressTImage = result.getImage();
        filePath = compressTImage.getCompressPath();

        //获取TOKEN
        getUserToken();


        Log.e("getCompressPath", compressTImage.getCompressPath());

    }

    /**
     * Shows a blocking dialog and requests temporary storage credentials. On a response with
     * ErrCode and Status both 0, it builds an STS credential provider and an OSSClient for the
     * oss_endpoint resource, then uploads. Any other response shows the server's ErrMsg, and a
     * network error shows a toast. Both paths dismiss the dialog first.
     */
    private void getUserToken() {

        alertDialog = Utils.showAlertDialog(mContext, "正在校验...", "正在校验用户信息！请稍后...");


        GetBuilder builder = OkHttpUtils.get().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.GetToken);

        // The uid comes from the in-memory HRapplication.userID, or from SPUtils when that field
        // is null; both are converted to a string.
        builder.addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                Log.e("Exception", e.toString());

                Utils.Toastshow(mContext, "网络连接失败!");

            }

            @Override
            public void onResponse(String response, int id) {
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }

                Type type = new TypeToken<AliTokenBean>() {
                }.getType();
                AliTokenBean aliTokenBean = fromJson(response, type);


                int ErrCode = aliTokenBean.getErrCode();
                int Status = aliTokenBean.getStatus();
                if (ErrCode == 0 && Status == 0) {
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliTokenBean.getData().getAccessKeyId(), aliTokenBean.getData().getAccessKeySecret(), aliTokenBean.getData().getSecurityToken());
                    final OSS oss = new OSSClient(getApplicationContext(), getString(R.string.oss_endpoint), credentialProvider);

                    // uploadFile blocks on waitUntilFinished, so it runs on its own thread rather
                    // than on the main thread that delivers this response.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(oss);
                        }
                    }).start();

                } else {
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", aliTokenBean.getErrMsg());

                }

            }
        });
    }


    /**
     * Runs on the worker thread started by getUserToken. It builds the object key from filePath,
     * queues the popup, starts the asynchronous put and waits for it to complete. Every outcome
     * reaches the UI only as a handler message.
     */
    private void uploadFile(OSS oss) {

        fileSeverPath = Utils.getToSeverPath(filePath);
        Log.i(TAG, fileSeverPath);

        PutObjectRequest put = new PutObjectRequest(
                BUCKET, fileSeverPath, filePath);
        //进度条
        if (showProgressBar)
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                    // Each progress tick sends a fresh Message carrying both sizes; the handler
                    // casts them to int and applies them to the popup.
                    Message msg = new Message();
                    msg.what = SET_PROGRESS;
                    Bundle bd = new Bundle();
                    bd.putLong("currentSize", currentSize);
                    bd.putLong("totalSize", totalSize);
                    msg.setData(bd);
                    handler.sendMessage(msg);
                    Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });

        //显示上传框
        handler.sendEmptyMessage(SHOW_UPLOAD_POPUPWINDOW);


        OSSAsyncTask task = oss.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.e("onSuccess", "onSuccess");
                        //隐藏上传框

                        handler.sendEmptyMessage(CLOSE_UPLOAD_POPUPWINDOW);


                        handler.sendEmptyMessage(UPLOAD_FINISH);

                        Log.d("PutObject", "PutObject");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException clientExcepion, ServiceException serviceException) {
                        Log.e("onFailure", "onFailure");
                        // 请求异常
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                            handler.sendEmptyMessage(MISTAKE_LOCAL);

                        }
                        if (serviceException != null) {


                            Message msg = new Message();
                            msg.what = MISTAKE_SERVER;
                            Bundle bd = new Bundle();
                            bd.putSerializable("serviceException", serviceException);
                            msg.setData(bd);
                            handler.sendMessage(msg);



                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());


                        }
                    }
                });
        // Keeps the worker thread alive until the put completes and its callbacks have run; the
        // thread then ends.
        task.waitUntilFinished();

    }

    /**
     * Posts the uid and the URL built as the upload_host string + "/" + fileSeverPath; for
     * example, host H and key K give "H/K". On ErrCode and Status both 0, it stores the same URL
     * via SPUtils, posts a ReloadPortraitEvent to the default EventBus and closes this screen.
     * Otherwise it shows ErrMsg, and on a network error it shows a toast.
     */
    private void saveUserPortrait() {
        Log.e("saveUserPortrait", "saveUserPortrait");
        Log.e("UploadHost", getString(R.string.upload_host));

        alertDialog = Utils.showAlertDialog(mContext, "正在保存...", "正在保存头像！请稍后...");

        PostFormBuilder builder = OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SavePortrait);

        builder.addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "")
                .addParams("usPortrait", getString(R.string.upload_host) + "/" + fileSeverPath).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                Log.e("Exception", e.toString());

                Utils.Toastshow(mContext, "网络连接失败!");

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String", response);

                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }

                Type type = new TypeToken<AuthorityBean>() {
                }.getType();
                AuthorityBean authorityBean = fromJson(response, type);


                int ErrCode = authorityBean.ErrCode;
                int Status = authorityBean.Status;
                if (ErrCode == 0 && Status == 0) {


                    // The stored URL is built exactly like the uploaded usPortrait value, so the
                    // local copy matches what the server received.
                    SPUtils.setUserPortrait(mContext, getString(R.string.upload_host) + "/" + fileSeverPath);
                    EventBus.getDefault().post(new ReloadPortraitEvent());


                    finish();

                } else {
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);

                }

            }
        });

    }

    /**
     * Each call replaces the reference with a new popup centered over the root layout.
     */
    private void showUploadPopupWindow() {
        uploadPopupWindow = new UploadPopupWindow();
        uploadPopupWindow.showAtLocation((View) findViewById(R.id.activity_select_pic), Gravity.CENTER, 0, 0);
    }


    //选择相册和拍照

    private void toSelectOrTakePhoto(int buttonId) {
        TakePhoto takePhoto = getTakePhoto();
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);


        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);

        switch (buttonId) {
            case R.id.button_album:
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());//系统gallery with crop。
                break;
            case R.id.button_photo:
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                break;

        }

    }

    /**
     * The builder caps the size at photoMaxSize and the pixels at photoHeight (800), and keeps the
     * raw file when enableRawFile is true.
     */
    private void configCompress(TakePhoto takePhoto) {
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(photoMaxSize)
                .setMaxPixel(photoHeight)
                .enableReserveRaw(enableRawFile)
                .create();

        config.enableReserveRaw(enableRawFile);

        takePhoto.onEnableCompress(config, withScale);
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();

        // false selects the system gallery instead of the library's own gallery.
        builder.setWithOwnGallery(false);//true是customer gallery.false是系统相册
        builder.setCorrectImage(true);

        takePhoto.setTakePhotoOptions(builder.create());
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();

        // Sets the crop as a ratio, not as output pixels: 800:800 gives a square.
        builder.setAspectX(photoWidth).setAspectY(photoHeight);//宽高比值

        builder.setWithOwnCrop(withOwnCrop);//true表示 自带crop工具，false表示系统crop工具

        return builder.create();
    }


    @Override
    protected void onDestroy() {
        // Dismisses a still-showing popup so its window is released along with the activity. It
        // also drops queued handler messages; messages the upload thread sends later are ignored
        // by the isDestroyed check in handleMessage.
        if (uploadPopupWindow != null) {
            if (uploadPopupWindow.isShowing()) {
                uploadPopupWindow.dismiss();
            }
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 自定义popupwindow
     */
    class UploadPopupWindow extends PopupWindow {
        /**
         * Full-screen, non-focusable overlay with a translucent backdrop (ARGB 0x50000000) that
         * shows upload progress.
         */
        private ProgressBar progressBar_download;

        public UploadPopupWindow() {
            View contentView = ((LayoutInflater) mContext.getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_upload, null);

            progressBar_download = contentView.findViewById(R.id.progressBar_download);

            //设置UploadPopupWindow的View
            setContentView(contentView);
            //设置UploadPopupWindow的width宽度
            setWidth(LayoutParams.MATCH_PARENT);
            //设置UploadPopupWindow的height高度
            setHeight(LayoutParams.MATCH_PARENT);
            setFocusable(false);
            //设置UploadPopupWindow的背景
            setBackgroundDrawable(new ColorDrawable(0x50000000));

        }

        /**
         * Sets the maximum before the progress so the value is measured against the new maximum;
         * for example, (300, 1200) shows the bar a quarter full.
         */
        public void setProgress(int currentSize, int max) {
            progressBar_download.setMax(max);
            progressBar_download.setProgress(currentSize);

        }

    }

    /**
     * Parses with Gson first. On any Gson exception, it records the raw JSON and the error message
     * to StatService, parses again with fastjson, and records a second event once that parse
     * returns. An exception from the fastjson call is not caught here and propagates to the
     * caller.
     */
    public <T> T fromJson(String json, Type type) {
        T t;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, type);
        } catch (Exception e) {


            StatService.recordException(this, new MyJsonException("---test google Json error--\n" + json + "\n------" + e.getMessage()));
            t = com.alibaba.fastjson.JSON.parseObject(json, type);
            StatService.recordException(this, new MyJsonException("====fastjson success"));


        }


        return t;
    }

}
