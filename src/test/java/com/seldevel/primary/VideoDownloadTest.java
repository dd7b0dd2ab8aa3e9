package com.seldevel.primary;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.liulishuo.filedownloader.FileDownloader;
import com.seldevel.primary.activity.LocalVideoPlay.LocalVideoListActivity;
import com.seldevel.primary.activity.accountant.PimaryCacheActivity;
import com.seldevel.primary.activity.accountant.VideoPlayerActivity_Ali;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.dao.DownloadInfoDao;
import com.seldevel.primary.dao.DownloadInfoDaoDao;
import com.seldevel.primary.event_bus_inter.VideoDownLoadEvent;
import com.seldevel.primary.utils.JCUtils;
import com.seldevel.primary.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J40 download a video, J41 the local cache (sizes, resume, delete one or a batch), J42 play a local video. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    private VideoScreens screens;
    /**
     * The app's own DAO, so counts and queries read exactly what the app stored.
     */
    private DownloadInfoDaoDao downloads;
    /**
     * The folder named by HRapplication.CJKJSW under the video folder, where these tests'
     * downloads are written and checked.
     */
    private final File folder = new File(VideoScreens.videoFolder(), HRapplication.CJKJSW);

    @Before
    public void setUp() {
        screens = new VideoScreens();
        // Started in setUp, before any test taps a download.
        screens.startDownloadService();
        downloads = ((HRapplication) screens.app).getDaoSession().getDownloadInfoDaoDao();
    }

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        screens.close();
    }

    /** Taps the player's download icon and, asked about the mobile network (Robolectric's is one), says yes. */
    private static void download(VideoPlayerActivity_Ali player) {
        TestSupport.click(player, R.id.imageView_download);
        // The message is checked before pressing, so a missing dialog fails here and not inside
        // press, which needs a dialog to click.
        assertEquals("现在处于移动网络或没有网络连接环境中！是否继续缓冲？", TestSupport.latestDialogMessage());
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Downloads a row of the 2018 初级会计实务 lectures list from its player. */
    private VideoPlayerActivity_Ali downloaded(int row) {
        VideoPlayerActivity_Ali player = screens.openPlayer(row);
        download(player);
        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        VideoScreens.waitFor("the download", () -> view.getLocalSource().getSource().startsWith("file://"));
        return player;
    }

    private LocalVideoListActivity openCache(int row) {
        PimaryCacheActivity cache = TestSupport.launch(PimaryCacheActivity.class, new Intent(screens.app, PimaryCacheActivity.class));
        // The row is checked as visible first, so a hidden row fails plainly instead of making the
        // click do nothing.
        assertEquals(View.VISIBLE, cache.findViewById(row).getVisibility());
        TestSupport.click(cache, row);
        return screens.openNext(LocalVideoListActivity.class, "the cached videos");
    }

    private static RecyclerView rowsOf(LocalVideoListActivity list) {
        return list.findViewById(R.id.recyclerView_videoList);
    }

    private static String titleOf(RecyclerView rows, int row) {
        // Needs the row to be laid out; findViewHolderForAdapterPosition gives null for a row that
        // has no bound holder.
        return TestSupport.text(rows.findViewHolderForAdapterPosition(row).itemView, R.id.textView_fileName);
    }

    @Test
    public void offWifiTheDownloadWaitsForConsentThenKeepsTheVideo() throws Exception {
        // Space is freed first, so the download runs to its end once it is allowed.
        VideoScreens.freeDiskSpace();
        VideoPlayerActivity_Ali player = screens.openPlayer(0);
        TestSupport.click(player, R.id.imageView_download);
        // Declining the prompt starts nothing; no download row is written.
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, downloads.count());

        download(player);
        // Here the completion toast, not the player's source, marks the end of the download.
        VideoScreens.waitFor("the download", () -> "下载完成!".equals(TestSupport.latestToast()));
        String url = screens.url("/media/tb/cjkjsw_1_2018_1.mp4");
        File file = new File(folder, "cjkjsw_1_2018_1.mp4");
        try (InputStream served = StubServer.class.getResourceAsStream("/stubserver/files/video.mp4")) {
            // The stored file must be as long as the stub's video resource, whose length
            // available() gives.
            assertEquals(served.available(), file.length());
        }
        // unique() throws when more than one row matches, so this also checks that the download
        // was recorded only once.
        DownloadInfoDao row = downloads.queryBuilder().unique();
        assertEquals("cjkjsw_1_2018_1.mp4", row.getVideoName());
        assertEquals("初级会计实务第一章", row.getVideoShowName());
        assertEquals(url, row.getUrl());
        assertTrue(row.getIsFinish());
        // Besides the table, the URL is marked in SPUtils' URL map, and the display name is stored
        // under the file name.
        assertEquals(true, SPUtils.getAllURL(screens.app).get(url));
        assertEquals("初级会计实务第一章", new SPUtils(screens.app).getVideoMap("cjkjsw_1_2018_1.mp4"));
        assertTrue(HRapplication.useWifiOnly);
        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        assertEquals("file://" + file.getAbsolutePath(), view.getLocalSource().getSource());

        // A second tap on a finished video only shows a toast: no dialog and no new row.
        TestSupport.click(player, R.id.imageView_download);
        assertEquals("视频已存在,无需缓存!", TestSupport.latestToast());
    }

    @Test
    public void aDownloadStoppedByAFullDiskIsResumedFromTheCache() {
        download(screens.openPlayer(0));
        VideoScreens.waitFor("the full disk", () -> "内存空间不足!".equals(TestSupport.latestToast()));
        // The stopped download keeps its row, marked as unfinished.
        assertFalse(downloads.queryBuilder().unique().getIsFinish());

        VideoScreens.freeDiskSpace();
        LocalVideoListActivity list = openCache(R.id.LinearLayout_cache);
        assertEquals("正在缓存", ((TextView) list.findViewById(R.id.textView_title)).getText().toString());
        RecyclerView rows = rowsOf(list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("初级会计实务第一章", titleOf(rows, 0));
        // Tapping the row's download icon resumes it, again after the mobile-network prompt; a
        // finished download leaves this list, so an empty list marks the end.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_download).performClick();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        VideoScreens.waitFor("the download", () -> rows.getAdapter().getItemCount() == 0);
        assertTrue(downloads.queryBuilder().unique().getIsFinish());
        assertTrue(new File(folder, "cjkjsw_1_2018_1.mp4").exists());
    }

    /** Two downloads stopped by a full disk: the list shows one's progress, and after the other ends its row answers. */
    @Test
    public void theUnfinishedListFollowsItsDownloads() {
        // Access is granted so that the player of row 2 may download too.
        StubServer.grantVideoAccess(screens.uid);
        download(screens.openPlayer(0));
        VideoScreens.waitFor("the full disk", () -> "内存空间不足!".equals(TestSupport.latestToast()));
        // Cleared so the next wait sees the second download's full-disk toast and not the first
        // one's.
        ShadowToast.reset();
        download(screens.openPlayer(2));
        VideoScreens.waitFor("the full disk", () -> "内存空间不足!".equals(TestSupport.latestToast()));

        VideoScreens.freeDiskSpace();
        LocalVideoListActivity list = openCache(R.id.LinearLayout_cache);
        RecyclerView rows = rowsOf(list);
        assertEquals(2, rows.getAdapter().getItemCount());
        String second = screens.url("/media/tb/cjkjsw_2_2018_1.mp4");
        // A progress event for the second URL, 5000 of 10000, is posted straight to the bus; the
        // list must show it on that video's row.
        EventBus.getDefault().post(new VideoDownLoadEvent(FileDownloader.getImpl().create(second), 5000, 10000, 1));
        // Waits until row 1 has been bound again after the event.
        TestSupport.waitUntil("the progress", () -> rows.findViewHolderForAdapterPosition(1) != null);
        ProgressBar bar = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.progressBar_download);
        assertEquals(10000, bar.getMax());
        assertEquals(5000, bar.getProgress());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_download).performClick();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // Resuming row 0 finishes that download and removes it from the list, leaving one row.
        VideoScreens.waitFor("the first download", () -> rows.getAdapter().getItemCount() == 1);
        // After the removal, the remaining row must be bound at position 0 before it is pressed.
        TestSupport.waitUntil("the row left", () -> rows.findViewHolderForAdapterPosition(0) != null);
        // A long press on the remaining row only shows a toast.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals("请使用左滑进行删除!", TestSupport.latestToast());
    }

    /** A finished download whose folders went (storage cleared): its list opens empty. */
    @Test
    public void theFinishedListOpensWhenTheVideoFolderIsGone() {
        VideoScreens.freeDiskSpace();
        downloaded(0);
        // The file and both subject folders go first, because File.delete removes a folder only
        // when it is empty.
        new File(folder, "cjkjsw_1_2018_1.mp4").delete();
        new File(VideoScreens.videoFolder(), HRapplication.CJKJSW).delete();
        new File(VideoScreens.videoFolder(), HRapplication.CJJJFJC).delete();
        VideoScreens.videoFolder().delete();
        assertFalse(VideoScreens.videoFolder().exists());
        // flag 1 opens the finished list directly, while its table row still names the deleted
        // file.
        LocalVideoListActivity list = TestSupport.launch(LocalVideoListActivity.class,
                new Intent(screens.app, LocalVideoListActivity.class).putExtra("flag", 1));
        assertEquals(0, rowsOf(list).getAdapter().getItemCount());
    }

    @Test
    public void cacheShowsTheSizeAndDeletesOneVideoOrAll() throws Exception {
        VideoScreens.freeDiskSpace();
        StubServer.grantVideoAccess(screens.uid);
        downloaded(0);
        downloaded(2);
        try (RandomAccessFile other = new RandomAccessFile(new File(folder, "other.bin"), "rw")) {
            // setLength makes a 3 MB file without writing its bytes; the size on the cache screen
            // must take it into account.
            other.setLength(3 * 1024 * 1024);
        }
        PimaryCacheActivity cache = TestSupport.launch(PimaryCacheActivity.class, new Intent(screens.app, PimaryCacheActivity.class));
        assertEquals("已缓存视频共 3 MB", ((TextView) cache.findViewById(R.id.textView_size)).getText().toString());

        LocalVideoListActivity list = openCache(R.id.LinearLayout_cjkjsw);
        RecyclerView rows = rowsOf(list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("初级会计实务第一章", titleOf(rows, 0));
        assertEquals("初级会计实务第二章", titleOf(rows, 1));

        ViewGroup row = (ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView;
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
        assertEquals("文件已删除!", TestSupport.latestToast());
        // Deleting one video removes its file and its table row and leaves the other video's.
        assertFalse(new File(folder, "cjkjsw_1_2018_1.mp4").exists());
        List<DownloadInfoDao> left = downloads.loadAll();
        assertEquals(1, left.size());
        assertEquals("cjkjsw_2_2018_1.mp4", left.get(0).getVideoName());

        // Editing, then select all, then delete removes every remaining video; afterwards the
        // right-hand control's label must be back to its first text.
        TestSupport.click(list, R.id.textView_right);
        TestSupport.click(list, R.id.textView_selectAll);
        TestSupport.click(list, R.id.textView_delete);
        TestSupport.waitUntil("the batch delete", () -> rows.getAdapter().getItemCount() == 0);
        assertFalse(new File(folder, "cjkjsw_2_2018_1.mp4").exists());
        assertEquals(0, downloads.count());
        assertEquals("编辑", ((TextView) list.findViewById(R.id.textView_right)).getText().toString());
    }

    @Test
    public void aCachedVideoPlaysFromItsFileWhereTheOnlineOneStopped() {
        VideoScreens.freeDiskSpace();
        downloaded(0);
        // The progress is saved under the online URL, yet the cached file resumes from it, as the
        // 7000 ms checked after prepare shows.
        JCUtils.saveProgress(screens.app, screens.url("/media/tb/cjkjsw_1_2018_1.mp4"), 7000);
        LocalVideoListActivity list = openCache(R.id.LinearLayout_cjkjsw);
        // Tapping the first cached row opens the Aliyun player on the local file.
        rowsOf(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoPlayerActivity_Ali player = screens.openNext(VideoPlayerActivity_Ali.class, "the player");

        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        assertEquals("file://" + new File(folder, "cjkjsw_1_2018_1.mp4").getAbsolutePath(), view.getLocalSource().getSource());
        assertEquals("初级会计实务第一章", view.getLocalSource().getTitle());
        // For a local video the content area is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.LinearLayout_videoContent).getVisibility());
        view.firePrepared();
        assertEquals(7000, view.getCurrentPosition());
    }
}
