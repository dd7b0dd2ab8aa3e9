/*
 * Backs a grid of section names in which at most one cell is highlighted. selector holds the
 * highlighted position, or -1 for none; setPosition changes it and redraws, and setContentView
 * marks the matching cell selected in green while resetting every other cell to unselected gray.
 * Each cell's TextView shares the click listener given at construction and carries its SectionBean
 * as its tag, so the listener can read which section was tapped.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.SectionBean;

import java.util.List;

public class SectionAdapter extends BaseAdapter {

    private List<SectionBean> sectionBeanList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * -1 matches no position, so nothing is highlighted until setPosition is called.
     */
    private int  selector=-1;
    private View.OnClickListener onClickListener;


    public SectionAdapter(List<SectionBean> sectionBeanList, Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.sectionBeanList = sectionBeanList;
        this.onClickListener = onClickListener;

        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return sectionBeanList != null ? sectionBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is not range-checked; an index outside the list throws from List.get.
        return sectionBeanList != null ? sectionBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewHolder listViewHolder;
        if (view == null) {
            // 获得ViewHolder对象

            view = mInflater.inflate(
                    R.layout.section_grid_item, null);
            listViewHolder = getListViewHolder(view);
            view.setTag(listViewHolder);
        } else {
            // Recycled cells always carry the holder set when they were inflated.
            listViewHolder = (ListViewHolder) view.getTag();
        }
        setContentView(listViewHolder, position);
        return view;
    }

    private void setContentView(final ListViewHolder viewHolder, final int position) {
        // Skips binding if the list has become null or empty since getCount was called.
        if (sectionBeanList != null && sectionBeanList.size() > 0) {
            final SectionBean sectionBean = sectionBeanList.get(position);

            // The listener reads the tapped section from this tag.
            viewHolder.textView_section.setTag(sectionBean);
            viewHolder.textView_section.setText(sectionBean.section);
            viewHolder.textView_section.setOnClickListener(onClickListener);


            // Both branches set the selected state and the color, since a recycled cell may still
            // show an earlier highlight. Example: after setPosition(2), cell 2 turns green and
            // selected while cell 0, even if reused from cell 2's view, goes back to gray.
            if(selector == position) {
                viewHolder.textView_section.setSelected(true);
                viewHolder.textView_section.setTextColor((context.getResources().getColor(R.color.limegreen )));

            } else {
                viewHolder.textView_section.setSelected(false);
                viewHolder.textView_section.setTextColor((context.getResources().getColor(R.color.dimgray)));
            }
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
     * selector is kept, so the same index stays highlighted in the new list.
     */
    public void setList(List<SectionBean> sectionBeanList) {
        this.sectionBeanList = sectionBeanList;
        this.notifyDataSetChanged();
    }

    /**
     * Any int is accepted; a value outside the list highlights no cell.
     */
    public void setPosition(int position) {
        this.selector = position;
        this.notifyDataSetChanged();
    }

}
