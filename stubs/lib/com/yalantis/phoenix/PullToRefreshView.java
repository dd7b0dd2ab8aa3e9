/*
 * Stand-in for the Phoenix library's PullToRefreshView, written for this app's calls over the
 * support SwipeRefreshLayout: setOnRefreshListener(PullToRefreshView.OnRefreshListener) and the
 * inherited setRefreshing(boolean). As in the original, setRefreshing(true) only shows the
 * spinner; the listener runs only when the user pulls.
 */
package com.yalantis.phoenix;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The refresh indicator here is SwipeRefreshLayout's circular spinner, not the sunrise pull
 * animation that Phoenix draws.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
