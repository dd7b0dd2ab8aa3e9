/*
 * One favourite entry holding just the c_qid key that ChapterQuestionBean also uses.
 */
package com.seldevel.primary.activity.accountant.bean;

public class UserFavDataBean {
    /**
     * c_qid : 1204
     */

    public int c_qid;
}
