/*
 * Public-field holder for one class entry and its typeList of ZbClassItem children, which repeat
 * the same fields without a list, so nesting stops one level down.
 */
package com.seldevel.primary.bean;

import java.util.ArrayList;
import java.util.List;

public class ZbClassAllBean {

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
     * Starts as an empty ArrayList, so adding works without a null check unless a caller replaces
     * it with null.
     */
    public List<ZbClassItem> typeList = new ArrayList<>();


    /**
     * Child entry; ZbClassSection carries one of these as its row data.
     */
    public static class ZbClassItem {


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
