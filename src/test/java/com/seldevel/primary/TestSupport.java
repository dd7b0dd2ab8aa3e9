package com.seldevel.primary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsHandlerThread;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stub server, waiting for the app's network answers, driving screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stub server at the app's host setting (R.string.host_url) and puts it back to its seed state.
     * The app's EventBus starts anew too: its default instance outlives a test, and a screen of an earlier test that
     * is still subscribed would take this test's events. So does FileProvider's cache of its roots, which would
     * still hold the folders of the first test that used it.
     */
    public static void startServer() {
        waitForX5();
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer.start(RuntimeEnvironment.getApplication().getString(R.string.host_url));
        StubServer.reset();
    }

    /**
     * Waits until the X5 SDK's thread has done what the app's start (QbSdk.initX5Environment) gave it. That thread
     * outlives the test: were it still saving the SDK's settings when Robolectric drops the pending SharedPreferences
     * writes after the test, it would wait for ever holding the SDK's config lock, and the next test's app start
     * would hang on that lock. startServer() and launch() call it; a test that starts the app again calls it too.
     */
    public static void waitForX5() {
        shadowOf(TbsHandlerThread.getInstance().getLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's network answers arrive on the main thread. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        waitForX5();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the next screen the app starts and returns its intent. */
    public static Intent nextStarted(String what) {
        Intent[] found = new Intent[1];
        waitUntil(what, () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the newest dialog shown, or null. */
    public static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
