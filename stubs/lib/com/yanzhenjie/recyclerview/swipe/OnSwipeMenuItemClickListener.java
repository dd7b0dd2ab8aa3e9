/*
 * Stand-in for the SwipeRecyclerView 1.0 library's OnSwipeMenuItemClickListener, written for this
 * app's calls. direction is SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
