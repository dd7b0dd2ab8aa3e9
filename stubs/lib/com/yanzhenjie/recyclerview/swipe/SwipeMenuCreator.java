/*
 * Stand-in for the SwipeRecyclerView 1.0 library's SwipeMenuCreator, written for this app's calls:
 * fills the left and right menus of the row at position each time the row is bound.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position);
}
