/*
 * Offers a new app version and, on confirm, starts the download with the shared OkHttp client,
 * then closes itself straight away. The download runs on OkHttp's worker thread with the
 * application context and target file, so it continues after the dialog is gone. Every event and
 * toast it produces is handed to the main thread through mainHandler, in the order posted. Opening
 * the progress dialog and installing are left to whoever subscribes to ProgressEvent.
 */
package com.seldevel.primary.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevel.primary.R;
import com.seldevel.primary.bean.AppVersionBean;
import com.seldevel.primary.event_bus_inter.ProgressEvent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新弹窗
 * Argument "bean": the new version (AppVersionBean.DataBean). Shows its name and update log; with
 * isCoerce == 1 there is no cancel button and the dialog cannot be cancelled. Update downloads
 * downUrl into the app's files (or cache) dir and reports through ProgressEvent, posted on the
 * main thread: (1, 0, isCoerce) to open the progress dialog, (2, percent) while loading, and
 * (3, 100, apkPath) when done. A failed download posts (3, percent, null), which closes a
 * non-forced progress dialog without installing.
 */
public class UpdateDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Stays null without arguments; the dialog then counts as not forced, and confirming shows the
     * address error.
     */
    private AppVersionBean.DataBean bean;
    private TextView textView_update_title;
    private TextView textView_update_log;
    private Button button_update_cancel;
    private Button button_update_ok;
    /**
     * Bound to the main looper, so work posted from OkHttp's worker thread runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            bean = (AppVersionBean.DataBean) getArguments().getSerializable("bean");
        }
        // Must come after bean is read. When the update is forced, back and outside taps no longer
        // close the dialog.
        setCancelable(!isCoerce());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        textView_update_title = view.findViewById(R.id.textView_update_title);
        textView_update_log = view.findViewById(R.id.textView_update_log);
        button_update_cancel = view.findViewById(R.id.button_update_cancel);
        button_update_ok = view.findViewById(R.id.button_update_ok);

        // A missing name or log is shown as empty text rather than "null".
        String verName = bean == null || bean.getAppVerName() == null ? "" : bean.getAppVerName();
        textView_update_title.setText(getString(R.string.dialog_update_title, verName));
        textView_update_log.setText(bean == null || bean.getUpdateLog() == null ? "" : bean.getUpdateLog());
        // Lets a long update log scroll inside its TextView.
        textView_update_log.setMovementMethod(ScrollingMovementMethod.getInstance());
        button_update_cancel.setVisibility(isCoerce() ? View.GONE : View.VISIBLE);

        button_update_cancel.setOnClickListener(this);
        button_update_ok.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_update_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.button_update_ok:
                startDownload();
                // Closes right after the download starts; the download carries on with the
                // application context.
                dismissAllowingStateLoss();
                break;
        }
    }

    private boolean isCoerce() {
        return bean != null && bean.getIsCoerce() == 1;
    }

    /**
     * 下载新版本安装包
     */
    private void startDownload() {
        // The application context outlives the activity, so the worker-thread callbacks can still
        // build paths and show toasts.
        final Context context = getActivity() == null ? null : getActivity().getApplicationContext();
        // Returns before any event is posted, so no progress dialog opens for a missing context,
        // bean or URL.
        if (context == null || bean == null || TextUtils.isEmpty(bean.getDownUrl())) {
            if (context != null) {
                Toast.makeText(context, "下载地址有误！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The app's external download directory can be null when external storage is unavailable;
        // the internal cache directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named by version, and an existing file of that name is deleted before the
        // new download.
        final File apkFile = new File(dir, "update_" + bean.getAppVer() + ".apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }

        Request request;
        try {
            // Builder.url throws IllegalArgumentException for a malformed URL or one with an
            // unsupported scheme; this is caught before the first event, so no progress dialog
            // opens.
            request = new Request.Builder().url(bean.getDownUrl()).build();
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, "下载地址有误！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Posted before the call is enqueued. Because all events go through the same main-thread
        // queue, this opening event always reaches subscribers before any progress event.
        post(new ProgressEvent(1, 0, bean.getIsCoerce()));
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // The request failed before any response arrived, so the failure is reported at 0
                // percent.
                downloadFailed(context, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int percent = 0;
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as a failure; the response is closed
                // before reporting it.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    downloadFailed(context, percent);
                    return;
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    // contentLength() is -1 when the length is unknown; then no percent events are
                    // sent, only the final one.
                    long total = body.contentLength();
                    long sum = 0;
                    is = body.byteStream();
                    os = new FileOutputStream(apkFile);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Multiplies before dividing to keep precision, and the long
                            // arithmetic avoids overflow. For example, sum 1,250,000 of total
                            // 5,000,000 gives 25. An event is only posted when the whole percent
                            // changes, so there are at most about 100 events.
                            int now = (int) (sum * 100 / total);
                            if (now != percent) {
                                percent = now;
                                post(new ProgressEvent(2, percent));
                            }
                        }
                    }
                    os.flush();
                    post(new ProgressEvent(3, 100, apkFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is removed, and the failure carries the last percent
                    // reached.
                    apkFile.delete();
                    downloadFailed(context, percent);
                } finally {
                    try {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs on every path after the body has been read, so the connection is always
                    // released.
                    response.close();
                }
            }
        });
    }

    private void downloadFailed(final Context context, int percent) {
        // The cast picks the ProgressEvent constructor that takes a String, with a null path
        // meaning no file to install.
        post(new ProgressEvent(3, percent, (String) null));
        // Called from the worker thread, so the toast must be posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 在主线程发送事件
     */
    private void post(final ProgressEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
