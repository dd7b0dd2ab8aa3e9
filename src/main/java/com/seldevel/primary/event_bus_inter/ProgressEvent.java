/*
 * Event carrying an int type code and an int progress value. The constructor chosen adds at most
 * one of two extras: a path string or the isCoerce int. A field that a constructor does not set
 * keeps its Java default, so apkPath stays null and isCoerce stays 0 unless they are passed in.
 */
package com.seldevel.primary.event_bus_inter;

public class ProgressEvent{
    
    private int type;
    private int progress;
    private int isCoerce;//是否强制更新
    private String apkPath;
    
    /**
     * Leaves apkPath null and isCoerce 0.
     */
    public ProgressEvent(int type, int progress){
        this.type = type;
        this.progress = progress;
    }
    
    /**
     * apkPath is set here, and isCoerce stays 0.
     */
    public ProgressEvent(int type, int progress, String apkPath){
        this.type = type;
        this.progress = progress;
        this.apkPath = apkPath;
    }
    
    /**
     * isCoerce is set here, and apkPath stays null.
     */
    public ProgressEvent(int type, int progress, int isCoerce){
        this.type = type;
        this.progress = progress;
        this.isCoerce = isCoerce;
    }
    
    public int getType(){
        return type;
    }
    
    public void setType(int type){
        this.type = type;
    }
    
    public int getProgress(){
        return progress;
    }
    
    public void setProgress(int progress){
        this.progress = progress;
    }
    
    public int getIsCoerce(){
        return isCoerce;
    }
    
    public void setIsCoerce(int isCoerce){
        this.isCoerce = isCoerce;
    }
    
    public String getApkPath(){
        return apkPath;
    }
    
    public void setApkPath(String apkPath){
        this.apkPath = apkPath;
    }
}
