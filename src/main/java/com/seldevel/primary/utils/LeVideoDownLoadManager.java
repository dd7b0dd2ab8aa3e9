/*
 * Lazy-holder singleton: getImpl returns the one instance, which is built on first use through
 * HolderClass's class initialisation.
 */
package com.seldevel.primary.utils;

public class LeVideoDownLoadManager {

    public static LeVideoDownLoadManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final LeVideoDownLoadManager INSTANCE = new LeVideoDownLoadManager();
    }

    public void startDownload(String url, String target, String videoName) {
    }


}
