/*
 * Builds the request header maps; each call returns a new HashMap, so a caller may add entries
 * without touching other requests, which is how getHeadMapZt extends the common set.
 */
package com.seldevel.primary.utils;

import android.content.Context;

import com.seldevel.primary.application.HRapplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：接口请求头
 * Header values must stay ASCII: okhttp rejects any other character in a header value.
 */

public class APIUtil {

    /**
     * Headers sent with every API request: the interface version, the system type and the
     * current project flag.
     */
    public static Map<String, String> getHeadMap() {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("portVersion", HRapplication.portVersion);
        // Concatenation turns the int into text, here "2".
        headMap.put("sysType", Constant.SYS_TYPE + "");
        // A missing flag is sent as an empty value rather than null.
        headMap.put("projectFlag", HRapplication.projectFlag == null ? "" : HRapplication.projectFlag);
        return headMap;
    }

    /**
     * The common headers plus the installed app's version code, for the version check.
     * The version code is 0 when the package cannot be read.
     */
    public static Map<String, String> getHeadMapZt(Context context) {
        Map<String, String> headMap = getHeadMap();
        headMap.put("appVersion", Utils.getVersionCode(context) + "");
        return headMap;
    }
}
