/*
 * Entry screen for locally cached videos, showing one clickable row per available source along
 * with the total size on disk. initList shows the general cache row when SPUtils holds at least
 * one stored URL. It shows the CJKJSW and CJJJFJC rows only when their folders exist under the
 * download root's ".video" directory. Each row opens LocalVideoListActivity with a different
 * "flag" value. onResume recomputes the size each time the screen becomes visible, so the figure
 * also covers files added or deleted on other screens.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.LocalVideoPlay.LocalVideoListActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.SPUtils;

import java.io.File;
import java.math.BigDecimal;

public class PimaryCacheActivity extends BaseActivity {

    private Context mContext = this;

    /* 标头 */
    private ImageView imageView_back; //返回
    private TextView textView_title; //标题
    /**
     * Shows the total size of the ".video" directory, in MB or in GB.
     */
    private TextView textView_size; //视频文件总大小
    private LinearLayout LinearLayout_cache;
    private LinearLayout LinearLayout_cjkjsw;
    private LinearLayout LinearLayout_jjfjc;

    /**
     * 显示结果
     */
    private void initList() {
        // When getAllURL returns null, the visibility of the cache row is left as the layout
        // defines it.
        if (SPUtils.getAllURL(mContext) != null) {
            int indexlist = 0;
            // Counts the stored keys only to test whether at least one exists.
            for (String key : SPUtils.getAllURL(mContext).keySet()) {
                indexlist++;
            }
            if (indexlist != 0) {
                LinearLayout_cache.setVisibility(View.VISIBLE);
            } else {
                LinearLayout_cache.setVisibility(View.GONE);
            }
        }
        File cjjjfjc = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJJJFJC);
        File cjkjsw = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJKJSW);
        if (cjjjfjc.exists()) {
            LinearLayout_jjfjc.setVisibility(View.VISIBLE);
        } else {
            LinearLayout_jjfjc.setVisibility(View.GONE);
        }
        if (cjkjsw.exists()) {
            LinearLayout_cjkjsw.setVisibility(View.VISIBLE);
        } else {
            LinearLayout_cjkjsw.setVisibility(View.GONE);
        }
    }

    /**
     * Recursively adds up the length of every regular file under the given path. A path that does
     * not exist, or a directory that cannot be listed, gives null from listFiles and counts as 0.
     */
    private long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile())
            return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_primary_cache);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        textView_size = findViewById(R.id.textView_size);
        imageView_back = findViewById(R.id.imageView_back);
        LinearLayout_cache = findViewById(R.id.LinearLayout_cache);
        LinearLayout_cjkjsw = findViewById(R.id.LinearLayout_cjkjsw);
        LinearLayout_jjfjc = findViewById(R.id.LinearLayout_jjfjc);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        LinearLayout_cache.setOnClickListener(this);
        LinearLayout_cjkjsw.setOnClickListener(this);
        LinearLayout_jjfjc.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("本地缓存视频");
        initList();

    }

    @Override
    public void widgetClick(View view) {
        // The same intent is reused for each row, and only the "flag" extra (0, 1 or 2) tells
        // LocalVideoListActivity which source to list.
        Intent intent = new Intent(mContext, LocalVideoListActivity.class);
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.LinearLayout_cache:
                intent.putExtra("flag", 0);
                startActivity(intent);
                break;
            case R.id.LinearLayout_cjkjsw:
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.LinearLayout_jjfjc:
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        File f = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video");
        // Integer division truncates to whole megabytes, so for example 5 MB minus one byte reads
        // as 4.
        long size = getTotalSizeOfFilesInDir(f) / (1024 * 1024);
        if (f.exists()){
            textView_size.setText(getString(R.string.all_video_size_mb, size + ""));
            // From 1000 MB upward the size is shown in GB, rounded half-up to two places; for
            // example 1500 MB gives 1500 / 1024.0 = 1.4648…, shown as 1.46.
            if (size >= 1000) {
                BigDecimal b = new BigDecimal(size / 1024.0);
                double value = b.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                textView_size.setText(getString(R.string.all_video_size_gb, value + ""));
            }
        } else {
            // Shows 0 MB when the ".video" directory does not exist.
            textView_size.setText(getString(R.string.all_video_size_mb, "0"));
        }
        super.onResume();
    }
}
