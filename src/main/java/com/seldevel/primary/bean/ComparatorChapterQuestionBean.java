/*
 * Orders chapter-practice questions by question type, then by question id.
 */
package com.seldevel.primary.bean;

import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;

import java.util.Comparator;

/**
 * 章节练习页面题型的对象比较器
 */

public class ComparatorChapterQuestionBean implements Comparator<ChapterQuestionBean> {

    @Override
    public int compare(ChapterQuestionBean obj1, ChapterQuestionBean obj2) {
        // Both keys are compared as Integer values in ascending order; for example, type 2 id 9
        // sorts before type 3 id 1, and type 2 id 5 sorts before type 2 id 9.
        int flag = Integer.valueOf(obj1.c_questiontype).compareTo(Integer.valueOf(obj2.c_questiontype));
        //如果题型相同，那么按题的id比较
        if (flag == 0) {
            return Integer.valueOf(obj1.c_qid).compareTo(Integer.valueOf(obj2.c_qid));
        }
        return flag;
    }
}
