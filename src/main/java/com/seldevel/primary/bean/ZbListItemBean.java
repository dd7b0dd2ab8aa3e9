package com.seldevel.primary.bean;

import java.io.Serializable;

/**
 * Plain holder with public fields; lvStart and lvEnd are kept as text. Serializable, as the
 * Zb_Class_Expandable2 row that holds it is.
 */
public class ZbListItemBean implements Serializable {

    public int lid;
    public int pid;
    public int lvOrder;
    public int isBuy;
    public int appType;
    public String lvTitle;
    public String lvTips;
    public int lvState;
    public String lvTeacher;
    public int lvLookNum;
    public int lvLiveNum;
    public int courseid;
    public String lvStart;
    public String lvEnd;


}
