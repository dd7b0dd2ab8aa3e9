/*
 * One option or answer entry of a question, tied back to its question by qid. score is a double,
 * so fractional marks are kept as they arrive.
 */
package com.seldevel.primary.activity.mock_exam.bean;

/** info
 * [
 {
 qiid:           “选项”的id
 qid:            “试题”的id
 option:          选择的时候，是|导航||,|选项||，判断的时候是分数
 stem:            选项文本，文本答案，即判断题选项为对错的文字，除了选择题以外，其他就是答案。
 score:           分值
 answer:          判断为1.1，填空为1*1，填空答案，用||分隔
 controlNo:          排序，1：固定第一位
 analysis:         解析
 }
 ]
 */
public class MockExamInfoBean
{
    public int qiid;
    public String option;
    public int qid;
    public String stem;
    public double score;
    public String answer;
    public int controlNo;
    public String analysis;
}
