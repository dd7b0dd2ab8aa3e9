/*
 * Shared fixture for the video tests, built once per test and closed in its tearDown. The
 * constructor starts the server, takes the demo user's id and empties the video folder, in that
 * order, before a test opens any screen. openPlayer goes through openList and openNext, so each
 * screen is reached the way a user taps to it, and the waits hold back until rows or video info
 * have loaded. Tests that download call startDownloadService and freeDiskSpace first; close
 * unbinds the downloader and empties the folder again.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.primary.activity.accountant.VideoListActivity;
import com.seldevel.primary.activity.accountant.VideoPlayerActivity_Ali;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the video tests: the stub server and the demo user's id (as a login leaves it), FileDownloader's
 * download service run in this process and unbound again afterwards, and the video folder emptied at the start and
 * again afterwards (the app's start puts the files it finds there into its download table, before a test's steps).
 */
final class VideoScreens {

    /**
     * The Robolectric application of the running test; intents and string lookups use it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id that TestSupport.demoUser returns for the logged-in demo user.
     */
    final int uid;

    VideoScreens() {
        TestSupport.startServer();
        uid = TestSupport.demoUser();
        emptyVideoFolder(videoFolder());
    }

    /** The folder the app keeps its videos in (course folders cjkjsw and cjjjfjc). */
    static File videoFolder() {
        // Placed under FileDownloader's default save root, so it follows that root wherever
        // FileDownloader puts it.
        return new File(FileDownloadUtils.getDefaultSaveRootPath(), ".video");
    }

    /**
     * FileDownloader binds its service: here it gets the real service, run in this process. In a process of its own
     * the service would have its own message flow; in this one it takes over the app's, which is handed back.
     */
    void startDownloadService() {
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The shadow answers bindService for this intent with the binder from a service created in
        // this process, so FileDownloader talks to it directly.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(bind));
        // Must come after setupService: creating the service took over the flow's receiver, and
        // this puts a MessageSnapshotGate back on it.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Gives the disk free space (Robolectric reports none). */
    static void freeDiskSpace() {
        // Registers block counts for the path "/", all 100000, so size checks on that path see
        // free space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    /** Opens the screen that the app started last, with the intent the app gave it. */
    <T extends Activity> T openNext(Class<T> screen, String what) {
        Intent next = TestSupport.nextStarted(what);
        // The component check fails here with both class names if the app started another screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return TestSupport.launch(screen, next);
    }

    /**
     * The video list as the menu opens it, once its rows have come. It shows the rows of the list opened last until
     * the access check and then the rows come; its refresh ends with them.
     */
    VideoListActivity openList(int videoType, int year, int courseid) {
        Intent intent = new Intent(app, VideoListActivity.class);
        intent.putExtra("VideoType", videoType);
        intent.putExtra("year", year);
        intent.putExtra("courseid", courseid);
        VideoListActivity list = TestSupport.launch(VideoListActivity.class, intent);
        ListView rows = list.findViewById(R.id.listView_video);
        SwipeRefreshLayout refresh = list.findViewById(R.id.pull_to_refresh);
        // Both conditions are needed: while refreshing the list can still show the previous list's
        // rows, so a count check alone could pass too early.
        TestSupport.waitUntil("the video list", () -> !refresh.isRefreshing() && rows.getAdapter().getCount() > 2);
        return list;
    }

    /**
     * The player as the 2018 初级会计实务 lectures list opens it for a row (0: 101 free, 1: 102 and 2: 103 paid), once
     * the video info has come.
     */
    VideoPlayerActivity_Ali openPlayer(int row) {
        ListView rows = openList(0, 2018, 1).findViewById(R.id.listView_video);
        // The clicked position is one past the row index, so row 0 is position 1.
        rows.performItemClick(null, row + 1, 0);
        VideoPlayerActivity_Ali player = openNext(VideoPlayerActivity_Ali.class, "the player");
        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        // Waits until the loading layout is hidden and the player view has been given a source.
        TestSupport.waitUntil("the video info", () -> player.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && view.getLocalSource() != null);
        return player;
    }

    /** Like TestSupport.waitUntil, but lets the main looper's clock run: FileDownloader posts its callbacks late. */
    static void waitFor(String what, BooleanSupplier condition) {
        TestSupport.waitUntil(what, () -> {
            // Each poll first advances the main looper by 50 ms so delayed posts can run; how long
            // polling lasts is up to TestSupport.waitUntil.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    String url(String path) {
        // The host_url string resource followed by path, for example the host plus
        // "/api/AddOrder".
        return app.getString(R.string.host_url) + path;
    }

    void close() {
        FileDownloader.getImpl().unBindService();
        emptyVideoFolder(videoFolder());
    }

    /** FileDownloader keeps the first test's folder for the whole run: files of earlier tests go. */
    private static void emptyVideoFolder(File folder) {
        // listFiles gives null when the folder does not exist yet, which leaves nothing to empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied recursively, but only files are deleted, so the
                    // folder tree itself stays.
                    emptyVideoFolder(file);
                } else {
                    file.delete();
                }
            }
        }
    }
}
