/*
 * Event that passes along the state of a FileDownloader BaseDownloadTask. It carries the task
 * itself, the bytes transferred so far, the total bytes and an int type code. A Throwable can also
 * be attached through the five-argument constructor. Every field has a getter and a setter, so a
 * subscriber can read any value, and the event can be reused by changing its fields.
 */
package com.seldevel.primary.event_bus_inter;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 *  下载监听
 */
public class VideoDownLoadEvent {
    
    /* 下载任务 */
    private BaseDownloadTask task;
    /* 已经下载的字节数 */
    private int soFarBytes;
    /* 下载文件的总字节大小 */
    private int totalBytes;
    /* 下载类型 */
    private int type;
    /**
     * Null unless the five-argument constructor or setE supplied it, so read it only after a null
     * check.
     */
    private Throwable e;
    
    public VideoDownLoadEvent(BaseDownloadTask task, int soFarBytes, int totalBytes, int type){
        this.task = task;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        this.type = type;
    }
    
    public VideoDownLoadEvent(BaseDownloadTask task, int soFarBytes, int totalBytes, int type, Throwable e){
        this.task = task;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        this.type = type;
        this.e = e;
    }
    
    public BaseDownloadTask getTask(){
        return task;
    }
    
    public void setTask(BaseDownloadTask task){
        this.task = task;
    }
    
    public int getSoFarBytes(){
        return soFarBytes;
    }
    
    public void setSoFarBytes(int soFarBytes){
        this.soFarBytes = soFarBytes;
    }
    
    public int getTotalBytes(){
        return totalBytes;
    }
    
    public void setTotalBytes(int totalBytes){
        this.totalBytes = totalBytes;
    }
    
    public int getType(){
        return type;
    }
    
    public void setType(int type){
        this.type = type;
    }
    
    public Throwable getE(){
        return e;
    }
    
    public void setE(Throwable e){
        this.e = e;
    }
}
