/*
 * A page of notes; the total is in AllNum, not RowCount as in the other page types.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

public class NoteListBean {

    /**
     * NowPage : 1
     * PageSize : 10
     * MaxPage : 1
     * AllNum : 8
     */

    public int NowPage;
    public int PageSize;
    public int MaxPage;
    public int AllNum;
    public List<NoteBean> Data;
}
