/*
 * Gives every RecyclerView item the same inset on all four sides, so items are spaced evenly from
 * one another.
 */
package com.seldevel.primary.activity.mock_exam.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距
 * Each item gets space/2 on every side, so two neighbouring items are space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * @param space 间距，单位px
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops the remainder: a space of 15 gives 7 per side, so neighbours sit
        // 14 px apart and the outer edges get only 7.
        int half = space / 2;
        outRect.left = half;
        outRect.right = half;
        outRect.top = half;
        outRect.bottom = half;
    }
}
