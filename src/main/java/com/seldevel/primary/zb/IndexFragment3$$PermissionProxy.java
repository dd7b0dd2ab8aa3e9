/*
 * Permission-result proxy for IndexFragment3. A denial with request code 1 calls the target's
 * requestPermissionsFailed; grants and rationale callbacks do nothing.
 */
package com.seldevel.primary.zb;

import com.zhy.m.permission.PermissionProxy;

public class IndexFragment3$$PermissionProxy implements PermissionProxy<IndexFragment3>{

	@Override
	public void denied(IndexFragment3 target, int requestCode) {
		if (requestCode == 1) {
            target.requestPermissionsFailed();
        }
		
	}

	@Override
	public void grant(IndexFragment3 target, int requestCode) {
	}

	@Override
	public boolean needShowRationale(int requestCode) {
		// No rationale step is ever requested, for any request code.
		return false;
	}

	@Override
	public void rationale(IndexFragment3 target, int requestCode) {
	}

}
