/*
 * Stand-in for the SwipeRecyclerView 1.0 library's Closeable, written for this app's calls: the
 * row handed to a menu item click, which the listener closes.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
