/*
 * Stand-in for the BaseRecyclerViewAdapterHelper 2.x library's IExpandable, written for this app's
 * calls: what BaseQuickAdapter.expand/collapse need from an item.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
