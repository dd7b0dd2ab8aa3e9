/*
 * Binds a list of VideoListBean entries to rows of a ListView-style widget, one video_list_item
 * layout per entry. getView produces a row and a ListViewHolder of its five child views from
 * getListViewHolder, and setContentView then fills them from the entry at that position. Filling a
 * row reads the saved playback progress and date for the video id through SPUtils, and the global
 * HRapplication.videoAuthority flag. setList swaps in a new list object, which is held by
 * reference, and triggers a redraw.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talkfun.cloudlive.imageload.GlideImageLoader;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.VideoListBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.utils.SPUtils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<VideoListBean> videoListBean;

    public VideoListAdapter(List<VideoListBean> videoListBean, Context context) {
        this.context = context;
        this.videoListBean = videoListBean;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget asks for no views until setList supplies
        // data.
        return videoListBean != null ? videoListBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videoListBean != null ? videoListBean.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ListViewHolder viewHolder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.video_list_item, null);
            // The holder is stored as the row's tag so that later lookups of the same child views
            // skip findViewById.
            viewHolder = getListViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = mInflater.inflate(R.layout.video_list_item, null);
            view.setTag(getListViewHolder(view));
            viewHolder = (ListViewHolder) view.getTag();
        }
        setContentView(viewHolder, position);
        return view;
    }

    private void setContentView(final ListViewHolder viewHolder, int position) {
        if (null != videoListBean && videoListBean.size() > 0) {
            final VideoListBean bean = videoListBean.get(position);
            viewHolder.textView_title.setText(bean.section);
            viewHolder.textView_videoExplain.setText(bean.videoExplain);
            // Progress and date are keyed by the video id turned into a string, e.g. vid 42 reads
            // the entries stored under "42".
            String lastTime = SPUtils.getVideoProgress(context, bean.vid + "");
            String lastDate = SPUtils.getVideoDate(context, bean.vid + "");
            // The "@360w_360h" suffix is appended to the image URL as-is before loading, and
            // R.drawable.image_loading is passed as the placeholder.
            GlideImageLoader.create(viewHolder.imageView_video).loadCircleImage(bean.videoImg + "@360w_360h", R.drawable.image_loading);
            // There are three cases by the stored progress. An empty string hides the line, and
            // "complete" shows the completion text filled with lastDate. Any other value shows the
            // progress text filled with lastDate and then lastTime.
            if ("".equals(lastTime)) {
                viewHolder.textView_progress.setVisibility(View.GONE);
            } else if ("complete".equals(lastTime)) {
                viewHolder.textView_progress.setVisibility(View.VISIBLE);
                viewHolder.textView_progress.setText(context.getString(R.string.video_list_complete, lastDate));
            } else {
                viewHolder.textView_progress.setVisibility(View.VISIBLE);
                viewHolder.textView_progress.setText(context.getString(R.string.video_list_progress, lastDate, lastTime));
            }
            // When isCharge is 0 the lock icon is removed from the layout (GONE). Any other value
            // shows the lock only when HRapplication.videoAuthority is false.
            if (bean.isCharge == 0) {
                viewHolder.imageView_lock.setVisibility(View.GONE);
            } else {
                viewHolder.imageView_lock.setVisibility(View.VISIBLE);
                if (HRapplication.videoAuthority) {
                    // INVISIBLE rather than GONE keeps the icon's space, so charged rows line up
                    // the same whether or not videoAuthority is set.
                    viewHolder.imageView_lock.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.imageView_lock.setVisibility(View.VISIBLE);
                    viewHolder.imageView_lock.setImageDrawable(context.getResources().getDrawable(R.drawable.lock));
                }
            }
        }
    }

    private ListViewHolder getListViewHolder(View view) {
        ListViewHolder viewHolder = new ListViewHolder();
        viewHolder.textView_title = view.findViewById(R.id.textView_title);
        viewHolder.textView_videoExplain = view.findViewById(R.id.textView_videoExplain);
        viewHolder.textView_progress = view.findViewById(R.id.textView_progress);
        viewHolder.imageView_video = view.findViewById(R.id.imageView_video);
        viewHolder.imageView_lock = view.findViewById(R.id.imageView_lock);
        return viewHolder;
    }

    public class ListViewHolder {
        public TextView textView_title;
        public TextView textView_videoExplain;
        public TextView textView_progress;
        public ImageView imageView_video;
        public ImageView imageView_lock;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so getCount and getView are queried again
     * against the new data.
     */
    public void setList(List<VideoListBean> videoListBean) {
        this.videoListBean = videoListBean;
        notifyDataSetChanged();
    }
}
