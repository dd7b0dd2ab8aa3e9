/*
 * Response envelope carrying one UserRecordDataBean, the record with its examDetail list.
 */
package com.seldevel.primary.activity.accountant.bean;

public class UserRecordBaseBean {


    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public UserRecordDataBean Data;
}
