package com.seldevel.primary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private static boolean showsPlaceholder(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.user;
    }

    @Test
    public void pickedImageIsUploadedSavedAndShownOnTheIndex() throws Exception {
        IndexActivity index = TestSupport.launch(IndexActivity.class);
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
        TestSupport.waitUntil("the cancel", () -> true);
        assertFalse(pic.isFinishing());

        File image = new File(context.getCacheDir(), "face.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
        TestSupport.click(pic, R.id.button_album);
        pick = shadowOf(pic).getNextStartedActivityForResult().intent;
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestSupport.waitUntil("the portrait to be saved", pic::isFinishing);

        String portrait = SPUtils.getUserPortrait(context);
        String host = context.getString(R.string.upload_host);
        assertTrue(portrait, portrait.startsWith(host + "/upload/"));
        assertArrayEquals(Files.readAllBytes(image.toPath()), StubServer.uploadedObject(portrait.substring(host.length())));
        assertEquals(portrait, StubServer.accountOf(TestSupport.PHONE).get("portrait"));
        TestSupport.waitUntil("the index to show the new portrait", () -> !showsPlaceholder(avatar));
    }
}
