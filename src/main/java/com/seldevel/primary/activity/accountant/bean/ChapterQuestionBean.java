/*
 * One question from a response, plus fields for the learner's answer state, mistake count,
 * favourite flag and earned score.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class ChapterQuestionBean implements Serializable, Cloneable {

    /**
     * c_qid : 1427
     * c_text : 下列属于投资活动的项目是（  ）。
     * c_options : <p>A.交易性金融资产分得的股利</p>
     <p>B.购买固定资产支付的价款</p>
     <p>C.分配给股东的现金股利</p>
     <p>D.税收返还</p>
     * c_score : 2.0
     * c_answer : A
     * c_sctid : 6
     * c_assistantsortid : 0
     * c_sortid : 40406.0
     * c_tips :
     * c_questiontype : 2
     */

    public int c_qid;
    public String c_text;
    public String c_options;
    public double c_score;
    public String c_answer;
    public int c_sctid;
    public int c_assistantsortid;
    public double c_sortid;
    public String c_tips;
    public int c_questiontype;
    //添加的字段
    public int c_MistakeNum = 0;//错误次数
    public String userAnswer  = "";
    public boolean isCollection = false;
    public int isVideo; //0 无 数值表示大于大于0有视频课
    public int isRight = 0;//0 未作答  1是正确 2是不正确
    public PositionBean positionBean;
    public double uScore = 0.00;//用户答题获取得到的分数

    /**
     * Shallow copy through Object.clone: numbers and strings are copied, but positionBean is
     * shared, so changing its position or size shows in both copies. Because the class is
     * Cloneable the catch branch does not run; if it did, null would be returned.
     */
    @Override
    public Object clone() {
        ChapterQuestionBean bean = null;
        try{
            bean = (ChapterQuestionBean)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
