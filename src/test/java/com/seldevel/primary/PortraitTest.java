/*
 * Robolectric tests of changing the user's portrait against the stub server, with the user logged
 * in before each test. The first test follows the whole path. The drawer header shows the
 * placeholder, and tapping it opens the picture screen. A cancelled pick leaves that screen open,
 * while a picked JPEG is uploaded, saved in the preferences and on the account, and then drawn on
 * the index. The second test drives the main looper by hand so that the upload's handler messages
 * are still queued when the screen is destroyed.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.SelectPicActivity;
import com.seldevel.primary.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 upload a portrait. */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.logIn(TestSupport.PHONE, "123456");
    }

    /**
     * True when the view's bitmap was decoded from R.drawable.user, which Robolectric's bitmap
     * shadow records; the cast throws if the drawable is not a BitmapDrawable.
     */
    private static boolean showsPlaceholder(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.user;
    }

    @Test
    public void pickedImageIsUploadedSavedAndShownOnTheIndex() throws Exception {
        IndexActivity index = TestSupport.launch(IndexActivity.class);
        // The header is read only after the machine code is set in the preferences.
        TestSupport.waitUntil("the index's user info", () -> !SPUtils.getMachineCode(context).isEmpty());
        ImageView avatar = ((NavigationView) index.findViewById(R.id.navigation)).getHeaderView(0)
                .findViewById(R.id.imageView_avatar);
        TestSupport.waitUntil("the placeholder portrait", () -> showsPlaceholder(avatar));
        avatar.performClick();
        SelectPicActivity pic = TestSupport.launch(SelectPicActivity.class, TestSupport.nextStarted("the portrait screen"));

        TestSupport.click(pic, R.id.button_album);
        Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(pic).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The condition is always true, so this wait ends at its first check; it only puts a wait
        // step between the cancelled result and the check that the screen stayed open.
        TestSupport.waitUntil("the cancel", () -> true);
        assertFalse(pic.isFinishing());

        File image = new File(context.getCacheDir(), "face.jpg");
        // A blank 40 by 30 RGB image is written as a JPEG, so the picked file exists on disk and
        // its bytes can later be compared with the stub's copy.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
        TestSupport.click(pic, R.id.button_album);
        pick = shadowOf(pic).getNextStartedActivityForResult().intent;
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestSupport.waitUntil("the portrait to be saved", pic::isFinishing);

        String portrait = SPUtils.getUserPortrait(context);
        String host = context.getString(R.string.upload_host);
        assertTrue(portrait, portrait.startsWith(host + "/upload/"));
        // Cutting off the host leaves the path the stub stores the object under: host H and
        // portrait H/upload/a.jpg give /upload/a.jpg. The stored bytes must match the file
        // exactly.
        assertArrayEquals(Files.readAllBytes(image.toPath()), StubServer.uploadedObject(portrait.substring(host.length())));
        assertEquals(portrait, StubServer.accountOf(TestSupport.PHONE).get("portrait"));
        TestSupport.waitUntil("the index to show the new portrait", () -> !showsPlaceholder(avatar));
    }

    /** Back during the upload: its messages, waiting or still to come, neither save the portrait nor show a dialog. */
    @Test
    public void anUploadThatEndsAfterTheScreenClosedSavesNothing() throws Exception {
        ActivityController<SelectPicActivity> controller = TestSupport.start(SelectPicActivity.class,
                new Intent(context, SelectPicActivity.class));
        SelectPicActivity pic = controller.get();
        // Reads the private field handler by reflection; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field field = SelectPicActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler upload = (Handler) field.get(pic);
        File image = new File(context.getCacheDir(), "face.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
        TestSupport.click(pic, R.id.button_album);
        Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // The main thread handles the token's answer, which starts the upload; the upload's messages (popup 0, ...,
        // finish 3) then wait, unhandled, until it has ended.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 seconds until the finish message 3 is queued. A main-looper task
        // runs only while no message 0 is waiting, so the popup message is never handled;
        // otherwise the loop sleeps 5 ms and leaves the upload thread to go on.
        while (!upload.hasMessages(3)) {
            assertTrue("the upload's end", System.currentTimeMillis() < end);
            if (!upload.hasMessages(0) && !main.isIdle()) {
                main.runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        controller.pause().stop().destroy();
        // Lets requests still under way finish before the stub's account is read.
        TestSupport.waitForRequests();

        // The account has no portrait and no dialog message was recorded, so the queued messages
        // changed nothing once the screen was gone.
        assertEquals("", StubServer.accountOf(TestSupport.PHONE).get("portrait"));
        assertNull(TestSupport.latestDialogMessage());
    }
}
