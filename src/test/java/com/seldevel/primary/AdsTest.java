/*
 * Tests the launch-ad screen's countdown and the ad detail screen by starting them directly. They
 * rely on TestSupport's simulated clock ticks and its record of started intents to see where each
 * screen goes. The countdown must navigate only when it runs out on a screen that is still shown;
 * leaving the screen or tapping the ad stops it.
 */
package com.seldevel.primary;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.seldevel.primary.activity.Ads_Detail;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.guide.Loading_Ads;
import com.seldevel.primary.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.seldevel.primary.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J03 launch ad and ad detail; Utils.isShowAds() keeps them off in the app, so the screens are started directly. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Application context used to write the login preferences and to build intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launchAdCountsDownFiveSecondsThenGoesToLogin() {
        Loading_Ads ad = TestSupport.launch(Loading_Ads.class);
        TextView label = ad.findViewById(R.id.tv_jump);
        assertEquals("5s 跳过", label.getText().toString());

        // Four seconds in, nothing has started; by six seconds the label has reached 0s and login
        // has been started.
        TestSupport.tick(4);
        assertNull(started());
        TestSupport.tick(2);
        assertEquals("0s 跳过", label.getText().toString());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // A second ad, left with back after two seconds and destroyed, must start nothing when its
        // remaining seconds pass.
        ActivityController<Loading_Ads> left = TestSupport.start(Loading_Ads.class, new Intent(context, Loading_Ads.class));
        TestSupport.tick(2);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        TestSupport.tick(5);
        assertNull("the user left before the end", started());
    }

    @Test
    public void tappingTheAdOpensItsDetailWhichThenGoesOnToTheSavedLogin() {
        // With a saved login and a saved password, leaving the detail goes on to the index rather
        // than to login.
        SPUtils.setIsLogin(context, true);
        SPUtils.setIsSavePass(context, true);
        Loading_Ads ad = TestSupport.launch(Loading_Ads.class);

        TestSupport.click(ad, R.id.iv_jump_ads);
        Intent detail = started();
        assertEquals(Ads_Detail.class.getName(), detail.getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // Five more seconds start nothing, so tapping the ad cancelled its countdown.
        TestSupport.tick(5);
        assertNull(started());

        Ads_Detail screen = TestSupport.launch(Ads_Detail.class, detail);
        TestSupport.click(screen, R.id.imageView_back);
        assertEquals(IndexActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Opened from the index with fromIndex, the detail closes on back and starts no other
        // screen.
        Ads_Detail fromIndex = TestSupport.launch(Ads_Detail.class,
                new Intent(context, Ads_Detail.class).putExtra("fromIndex", true));
        assertFalse(fromIndex.isFinishing());
        fromIndex.onBackPressed();
        assertNull(started());
        assertTrue(fromIndex.isFinishing());
    }
}
