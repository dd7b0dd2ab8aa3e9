/*
 * One exam record: ids, status, chapter id and name, start and end times, the per-question
 * examDetail list and nowQuestion.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

public class UserRecordDataBean {
    /**
     * c_eid : 424
     * c_operid : 13
     * c_status : 1
     * c_sctid : 3
     * examDetail : [{"ed_id":464,"c_qid":1204,"c_useranswer":"","c_status":5,"c_eid":424},{"ed_id":465,"c_qid":1205,"c_useranswer":"1,2","c_status":5,"c_eid":424},{"ed_id":466,"c_qid":1508,"c_useranswer":"1,2,5","c_status":5,"c_eid":424},{"ed_id":467,"c_qid":1509,"c_useranswer":"1,2","c_status":5,"c_eid":424},{"ed_id":468,"c_qid":1510,"c_useranswer":"1,2,3,5","c_status":5,"c_eid":424}]
     */

    public int c_eid;
    public int c_status;
    public String c_begintime;
    public int c_sctid;
    public String c_endTime;
    /**
     * Entries in the sample omit isRight, which UserRecordBean also declares.
     */
    public List<UserRecordBean> examDetail;
    /**
     * nowQuestion, c_begintime, c_endTime and c_sctname are absent from the sample above.
     */
    public int nowQuestion;
    public String c_sctname;
}
