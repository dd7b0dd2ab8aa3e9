/*
 * One page of chapters: current page, page size, last page and total row count, with that page's
 * ChapterBean items in List.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterDataBean implements Serializable {
    /**
     * NowPage : 1
     * PageSize : 10
     * MaxPage : 1
     * RowCount : 3
     */

    public int NowPage;
    public int PageSize;
    public int MaxPage;
    public int RowCount;
    public List<ChapterBean> List;

}
