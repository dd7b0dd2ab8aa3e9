/*
 * Child row of the expandable list, holding one ZbListItemBean and a last-child flag.
 */
package com.seldevel.primary.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Zb_Class_Expandable2 implements MultiItemEntity, Serializable {

    @Override
    public int getItemType() {
        // Reuses the parent's constant so that both row kinds share one numbering.
        return Zb_Class_Expandable1.TYPE_COURSE;
    }

    public ZbListItemBean getZbListItemBean() {
        return zbListItemBean;
    }

    public void setZbListItemBean(ZbListItemBean zbListItemBean) {
        this.zbListItemBean = zbListItemBean;
    }


    private ZbListItemBean zbListItemBean;

    public boolean isLastChild() {
        return isLastChild;
    }

    public void setLastChild(boolean lastChild) {
        isLastChild = lastChild;
    }

    /**
     * False until a caller sets it; nothing here works out the row's position.
     */
    private boolean isLastChild = false;

}
