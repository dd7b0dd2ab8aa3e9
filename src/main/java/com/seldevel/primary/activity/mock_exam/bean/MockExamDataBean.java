/*
 * One mock exam question as it is received. infoList holds the MockExamInfoBean entries that make
 * up its options or answers, and sid travels with qid and qOrder.
 */
package com.seldevel.primary.activity.mock_exam.bean;

import java.util.List;

/** data 例子
 *  [
 {
 qid:  	试题id
 stem:  	题干，如何是作文，则题干中就是作文要求
 qType:  	试题类型 1:选择 2:判断 3:填空 4:问答 5:作文
 controlNo:        排序，1：固定第一位   未完待续：第二位排序
 infoList:	选择的时候是选项
 return N,RETURN Y
 的数据||标答，判断中，选择题中是答案，填空中是填空数，这里是|语文1.1||2.1||3.2
 ||数学答案。。
 []
 qOrder:试题序列号。  1，2，3。。。。
 }
 ]                                  */
public class MockExamDataBean
{
    public int qid;
    public String stem;
    public int qType;
    public int controlNo;
    public List<MockExamInfoBean> infoList;
    public int sid;
    public int qOrder;
}
