/*
 * Pairs a question with one of its entries and their open-position state, together with the tag
 * and mark flags.
 */
package com.seldevel.primary.activity.mock_exam.bean;

public class MockExamTestBean
{
/*1表示上，2表示下，12表示上下都有，3表示左，4表示右，34表示左右都有，1234表示全有，
0表示没有答案*/
    public int tag = 0;
    /*表示是否答完该试题*/
    public int mark = 0;
    public MockExamDataBean mockExamDataBean;
    public MockExamInfoBean mockExamInfoBean;
    public MockPositionBean mockPositionBean;
}
