/*
 * Envelope with Data as a bare ChapterBean list, whereas BaseChapterBean wraps chapters in a paged
 * object.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

public class CollectionChapterBaseBean {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public List<ChapterBean> Data;
}
