/*
 * Stand-in for the TwinklingRefreshLayout library's RefreshListenerAdapter, written for this app's
 * calls: onRefresh(TwinklingRefreshLayout), called when the user pulls to refresh.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
