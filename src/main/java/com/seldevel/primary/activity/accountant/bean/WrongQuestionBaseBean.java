/*
 * Response envelope for one page of wrong-question entries, each holding only an mq_id and a qid;
 * full question records have their own envelope, WrongQuestionListBaseBean.
 */
package com.seldevel.primary.activity.accountant.bean;

public class WrongQuestionBaseBean {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     * Data : {"NowPage":1,"PageSize":10,"MaxPage":1,"RowCount":10,"List":[{"mq_id":6242,"qid":661},{"mq_id":6195,"qid":19},{"mq_id":5882,"qid":31},{"mq_id":5884,"qid":45},{"mq_id":5886,"qid":52},{"mq_id":5887,"qid":61},{"mq_id":6293,"qid":67},{"mq_id":5941,"qid":128},{"mq_id":5927,"qid":9},{"mq_id":5954,"qid":70}]}
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public WrongQuestionDataBean Data;
}
