/*
 * Opens the mock-exam centre as the demo user and checks both sides of its web page. One test
 * loads the page through the X5 web view and reads the bridge calls in its HTML. The others call
 * the registered JsInterface directly, as the page's script would, and check the intents it starts
 * and the web view calls it makes. The static helpers unwrap the X5 view to the platform WebView
 * so Robolectric's shadow can report loaded URLs, the registered bridge and cache calls.
 */
package com.seldevel.primary;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.SimulateActivity;
import com.seldevel.primary.activity.accountant.VideoListActivity;
import com.seldevel.primary.activity.mock_exam.MockExamActivity;
import com.seldevel.primary.androidjs.JsInterface;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.event_bus_inter.MockExamDataEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 the mock-exam centre page, J36 the page's calls through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class SimulateTest {


    private final Context context = RuntimeEnvironment.getApplication();
    private SimulateActivity centre;
    /**
     * The stub server's id for the demo phone, used to check both the page URL and the values the
     * bridge passes on.
     */
    private int uid;

    /** The logged-in demo user opens the mock-exam centre (the test has started the server). */
    static SimulateActivity openCentre() {
        // Clearing userID first means the centre only sees the user that demoUser sets up, not one
        // left over from another test.
        HRapplication.userID = null;
        TestSupport.demoUser();
        return TestSupport.launch(SimulateActivity.class, new Intent(RuntimeEnvironment.getApplication(), SimulateActivity.class));
    }

    static WebView webView(SimulateActivity centre) {
        ViewGroup parent = centre.findViewById(R.id.frameLayout_webView);
        // The X5 WebView wraps a platform WebView; getView returns the inner one, which is what
        // Robolectric shadows.
        return (WebView) ((com.tencent.smtt.sdk.WebView) parent.getChildAt(0)).getView();
    }

    /** What the page's script calls: the bridge the centre registered under "android". */
    static JsInterface page(SimulateActivity centre) {
        return (JsInterface) shadowOf(webView(centre)).getJavascriptInterface("android");
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
        centre = openCentre();
        uid = StubServer.uidOf(TestSupport.PHONE);
    }

    @Test
    public void centreLoadsTheUsersPageFromTheServerWithItsBridgeCalls() throws Exception {
        String url = shadowOf(webView(centre)).getLastLoadedUrl();
        // The centre must ask for the page with the logged-in user's id as the uid parameter.
        assertEquals(context.getString(R.string.host_url) + "/ios/Simulate.php?uid=" + uid, url);
        String html;
        // The page is fetched from the stub server itself, so the checks read the same HTML the
        // centre loads.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("android.setMockExamData('2019初级会计实务全真模考（一）','1','" + uid + "','1',5400)"));
        assertTrue(html.contains("android.jumpToTaobao("));
        assertTrue(html.contains("android.toIndexActivity()"));
    }

    @Test
    public void pageCallsOpenTheExamTheIndexAndTheVideoList() {
        JsInterface page = page(centre);
        // Passing 5400 for the time gives 5400000 in the event, so the bridge turns seconds into
        // milliseconds.
        page.setMockExamData("模考", "1", "" + uid, "1", 5400);
        Intent exam = TestSupport.nextStarted("the exam");
        assertEquals(MockExamActivity.class.getName(), exam.getComponent().getClassName());
        MockExamDataEvent data = (MockExamDataEvent) exam.getSerializableExtra("MockExamDataEvent");
        assertEquals("模考", data.getTitle());
        assertEquals(1, data.getSid());
        assertEquals(uid, data.getOperid());
        assertEquals(1, data.getKid());
        assertEquals(5400000L, data.getTime());

        page.toIndexActivity();
        Intent index = TestSupport.nextStarted("the index");
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        assertTrue((index.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // With a VideoType of 0, the bridge opens the video list, stores the passed uid as userID
        // and finishes the centre.
        page.sendOperationID("2", "" + uid, 0);
        Intent videos = TestSupport.nextStarted("the video list");
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(0, videos.getIntExtra("VideoType", -1));
        assertEquals("" + uid, HRapplication.userID);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void pageCallsOpenTheShopAndClearTheWebCache() {
        String product = "https://detail.tmall.com/item.htm?id=530682359844";
        // The shop link is handed to the system as a plain view intent, with the URL kept
        // unchanged.
        page(centre).jumpToTaobao(product);
        Intent shop = TestSupport.nextStarted("the shop");
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(product, shop.getDataString());

        page(centre).clearWebCache();
        // Clearing the cache runs later, so the test waits for it and then expects the history to
        // be cleared as well.
        TestSupport.waitUntil("the cache cleared", () -> shadowOf(webView(centre)).wasClearCacheCalled());
        assertTrue(shadowOf(webView(centre)).wasClearHistoryCalled());
    }
}
