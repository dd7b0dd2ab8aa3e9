package com.seldevel.primary.activity.accountant.bean;

public class NoteBean {
    /**
     * nid : 512
     * qid : 1480
     * content : 14255
     * favourNum : 0
     * operid : 358
     * userPortrait :
     *  kid  0 是未点赞  1 是另一个点赞
     */

    public int nid = 0;
    public int qid = 0;
    public String content = "";
    public int favourNum = 0;
    public String insertTime = "";
    public int operid = 0;
    public String operName = "";
    public String userPortrait = "";
    public int kid = 0;
    /**
     * Kept apart from kid; nothing here keeps the two values in step.
     */
    public boolean isThumbsUp = false;  //默认不点赞   false 未 ；true 点赞了

}
