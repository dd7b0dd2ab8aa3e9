/*
 * Response envelope for a page of chapter questions; the sample shows Data as an object with
 * paging counts and a List of question records.
 */
package com.seldevel.primary.activity.accountant.bean;

/**
 * Unlike BaseChapterBean this class is not Serializable, though its Data type is.
 */
public class BaseChapterQuestionBean {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     * Data : {"NowPage":1,"PageSize":10,"MaxPage":1,"RowCount":10,"List":[{"c_qid":1427,"c_text":"下列属于投资活动的项目是（  ）。","c_options":"<p>A.交易性金融资产分得的股利<\/p>\r\n<p>B.购买固定资产支付的价款<\/p>\r\n<p>C.分配给股东的现金股利<\/p>\r\n<p>D.税收返还<\/p>","c_score":2,"c_answer":"A","c_sctid":6,"c_assistantsortid":0,"c_sortid":40406,"c_tips":"","c_questiontype":2}]}
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public ChapterQuestionDataBean Data;
}
