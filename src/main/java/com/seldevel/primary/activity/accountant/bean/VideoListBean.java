/*
 * Summary of one video as listed in a VideoBean page: ids, section and course names, order, image,
 * teacher and texts.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class VideoListBean implements Serializable {

    /**
     * vid : 22
     * sectid : 8
     * section : 边际分析
     * course : 网页设计
     * courseid : 26
     * videoOrder : 1
     * briefExplain : 边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献
     */

    public int vid;
    public int sectid;
    public String section;
    public String course;
    public int courseid;
    public int videoOrder;
    public String insertTime;
    public String videoImg;
    public String teacherName;
    public String videoExplain;
    public String briefExplain;
    /**
     * Compared with VideoInfoBean, this type leaves out videoUrl and the other URL fields that
     * class declares.
     */
    public String LEvu;
    public int isCharge;
}
