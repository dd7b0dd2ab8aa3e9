/*
 * Plain entity that DownloadInfoDaoDao maps to the DOWNLOAD_INFO_DAO table, with one field per
 * column. The empty constructor suits callers that fill the fields through setters before an
 * insert. The full constructor is the one the DAO uses when reading a row, and it takes the
 * columns in table order. id is a Long so that null can mean not yet inserted: insert then lets
 * SQLite assign the key and writes it back into the entity. The String fields may be null and are
 * stored as SQL NULL, while every int field and the boolean map to NOT NULL columns and start at 0
 * or false in a new object.
 */
package com.seldevel.primary.dao;

/**
 * Entity of the greenDAO table DOWNLOAD_INFO_DAO: one row per cached (or caching) video file.
 * The DAO for it is DownloadInfoDaoDao.
 */
public class DownloadInfoDao {

    /**
     * Boxed so that null marks a row not yet saved; after insert it holds the SQLite rowid.
     */
    private Long id;
    //文件名
    private String videoName;
    private int courseid;
    //是否缓存完成
    private boolean isFinish;
    private int sectid;
    private int sujectID;
    //下载地址
    private String url;
    private String userAccount;
    //显示名称
    private String videoShowName;
    private int videoType;
    private int sectionID;
    private int picID;
    private int videoOrder;

    public DownloadInfoDao() {
    }

    /**
     * The parameter order must match the column order readEntity uses, from offset 0 (id) through
     * offset 12 (videoOrder).
     */
    public DownloadInfoDao(Long id, String videoName, int courseid, boolean isFinish, int sectid,
                           int sujectID, String url, String userAccount, String videoShowName,
                           int videoType, int sectionID, int picID, int videoOrder) {
        this.id = id;
        this.videoName = videoName;
        this.courseid = courseid;
        this.isFinish = isFinish;
        this.sectid = sectid;
        this.sujectID = sujectID;
        this.url = url;
        this.userAccount = userAccount;
        this.videoShowName = videoShowName;
        this.videoType = videoType;
        this.sectionID = sectionID;
        this.picID = picID;
        this.videoOrder = videoOrder;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getCourseid() {
        return this.courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    /**
     * Stored in IS_FINISH as 1 or 0; any nonzero value reads back as true.
     */
    public boolean getIsFinish() {
        return this.isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public int getSectid() {
        return this.sectid;
    }

    public void setSectid(int sectid) {
        this.sectid = sectid;
    }

    public int getSujectID() {
        return this.sujectID;
    }

    public void setSujectID(int sujectID) {
        this.sujectID = sujectID;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getVideoShowName() {
        return this.videoShowName;
    }

    public void setVideoShowName(String videoShowName) {
        this.videoShowName = videoShowName;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getSectionID() {
        return this.sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public int getPicID() {
        return this.picID;
    }

    public void setPicID(int picID) {
        this.picID = picID;
    }

    public int getVideoOrder() {
        return this.videoOrder;
    }

    public void setVideoOrder(int videoOrder) {
        this.videoOrder = videoOrder;
    }
}
