/*
 * One record entry with c_operid, status, begin time and the c_sctid key that ChapterBean also
 * carries.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class ChapterRecordBean  implements Serializable{

    /**
     * c_operid : 4
     * c_status : 1
     * c_sctid : 5
     */

    public int c_operid;
    public String c_begintime;
    public int c_status;
    public int c_sctid;
}
