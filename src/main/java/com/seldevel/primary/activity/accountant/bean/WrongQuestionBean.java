/*
 * One entry of the wrong-question page, holding the mq_id and qid keys.
 */
package com.seldevel.primary.activity.accountant.bean;

public class WrongQuestionBean {
    /**
     * mq_id : 6242
     * qid : 661
     */

    public int mq_id;
    public int qid;
}
