/*
 * Stand-in for the TalkFun cloud-live module's SharedPreferencesUtil, written for this app's
 * calls: saveString(Context, key, value) into the module's own preferences file.
 */
package com.talkfun.cloudlive.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String SP_NAME = "cloudlive";

    public static final String SP_LOGIN_LOGO_URL = "login_logo_url";

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }
}
