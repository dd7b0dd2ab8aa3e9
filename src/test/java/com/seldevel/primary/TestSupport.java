/*
 * Gives the Robolectric tests one shared set of steps. Each test calls startServer() first, which
 * clears state that outlives a test and resets the stub server. Screens are then driven with
 * launch, type and click, and read back with text, error, latestToast and latestDialogMessage. The
 * app's network answers come back on the main looper, so waitUntil and waitForRequests spin that
 * looper against a real-time deadline, while tick moves the shadow clock for the app's timers.
 * post and register reach the stub directly through a client of their own, to set up data without
 * going through the app's screens.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.utils.SPUtils;
import com.tencent.smtt.sdk.TbsHandlerThread;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stub server, waiting for the app's network answers, driving screens. */
public final class TestSupport {

    /** The stub's demo user (password 123456). */
    public static final String PHONE = "13800000000";

    /**
     * A client apart from the app's OkHttpUtils client, so setup requests never show in the
     * dispatcher that waitForRequests watches.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * No instances; every member is static.
     */
    private TestSupport() {
    }

    /**
     * Starts the stub server at the app's host setting (R.string.host_url) and puts it back to its seed state.
     * The app's EventBus starts anew too: its default instance outlives a test, and a screen of an earlier test that
     * is still subscribed would take this test's events. So does FileProvider's cache of its roots, which would
     * still hold the folders of the first test that used it, and HRapplication.userID, which the mock-exam page (and
     * a test in its place) sets for the app's later requests.
     */
    public static void startServer() {
        // Runs before anything else of the test, so work the X5 thread took from an earlier app
        // start is settled first.
        waitForX5();
        try {
            // Clearing the static field makes the next EventBus.getDefault() build a fresh bus
            // with no subscribers left from earlier tests.
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
            // The static cache map is emptied in place, so FileProvider builds its roots again
            // from this test's folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or absent field fails the test at once instead of letting it run with
            // state from an earlier test.
            throw new AssertionError(e);
        }
        HRapplication.userID = null;
        StubServer.start(RuntimeEnvironment.getApplication().getString(R.string.host_url));
        // reset follows start, so the server this test uses begins from its seed state.
        StubServer.reset();
    }

    /**
     * Waits until the X5 SDK's thread has done what the app's start (QbSdk.initX5Environment) gave it. That thread
     * outlives the test: were it still saving the SDK's settings when Robolectric drops the pending SharedPreferences
     * writes after the test, it would wait for ever holding the SDK's config lock, and the next test's app start
     * would hang on that lock. startServer() and launch() call it; a test that starts the app again calls it too.
     */
    public static void waitForX5() {
        // Idles the looper of the SDK's singleton thread, so the tasks queued there have run
        // before this returns.
        shadowOf(TbsHandlerThread.getInstance().getLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's network answers arrive on the main thread. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The ten-second deadline uses real time, because the answers come from the HTTP client's
        // own threads and not from the shadow clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling comes before the check, so a condition that holds once queued work has run is
            // seen without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Short sleeps give the network threads time to post their answers to the main
                // looper between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app has no request in flight and the main thread has handled every answer. An answer handled
     * during a later idleFor would draw a frame there, and each frame moves Robolectric's clock on (15 ms), past a
     * timer's next tick.
     */
    public static void waitForRequests() {
        // The dispatcher of the app's own client counts only calls made through OkHttpUtils; calls
        // through CLIENT are not in it.
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Both parts are needed: no running call means every answer has been posted, and an idle
        // looper means every posted answer has been handled. A call that has just ended has a
        // count of 0, but its callback may still be queued; isIdle being false keeps the loop
        // going.
        waitUntil("the app's requests answered",
                () -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Builds a plain intent for the screen's class on the test application.
     */
    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity to its resumed, visible state before it is returned.
        return start(screen, intent).get();
    }

    /** Starts the screen with the intent and returns its controller, for a test that drives its life cycle. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // Each launch settles the X5 thread first, since an app start can queue work there.
        waitForX5();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The next screen the app has started, or null. */
    public static Intent started() {
        // Each call takes the intent off Robolectric's queue of started activities, so a second
        // call returns the next intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the screens the app has started so far. */
    public static void drainStarted() {
        // The body is empty: each call to started() removes one intent, and the loop ends at the
        // first null.
        while (started() != null) {
            // not part of the test
        }
    }

    /** Waits for the next screen the app starts and returns its intent. */
    public static Intent nextStarted(String what) {
        // A one-slot array lets the lambda hand out the intent it took, since started() removes it
        // and cannot return it twice.
        Intent[] found = new Intent[1];
        waitUntil(what, () -> (found[0] = started()) != null);
        return found[0];
    }

    /** Lets the main looper's clock run on by the seconds (the app's timers). */
    public static void tick(int seconds) {
        // idleFor moves the shadow clock by the duration and runs every task due in that span; for
        // example, tick(3) lets a one-second timer that reschedules itself fire three times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The demo user's id, saved as a login leaves it. */
    public static int demoUser() {
        // Looks up the seeded user's id at the stub and stores it where the app keeps the
        // logged-in user, without opening the login screen.
        int uid = StubServer.uidOf(PHONE);
        SPUtils.setUserID(RuntimeEnvironment.getApplication(), uid);
        return uid;
    }

    /** Logs in through the login screen as the user does; returns the intent of the index it opens. */
    public static Intent logIn(String account, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, account);
        type(login, R.id.password, password);
        click(login, R.id.button_login);
        // The click only idles the looper, while the login answer comes over the network, so the
        // index intent is waited for rather than read at once.
        Intent index = nextStarted("the index");
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        return index;
    }

    /** Registers the phone at the stub server (password 123456) as the register screen does; returns its uid. */
    public static int register(String phone) {
        // The SMS code is requested first, so the stub has a code that lastSmsCode can hand back
        // for the registration call.
        post("/api/SendSmsCode", "phone", phone);
        post("/api/UserRegister", "Account", phone, "Password", "123456", "smsCode", StubServer.lastSmsCode(phone));
        return StubServer.uidOf(phone);
    }

    /** Sends a request to the stub server as the app would (form params), and returns the answer's Data. */
    public static JsonObject post(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params are name and value pairs in order; for example, ("phone", p) adds a single field
        // phone=p, and an odd count throws on the last name.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The URL is built from the same host setting that the app and startServer use, with the
        // path appended.
        Request request = new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.host_url) + path)
                .post(form.build()).build();
        // execute() runs synchronously, and try-with-resources closes the response.
        try (Response response = CLIENT.newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // Data is returned only when it is a JSON object; an array, a primitive or a JSON null
            // gives null.
            return answer.get("Data").isJsonObject() ? answer.getAsJsonObject("Data") : null;
        } catch (IOException e) {
            // A network or read failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click lets the work the click posted run before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity screen, int id) {
        // All three overloads search the tree from the root view, so the id must lie inside the
        // given screen, dialog or view, and must be a TextView.
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The error a TextInputLayout shows. */
    public static CharSequence error(Activity screen, int wrapper) {
        // null when the layout shows no error.
        return ((TextInputLayout) screen.findViewById(wrapper)).getError();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the newest dialog shown, or null. */
    public static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a message left over from an earlier, closed dialog
        // is never reported.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // A dialog without the platform's message view gives null instead of throwing.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the newest dialog. */
    public static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any value other than BUTTON_POSITIVE maps to the negative button, button2.
        int id = which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2;
        dialog.findViewById(id).performClick();
        // Idles so the button's listener and the dismissal have run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
