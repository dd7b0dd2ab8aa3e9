/*
 * Feeds a RecyclerView of notes. Each item shows the author's name, the time, an avatar, the note
 * text and a thumbs-up count. onCreateViewHolder inflates an item, finds its views and attaches
 * the click listener to the thumbs-up view and, when one was given, the long-click listener to the
 * root layout; onBindViewHolder then fills them per position. The thumbs-up view carries its
 * NoteBean and position as tags and the root carries the note text, so the shared listeners can
 * tell which note was acted on.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talkfun.cloudlive.imageload.GlideImageLoader;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class CloudNoteRecyclerViewAdapter extends RecyclerView.Adapter<CloudNoteRecyclerViewAdapter.ViewHolder> {

    private View.OnClickListener onClickListener;
    /**
     * The empty default is always replaced by the constructor argument, which may be null;
     * getItemCount treats null as no items.
     */
    private List<NoteBean> noteBeanList = new ArrayList<>();
    private LayoutInflater mInflater;
    private View.OnLongClickListener longClickListener;

    private Context mContext;
    /**
     * This form leaves longClickListener null, so items get no long-click handling.
     */
    public CloudNoteRecyclerViewAdapter(Context context, List<NoteBean> noteBeanList,View.OnClickListener onClickListener) {
        mInflater = LayoutInflater.from(context);
        this.noteBeanList = noteBeanList;
        this.mContext = context;
        this.onClickListener= onClickListener;
    }

    public CloudNoteRecyclerViewAdapter(Context context, List<NoteBean> noteBeanList,View.OnClickListener onClickListener,View.OnLongClickListener longClickListener) {
        mInflater = LayoutInflater.from(context);
        this.noteBeanList = noteBeanList;
        this.mContext = context;
        this.onClickListener= onClickListener;
        this.longClickListener= longClickListener;
    }

    @Override
    public int getItemCount() {
        return noteBeanList ==null? 0: noteBeanList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        View v = mInflater.inflate(R.layout.bottom_sheet_dialog_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.textView_name=  v.findViewById(R.id.textView_name);
        holder.textView_time=  v.findViewById(R.id.textView_time);
        holder.textView_thumbs_up = v.findViewById(R.id.textView_thumbs_up);
        holder.textView_note = v.findViewById(R.id.textView_note);
        holder.imageView_avatar = v.findViewById(R.id.imageView_avatar);
        // Listeners are bound once per holder here rather than on every bind, since they do not
        // depend on the position.
        holder.textView_thumbs_up.setOnClickListener(onClickListener);

        holder.LinearLayout_root = v.findViewById(R.id.LinearLayout_root);
        if(longClickListener!=null){
            holder.LinearLayout_root.setOnLongClickListener(longClickListener);
        }

        return holder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Skips binding when the list is null or empty.
        if (noteBeanList != null && noteBeanList.size() > 0) {
            final NoteBean noteBean = noteBeanList.get(position);

            holder.textView_name.setText(noteBean.operName);
            holder.textView_time.setText(noteBean.insertTime);
            // favourNum is turned into a string before being passed to the format resource; for
            // example 12 becomes "12".
            holder.textView_thumbs_up.setText(mContext.getString(R.string.cloud_notes_thumbs_up, noteBean.favourNum+""));
            // The listener reads the note from the plain tag and its position from the tag keyed
            // by the view's id.
            holder.textView_thumbs_up.setTag(noteBean);
            holder.textView_thumbs_up.setTag(R.id.textView_thumbs_up,position);
            // A fixed query suffix is appended to the portrait URL before it is loaded as a circle
            // image, with R.drawable.user passed as the second argument.
            GlideImageLoader.create(holder.imageView_avatar).loadCircleImage(noteBean.userPortrait + "?x-oss-process=style/100", R.drawable.user);

            // Both branches set the background and the text color, so a recycled holder never
            // keeps the previous note's thumbs-up look.
            if(noteBean.isThumbsUp){
                holder.textView_thumbs_up.setBackground( mContext.getResources().getDrawable(R.drawable.thumbs_up_blue_bg)) ;
                holder.textView_thumbs_up.setTextColor(mContext .getResources().getColor(R.color.white));
            } else{
                holder.textView_thumbs_up.setBackground( mContext.getResources().getDrawable(R.drawable.thumbs_up_bg)) ;
                holder.textView_thumbs_up.setTextColor(mContext .getResources().getColor(R.color.gray));
            }
            holder.textView_note.setText(noteBean.content);

            // The root's tag holds the note text, so the long-click listener can read it from the
            // view it receives.
            holder.LinearLayout_root.setTag(noteBean.content);

        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout LinearLayout_root;
        public TextView textView_name;
        public TextView textView_time;
        public TextView textView_thumbs_up;
        public TextView textView_note;
        public ImageView imageView_avatar;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }


    /**
     * Keeps the given list itself, not a copy, and redraws every item.
     */
    public void setList(List<NoteBean> noteBeanList) {
        this.noteBeanList = noteBeanList;
        this.notifyDataSetChanged();
    }
}
