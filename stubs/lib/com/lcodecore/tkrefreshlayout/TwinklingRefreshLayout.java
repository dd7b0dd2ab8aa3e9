/*
 * Stand-in for the TwinklingRefreshLayout library's TwinklingRefreshLayout, written for this app's
 * calls over the support SwipeRefreshLayout: setDefaultHeader, setEnableLoadmore,
 * setOnRefreshListener(RefreshListenerAdapter) and finishRefreshing(). A pull shows
 * SwipeRefreshLayout's own spinner as the header; there is no load-more footer.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class TwinklingRefreshLayout extends SwipeRefreshLayout {

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; the spinner header is always SwipeRefreshLayout's own.
     */
    public static void setDefaultHeader(String className) {
    }

    /**
     * Ignored; this stand-in has no load-more.
     */
    public void setEnableLoadmore(boolean enableLoadmore) {
    }

    public void setOnRefreshListener(final RefreshListenerAdapter listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(TwinklingRefreshLayout.this);
            }
        });
    }

    /**
     * Ends the refresh started by a pull and hides the spinner.
     */
    public void finishRefreshing() {
        setRefreshing(false);
    }
}
