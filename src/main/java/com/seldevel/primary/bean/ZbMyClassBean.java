/*
 * Public-field holder for one of the user's classes, with a typeList of ZbMyClassItem children
 * that repeat the same fields and carry no list, so nesting is one level deep.
 */
package com.seldevel.primary.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Not Serializable itself, as only the nested item is, so writing an instance with Java
 * serialization throws NotSerializableException.
 */
public class ZbMyClassBean {

    public int ltfid;
    public int ltid;
    public String ltTitle;
    public String ltTType;
    public String ltTeacher;
    public String ltStartTime;
    public String ltTUrl;
    public String insertName;
    public String insertTime;
    public String ltTypeTitle;
    public int isDefault;

    public int ltType;//1-2級別；3-系列；4-類型
    public int ltNode;
    public int ltOrder;
    public int courseid;

    /**
     * Begins as an empty ArrayList, though a caller may replace it, including with null.
     */
    public List<ZbMyClassItem> typeList = new ArrayList<>();


    /**
     * Same fields as the outer class minus typeList; Zb_Class_Expandable1 holds one of these, so it
     * is Serializable as that row is.
     */
    public static class ZbMyClassItem implements Serializable {


        public int ltfid;
        public int ltid;
        public String ltTitle;
        public String ltTType;
        public String ltTeacher;
        public String ltStartTime;
        public String ltTUrl;
        public String insertName;
        public String insertTime;
        public String ltTypeTitle;
        public int isDefault;

        public int ltType;//1-2級別；3-系列；4-類型
        public int ltNode;
        public int ltOrder;
        public int courseid;

    }

}
