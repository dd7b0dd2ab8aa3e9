/*
 * Robolectric tests of the free preview screen and the course intro screen. watchPreview launches
 * the preview activity, fires the player view's prepared callback, checks that playback starts at
 * the expected position, seeks, and presses back so the activity finishes. The saved progress is
 * then read back through JCUtils, keyed by the source of the view's local source. Each test gets a
 * fresh VideoScreens in setUp, and tearDown closes it so the downloader is unbound and the video
 * folder is emptied.
 */
package com.seldevel.primary;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.seldevel.primary.activity.accountant.ProFormaVideoActivity;
import com.seldevel.primary.activity.accountant.ProLookActivity;
import com.seldevel.primary.utils.JCUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J43 the free preview, J44 the pre-sale course intro. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {

    /**
     * Built per test: it starts the server, sets up the demo user and empties the video folder
     * before any screen is launched.
     */
    private VideoScreens screens;

    @Before
    public void setUp() {
        screens = new VideoScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * from is the position the preview must resume at; to is where the viewer leaves it before
     * going back.
     */
    private AliyunVodPlayerView watchPreview(int from, int to) {
        ProFormaVideoActivity preview = TestSupport.launch(ProFormaVideoActivity.class, new Intent(screens.app, ProFormaVideoActivity.class));
        AliyunVodPlayerView view = preview.findViewById(R.id.jc_video_player);
        // The player view has no engine, so the activity only sees playback as prepared when the
        // test fires it; the resume position is checked after that.
        view.firePrepared();
        assertTrue(view.isPlaying());
        assertEquals(from, view.getCurrentPosition());
        view.updateVideoPosition(to);
        // The back key ends the screen; the callers then expect the position set just before it to
        // be the saved progress.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(preview.isFinishing());
        return view;
    }

    @Test
    public void previewResumesWhereItWasLeftUntilItIsWatchedToTheEnd() {
        AliyunVodPlayerView view = watchPreview(0, 30000);
        String source = view.getLocalSource().getSource();
        assertEquals("2019会计初级新教材解读", view.getLocalSource().getTitle());
        // First watch: it starts at 0 and is left at 30000, so 30000 is stored under the source
        // url.
        assertEquals(30000, JCUtils.getSavedProgress(screens.app, source));

        // Second watch resumes at 30000 and is left at 45000.
        watchPreview(30000, 45000);
        ProFormaVideoActivity preview = TestSupport.launch(ProFormaVideoActivity.class, new Intent(screens.app, ProFormaVideoActivity.class));
        view = preview.findViewById(R.id.jc_video_player);
        view.firePrepared();
        assertEquals(45000, view.getCurrentPosition());
        view.updateVideoPosition(60000);
        // Completion at 60000 followed by back leaves the stored value at 45000, not 60000, as the
        // next assertion expects.
        view.fireCompletion();
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(45000, JCUtils.getSavedProgress(screens.app, source));
    }

    @Test
    public void introShowsTheChosenCourseAndSavesItsPicture() {
        // With tabposition 1 the intro first shows the 经济法基础 text; tapping textView_look switches
        // it to 会计实务.
        Intent intent = new Intent(screens.app, ProLookActivity.class).putExtra("tabposition", 1);
        ProLookActivity look = TestSupport.launch(ProLookActivity.class, intent);
        TextView content = look.findViewById(R.id.textView_content);
        assertEquals("2019初级经济法基础新教材解读", content.getText().toString());
        TestSupport.click(look, R.id.textView_look);
        assertEquals("2019初级会计实务新教材解读", content.getText().toString());

        TestSupport.click(look, R.id.btn_save);
        // The picture is expected under external storage at studyapp/cjkjsw2019.jpg; a length over
        // 10 bytes only shows that more than a stub was written.
        File saved = new File(Environment.getExternalStorageDirectory(), "studyapp/cjkjsw2019.jpg");
        assertTrue(saved.length() > 10);
        Intent viewer = TestSupport.nextStarted("the picture viewer");
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The viewer gets a uri from the app's file provider authority rather than a file path.
        assertEquals("com.seldevel.primary.file_provider", viewer.getData().getAuthority());

        TestSupport.click(look, R.id.textView_video);
        // The video link starts the preview and finishes the intro.
        assertEquals(ProFormaVideoActivity.class.getName(), TestSupport.nextStarted("the preview").getComponent().getClassName());
        assertTrue(look.isFinishing());
    }
}
