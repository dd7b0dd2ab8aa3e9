/*
 * Response envelope pairing status, error code and message with one ChapterDataBean page;
 * Serializable, as are that page and its chapters.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class BaseChapterBean implements Serializable {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public ChapterDataBean Data;
}
