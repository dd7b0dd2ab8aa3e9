/*
 * A ListView that is also its own scroll listener: each time scrolling stops with the footer row
 * on screen, it makes one loadMore call and then blocks further calls until onLoadComplete. The
 * footer is a fixed wrapper row whose inner content (spinner and text) is switched between GONE
 * and VISIBLE.
 */
package com.seldevel.primary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的ListView
 * When the list comes to rest at its last row, it shows the footer and calls OnLoadMore.loadMore()
 * once; onLoadComplete() hides the footer and allows the next load.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private LinearLayout footerContent;
    private OnLoadMore onLoadMore;
    //是否正在加载
    private boolean isLoading = false;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
        // The list takes the single scroll-listener slot; calling setOnScrollListener elsewhere
        // would replace it and stop load-more.
        setOnScrollListener(this);
    }

    private void initFooter(Context context) {
        // 10dp of padding around the footer content and between the spinner and the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerContent.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setPadding(padding, 0, 0, 0);
        footerContent.addView(textView);
        footerContent.setVisibility(View.GONE);
        // The footer stays in the list; only its content is shown while loading. It takes no clicks.
        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable with no data. Hiding footerContent leaves the wrapper row with
        // zero height instead of removing it.
        addFooterView(footer, null, false);
    }

    public void setLoadMoreListen(OnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    /**
     * 加载结束，隐藏底部加载提示
     */
    public void onLoadComplete() {
        // Must be called after every loadMore, including failed ones; otherwise isLoading stays
        // true and no further load starts.
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs at least one data row and the last adapter position (the footer) visible. For
        // example, with 20 rows plus the footer, getCount() is 21 and loading starts when the last
        // visible position is 20.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && onLoadMore != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            footerContent.setVisibility(View.VISIBLE);
            onLoadMore.loadMore();
        }
    }

    /**
     * Left empty; only the move to the idle state triggers loading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface OnLoadMore {
        void loadMore();
    }
}
