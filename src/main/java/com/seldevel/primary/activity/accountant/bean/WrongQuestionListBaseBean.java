/*
 * Response envelope whose Data is a bare list of full ChapterQuestionBean records, the same shape
 * as BaseMistakeQuestionBean.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

/**
 * Not Serializable, although its ChapterQuestionBean items are.
 */
public class WrongQuestionListBaseBean {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     * Data : [{"c_assistantsortid":1,"c_qid":661,"c_questiontype":2,"c_options":"<p>A.处置固定资产的价款收入<\/p>\r\n<p>B.分得股利收到的现金<\/p>\r\n<p>C.发行股票收到的现金<\/p>\r\n<p>D.转让专利权<\/p>","c_score":2,"c_sctid":6,"c_answer":"A","c_text":"下列各项中，属于投资活动产生的现金流量的是（  ）。"},{"c_assistantsortid":1,"c_qid":19,"c_questiontype":1,"c_options":"<p>A.可以弥补“可变现净值与账面价值之间的差额”<\/p>\r\n<p>B.其数额通常应当大于“可变现净值与账面价值之间的差额”<\/p>\r\n<p>C.可以弥补“可变现净值与所有者权益之间的差额”<\/p>\r\n<p>D.其数额通常应当等于“可变现净值与账面价值之间的差额”<\/p>","c_score":1,"c_sctid":1,"c_answer":"C","c_text":"坏账准备的计提比例一经确定，不得随意变更；坏账准备的金额通常应（  ）。"},{"c_assistantsortid":1,"c_qid":31,"c_questiontype":1,"c_options":"<p>A.购入的人寿保险<\/p>\r\n<p>B.库存现金<\/p>\r\n<p>C.银行存款<\/p>\r\n<p>D.备用金<\/p>","c_score":1,"c_sctid":1,"c_answer":"B","c_text":"下列各项中，不能作为现金等价物的是（  ）。"},{"c_assistantsortid":1,"c_qid":45,"c_questiontype":1,"c_options":"<p>A.企业为生产产品而储备的原材料<\/p>\r\n<p>B.企业受托代销的商品<\/p>\r\n<p>C.已经发出但尚未确认销售的商品<\/p>\r\n<p>D.为第三方存放的商品<\/p>","c_score":1,"c_sctid":1,"c_answer":"A","c_text":"下列各项中，不应确认为企业存货的是（  ）。"},{"c_assistantsortid":1,"c_qid":52,"c_questiontype":1,"c_options":"<p>A.期初成本<\/p>\r\n<p>B.本期增加额<\/p>\r\n<p>C.本期转出额<\/p>\r\n<p>D.期初账面价值<\/p>","c_score":1,"c_sctid":1,"c_answer":"A","c_text":"持有至到期投资的摊余成本=期初摊余成本+本期利息调整摊销额-本期现金流入-本期减值损失，其现金流入不包括（  ）。"}]
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    /**
     * Each item in the sample has c_qid, c_text, HTML c_options, c_score, c_answer, c_sctid,
     * c_assistantsortid and c_questiontype, but no c_sortid or c_tips. The sample's c_qid values
     * 661, 19, 31, 45 and 52 match, in order, the first five qid values in WrongQuestionDataBean's
     * sample page.
     */
    public List<ChapterQuestionBean> Data;

}
