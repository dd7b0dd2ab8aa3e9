/*
 * Stand-in for the MPermissions library's MPermissions, written for this app's calls:
 * requestPermissions(Activity, int, String...) and onRequestPermissionsResult(...). Results go to
 * the class named "<activity class>$$PermissionProxy", loaded by reflection.
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MPermissions {
    private static final String SUFFIX = "$$PermissionProxy";

    /**
     * Calls grant at once when every permission is already held (always so below API 23).
     * Otherwise shows the rationale if the proxy wants one and the system says so, or asks the
     * system, whose answer comes back through onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        PermissionProxy<Object> proxy = findProxy(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted(activity, permissions)) {
            proxy.grant(activity, requestCode);
            return;
        }
        if (proxy.needShowRationale(requestCode) && shouldShowRationale(activity, permissions)) {
            proxy.rationale(activity, requestCode);
            return;
        }
        // Every permission given is passed to the system, whether already held or not, and the
        // rationale is chosen here. In the MPermissions library, requestPermissions asks only for
        // the permissions not yet granted, and the rationale is left to its separate
        // shouldShowRequestPermissionRationale call.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * grant when every result is PERMISSION_GRANTED, otherwise denied. An empty result (the
     * request was interrupted) counts as denied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy<Object> proxy = findProxy(activity);
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object target) {
        String name = target.getClass().getName() + SUFFIX;
        try {
            Class<?> clazz = Class.forName(name);
            return (PermissionProxy<Object>) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot find " + name, e);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("cannot create " + name, e);
        }
    }
}
