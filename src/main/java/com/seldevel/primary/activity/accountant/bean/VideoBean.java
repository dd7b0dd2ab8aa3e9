/*
 * One page of videos with the shared paging counts and VideoListBean items in List; Serializable
 * along with those items.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;
import java.util.List;

public class VideoBean implements Serializable {
    /**
     * NowPage : 1
     * PageSize : 10
     * MaxPage : 1
     * RowCount : 2
     */

    public int NowPage;
    public int PageSize;
    public int MaxPage;
    public int RowCount;
    public List<VideoListBean> List;
}
