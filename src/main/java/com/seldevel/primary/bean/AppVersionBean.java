/*
 * Holds the reply to a latest-app-version request: a status code, a version string, an error
 * message and one DataBean with the release details. Fields are filled only through the setters
 * and read back through the getters, with no checks and no defaults beyond Java's zero and null.
 */
package com.seldevel.primary.bean;

import java.io.Serializable;

/**
 * 在app最新版本返回的数据bean类
 */

public class AppVersionBean implements Serializable {

    /**
     * Fields start with a capital letter while setter parameters are lower case, so each setter's
     * plain assignment reaches the field; a parameter renamed to match the field would assign to
     * itself.
     */
    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Null until setData is called, so callers reading release details must check it first.
     */
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    /**
     * Serializable because the outer bean holds it in Data; without it, serializing a bean with
     * non-null Data throws NotSerializableException.
     */
    public static class DataBean implements Serializable{

        private int id;
        private String appName;
        /**
         * The version as an int, unlike the String appVerName, so it can be compared numerically.
         */
        private int appVer;
        private String appVerName;
        private int isCoerce;
        private int sysType;
        private String downUrl;
        private int appStatus;
        private String updateLog;
        /**
         * Kept as raw text; nothing here parses it as a time.
         */
        private String insertTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public int getAppVer() {
            return appVer;
        }

        public void setAppVer(int appVer) {
            this.appVer = appVer;
        }

        public String getAppVerName() {
            return appVerName;
        }

        public void setAppVerName(String appVerName) {
            this.appVerName = appVerName;
        }

        public int getIsCoerce() {
            return isCoerce;
        }

        public void setIsCoerce(int isCoerce) {
            this.isCoerce = isCoerce;
        }

        public int getSysType() {
            return sysType;
        }

        public void setSysType(int sysType) {
            this.sysType = sysType;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public int getAppStatus() {
            return appStatus;
        }

        public void setAppStatus(int appStatus) {
            this.appStatus = appStatus;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public void setUpdateLog(String updateLog) {
            this.updateLog = updateLog;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }
    }
}
