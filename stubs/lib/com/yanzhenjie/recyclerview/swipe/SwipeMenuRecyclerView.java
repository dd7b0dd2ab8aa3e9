/*
 * Stand-in for the SwipeRecyclerView 1.0 library's SwipeMenuRecyclerView, written for this app's
 * calls: setSwipeMenuCreator and setSwipeMenuItemClickListener. Rows come from a SwipeMenuAdapter;
 * a horizontal drag on a row opens its menu.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {
    /**
     * Direction passed to the item click listener: a left menu item or a right menu item.
     */
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used for rows bound from now on.
     */
    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.mSwipeMenuCreator = swipeMenuCreator;
    }

    public SwipeMenuCreator getSwipeMenuCreator() {
        return mSwipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.mSwipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    public OnSwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return mSwipeMenuItemClickListener;
    }

    /**
     * Closes every other open row, so only one menu is open at a time.
     */
    void closeOthers(SwipeMenuLayout opened) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != opened && getChildAt(i) instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) getChildAt(i)).smoothCloseMenu();
            }
        }
    }
}
