/*
 * Backs a list of collected chapters in which each row shows only the chapter's section name.
 * getView inflates collection_list_item only when no recycled row is given, keeps its one TextView
 * in a ListViewHolder stored as the row's tag, and setContentView writes the name for the
 * position. setList swaps in a new list and redraws.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter {

    private List<ChapterBean> chapterBeanList;
    private LayoutInflater mInflater;
    private Context context;

    public CollectionListAdapter(List<ChapterBean> chapterBeenList, Context context) {
        this.context = context;
        this.chapterBeanList = chapterBeenList;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return chapterBeanList != null ? chapterBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is not range-checked; an index outside the list throws from List.get.
        return chapterBeanList != null ? chapterBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewHolder listViewHolder;
        if (view == null) {
            // 获得ViewHolder对象

            view = mInflater.inflate(
                    R.layout.collection_list_item, null);
            listViewHolder = getListViewHolder(view);
            view.setTag(listViewHolder);
        } else {
            // Recycled rows always carry the holder set when they were inflated.
            listViewHolder = (ListViewHolder) view.getTag();
        }
        setContentView(listViewHolder, position);
        return view;
    }

    private void setContentView(final ListViewHolder viewHolder, final int position) {
        // Skips binding if the list has become null or empty since getCount was called.
        if (chapterBeanList != null && chapterBeanList.size() > 0) {
            final ChapterBean chapterBean = chapterBeanList.get(position);
            viewHolder.textView_section.setText(chapterBean.c_sctname);


        }
    }


    private ListViewHolder getListViewHolder(View view) {
        ListViewHolder listViewHolder = new ListViewHolder();

        listViewHolder.textView_section = view.findViewById(R.id.textView_section);

        return listViewHolder;
    }

    public class ListViewHolder {
        public TextView textView_section;
    }

    /**
     * Holds the caller's list itself, so later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setList(List<ChapterBean> chapterBeenList) {
        this.chapterBeanList = chapterBeenList;
        this.notifyDataSetChanged();
    }


}
