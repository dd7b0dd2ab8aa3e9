/*
 * Serializable response envelope carrying the full VideoInfoBean details of one video in Data.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class VideoInfoBaseBean implements Serializable {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public VideoInfoBean Data;
}
