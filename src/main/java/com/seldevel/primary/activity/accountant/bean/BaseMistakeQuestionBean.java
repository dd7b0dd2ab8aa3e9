/*
 * Response envelope whose Data is a bare list of question records rather than a paged object,
 * matching the array in the sample.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

public class BaseMistakeQuestionBean {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     * Data : [{"c_assistantsortid":1,"c_qid":1204,"c_questiontype":1,"c_options":"<p>A.股票的面值<\/p>\r\n<p>B.股票的包销<\/p>\r\n<p>C.股份的含金量<\/p>\r\n<p>D.股票的现值<\/p>","c_score":1,"c_sctid":2,"c_answer":"C","c_text":"采用溢价方式发行股票时，股票的发行价格与包销者应支付给发行公司的股款之间的差额所构成的特殊资本公积的环节是（  ）。"}]
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    /**
     * Items reuse ChapterQuestionBean, so any field added there also shapes this list.
     */
    public List<ChapterQuestionBean> Data;
}
