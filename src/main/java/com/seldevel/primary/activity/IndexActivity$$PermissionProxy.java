/*
 * Connects MPermissions results to IndexActivity. Only a denial of request code 1 reaches the
 * activity, through requestPermissionsFailed. Grants, rationale calls and other request codes do
 * nothing.
 */
package com.seldevel.primary.activity;

import com.zhy.m.permission.PermissionProxy;

public class IndexActivity$$PermissionProxy implements PermissionProxy<IndexActivity> {

  @Override
  public void grant(IndexActivity target, int requestCode) {
  }

  @Override 
  public void denied(IndexActivity target, int requestCode) {
    if (requestCode == 1) {
      target.requestPermissionsFailed();
    }
  }

  @Override
  public  boolean needShowRationale(int requestCode) {
      return false;
  }

  @Override 
  public void rationale(final IndexActivity target, final int requestCode) {
  }
}
