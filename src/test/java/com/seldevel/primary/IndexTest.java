/*
 * Opens the index as it appears right after a login and checks its handling of the session, the
 * user's entitlement, the network, app updates and permissions, and where each tile and drawer
 * item leads. openIndex writes the login preferences the login screen would, starts the index, and
 * consumes the permission request that is its first action. The no-argument form also waits for
 * the first poll to store the machine code, so later steps see the user's details. open clicks a
 * view and returns the started intent, or null when the click was blocked. Dialogs are answered
 * with press, and stub-server helpers change activation, trial end or published version between
 * steps.
 */
package com.seldevel.primary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesListActivity;
import com.seldevel.primary.activity.accountant.CollectionListActivity;
import com.seldevel.primary.activity.accountant.FeedbackActivity;
import com.seldevel.primary.activity.accountant.ProFormaVideoActivity;
import com.seldevel.primary.activity.accountant.ProLookActivity;
import com.seldevel.primary.activity.accountant.QuestionIndexActivity;
import com.seldevel.primary.activity.accountant.SimulateActivity;
import com.seldevel.primary.activity.accountant.VideoIndexActivity;
import com.seldevel.primary.activity.accountant.WrongRedoActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.activity.member.ModifyClientActivity;
import com.seldevel.primary.activity.member.ModifyPassActivity;
import com.seldevel.primary.activity.member.ModifyPhoneCodeActivity;
import com.seldevel.primary.activity.member.ModifySerialNumberActivity;
import com.seldevel.primary.activity.member.ModifyUserNameActivity;
import com.seldevel.primary.activity.member.SelectPicActivity;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.zb.IndexFragment3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.StubServer;

import static com.seldevel.primary.TestSupport.press;
import static com.seldevel.primary.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The index screen as it opens after a login: J05 session and entitlement, J08 log out, J16 QQ, J17 buy, J19
 * version check and update, J20 permissions, and the routes of its tiles and drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    /**
     * Dialog text shown to the unentitled user, both after the login and when a blocked tile is
     * tapped.
     */
    private static final String EXPIRED = "您的账号试用已经到期。请前往天猫晨星教育旗舰店购买获取继续使用权。";
    /**
     * Shop page that the buy choice opens.
     */
    private static final String SHOP = "https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Server id of the test phone, used to change its activation, trial end and token on the stub
     * server.
     */
    private int uid;

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = StubServer.uidOf(TestSupport.PHONE);
    }

    /**
     * Saves the login as the login screen does and opens the index as it does (no extras); the index asks for its
     * permissions at once.
     */
    private ActivityController<IndexActivity> openIndex(String password) {
        // The login and save-password flags, together with the account and password, make the
        // index log in again silently; passing a wrong password here takes the refusal path.
        SPUtils.setIsLogin(context, true);
        SPUtils.setIsSavePass(context, true);
        SPUtils.setUserAccount(context, TestSupport.PHONE);
        SPUtils.setUserPass(context, password);
        ActivityController<IndexActivity> controller = TestSupport.start(IndexActivity.class, new Intent(context, IndexActivity.class));
        // The index requests its permissions as soon as it starts, so the first started intent is
        // that request, and it is consumed here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        return controller;
    }

    /** Opens the index with the right password and waits for the user's details (the first poll). */
    private IndexActivity openIndex() {
        IndexActivity index = openIndex("123456").get();
        // A non-empty machine code shows that the first poll has returned the user's details.
        TestSupport.waitUntil("the user's details", () -> !SPUtils.getMachineCode(context).isEmpty());
        return index;
    }

    private static Intent open(IndexActivity index, int id) {
        TestSupport.click(index, id);
        // Null when the click started no screen, as when a dialog blocks the tile.
        return started();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String in(int days) {
        // A time some days from now in the server's date format, used as a trial end; in(7) is one
        // week ahead.
        return LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void silentReLoginKeepsTheSessionAndAnUnentitledUserIsStopped() {
        IndexActivity index = openIndex();

        // The silent login stores the server's current token and shows the registration time in
        // the drawer.
        assertEquals(StubServer.tokenOf(uid), SPUtils.getUserToken(context));
        assertEquals("注册时间：2024-03-01 09:30:00",
                ((NavigationView) index.findViewById(R.id.navigation)).getMenu().findItem(R.id.insert_time).getTitle().toString());
        // With neither activation nor a trial, the expiry dialog opens at once and the trial tip
        // stays hidden.
        assertEquals(EXPIRED, TestSupport.latestDialogMessage());
        assertEquals(View.GONE, index.findViewById(R.id.textView_tips).getVisibility());

        assertNull(open(index, R.id.LinearLayout_collection));
        assertEquals(EXPIRED, TestSupport.latestDialogMessage());
        // The positive button opens the shop page in the shop app's package; the negative one
        // below leads to binding a serial.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent buy = started();
        assertEquals(SHOP, buy.getDataString());
        assertEquals("com.taobao.taobao", buy.getComponent().getPackageName());

        open(index, R.id.LinearLayout_wrong);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ModifySerialNumberActivity.class.getName(), screen(started()));

        // Activation granted on the server reaches the app only at the next poll ten seconds
        // later, after which the collection tile opens.
        StubServer.grantActivation(uid);
        TestSupport.tick(10);
        TestSupport.waitUntil("the next poll", () -> SPUtils.getStatus(context) == 1);
        assertEquals(CollectionListActivity.class.getName(), screen(open(index, R.id.LinearLayout_collection)));
    }

    /** The tip follows the status of the user who logs in, not the one saved by the account before on the device. */
    @Test
    public void trialUserSeesTheTipAndMayBuyOrBindASerial() {
        String activated = "13900000003";
        StubServer.grantActivation(TestSupport.register(activated));
        // Logging in first as an activated user leaves that user's status saved; its started
        // intents are then drained so the index below starts from an empty record.
        IndexActivity before = TestSupport.launch(IndexActivity.class, TestSupport.logIn(activated, "123456"));
        TestSupport.waitForRequests();
        TestSupport.drainStarted();
        assertEquals(View.GONE, before.findViewById(R.id.textView_tips).getVisibility());

        // A trial ending in seven days entitles the user, so the tip shows and the tiles still
        // open.
        StubServer.setTrialEnd(uid, in(7));
        IndexActivity index = openIndex();

        assertEquals(View.VISIBLE, index.findViewById(R.id.textView_tips).getVisibility());
        assertEquals(CollectionListActivity.class.getName(), screen(open(index, R.id.LinearLayout_collection)));

        TestSupport.click(index, R.id.textView_tips);
        // The tip's dialog reverses the buttons of the expiry dialog: negative buys and positive
        // binds a serial.
        assertEquals("您现在使用的是试用版题库", TestSupport.latestDialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SHOP, started().getDataString());
        TestSupport.click(index, R.id.textView_tips);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ModifySerialNumberActivity.class.getName(), screen(started()));
    }

    @Test
    public void wrongSavedPasswordSendsTheUserBackToLogin() {
        // A wrong saved password is refused by the silent login, and confirming sends the user to
        // login with CLEAR_TOP set.
        openIndex("654321");

        TestSupport.waitUntil("the refusal", () -> "密码错误".equals(TestSupport.latestDialogMessage()));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aLoginElsewhereEndsThisOneOnReturn() throws Exception {
        StubServer.grantActivation(uid);
        ActivityController<IndexActivity> controller = openIndex("123456");
        // Waits until the stored token equals the server's, so the second login below replaces a
        // known session.
        TestSupport.waitUntil("the login", () -> StubServer.tokenOf(uid).equals(SPUtils.getUserToken(context)));

        // A second login sent straight to the server's login API, as from another device, is what
        // ends this session.
        try (InputStream in = new URL(context.getString(R.string.host_url)
                + "/api/UserLogin?logType=0&Account=" + TestSupport.PHONE + "&Password=123456").openStream()) {
            in.readAllBytes();
        }
        // Restarting and resuming the index makes it check its session again, and that check finds
        // the other login.
        controller.pause().stop().restart().start().resume();

        TestSupport.waitUntil("the kick", () -> "您的账号已在别处登录".equals(TestSupport.latestDialogMessage()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), screen(started()));
        // The kick also clears the saved login flag.
        assertFalse(SPUtils.getIsLogin(context));
    }

    @Test
    public void logOutReturnsToLoginAndTheSplashNoLongerSkipsIt() {
        StubServer.grantActivation(uid);
        IndexActivity index = openIndex();

        // Confirming the log-out clears the login flag and returns to login with CLEAR_TOP set.
        TestSupport.click(index, R.id.imageView_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(SPUtils.getIsLogin(context));

        // With the login flag cleared, the splash routes to login instead of skipping it.
        SPUtils.put(context, "count", 1);
        assertEquals(LoginActivity.class.getName(), StartupTest.routeFromSplash());
    }

    @Test
    public void tilesAndDrawerOpenTheirScreens() {
        StubServer.grantActivation(uid);
        IndexActivity index = openIndex();

        // Each tile starts its screen with the extras asserted; in the first subject tab the
        // collection and wrong tiles use course 1 and the videos use subject 1.
        Intent intent = open(index, R.id.LinearLayout_section_2018);
        assertEquals(QuestionIndexActivity.class.getName(), screen(intent));
        assertEquals(3, intent.getIntExtra("subject", 0));
        intent = open(index, R.id.LinearLayout_section_ytmj);
        assertEquals(ChapterExercisesListActivity.class.getName(), screen(intent));
        assertEquals(3, intent.getIntExtra("type", 0));
        assertEquals(3, intent.getIntExtra("courseid", 0));
        assertEquals(1, open(index, R.id.LinearLayout_collection).getIntExtra("courseid", 0));
        intent = open(index, R.id.LinearLayout_wrong);
        assertEquals(WrongRedoActivity.class.getName(), screen(intent));
        assertEquals(1, intent.getIntExtra("courseid", 0));
        intent = open(index, R.id.LinearLayout_video);
        assertEquals(VideoIndexActivity.class.getName(), screen(intent));
        assertEquals(1, intent.getIntExtra("subject", 0));
        assertEquals(SimulateActivity.class.getName(), screen(open(index, R.id.LinearLayout_simulate)));
        intent = open(index, R.id.LinearLayout_look);
        assertEquals(ProLookActivity.class.getName(), screen(intent));
        assertEquals(0, intent.getIntExtra("tabposition", -1));
        assertEquals(FeedbackActivity.class.getName(), screen(open(index, R.id.LinearLayout_idea)));
        assertEquals(ProFormaVideoActivity.class.getName(), screen(open(index, R.id.imageView_banner)));
        assertEquals(Constant.QQ_Host, open(index, R.id.LinearLayout_service).getDataString());
        assertEquals(Intent.ACTION_VIEW, open(index, R.id.textView_announcement).getAction());

        ((TabLayout) index.findViewById(R.id.tabLayout_subject)).getTabAt(1).select();
        // After the second tab is selected, the same tiles carry that subject's values: the live
        // tile's course as the string 2, question bank subject 4 and videos subject 2.
        intent = open(index, R.id.LinearLayout_live);
        assertEquals(IndexFragment3.class.getName(), screen(intent));
        assertEquals("2", intent.getStringExtra("courseid"));
        assertEquals(4, open(index, R.id.LinearLayout_section_2018).getIntExtra("subject", 0));
        assertEquals(2, open(index, R.id.LinearLayout_video).getIntExtra("subject", 0));

        NavigationView drawer = index.findViewById(R.id.navigation);
        assertEquals(SelectPicActivity.class.getName(), screen(open(index, R.id.imageView_avatar)));
        assertEquals(ModifyUserNameActivity.class.getName(), screen(open(index, R.id.imageView_compile)));
        // Parallel arrays: the drawer item at index i must open the screen at the same index.
        int[] items = {R.id.modify_pass, R.id.modify_client, R.id.serial_number, R.id.login_account};
        Class<?>[] screens = {ModifyPassActivity.class, ModifyClientActivity.class, ModifySerialNumberActivity.class,
                ModifyPhoneCodeActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), screen(started()));
        }
    }

    @Test
    public void offlineTilesAskToLogInAgainButVideosOpen() {
        // With the stub server stopped, the silent login fails with the network toast and clears
        // the login flag.
        StubServer.stop();
        IndexActivity index = openIndex("123456").get();
        TestSupport.waitUntil("the failed login", () -> "网络连接失败!".equals(TestSupport.latestToast()));
        assertFalse(SPUtils.getIsLogin(context));

        // Offline, the video tile still opens, while the live tile is blocked by an offline
        // dialog.
        assertEquals(VideoIndexActivity.class.getName(), screen(open(index, R.id.LinearLayout_video)));
        assertNull(open(index, R.id.LinearLayout_live));
        assertEquals("您现在处于离线状态...", TestSupport.latestDialogMessage());

        // Restarting the server at the app's host and confirming the dialog retries the login;
        // once that succeeds the live tile opens.
        StubServer.start(context.getString(R.string.host_url));
        StubServer.grantActivation(uid);
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil("the login", () -> SPUtils.getIsLogin(context));
        assertEquals(IndexFragment3.class.getName(), screen(open(index, R.id.LinearLayout_live)));
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressAndOpenedForInstall() throws Exception {
        StubServer.grantActivation(uid);
        // A newer version published on the server makes the first check show the update offer,
        // with its cancel button hidden.
        StubServer.publishVersion(2, 1);
        IndexActivity index = openIndex();
        FragmentManager fragments = index.getSupportFragmentManager();
        TestSupport.waitUntil("the update offer", () -> fragments.findFragmentByTag("update") != null);
        View offer = fragments.findFragmentByTag("update").getView();
        assertEquals("发现新版本 1.2", ((TextView) offer.findViewById(R.id.textView_update_title)).getText().toString());
        assertEquals(View.GONE, offer.findViewById(R.id.button_update_cancel).getVisibility());

        // Accepting the offer downloads the file, shown in the progress dialog up to 100%, and
        // asks for the install-unknown-apps permission through settings.
        offer.findViewById(R.id.button_update_ok).performClick();
        Intent settings = TestSupport.nextStarted("the install permission");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        View progress = fragments.findFragmentByTag("progress").getView();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.textView_update_progress)).getText().toString());

        // An installer activity that handles APK content URIs is registered and installs are
        // allowed, so returning from settings with OK can start the install.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        apk.addDataScheme("content");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(installer, apk);
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(index).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file through the app's file provider, under
        // Download/update_2.apk in the app's external files.
        assertEquals("content://" + context.getPackageName() + ".file_provider/external_files/Download/update_2.apk",
                install.getDataString());
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update_2.apk");
        // The saved file must match the served APK byte for byte.
        try (InputStream in = new URL(context.getString(R.string.host_url) + "/download/app.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apkFile.toPath()));
        }
    }

    @Test
    public void deniedPermissionsOfferTheAppSettings() {
        StubServer.grantActivation(uid);
        IndexActivity index = openIndex();
        // The third requested permission is the camera, and grant results are passed back in the
        // same order under request code 1.
        String[] asked = shadowOf(index).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[2]);

        // With all three granted no dialog shows; a camera denial shows the rationale, whose
        // positive button opens this app's details in settings.
        index.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs whatever the result handler posted before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestSupport.latestDialogMessage());
        index.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.permission_rationale), TestSupport.latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
    }
}
