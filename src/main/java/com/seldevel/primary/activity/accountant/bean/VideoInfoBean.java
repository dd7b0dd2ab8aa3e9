package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

/**
 * Full video detail, adding the URL fields that VideoListBean lacks. Sample keys without a
 * matching field here, such as videoKeyWord and videoUrlOri, are not kept.
 */
public class VideoInfoBean implements Serializable {
    /**
     * vid : 28
     * sectid : 8
     * section : 边际分析
     * course : 生物大一
     * courseid : 28
     * videoOrder : 1
     * teacherName : 老师
     * videoExplain : <p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">课程内容:</p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">1.工资费用分配</p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">（1）掌握直接生产人员工资的核算范围； </p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">（2）理解直接生产人员工资的分配方法。 </p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">（3）区分工时记录和生产工人工资结算汇总表； </p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">（4）掌握在生产比较稳定的情况下，定额耗用量比例分配法和定额成本分配法。 </p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">（5）掌握在生产不够稳定的情况下，生产工时比例分配法。 </p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">2.其他费用的分配 </p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">（1）熟悉其他直接生产费用的范围包括：勘探费用； </p><p style="margin: 0px;padding: 0px;font-size: 16px;color: rgb(51, 51, 51);font-family: Arial, "Hiragino Sans GB", Helvetica, 微软雅黑, sans-serif;white-space: normal">（2）掌握辅助性费用在所有产品间的分配方法，包括权责发生制和收付实现制。 </p>
     * briefExplain : 边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献边际贡献
     * videoUrl_LD :
     * LEvu : 0
     * videoKeyWord :
     * isCharge : 0
     * videoUrlOri :
     * videourl_TaoBao :
     * teacherKeyWord :
     * courseKeyWord :
     * videoKeyWord_TXT :
     */
    public int vid;
    public int sectid;
    public String section;
    public String course;
    public int courseid;
    public int videoOrder;
    public String insertTime;
    public String videoImg;
    public String videoUrl;
    public String teacherName;
    /**
     * The sample value is HTML with inline styles, so showing it as plain text would expose the
     * markup.
     */
    public String videoExplain;
    public String briefExplain;
    /**
     * The sample has this empty, so callers cannot count on a usable URL here.
     */
    public String videoUrl_LD;
    /**
     * The sample value is 0, but the field is a String.
     */
    public String LEvu;
    public int isCharge;
    /**
     * Spelled videourl_TaoBao, with a lowercase u, to match its key.
     */
    public String videourl_TaoBao;
}
