/*
 * Parent row of a two-level expandable list: it wraps one ZbMyClassItem, reports item type 1 and
 * level 0, and holds Zb_Class_Expandable2 children, whose item type is 2.
 */
package com.seldevel.primary.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Zb_Class_Expandable1 extends AbstractExpandableItem<Zb_Class_Expandable2> implements MultiItemEntity, Serializable {

    /**
     * Shared with Zb_Class_Expandable2, which returns TYPE_COURSE; the two values must stay
     * distinct for the adapter to tell parent rows from child rows.
     */
    public static final int TYPE_TYPE = 1;
    public static final int TYPE_COURSE = 2;

    private ZbMyClassBean.ZbMyClassItem infoListBean;
    /**
     * A separate list from the children kept by AbstractExpandableItem, and nothing here keeps the
     * two in step.
     */
    private List<Zb_Class_Expandable2> openedExamExpandable2s = new ArrayList<>();

    @Override
    public int getItemType() {
        return TYPE_TYPE;
    }

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private boolean isSelected = false;

    public ZbMyClassBean.ZbMyClassItem getInfoListBean() {
        return infoListBean;
    }

    public void setInfoListBean(ZbMyClassBean.ZbMyClassItem infoListBean) {
        this.infoListBean = infoListBean;
    }

    public List<Zb_Class_Expandable2> getOpenedExamExpandable2s() {
        return openedExamExpandable2s;
    }

    public void setOpenedExamExpandable2s(List<Zb_Class_Expandable2> openedExamExpandable2s) {
        this.openedExamExpandable2s = openedExamExpandable2s;
    }
}
