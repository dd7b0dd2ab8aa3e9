/*
 * Response envelope carrying a single NoteBean in Data rather than a list.
 */
package com.seldevel.primary.activity.accountant.bean;

public class NoteBaseBean {


    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public NoteBean Data;
}
