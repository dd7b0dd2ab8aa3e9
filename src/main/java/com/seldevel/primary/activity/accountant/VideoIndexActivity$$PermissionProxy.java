/*
 * Routes permission-library callbacks to VideoIndexActivity. A denial with request code 1 calls
 * requestPermissionsFailed, while grants, rationale checks and rationale calls do nothing.
 */
package com.seldevel.primary.activity.accountant;

import com.zhy.m.permission.PermissionProxy;

public class VideoIndexActivity$$PermissionProxy implements PermissionProxy<VideoIndexActivity> {
  @Override
  public void denied(VideoIndexActivity target, int requestCode) {
    switch(requestCode) {
      case 1:target.requestPermissionsFailed();
      break;
    }
  }

  @Override
  public void grant(VideoIndexActivity target, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }

  @Override
  public void rationale(VideoIndexActivity target, int requestCode) {

  }
}
