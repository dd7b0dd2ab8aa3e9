/*
 * Binds a list of LocalVideoBean items into swipe-menu RecyclerView rows. Each row shows a name
 * and a check image. Rows whose type is not 0 also show a download button and a progress bar,
 * styled by the type code. Callers set listeners on the adapter, and onBindViewHolder passes them
 * to each row. setList and setIsEditModel replace the data or the mode and then ask the
 * RecyclerView to redraw.
 */
package com.seldevel.primary.activity.LocalVideoPlay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.LocalVideoPlay.LocalVideoBean;
import com.seldevel.primary.listener.OnItemClickListener;
import com.seldevel.primary.utils.SPUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class LocalVideoListRVAdapter extends SwipeMenuAdapter<LocalVideoListRVAdapter.ViewHolder> {
    private List<LocalVideoBean> fileList;

    private final Context mContext;
    private SPUtils spUtils;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener mDownloadClickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * When true, every bound row shows its check image; only setIsEditModel changes it, and it
     * redraws all rows.
     */
    private boolean isEdit = false;

    public LocalVideoListRVAdapter(Context mContext, List<LocalVideoBean> fileList) {
        this.mContext = mContext;
        this.spUtils = new SPUtils(mContext);
        mInflater = LayoutInflater.from(mContext);
        this.fileList = fileList;
    }

    public void setOnItemClickListener(OnItemClickListener v) {
        this.mOnItemClickListener = v;
    }

    public void setDownloadClickListener(View.OnClickListener mDownloadClickListener) {
        this.mDownloadClickListener = mDownloadClickListener;
    }


    @Override
    public int getItemCount() {
        // fileList must not be null; a null list from the constructor or setList throws a
        // NullPointerException here.
        return fileList.size();
    }


    @Override
    public View onCreateContentView(ViewGroup viewGroup, int i) {
        // Passing false keeps the inflated view unattached, since it is handed on as the row
        // content rather than added to the parent here.
        return mInflater.inflate(R.layout.local_video_list_item,
                viewGroup, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is passed on every bind, so recycled rows pick up a listener set after they
        // were created.
        holder.setOnItemClickListener(mOnItemClickListener);
        LocalVideoBean item = fileList.get(position);
        // The row's tag carries its item, so the shared long-click listener can tell which item
        // was pressed.
        holder.itemView.setTag(item);
        holder.itemView.setOnLongClickListener(longClickListener);
        if (isEdit) {
            holder.imageView_check.setVisibility(View.VISIBLE);
        } else {
            holder.imageView_check.setVisibility(View.GONE);
        }
        // The check drawable follows the item's selection even when hidden, so it is already right
        // when edit mode turns on.
        if (item.isSelect()) {
            holder.imageView_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_check_fill));
        } else {
            holder.imageView_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_check));
        }
        // Type 0 rows take their name from the file when the show name is empty, and hide both
        // download controls.
        if (item.type == 0) {
            if ("".equals(item.getVideoShowName())) {
                holder.textView_fileName.setText(item.file.getName());
            } else {
                holder.textView_fileName.setText(item.getVideoShowName());
            }
            holder.progressBar_download.setVisibility(View.GONE);
            holder.imageView_download.setVisibility(View.GONE);
        } else {
            // The name is the text after the last '/': "a/b/c.mp4" gives "c.mp4", and "a/b/" gives
            // "b" because split drops trailing empty strings.
            String[] split = item.url.split("/");
            String fileName = split[(split.length - 1)];
            // Both controls start visible; the type checks below hide the bar or change the icon.
            holder.progressBar_download.setVisibility(View.VISIBLE);
            holder.imageView_download.setVisibility(View.VISIBLE);
            // The tag holds the row position so the shared download listener can find the item in
            // the list.
            holder.imageView_download.setTag(position);
            holder.imageView_download.setOnClickListener(mDownloadClickListener);

            if ("".equals(item.getVideoShowName())) {
                holder.textView_fileName.setText(fileName);
            } else {
                holder.textView_fileName.setText(item.getVideoShowName());
            }
            if (item.type == -2) {
                holder.progressBar_download.setVisibility(View.GONE);
            }
            if (item.type == -1) {
                holder.imageView_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.start_download));
            }
            if (item.type == 1) {
                holder.imageView_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause));
                // Max is set before progress because ProgressBar clamps progress to the current
                // max. With total 200 and progress 150, setting progress first against the default
                // max of 100 would store 100.
                holder.progressBar_download.setMax(item.getTotal());
                holder.progressBar_download.setProgress(item.getProgress());
            }
            if (item.type == -3) {
                holder.imageView_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wait));
                holder.progressBar_download.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setList(List<LocalVideoBean> list) {
        this.fileList = list;
        notifyDataSetChanged();
    }

    /**
     * Only row pos is redrawn; a negative pos leaves the old list in place and redraws nothing.
     */
    public void setList(List<LocalVideoBean> list, int pos) {
        if (pos >= 0) {
            this.fileList = list;
            notifyItemChanged(pos);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView textView_fileName;
        ProgressBar progressBar_download;
        ImageView imageView_download;
        ImageView imageView_check;
        OnItemClickListener mOnItemClickListener;

        public ViewHolder(View view) {
            super(view);
            // Row clicks report the adapter position through onClick. For rows whose type is not
            // 0, onBindViewHolder replaces the download button's listener set here with the
            // adapter's download listener.
            view.setOnClickListener(this);
            textView_fileName = itemView.findViewById(R.id.textView_fileName);
            imageView_check = itemView.findViewById(R.id.imageView_check);
            progressBar_download = itemView.findViewById(R.id.progressBar_download);
            imageView_download = itemView.findViewById(R.id.imageView_download);
            imageView_download.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed, and that value is passed on unchanged.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            mOnItemClickListener = itemClickListener;
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }

    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setIsEditModel(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public boolean getIsEditModel() {
        return isEdit;
    }
}
