/*
 * Envelope wrapping a NoteListBean page of notes; the inner page also names its list Data.
 */
package com.seldevel.primary.activity.accountant.bean;

public class NoteListBaseBean {


    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public NoteListBean Data;
}
