/*
 * Stand-in for the BaseRecyclerViewAdapterHelper 2.x library's BaseQuickAdapter, written for this
 * app's calls: convert(K, T), getItem(int), setData(int, T), expand(int), collapse(int) and
 * setOnItemClickListener. It works on the list it was given, so callers may change that list and
 * call notifyDataSetChanged.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected int mLayoutResId;
    protected List<T> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /**
     * Null for a position outside the list.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Replaces the item at index and rebinds that row.
     */
    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only the list, unlike the library's adapter, which also counts header, footer,
        // empty-view and load-more rows; with none of those here, an adapter position is always
        // the list index.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder = onCreateDefViewHolder(parent, viewType);
        bindViewClickListener(holder);
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * A row click goes to the item click listener set at the time of the click. convert may
     * replace the row's click listener with its own.
     */
    private void bindViewClickListener(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
    }

    /**
     * Inserts the sub items of the expandable item at position right after it and marks it
     * expanded. An item already expanded is left as it is. Returns the number of rows inserted.
     */
    public int expand(int position) {
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null || expandable.isExpanded()) {
            return 0;
        }
        List subItems = expandable.getSubItems();
        int count = 0;
        if (subItems != null && subItems.size() > 0) {
            mData.addAll(position + 1, (List<T>) subItems);
            count = subItems.size();
        }
        expandable.setExpanded(true);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
        return count;
    }

    /**
     * Removes the rows shown under the expandable item at position and marks it collapsed. Returns
     * the number of rows removed.
     */
    public int collapse(int position) {
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null || !expandable.isExpanded()) {
            return 0;
        }
        int count = countShownSubItems(position, expandable);
        for (int i = 0; i < count; i++) {
            mData.remove(position + 1);
        }
        expandable.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    /**
     * Counts the sub items that follow position in the list, in order (sub items are never
     * expandable themselves).
     */
    private int countShownSubItems(int position, IExpandable expandable) {
        List subItems = expandable.getSubItems();
        if (subItems == null) {
            return 0;
        }
        int count = 0;
        for (Object sub : subItems) {
            int index = position + 1 + count;
            if (index >= mData.size() || mData.get(index) != sub) {
                break;
            }
            count++;
        }
        return count;
    }

    private IExpandable getExpandableItem(int position) {
        T item = getItem(position);
        if (item instanceof IExpandable) {
            return (IExpandable) item;
        }
        return null;
    }
}
