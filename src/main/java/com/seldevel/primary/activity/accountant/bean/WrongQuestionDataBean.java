/*
 * A page of wrong-question entries with the same NowPage, PageSize, MaxPage and RowCount counts as
 * the other page types; the sample shows RowCount 10 matching the ten entries listed.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

public class WrongQuestionDataBean {
    /**
     * NowPage : 1
     * PageSize : 10
     * MaxPage : 1
     * RowCount : 10
     * List : [{"mq_id":6242,"qid":661},{"mq_id":6195,"qid":19},{"mq_id":5882,"qid":31},{"mq_id":5884,"qid":45},{"mq_id":5886,"qid":52},{"mq_id":5887,"qid":61},{"mq_id":6293,"qid":67},{"mq_id":5941,"qid":128},{"mq_id":5927,"qid":9},{"mq_id":5954,"qid":70}]
     */

    public int NowPage;
    public int PageSize;
    public int MaxPage;
    public int RowCount;
    public List<WrongQuestionBean> List;
}
