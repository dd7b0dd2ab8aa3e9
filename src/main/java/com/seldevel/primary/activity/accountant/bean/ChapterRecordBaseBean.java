/*
 * Response envelope whose Data is a list of ChapterRecordBean entries, each pairing a chapter id
 * with a status and begin time.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterRecordBaseBean implements Serializable {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public List<ChapterRecordBean> Data;
}
