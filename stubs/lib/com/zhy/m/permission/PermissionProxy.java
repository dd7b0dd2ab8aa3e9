/*
 * Stand-in for the MPermissions library's PermissionProxy, written for this app's calls. The app's
 * own <Activity>$$PermissionProxy classes implement it by hand.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
