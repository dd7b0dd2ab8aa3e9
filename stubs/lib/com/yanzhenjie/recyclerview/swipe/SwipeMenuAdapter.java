/*
 * Stand-in for the SwipeRecyclerView 1.0 library's SwipeMenuAdapter, written for this app's calls:
 * subclasses give the row content in onCreateContentView and make the holder in
 * onCompatCreateViewHolder from the row, which wraps the content together with its swipe menus.
 * The menus are rebuilt from the SwipeMenuRecyclerView's creator each time a row is bound.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SwipeMenuRecyclerView mRecyclerView;

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /**
     * realContentView is the whole row: the content view with the swipe menus around it.
     */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext());
        row.setContentView(contentView);
        return onCompatCreateViewHolder(row, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof SwipeMenuRecyclerView) {
            mRecyclerView = (SwipeMenuRecyclerView) recyclerView;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            SwipeMenuCreator creator = mRecyclerView == null ? null : mRecyclerView.getSwipeMenuCreator();
            if (creator != null) {
                creator.onCreateMenu(leftMenu, rightMenu, position);
            }
            ((SwipeMenuLayout) holder.itemView).setMenus(leftMenu, rightMenu);
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
