/*
 * Holds one row of the local video list: either a cached file, or a download known only by its
 * url, with its state in type and its byte counts in progress and total. The public url, file and
 * type are set by the constructors and read directly. The selection flag, show name, download id
 * and counts are changed through setters.
 */
package com.seldevel.primary.activity.LocalVideoPlay;

import java.io.File;

/**
 * 本地视频列表的一项
 * type: 0 cached file, -2 not finished and not queued, -1 paused, 1 downloading, -3 queued.
 * file is set only for cached files (type 0); the other rows are known by url.
 */
public class LocalVideoBean {

    public String url;
    public File file;
    public int type;

    //是否选中（编辑状态）
    private boolean isSelect;
    //显示名称，"" when none is known
    private String videoShowName = "";
    //下载任务id
    private int downloadId;
    //已下载字节数
    private int progress;
    //总字节数
    private int total;

    /**
     * This constructor leaves videoShowName as "", so the getter returns an empty string rather
     * than null; the other constructor stores whatever it is given, null included.
     */
    public LocalVideoBean(String url, File file, int type) {
        this.url = url;
        this.file = file;
        this.type = type;
    }

    public LocalVideoBean(String url, File file, int type, String videoShowName) {
        this.url = url;
        this.file = file;
        this.type = type;
        this.videoShowName = videoShowName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getVideoShowName() {
        return videoShowName;
    }

    public void setVideoShowName(String videoShowName) {
        this.videoShowName = videoShowName;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Both progress and total start at 0 until they are set, so code that divides by total must
     * first check for 0.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
