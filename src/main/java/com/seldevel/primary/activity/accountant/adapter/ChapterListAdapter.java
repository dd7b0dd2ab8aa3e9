/*
 * Backs a ListView of chapters. Each row shows the chapter name, a mode label chosen by type, and
 * a record line built from the bean's start time and status. getView inflates a row only when no
 * recycled view is given and keeps its views in a ListViewHolder stored as the row's tag;
 * setContentView then fills that holder for the position. The four action TextViews share the
 * listener given to setItemLayoutOnClick and carry their ChapterBean and position as tags, so one
 * listener can tell which row and which action was tapped. The listener is read only while
 * binding, so rows bound before setItemLayoutOnClick keep the old listener until they are rebound.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayoutItem;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

    private List<ChapterBean> chapterBeenList;
    /**
     * Chooses the default label in setContentView: 0, 1 and 2 each set their own text, and any
     * other value leaves the label as the layout or the recycled row had it.
     */
    private int type;
    private LayoutInflater mInflater;
    private Context context;
    private View.OnClickListener itemBtnOnClick;


    public ChapterListAdapter(List<ChapterBean> chapterBeenList, Context context,int type) {
        this.context = context;
        this.type=type;
        this.chapterBeenList = chapterBeenList;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing.
        return chapterBeenList != null ? chapterBeenList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is not range-checked here; an index outside the list throws from List.get.
        return chapterBeenList != null ? chapterBeenList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order and change after setList.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewHolder listViewHolder;
        if (view == null) {
            // 获得ViewHolder对象
            view = mInflater.inflate(
                    R.layout.expandable_layout_listview,
                    null);
            listViewHolder = getListViewHolder(view);
            view.setTag(listViewHolder);
        } else {
            // A recycled row always carries the holder set when it was inflated, so the cast holds
            // as long as only this adapter builds these rows.
            listViewHolder = (ListViewHolder) view.getTag();
        }
        setContentView(listViewHolder, position);
        return view;
    }

    private void setContentView(final ListViewHolder viewHolder, final int position) {
        // Guards against binding when the list has become null or empty since getCount was last
        // called.
        if (chapterBeenList != null && chapterBeenList.size() > 0) {
            final ChapterBean chapterBean = chapterBeenList.get(position);

            viewHolder.textView_chapter.setText(chapterBean.c_sctname);
            // The record text is reset on every bind because a recycled row may still hold the
            // previous chapter's time and state.
            viewHolder.textView_record.setText("记录");

            // The three checks are independent, and at most one matches; the status branches below
            // may then overwrite the label.
            if(type==0){
                viewHolder.textView_zjlx.setText("章节\n练习");
            }
            if(type==1){
                viewHolder.textView_zjlx.setText("模拟\n考试");
            }
            if(type==2){
                viewHolder.textView_zjlx.setText("专项\n练习");
            }



            // Worked cases with a start time: status -1 hides the record line and keeps the type
            // label; status 0 switches the label and shows the time with the unfinished text;
            // status 1 or 9 does the same with the finished text; any other status leaves the line
            // visible with the plain text set above.
            if (chapterBean.c_begintime!= null) {
                viewHolder.textView_record.setVisibility(View.VISIBLE);
                if (chapterBean.c_status == -1) {
                    viewHolder.textView_record.setVisibility(View.GONE);
                }

                if (chapterBean.c_status == 0) {
                    viewHolder.textView_zjlx.setText("继续\n学习");
                    viewHolder.textView_record.setText(chapterBean.c_begintime+" 未完成");
                }
                if (chapterBean.c_status == 1||chapterBean.c_status == 9) {
                    viewHolder.textView_zjlx.setText("继续\n学习");
                    viewHolder.textView_record.setText(chapterBean.c_begintime+" 已完成");
                }
            }  else{
                // Without a start time the record line is hidden, and the label set from type
                // stays.
                viewHolder.textView_record.setVisibility(View.GONE);
            }



            // The listener is attached on every bind, so a listener set after the first rows were
            // drawn reaches them on their next rebind.
            viewHolder.textView_zjlx.setOnClickListener(itemBtnOnClick);
            viewHolder.textView_ctcz.setOnClickListener(itemBtnOnClick);
            viewHolder.textView_wdsc.setOnClickListener(itemBtnOnClick);
            viewHolder.textView_qkjl.setOnClickListener(itemBtnOnClick);

            // The plain tag lets the listener read the chapter directly from the tapped view.
            viewHolder.textView_zjlx.setTag(chapterBean);
            viewHolder.textView_ctcz.setTag(chapterBean);
            viewHolder.textView_wdsc.setTag(chapterBean);
            viewHolder.textView_qkjl.setTag(chapterBean);

            // Each view's own id serves as the key, which View.setTag(int, Object) requires to be
            // a resource id; the listener reads the row position back with the same key.
            viewHolder.textView_zjlx.setTag(R.id.textView_zjlx,position);
            viewHolder.textView_ctcz.setTag(R.id.textView_ctcz,position);
            viewHolder.textView_wdsc.setTag(R.id.textView_wdsc,position);
            viewHolder.textView_qkjl.setTag(R.id.textView_qkjl,position);
        }
    }


    private ListViewHolder getListViewHolder(View view) {
        ListViewHolder listViewHolder = new ListViewHolder();


        // Looks up each child once per inflated row so later binds skip findViewById.
        listViewHolder.textView_chapter = view.findViewById(R.id.textView_chapter);
        listViewHolder.textView_record = view.findViewById(R.id.textView_record);

        listViewHolder.textView_zjlx= view.findViewById(R.id.textView_zjlx);
        listViewHolder.textView_ctcz = view.findViewById(R.id.textView_ctcz);
        listViewHolder.textView_wdsc = view.findViewById(R.id.textView_wdsc);
        listViewHolder.textView_qkjl = view.findViewById(R.id.textView_qkjl);

        listViewHolder.imageView_arrow = view.findViewById(R.id.imageView_arrow);
        listViewHolder.expandableLayout = view.findViewById(R.id.expandableLayout);
        return listViewHolder;
    }

    public class ListViewHolder {
        public TextView textView_chapter;
        public TextView textView_record;

        public TextView textView_zjlx;
        public TextView textView_ctcz;
        public TextView textView_wdsc;
        public TextView textView_qkjl;

        public ImageView imageView_arrow;
        public ExpandableLayoutItem expandableLayout;

    }

    /**
     * Keeps the given list itself, not a copy, and redraws at once.
     */
    public void setList(List<ChapterBean> chapterBeenList) {
        this.chapterBeenList = chapterBeenList;
        this.notifyDataSetChanged();
    }

    /**
     * Only views bound after this call receive the new listener.
     */
    public void setItemLayoutOnClick(View.OnClickListener itemBtnOnClick) {
        this.itemBtnOnClick = itemBtnOnClick;
    }


}
