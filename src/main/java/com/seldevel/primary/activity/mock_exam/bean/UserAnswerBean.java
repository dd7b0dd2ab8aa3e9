/*
 * One user answer to one question, with expected and given answers and scores. Gson set to honour
 * @Expose serializes every field except id.
 */
package com.seldevel.primary.activity.mock_exam.bean;

import com.google.gson.annotations.Expose;

public class UserAnswerBean
{
    public Long id;
    @Expose
    public int qid = 0;
    @Expose
    public int qType = 0;
    @Expose
    public int qiid = 0;
    @Expose
    public String answer = "";
    @Expose
    public double score = 0;
    @Expose
    public String uAnswer = "";
    @Expose
    public double uScore = 0;
    @Expose
    public int isRight = 0;//,1正确，0错误
}
