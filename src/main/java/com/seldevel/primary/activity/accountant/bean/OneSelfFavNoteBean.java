/*
 * Response envelope whose Data is a plain int array of ids, as the sample shows, not a list of
 * objects.
 */
package com.seldevel.primary.activity.accountant.bean;

public class OneSelfFavNoteBean {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     * Data : [157,5322,5330,5335,5338]
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public int[] Data;
}
