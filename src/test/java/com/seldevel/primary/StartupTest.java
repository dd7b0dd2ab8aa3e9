/*
 * Covers the splash's routing, the first-run guide and the application's start-up work. The splash
 * is driven by `routeFromSplash`, which returns the class name of the screen it starts. Each
 * routing case is chosen by the shared preferences written before it: nothing written gives the
 * guide, while a count of 1 with a logged-in flag leads to login or to the index depending on the
 * saved-password flag. The last test checks that start-up records a downloaded video file in the
 * database once, however often onCreate runs.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.dao.DownloadInfoDao;
import com.seldevel.primary.dao.DownloadInfoDaoDao;
import com.seldevel.primary.guide.FirstPager;
import com.seldevel.primary.guide.Loading;
import com.seldevel.primary.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J01 splash and routing, J02 first-run guide, J47 application start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Starts the splash, cuts its wait short with a touch, and returns the screen it routes to. */
    static String routeFromSplash() {
        Activity splash = TestSupport.launch(Loading.class);
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = TestSupport.nextStarted("the splash's next screen");
        TestSupport.waitUntil("the splash to close", splash::isFinishing);
        return next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideWhichLeadsToLogin() {
        // With no saved preferences, the splash treats this as the first launch and opens the
        // guide.
        assertEquals(FirstPager.class.getName(), routeFromSplash());

        FirstPager guide = TestSupport.launch(FirstPager.class);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewPager_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        TestSupport.click(guide, R.id.button_start);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted("login").getComponent().getClassName());
        // The guide closes itself after starting login, so back does not return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchGoesToLoginWithoutSavedLogin() {
        // A count of 1 makes this a later launch, which skips the guide.
        SPUtils.put(context, "count", 1);
        SPUtils.setIsLogin(context, true);
        // Logged in but without a saved password, the app still sends the user to login.
        SPUtils.setIsSavePass(context, false);
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void laterLaunchGoesToIndexWithSavedLoginAndPassword() {
        SPUtils.put(context, "count", 1);
        SPUtils.setIsLogin(context, true);
        SPUtils.setIsSavePass(context, true);
        assertEquals(IndexActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void startUpIndexesDownloadedVideosInTheDatabase() throws Exception {
        HRapplication app = (HRapplication) context;
        File folder = new File(VideoScreens.videoFolder(), HRapplication.CJKJSW);
        folder.mkdirs();
        // An empty file with a video's name is enough; start-up is expected to index it by name
        // alone.
        new FileOutputStream(new File(folder, "cjkjsw_1_2019_1.mp4")).close();

        // onCreate is called again by hand so that start-up runs after the file exists; waitForX5
        // waits for the start-up work to end.
        app.onCreate();
        TestSupport.waitForX5();

        DownloadInfoDaoDao dao = app.getDaoSession().getDownloadInfoDaoDao();
        List<DownloadInfoDao> rows = dao.queryBuilder().where(DownloadInfoDaoDao.Properties.VideoName.eq("cjkjsw_1_2019_1.mp4")).list();
        assertEquals(1, rows.size());
        // A second start-up must not add the same file again, so the count stays at 1.
        app.onCreate();
        TestSupport.waitForX5();
        assertEquals(1, dao.queryBuilder().where(DownloadInfoDaoDao.Properties.VideoName.eq("cjkjsw_1_2019_1.mp4")).count());
    }
}
