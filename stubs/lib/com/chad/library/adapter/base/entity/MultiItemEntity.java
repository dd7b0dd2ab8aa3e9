/*
 * Stand-in for the BaseRecyclerViewAdapterHelper 2.x library's MultiItemEntity, written for this
 * app's calls: an item that names its row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
