/*
 * Starts the app the way a device would, from the launcher activity in the manifest, against the
 * stub server. It follows the app's own routing one screen at a time: `show` builds each screen
 * from the intent the previous one fired, and the loop acts as the user where a screen waits for
 * one. It stops at the index or after ten screens, whichever comes first.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.guide.FirstPager;
import com.seldevel.primary.guide.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The app's start (README): runs the stub server and the app under Robolectric from the manifest's launcher activity,
 * lets it route as it does and prints each screen it reaches. Where a screen waits for the user, it acts as one: it
 * goes through the first-run guide and logs in with the account given by -Daccount= and -Dpassword= (the stub's demo
 * account by default). It ends at the index.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.startServer();
        System.out.println("stub server: " + RuntimeEnvironment.getApplication().getString(R.string.host_url));
        // The launcher activity is looked up from the manifest rather than named, so the run
        // begins wherever the app's entry point is declared.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = null;
        // The ten-step limit ends a routing loop that never reaches the index; the final assertion
        // then reports the screen it stopped on.
        for (int step = 0; step < 10 && !(screen instanceof IndexActivity); step++) {
            screen = show(intent);
            if (screen instanceof Loading) {
                // A touch on the splash cuts its wait short, just as in StartupTest.
                screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            } else if (screen instanceof FirstPager) {
                ViewPager pager = screen.findViewById(R.id.viewPager_guide);
                // The start button is on the guide's last page, so the pager is moved there first.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                System.out.println("  user: taps the guide's start button");
                TestSupport.click(screen, R.id.button_start);
            } else if (screen instanceof LoginActivity) {
                // Without -Daccount or -Dpassword, the run falls back to the stub's demo phone and
                // 123456.
                String account = System.getProperty("account", TestSupport.PHONE);
                System.out.println("  user: logs in as " + account);
                TestSupport.type(screen, R.id.username, account);
                TestSupport.type(screen, R.id.password, System.getProperty("password", "123456"));
                TestSupport.click(screen, R.id.button_login);
            }
            // The index is the last screen, so no further intent is awaited once it is reached.
            if (!(screen instanceof IndexActivity)) {
                intent = TestSupport.nextStarted("the screen after " + screen.getClass().getSimpleName());
            }
        }
        assertEquals(IndexActivity.class, screen.getClass());
    }

    private static Activity show(Intent intent) {
        Activity screen;
        try {
            // The screen class is loaded by name from the intent's component; a missing class is
            // rethrown as an assertion failure.
            screen = TestSupport.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The condition always holds, so this wait ends as soon as TestSupport first checks it.
        TestSupport.waitUntil("the screen to settle", () -> true);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        return screen;
    }
}
