package com.seldevel.primary.listener;

import android.view.View;

/**
 * RecyclerView 条目点击监听
 */
public interface OnItemClickListener {

    /**
     * @param v        the clicked row's view
     * @param position the row's adapter position
     */
    void onItemClick(View v, int position);
}
