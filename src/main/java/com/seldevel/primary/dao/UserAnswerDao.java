/*
 * Plain entity for one answered sub-question, stored in greenDAO's USER_ANSWER_DAO table through
 * UserAnswerDaoDao. It holds the question ids qid and qiid, qType, the correct answer and its
 * score, the user's answer and score, the right/wrong flag, and sid, which groups the rows of one
 * paper. id is a Long so that null means the row is not saved yet. The empty constructor is for
 * objects filled through setters, and the full constructor takes every field, id first.
 */
package com.seldevel.primary.dao;

/**
 * Entity of the greenDAO table USER_ANSWER_DAO: one answered sub-question of a mock exam,
 * kept locally until the exam (sid) is submitted or deleted. The fields mirror
 * mock_exam.bean.UserAnswerBean plus sid. The DAO for it is UserAnswerDaoDao.
 */
public class UserAnswerDao {

    private Long id;
    /**
     * qid and qiid are public and also have getters, so they can be read or changed either way.
     */
    public int qid;
    private int qType;
    public int qiid;
    //正确答案
    private String answer;
    private double score;
    //用户答案
    private String uAnswer;
    private double uScore;
    //1正确，0错误
    private int isRight;
    //试卷id
    private int sid;

    public UserAnswerDao() {
    }

    public UserAnswerDao(Long id, int qid, int qType, int qiid, String answer, double score,
                         String uAnswer, double uScore, int isRight, int sid) {
        this.id = id;
        this.qid = qid;
        this.qType = qType;
        this.qiid = qiid;
        this.answer = answer;
        this.score = score;
        this.uAnswer = uAnswer;
        this.uScore = uScore;
        this.isRight = isRight;
        this.sid = sid;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * null until the row is inserted; after insert it holds the assigned key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getQid() {
        return this.qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getQType() {
        return this.qType;
    }

    public void setQType(int qType) {
        this.qType = qType;
    }

    public int getQiid() {
        return this.qiid;
    }

    public void setQiid(int qiid) {
        this.qiid = qiid;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public double getScore() {
        return this.score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getUAnswer() {
        return this.uAnswer;
    }

    public void setUAnswer(String uAnswer) {
        this.uAnswer = uAnswer;
    }

    public double getUScore() {
        return this.uScore;
    }

    public void setUScore(double uScore) {
        this.uScore = uScore;
    }

    /**
     * Holds 1 for right and 0 for wrong; any other value is stored as given.
     */
    public int getIsRight() {
        return this.isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getSid() {
        return this.sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
