/*
 * Stand-in for the SwipeRecyclerView 1.0 library's SwipeMenuItem, written for this app's calls:
 * setBackgroundDrawable(int), setImage(int), setWidth(int) and setHeight(int), each returning the
 * item.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Only background, image, width and height are kept, so menu items show no text; the library's
 * SwipeMenuItem also takes text with its color and size.
 */
public class SwipeMenuItem {
    private int backgroundResId;
    private int imageResId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
    }

    /**
     * A drawable or color resource.
     */
    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.backgroundResId = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.imageResId = resId;
        return this;
    }

    /**
     * In pixels, or a ViewGroup.LayoutParams constant.
     */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
