/*
 * Checks the video screens against the stub server. The menu's rows must open the list with a
 * type, a year and the course. The list filters by subject tab and by chapter, and shows a buy
 * dialog for a paid video until the stub grants a right. The two players load their sources,
 * restore and save the play position, switch quality, refuse a next video the user cannot open,
 * and retry a failed play once. Each test gets a fresh VideoScreens in setUp and closes it in
 * tearDown, and it reopens a screen after changing the stub's data so the app fetches that data
 * again. The Aliyun view is driven through its fire methods, which deliver the prepare and quality
 * events.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.seldevel.primary.activity.accountant.VideoIndexActivity;
import com.seldevel.primary.activity.accountant.VideoListActivity;
import com.seldevel.primary.activity.accountant.VideoPlayerActivity;
import com.seldevel.primary.activity.accountant.VideoPlayerActivity_Ali;
import com.seldevel.primary.activity.accountant.bean.VideoListBean;
import com.seldevel.primary.utils.JCUtils;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.view.MJCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37 video menu, J38 video list and access check, J39 online play, J49 the older course player. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {

    /**
     * The message shown, in the list and in both players, for a video the user has no right to; it
     * is compared by its exact text.
     */
    private static final String PAID = "此视频为收费视频，您需要购买才能查看！";
    private VideoScreens screens;

    @Before
    public void setUp() {
        // Built before each test so that no screen carries over from the previous one.
        screens = new VideoScreens();
    }

    @After
    public void tearDown() {
        // As an @After step this runs even when the test fails.
        screens.close();
    }

    @Test
    public void menuOpensEachListWithItsTypeAndYear() {
        // The subject extra 2 must come back as courseid in every list intent the menu starts.
        Intent intent = new Intent(screens.app, VideoIndexActivity.class).putExtra("subject", 2);
        VideoIndexActivity menu = TestSupport.launch(VideoIndexActivity.class, intent);
        // Each row is paired with the VideoType and year it must pass on; the last row opens type
        // 10 for 2018.
        assertOpensList(menu, R.id.LinearLayout_jjsp_2019, 0, 2019);
        assertOpensList(menu, R.id.LinearLayout_kmyx_2019, 4, 2019);
        assertOpensList(menu, R.id.LinearLayout_sprint_2017, 2, 2017);
        assertOpensList(menu, R.id.LinearLayout_video_true, 10, 2018);
    }

    private static void assertOpensList(Activity menu, int row, int videoType, int year) {
        TestSupport.click(menu, row);
        // Waiting with nextStarted also takes the intent off the queue, so the next row's check
        // reads its own intent.
        Intent list = TestSupport.nextStarted("the video list");
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(videoType, list.getIntExtra("VideoType", -1));
        assertEquals(year, list.getIntExtra("year", -1));
        assertEquals(2, list.getIntExtra("courseid", -1));
    }

    @Test
    public void paidVideoAsksToBuyUntilTheRightIsGranted() {
        VideoListActivity list = screens.openList(0, 2018, 1);
        ListView rows = list.findViewById(R.id.listView_video);
        // The count includes two rows besides the videos, one of them before the first video
        // (which is getItem(1)), so a count of 5 means three videos.
        assertEquals(3, rows.getAdapter().getCount() - 2);
        // The listener gets adapter position 2, the second video, with no row view.
        rows.performItemClick(null, 2, 0);
        assertEquals(PAID, TestSupport.latestDialogMessage());
        // The dialog appears instead of a player; nothing was started.
        assertNull(shadowOf(list).getNextStartedActivity());

        StubServer.grantRight(screens.uid, 3);
        // The list is opened again after the grant, because the first list keeps the answer it
        // fetched earlier.
        rows = screens.openList(0, 2018, 1).findViewById(R.id.listView_video);
        rows.performItemClick(null, 2, 0);
        Intent play = TestSupport.nextStarted("the player");
        assertEquals(VideoPlayerActivity_Ali.class.getName(), play.getComponent().getClassName());
        // The player gets the chosen video (vid 102), its index among the videos (1 for adapter
        // position 2) and the list of all three videos.
        assertEquals(102, ((VideoListBean) play.getSerializableExtra("videoListBean")).vid);
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(3, ((List<?>) play.getSerializableExtra("vieVideoList")).size());
    }

    @Test
    public void subjectTabAndChapterFilterTheListToItsEnd() {
        VideoListActivity list = screens.openList(0, 2018, 1);
        ListView rows = list.findViewById(R.id.listView_video);
        ((TabLayout) list.findViewById(R.id.tabLayout_subject)).getTabAt(1).select();
        // Selecting tab 1 makes the list fetch that subject; the wait ends when the count is 5
        // (three videos) and the first video belongs to the new course.
        TestSupport.waitUntil("the 经济法基础 videos", () -> rows.getAdapter().getCount() == 5
                && "经济法基础".equals(((VideoListBean) rows.getAdapter().getItem(1)).course));

        GridView chapters = list.findViewById(R.id.gridView);
        // The grid's third cell is checked by its text before it is tapped, so a reordered grid
        // fails here and not at the row count.
        View chapter2 = chapters.getChildAt(2).findViewById(R.id.textView_section);
        assertEquals("第二章", ((TextView) chapter2).getText().toString());
        chapter2.performClick();
        // A count of 3 is one video plus the two extra rows; that video's vid is 122.
        TestSupport.waitUntil("the chapter's video", () -> rows.getAdapter().getCount() == 3);
        assertEquals(122, ((VideoListBean) rows.getAdapter().getItem(1)).vid);

        // Selecting the last row scrolls the list to its end; the list view is its own scroll
        // listener, so the idle state is then sent to it directly, and at the end of the list that
        // produces the toast checked below.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        TestSupport.waitUntil("the list's end", () -> rows.getLastVisiblePosition() == rows.getAdapter().getCount() - 1);
        ((AbsListView.OnScrollListener) rows).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("亲!没有更多了", TestSupport.latestToast());
    }

    @Test
    public void onlineVideoPlaysItsSourceResumesAndSavesTheRecordOnLeaving() {
        // The progress is keyed by the source URL, so the 5000 ms saved before the player opens
        // becomes the start position once it is prepared.
        String taobao = screens.url("/media/tb/cjkjsw_1_2018_1.mp4");
        JCUtils.saveProgress(screens.app, taobao, 5000);
        // With no video source set, the player plays the tb URL and lists the LD and SD URLs as
        // qualities.
        VideoPlayerActivity_Ali player = screens.openPlayer(0);
        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        assertEquals(taobao, view.getLocalSource().getSource());
        assertEquals(screens.url("/media/ld/cjkjsw_1_2018_1.mp4"), view.getmControlView().getMyQualities().get("LD"));
        assertEquals(screens.url("/media/sd/cjkjsw_1_2018_1.mp4"), view.getmControlView().getMyQualities().get("SD"));
        assertEquals("主讲：王老师", ((TextView) player.findViewById(R.id.textView_teacherName)).getText().toString());

        // After the prepared event the player is playing and has sought to the saved 5000 ms.
        view.firePrepared();
        assertTrue(view.isPlaying());
        assertEquals(5000, view.getCurrentPosition());
        // On back, 65000 ms is saved under the URL and, as minutes and seconds, under the key 101:
        // 65000 ms is 65 s, or one minute and five seconds.
        view.updateVideoPosition(65000);
        // The ACTION_DOWN of the back key alone finishes the player.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertEquals(65000, JCUtils.getSavedProgress(screens.app, taobao));
        assertEquals("01分05秒", SPUtils.getVideoProgress(screens.app, "101"));
    }

    @Test
    public void qualityChangeOnTheAliyunSourceKeepsThePlace() {
        // Source 1 makes the player start on the LD URL instead of the tb one.
        SPUtils.setVideoSource(screens.app, 1);
        VideoPlayerActivity_Ali player = screens.openPlayer(0);
        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        assertEquals(screens.url("/media/ld/cjkjsw_1_2018_1.mp4"), view.getLocalSource().getSource());
        view.firePrepared();
        // The 20000 ms reached before the switch is where the next prepare must seek to.
        view.updateVideoPosition(20000);

        // A quality change swaps the source to that quality's URL; preparing again resumes at
        // 20000 ms rather than 0.
        view.fireChangeQualitySuccess("SD");
        assertEquals(screens.url("/media/sd/cjkjsw_1_2018_1.mp4"), view.getLocalSource().getSource());
        view.firePrepared();
        assertEquals(20000, view.getCurrentPosition());

        view.fireChangeQualitySuccess("LD");
        assertEquals(screens.url("/media/ld/cjkjsw_1_2018_1.mp4"), view.getLocalSource().getSource());
    }

    @Test
    public void nextVideoWithoutAccessShowsTheBuyDialog() {
        SPUtils.setVideoSource(screens.app, 1);
        VideoPlayerActivity_Ali player = screens.openPlayer(0);
        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        assertEquals(screens.url("/media/ld/cjkjsw_1_2018_1.mp4"), view.getLocalSource().getSource());
        // The first video has no previous one, so the control for going back is hidden.
        assertEquals(View.GONE, player.findViewById(R.id.linearLayout_before).getVisibility());

        // Tapping next moves the player to the second video, which the user cannot open: the
        // explain text names that video, the buy dialog opens, and since a previous video now
        // exists, its control shows.
        TestSupport.click(player, R.id.linearLayout_after);
        TestSupport.waitUntil("the buy dialog", () -> PAID.equals(TestSupport.latestDialogMessage()));
        assertEquals("说明：2018 初级会计实务 第一章精讲课（2）第2讲",
                ((TextView) player.findViewById(R.id.textView_videoExplain)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.linearLayout_before).getVisibility());
    }

    /** A player opened with the paid video alone (no list, no position): the refusal shows that video and the offer. */
    @Test
    public void bothPlayersOpenedWithoutTheListShowTheRefusedVideo() {
        ListView rows = screens.openList(0, 2018, 1).findViewById(R.id.listView_video);
        // Adapter item 2 is the paid second video; it is passed alone as videoListBean, without
        // vieVideoList or position.
        VideoListBean paid = (VideoListBean) rows.getAdapter().getItem(2);
        // Both player classes get the same intent; the dialog read on each pass is the newest one,
        // the one that player opened.
        for (Class<? extends Activity> screen : Arrays.asList(VideoPlayerActivity_Ali.class, VideoPlayerActivity.class)) {
            Activity player = TestSupport.launch(screen, new Intent(screens.app, screen).putExtra("videoListBean", paid));
            TextView explain = player.findViewById(R.id.textView_videoExplain);
            // The explain text ends with the bean's videoExplain once the player has checked the
            // right and refused.
            TestSupport.waitUntil("the refusal", () -> explain.getText().toString().endsWith(paid.videoExplain));
            assertEquals(PAID, TestSupport.latestDialogMessage());
        }
    }

    @Test
    public void olderPlayerShowsTheVideoAndSetsUpItsSource() {
        ListView rows = screens.openList(0, 2018, 1).findViewById(R.id.listView_video);
        rows.performItemClick(null, 1, 0);
        // The intent the list built for the Aliyun player is pointed at the older player with
        // setClass, so both read the same extras.
        Intent intent = TestSupport.nextStarted("the player").setClass(screens.app, VideoPlayerActivity.class);
        VideoPlayerActivity player = TestSupport.launch(VideoPlayerActivity.class, intent);
        MJCVideoPlayerStandard jc = player.findViewById(R.id.jc_video_player);
        // The JC view's url is set to the tb URL only after the video's info has arrived.
        TestSupport.waitUntil("the video info", () -> screens.url("/media/tb/cjkjsw_1_2018_1.mp4").equals(jc.url));
        assertEquals("初级会计实务第一章", ((TextView) player.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("主讲：王老师", ((TextView) player.findViewById(R.id.textView_teacherName)).getText().toString());

        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;    // the user has said yes to playing off Wi-Fi
        try {
            // The first error starts one new prepare; the second error is final.
            jc.onError(1, 0);
            assertEquals("one retry", JCVideoPlayer.CURRENT_STATE_PREPARING, jc.currentState);
            jc.onError(1, 0);
            assertEquals("and no more", JCVideoPlayer.CURRENT_STATE_ERROR, jc.currentState);
        } finally {
            // Reset in finally because the flag is static and would otherwise carry into later
            // tests.
            JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        }
    }
}
