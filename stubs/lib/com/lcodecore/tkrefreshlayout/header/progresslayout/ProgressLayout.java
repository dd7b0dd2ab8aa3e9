/*
 * Stand-in for the TwinklingRefreshLayout library's ProgressLayout header, written for this app's
 * calls: only its class name is passed to TwinklingRefreshLayout.setDefaultHeader, which ignores
 * it; it is never shown.
 */
package com.lcodecore.tkrefreshlayout.header.progresslayout;

public class ProgressLayout {
}
