/*
 * One chapter entry with id, name, status and begin time, listed in ChapterDataBean pages and in
 * CollectionChapterBaseBean.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class ChapterBean  implements Serializable {

    /**
     * c_status : 0
     * c_sctname : 第一单元
     * c_sctid : 6
     */

    public String c_begintime;
    public int c_status;
    public String c_sctname;
    public int c_sctid;
}
