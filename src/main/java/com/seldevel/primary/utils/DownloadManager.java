/*
 * Starts downloads through FileDownloader and reports each task's lifecycle in two ways: an
 * EventBus VideoDownLoadEvent carrying a numeric status, and a call to every registered
 * DownloadStatusUpdater. getImpl supplies the one instance, and every task it starts shares one
 * listener. On pending and on completed, the listener also rewrites isFinish on every
 * DownloadInfoDao row whose VideoName equals the task's file name. It also records the task URL
 * through SPUtils.setURL, false while pending and true once complete. An updater hears only about
 * callbacks that arrive after its addUpdater call.
 */
package com.seldevel.primary.utils;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.dao.DownloadInfoDao;
import com.seldevel.primary.dao.DownloadInfoDaoDao;
import com.seldevel.primary.event_bus_inter.VideoDownLoadEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadManager {

    /**
     * Lazy holder idiom: HolderClass is initialised, and the instance built, only on the first
     * call, and class initialisation runs once even when several threads call at the same time.
     */
    public static DownloadManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public interface DownloadStatusUpdater {
        void update(BaseDownloadTask task);
        void blockComplete(BaseDownloadTask task);
    }

    /**
     * Observers are kept in insertion order. addUpdater keeps each one at most once, so the single
     * remove in removeUpdater detaches it completely.
     */
    private ArrayList<DownloadStatusUpdater> updaterList = new ArrayList<>();

    /**
     * All tasks share the listener. The Wi-Fi requirement is read from
     * HRapplication.useWifiOnly when the task starts, so a later change affects only new tasks.
     */
    public void startDownload(String url, String target) {
        // start comes last, so the path, listener and Wi-Fi flag are all set before the task is
        // queued; target is the file path the task writes to.
        FileDownloader.getImpl().create(url).setPath(target).setListener(this.listener).setWifiRequired(HRapplication.useWifiOnly).start();
    }

    public void addUpdater(DownloadStatusUpdater updater) {
        if (!this.updaterList.contains(updater)) {
            this.updaterList.add(updater);
        }

    }

    /**
     * Returns false when the updater was never added or was already removed.
     */
    public boolean removeUpdater(DownloadStatusUpdater updater) {
        return this.updaterList.remove(updater);
    }

    /**
     * Each listener callback calls this after any EventBus post, so EventBus subscribers get the
     * event before updaters do.
     */
    private void update(BaseDownloadTask task) {
        // iterate over a copy so updaters may remove themselves while being notified
        Iterator<DownloadStatusUpdater> iterator = ((ArrayList<DownloadStatusUpdater>) this.updaterList.clone()).iterator();

        while (iterator.hasNext()) {
            DownloadStatusUpdater updater = iterator.next();
            updater.update(task);
        }

    }

    /**
     * Status codes posted per callback: pending 0, progress 1, paused 2, error 3 with the
     * Throwable, warn 4, completed 5. connected posts nothing, and blockComplete does nothing.
     */
    private FileDownloadListener listener = new FileDownloadListener() {
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            DownloadInfoDaoDao downloadInfoDaoDao = HRapplication.getInstance().getDaoSession().getDownloadInfoDaoDao();
            // The true argument creates the table only when it is absent, so the query below does
            // not fail on a database where the table was never made.
            DownloadInfoDaoDao.createTable(HRapplication.getInstance().getDaoSession().getDatabase(), true);
            QueryBuilder<DownloadInfoDao> builder = downloadInfoDaoDao.queryBuilder();
            builder.where(DownloadInfoDaoDao.Properties.VideoName.eq(task.getFilename()));

            // With zero matches nothing is written. Every match is updated, so rows that share a
            // file name all flip together.
            if (builder.count() > 0) {
                List<DownloadInfoDao> infoDaoList = builder.list();
                for (DownloadInfoDao downloadInfoDao : infoDaoList) {
                    downloadInfoDao.setIsFinish(false);
                    downloadInfoDaoDao.update(downloadInfoDao);
                }
            }
            // completed later overwrites this same URL key with true.
            SPUtils.setURL(HRapplication.getInstance(), task.getUrl(), false);
            EventBus.getDefault().post(new VideoDownLoadEvent(task, soFarBytes, totalBytes, 0));
            DownloadManager.this.update(task);
        }

        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            // super keeps the library's own connected handling before updaters are told.
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            DownloadManager.this.update(task);
        }

        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            EventBus.getDefault().post(new VideoDownLoadEvent(task, soFarBytes, totalBytes, 1));
            DownloadManager.this.update(task);
        }

        protected void blockComplete(BaseDownloadTask task) {
        }

        // Uses the same lookup and table check as pending, but sets isFinish true, stores true for
        // the URL and posts status 5 with both byte counts 0.
        protected void completed(BaseDownloadTask task) {
            DownloadInfoDaoDao downloadInfoDaoDao = HRapplication.getInstance().getDaoSession().getDownloadInfoDaoDao();
            DownloadInfoDaoDao.createTable(HRapplication.getInstance().getDaoSession().getDatabase(), true);
            QueryBuilder<DownloadInfoDao> builder = downloadInfoDaoDao.queryBuilder();
            builder.where(DownloadInfoDaoDao.Properties.VideoName.eq(task.getFilename()));

            if (builder.count() > 0) {
                List<DownloadInfoDao> infoDaoList = builder.list();
                for (DownloadInfoDao downloadInfoDao : infoDaoList) {
                    downloadInfoDao.setIsFinish(true);
                    downloadInfoDaoDao.update(downloadInfoDao);
                }
            }
            SPUtils.setURL(HRapplication.getInstance(), task.getUrl(), true);
            EventBus.getDefault().post(new VideoDownLoadEvent(task, 0, 0, 5));
            Log.e("completed", "completed");
            DownloadManager.this.update(task);
        }

        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            EventBus.getDefault().post(new VideoDownLoadEvent(task, soFarBytes, totalBytes, 2));
            DownloadManager.this.update(task);
        }

        protected void error(BaseDownloadTask task, Throwable e) {
            EventBus.getDefault().post(new VideoDownLoadEvent(task, 0, 0, 3, e));
            DownloadManager.this.update(task);
        }

        protected void warn(BaseDownloadTask task) {
            EventBus.getDefault().post(new VideoDownLoadEvent(task, 0, 0, 4));
            DownloadManager.this.update(task);
        }
    };

}
