/*
 * Tally of one exam attempt: right and wrong question ids as strings, score, and counts of right,
 * wrong, answered and total questions, read and written only through getters and setters.
 */
package com.seldevel.primary.activity.accountant.bean;

public class UserExamInfoBean {

    /**
     * Fields start as empty strings or zero, so a fresh instance reads as nothing answered; each
     * setter stores its argument unchanged, with no range checks.
     */
    private String rightQid = "";
    private String mistakeQid = "";
    private double scores = 0;//分数
    private int rightNum = 0;//正确数
    private int mistakeNum = 0;//错误数
    private int makeNumber = 0;//做了多少题
    private int allNum = 0;//总数


    public String getRightQid() {
        return rightQid;
    }

    /**
     * How ids are joined in this string is left to the caller; this class only stores it.
     */
    public void setRightQid(String rightQid) {
        this.rightQid = rightQid;
    }

    public String getMistakeQid() {
        return mistakeQid;
    }

    public void setMistakeQid(String mistakeQid) {
        this.mistakeQid = mistakeQid;
    }

    public double getScores() {
        return scores;
    }

    public void setScores(double scores) {
        this.scores = scores;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getMistakeNum() {
        return mistakeNum;
    }

    public void setMistakeNum(int mistakeNum) {
        this.mistakeNum = mistakeNum;
    }

    public int getMakeNumber() {
        return makeNumber;
    }

    public void setMakeNumber(int makeNumber) {
        this.makeNumber = makeNumber;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }


}
