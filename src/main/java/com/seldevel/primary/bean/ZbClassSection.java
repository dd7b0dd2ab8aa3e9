/*
 * Section-list row that is either a header built from a title string or an item wrapping one
 * ZbClassItem.
 */
package com.seldevel.primary.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ZbClassSection extends SectionEntity<ZbClassAllBean.ZbClassItem> {
    public ZbClassSection(boolean isHeader, String header) {
        super(isHeader, header);


    }

    public boolean isLastChild() {
        return isLastChild;
    }

    public void setLastChild(boolean lastChild) {
        isLastChild = lastChild;
    }

    /**
     * False by default; neither constructor sets it, so callers must mark the last child
     * themselves.
     */
    private boolean isLastChild = false;

    public ZbClassSection(ZbClassAllBean.ZbClassItem t) {
        super(t);

    }
}
