package com.seldevel.primary.activity.accountant.bean;

public class UserRecordBean {
    /**
     * ed_id : 464
     * c_qid : 1204
     * c_useranswer :
     * c_status : 5
     * c_eid : 424
     *              qid
     *                     0 是未作答，1 --是做对，2-- 是 做错
     */

    public int ed_id;
    public int c_qid;
    /**
     * Sample answers are either empty or comma-separated, such as "1,2,5".
     */
    public String c_useranswer;
    public int c_status;
    public int c_eid;
    public int isRight;
}
