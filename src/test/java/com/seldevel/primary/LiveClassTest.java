/*
 * Drives the live-class screens under Robolectric against StubServer, as the logged-in demo user.
 * Each test launches a screen and waits for its list through rows(). It reads or taps rows through
 * row() and tap(), then checks the Intent the tap started and sometimes the user's server-side
 * state. row() scrolls and idles the main looper first, so a ViewHolder exists before it is read.
 * Lesson tests open Zb_Class_Activity directly with the same ltid and mtitle extras that the
 * live-class list sends.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.VideoPlayerActivity_Ali;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.zb.IndexFragment3;
import com.seldevel.primary.zb.Zb_Class_Activity;
import com.talkfun.cloudlive.activity.LoginJumpActivity;
import com.talkfun.cloudlive.activity.PlaybackNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45 live-class list and next-live preview, J46 a class's lessons: live room, replay, refusals. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    /**
     * Application context; the SPUtils writes in setUp and the Intents built here all go through
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Demo user's id, used to read or change that user's StubServer state such as liveLooks and
     * granted rights.
     */
    private int uid;

    @Before
    public void setUp() {
        // The server must be running before any screen is launched, since every list is filled
        // from its responses.
        TestSupport.startServer();
        uid = TestSupport.demoUser();
        // Marks the session as logged in so class taps open the class;
        // withoutLoginAClassOpensLogin turns this back off.
        SPUtils.setIsLogin(context, true);
    }

    /** Waits until the list holds count rows, then lets its layout and row animations run. */
    private static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView list = screen.findViewById(id);
        // The adapter can still be null before the first response, so it is checked first; the
        // wait goes on until the count equals count exactly.
        TestSupport.waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Advances one second of main-looper time so posted layout passes and row animations
        // finish before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    /** The row at position, scrolled into view as a user would. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the list
        // scrolls and idles first; otherwise itemView would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return TestSupport.text(row(list, position), id);
    }

    /**
     * Clicks the row and returns the Intent it started; what only labels the wait in
     * TestSupport.nextStarted.
     */
    private static Intent tap(RecyclerView list, int position, String what) {
        row(list, position).performClick();
        return TestSupport.nextStarted(what);
    }

    /** The class page as the live-class list opens it. */
    private Zb_Class_Activity openClass(String ltid, String title) {
        return TestSupport.launch(Zb_Class_Activity.class, new Intent(context, Zb_Class_Activity.class).putExtra("ltid", ltid).putExtra("mtitle", title));
    }

    @Test
    public void liveTileListsClassesAndNextLiveAndOpensAClass() {
        // Account and password go into preferences before IndexActivity starts, with the password
        // taken from StubServer for the same phone.
        SPUtils.setUserAccount(context, TestSupport.PHONE);
        SPUtils.setUserPass(context, StubServer.passwordOf(TestSupport.PHONE));
        IndexActivity index = TestSupport.launch(IndexActivity.class, new Intent(context, IndexActivity.class));
        TestSupport.click(index, R.id.LinearLayout_live);
        Intent intent = TestSupport.nextStarted("the live classes");
        assertEquals(IndexFragment3.class.getName(), intent.getComponent().getClassName());

        // IndexFragment3 is started as an activity from the Intent the tile fired.
        IndexFragment3 live = TestSupport.launch(IndexFragment3.class, intent);
        RecyclerView list = rows(live, R.id.recyclerView_class, 3);
        assertEquals("2019初级会计实务直播课", text(list, 0, R.id.tv_name));
        assertEquals("基础精讲班", text(list, 1, R.id.tv_class_name));
        // Lesson times show as MM-dd HH:mm.
        assertEquals("03-01 19:00", text(list, 1, R.id.tv_teacher_time));
        assertEquals("考前冲刺班", text(list, 2, R.id.tv_class_name));
        TestSupport.waitUntil("the next live", () -> live.findViewById(R.id.rel_zhibo).getVisibility() == View.VISIBLE);
        assertEquals("会计凭证与账簿", ((TextView) live.findViewById(R.id.tv_zbyg_title)).getText().toString());
        // Only the MM-dd HH:mm shape of the next-live time is checked, not its value.
        assertTrue(((TextView) live.findViewById(R.id.tv_zbyg_time)).getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // Row 1 is the class with ltid "11", and its name comes back as mtitle.
        Intent open = tap(list, 1, "the class");
        assertEquals(Zb_Class_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("ltid"));
        assertEquals("基础精讲班", open.getStringExtra("mtitle"));
    }

    @Test
    public void withoutLoginAClassOpensLogin() {
        // Overrides the login flag that setUp set, before the list is launched.
        SPUtils.setIsLogin(context, false);
        IndexFragment3 live = TestSupport.launch(IndexFragment3.class, new Intent(context, IndexFragment3.class).putExtra("courseid", "1"));
        RecyclerView list = rows(live, R.id.recyclerView_class, 3);
        // With no login, the same row tap that opened a class elsewhere starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), tap(list, 1, "login").getComponent().getClassName());
    }

    @Test
    public void classShowsItsLessonsAndALiveOneOpensTheLiveRoom() {
        Zb_Class_Activity screen = openClass("11", "基础精讲班");
        assertEquals("基础精讲班", ((TextView) screen.findViewById(R.id.textView_title)).getText().toString());
        // The default group opens by itself with its lessons: two ended ones and one on air.
        RecyclerView tree = rows(screen, R.id.recyclerView_exam, 5);
        assertEquals("第一阶段：会计基础", text(tree, 0, R.id.textView_name));
        assertEquals("会计概述与会计要素", text(tree, 1, R.id.tv_chapter_name));
        assertEquals("课程回放", text(tree, 1, R.id.tv_chapter_state));
        assertEquals("直播中", text(tree, 3, R.id.tv_chapter_state));
        assertEquals("第二阶段：资产与负债", text(tree, 4, R.id.textView_name));

        // Row 3 is the lesson shown as on air.
        Intent room = tap(tree, 3, "the live room");
        assertEquals(LoginJumpActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("会计凭证与账簿", room.getStringExtra("title"));
        assertEquals(4, room.getIntExtra("type", 0));
        // Only the token's length, 40, is checked, not its content.
        assertEquals(40, room.getStringExtra("token").length());
        // Opening the room leaves exactly one liveLooks entry on the server for this user, with
        // lid 3.
        List<Object> looks = StubServer.stateOf(uid, "liveLooks");
        assertEquals(1, looks.size());
        assertEquals(3, ((Map<?, ?>) looks.get(0)).get("lid"));
    }

    @Test
    public void lessonNotStartedOnlySaysSo() {
        RecyclerView tree = rows(openClass("11", "基础精讲班"), R.id.recyclerView_exam, 5);
        // Tapping the second group's header at row 4 opens it, so the list grows from 5 to 7 rows.
        row(tree, 4).performClick();
        // The list's context is the class activity, so rows() can find the same RecyclerView
        // again.
        tree = rows((Activity) tree.getContext(), R.id.recyclerView_exam, 7);
        assertEquals("货币资金与应收款项", text(tree, 5, R.id.tv_chapter_name));
        assertEquals("暂未开始", text(tree, 5, R.id.tv_chapter_state));

        // A not-started lesson only raises a toast; started() stays null, so nothing is launched.
        row(tree, 5).performClick();
        assertEquals("直播还未开始", TestSupport.latestToast());
        assertNull(TestSupport.started());
    }

    @Test
    public void replayOpensTheCoursePlayerWhichResumesWhereItStopped() {
        RecyclerView tree = rows(openClass("11", "基础精讲班"), R.id.recyclerView_exam, 5);
        Intent replay = tap(tree, 1, "the replay");
        assertEquals(VideoPlayerActivity_Ali.class.getName(), replay.getComponent().getClassName());
        // A replay from a class lesson reaches the player with isLive set to true.
        assertTrue(replay.getBooleanExtra("isLive", false));
        assertEquals("会计概述与会计要素", replay.getStringExtra("title"));
        // sourceList is a string; the check only needs it to contain the lesson's media path.
        assertTrue(replay.getStringExtra("sourceList").contains("/media/ld/live_1.mp4"));

        VideoPlayerActivity_Ali player = TestSupport.launch(VideoPlayerActivity_Ali.class, replay);
        AliyunVodPlayerView view = player.findViewById(R.id.video_view);
        // Prepare the player, move it to 90000 ms, then press back; the activity must finish so
        // the position gets stored.
        view.firePrepared();
        view.updateVideoPosition(90000);
        player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(player.isFinishing());

        // A second tap on the same row opens a new player, which must start at the stored 90000 ms
        // once prepared.
        player = TestSupport.launch(VideoPlayerActivity_Ali.class, tap(tree, 1, "the replay again"));
        view = player.findViewById(R.id.video_view);
        view.firePrepared();
        assertEquals(90000, view.getCurrentPosition());
    }

    @Test
    public void cloudReplayOpensThePlaybackRoom() {
        // Class "21" lists three rows, and its lesson at row 1 opens PlaybackNativeActivity
        // instead of the course player.
        RecyclerView tree = rows(openClass("21", "基础精讲班"), R.id.recyclerView_exam, 3);
        assertEquals("总论", text(tree, 1, R.id.tv_chapter_name));
        Intent replay = tap(tree, 1, "the playback room");
        assertEquals(PlaybackNativeActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(40, replay.getStringExtra("token").length());
    }

    @Test
    public void paidLessonIsRefusedUntilBought() {
        RecyclerView tree = rows(openClass("12", "考前冲刺班"), R.id.recyclerView_exam, 3);
        // Class "12" lesson 1 answers with a "not bought" dialog and starts nothing.
        row(tree, 1).performClick();
        TestSupport.waitUntil("the refusal", () -> "您还未购买该课程".equals(TestSupport.latestDialogMessage()));
        assertNull(TestSupport.started());

        // After right 7 is granted on the server, the same row tap opens the player with no reload
        // of the list.
        StubServer.grantRight(uid, 7);
        assertEquals(VideoPlayerActivity_Ali.class.getName(), tap(tree, 1, "the replay").getComponent().getClassName());
    }
}
