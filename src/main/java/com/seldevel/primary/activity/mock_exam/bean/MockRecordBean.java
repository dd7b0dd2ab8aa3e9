/*
 * One saved mock exam result: question count, right and wrong totals, score, time used, ranking
 * values and the raw uJson string.
 */
package com.seldevel.primary.activity.mock_exam.bean;

public class MockRecordBean
{
    public int qCount;
    public String uJson;
    public int rightNum;
    public int mistakeNum;
    public int rid;
    public String Ranking;
    public int useTime;
    public int uScore;
    public int operid;
    public int kid;
    public int sid;
    public int SimulateNum;
    public int userRanking;
}
