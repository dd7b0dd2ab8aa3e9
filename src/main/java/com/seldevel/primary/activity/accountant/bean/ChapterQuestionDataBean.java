/*
 * One page of questions with the same paging counts as the chapter page; its List items are full
 * ChapterQuestionBean records.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterQuestionDataBean implements Serializable {
    /**
     * NowPage : 1
     * PageSize : 10
     * MaxPage : 1
     * RowCount : 10
     * List : [{"c_qid":1427,"c_text":"下列属于投资活动的项目是（  ）。","c_options":"<p>A.交易性金融资产分得的股利<\/p>\r\n<p>B.购买固定资产支付的价款<\/p>\r\n<p>C.分配给股东的现金股利<\/p>\r\n<p>D.税收返还<\/p>","c_score":2,"c_answer":"A","c_sctid":6,"c_assistantsortid":0,"c_sortid":40406,"c_tips":"","c_questiontype":2}]
     */

    public int NowPage;
    public int PageSize;
    public int MaxPage;
    public int RowCount;
    /**
     * A field may be named List here because Java keeps field names and type names apart.
     */
    public List<ChapterQuestionBean> List;
}
