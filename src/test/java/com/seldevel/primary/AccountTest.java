/*
 * Drives the account screens reached from the index drawer and the login screen against a local
 * stub server. Each test checks the screen's local input checks, its request, and the preferences
 * and server state that result. Every test starts from setUp, which starts the server and logs the
 * shared test phone in, so the saved account, password and id belong to that user when a screen
 * opens. Asynchronous results are awaited by polling conditions, toasts or dialog messages rather
 * than by fixed sleeps. savedThenRotated is shared by the serial and nickname tests to check that
 * a refusal arriving after its screen is destroyed shows no dialog.
 */
package com.seldevel.primary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.BindingOldActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.activity.member.ModifyClientActivity;
import com.seldevel.primary.activity.member.ModifyPassActivity;
import com.seldevel.primary.activity.member.ModifyPhoneActivity;
import com.seldevel.primary.activity.member.ModifyPhoneCodeActivity;
import com.seldevel.primary.activity.member.ModifySerialNumberActivity;
import com.seldevel.primary.activity.member.ModifyUserNameActivity;
import com.seldevel.primary.activity.member.OldUserSolutionActivity;
import com.seldevel.primary.activity.member.RegisterActivity;
import com.seldevel.primary.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J09 change password, J10 change the login phone, J11 bind a serial, J12 unbind the PC client, J13 change the
 * nickname, J15 old-user help and binding an old account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Application context used for SPUtils reads and writes and to build the intents of the
     * screens started by hand.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Server-side id of the logged-in test phone, read after the login so later steps can check
     * that a phone change or an old-account binding keeps the same user.
     */
    private int uid;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.logIn(TestSupport.PHONE, "123456");    // as the user does before the drawer's account screens
        uid = StubServer.uidOf(TestSupport.PHONE);
    }

    /** Saves, and the screen is destroyed (rotated) before the server's refusal is handled: no dialog shows. */
    private static void savedThenRotated(ActivityController<?> rotated) {
        // The save is sent first and the activity is then taken through pause, stop and destroy
        // before any waiting, so the server's answer can only reach a screen that no longer
        // exists.
        rotated.get().findViewById(R.id.button_save).performClick();
        rotated.pause().stop().destroy();
        // Waiting for the outstanding requests lets the refusal come back; a null latest dialog
        // then shows that none was raised for the destroyed screen.
        TestSupport.waitForRequests();
        assertNull("no dialog on a destroyed screen", TestSupport.latestDialogMessage());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        // 111111 differs from the password 123456 used to log in during setUp, so the save is
        // refused with a toast that is asserted without waiting for any request.
        ModifyPassActivity pass = TestSupport.launch(ModifyPassActivity.class);
        TestSupport.type(pass, R.id.editText_old_pass, "111111");
        TestSupport.type(pass, R.id.editText_new_pass, "abcdef");
        TestSupport.type(pass, R.id.editText_new_pass_again, "abcdef");
        TestSupport.click(pass, R.id.button_save);
        assertEquals("原密码输入错误！", TestSupport.latestToast());

        TestSupport.type(pass, R.id.editText_old_pass, "123456");
        TestSupport.click(pass, R.id.button_save);
        // Success finishes the screen, and the new password must be both on the server and in the
        // saved preferences, since a saved password the server refuses sends the user back to
        // login on the next silent re-login.
        TestSupport.waitUntil("the change", pass::isFinishing);
        assertEquals("密码修改成功！", TestSupport.latestToast());
        assertEquals("abcdef", StubServer.passwordOf(TestSupport.PHONE));
        assertEquals("abcdef", SPUtils.getUserPass(context));
    }

    @Test
    public void changePhoneWithCodesToTheOldAndTheNewPhone() {
        // The code screen shows the logged-in phone masked before any code is sent.
        ModifyPhoneCodeActivity codeScreen = TestSupport.launch(ModifyPhoneCodeActivity.class);
        assertEquals("验证码将发送至 138****0000",
                ((TextView) codeScreen.findViewById(R.id.textView_send_phone)).getText().toString());
        // Next with an empty code is refused with an error on the code field's wrapper.
        TestSupport.click(codeScreen, R.id.button_next);
        assertEquals("验证码为空", TestSupport.error(codeScreen, R.id.verify_code_Wrapper));
        TestSupport.click(codeScreen, R.id.button_send_code);
        // The stub server keeps the last SMS code per phone; the test waits for it and types it
        // back, as a user reading the message would.
        TestSupport.waitUntil("the code to the old phone", () -> StubServer.lastSmsCode(TestSupport.PHONE) != null);
        TestSupport.type(codeScreen, R.id.verify_code, StubServer.lastSmsCode(TestSupport.PHONE));
        TestSupport.click(codeScreen, R.id.button_next);

        // Passing the code screen starts the new-phone screen, which is launched from the captured
        // intent so whatever the code screen put in it reaches the new screen.
        ModifyPhoneActivity phone = TestSupport.launch(ModifyPhoneActivity.class, TestSupport.nextStarted("new phone"));
        // Seven digits fail the length check with an error on the phone field; the eleven-digit
        // number below passes and gets its code.
        TestSupport.type(phone, R.id.phone, "1390000");
        TestSupport.click(phone, R.id.button_send_code);
        assertEquals("手机号长度错误！", TestSupport.error(phone, R.id.phoneWrapper));
        TestSupport.type(phone, R.id.phone, "13900000002");
        TestSupport.click(phone, R.id.button_send_code);
        TestSupport.waitUntil("the code to the new phone", () -> StubServer.lastSmsCode("13900000002") != null);
        TestSupport.type(phone, R.id.verify_code, StubServer.lastSmsCode("13900000002"));
        TestSupport.click(phone, R.id.button_save);
        // Saving finishes both the new-phone screen and the code screen beneath it; the saved
        // account becomes the new number, and the server keeps the same uid under it.
        TestSupport.waitUntil("the change", phone::isFinishing);
        assertEquals("修改成功！", TestSupport.latestToast());
        assertTrue(codeScreen.isFinishing());
        assertEquals("13900000002", SPUtils.getUserAccount(context));
        assertEquals(uid, StubServer.uidOf("13900000002"));
    }

    @Test
    public void serialIsRefusedByTheLicenceServer() {
        // An empty serial is refused locally with a toast; a non-empty one goes to the server,
        // which refuses this one with a dialog.
        ModifySerialNumberActivity serial = TestSupport.launch(ModifySerialNumberActivity.class);
        TestSupport.type(serial, R.id.editText_serial_number, "");
        TestSupport.click(serial, R.id.button_save);
        assertEquals("序列号不能为空！", TestSupport.latestToast());

        TestSupport.type(serial, R.id.editText_serial_number, "HR-1234-5678");
        TestSupport.click(serial, R.id.button_save);
        TestSupport.waitUntil("the refusal", () -> "序列号无效或已被使用".equals(TestSupport.latestDialogMessage()));
        // After the refusal the screen stays open, and the saved serial and status keep their
        // empty and 0 values.
        assertFalse(serial.isFinishing());
        assertEquals("", SPUtils.getCdkey(context));
        assertEquals(0, SPUtils.getStatus(context));

        // A second instance, held through its controller, lets the test destroy it while the same
        // save is in flight.
        ActivityController<ModifySerialNumberActivity> rotated = TestSupport.start(ModifySerialNumberActivity.class,
                new Intent(context, ModifySerialNumberActivity.class));
        TestSupport.type(rotated.get(), R.id.editText_serial_number, "HR-1234-5678");
        savedThenRotated(rotated);
    }

    @Test
    public void unbindThePcClient() {
        ModifyClientActivity client = TestSupport.launch(ModifyClientActivity.class);
        // Opened before the index has stored the account's machine code, the screen hides the
        // release button and shows the no-client text.
        assertEquals(View.GONE, client.findViewById(R.id.button_release).getVisibility());
        assertEquals(context.getString(R.string.client_no_state),
                ((TextView) client.findViewById(R.id.textView_state)).getText().toString());

        // Launching the index makes it fetch the user's details, which store the bound machine
        // code; a fresh client screen is then opened so it starts with that code in place.
        TestSupport.launch(IndexActivity.class);
        TestSupport.waitUntil("the index's user info", () -> "PC-7F3A-92C1".equals(SPUtils.getMachineCode(context)));
        client = TestSupport.launch(ModifyClientActivity.class);
        TestSupport.click(client, R.id.button_release);
        TestSupport.waitUntil("the unbinding", client::isFinishing);
        assertEquals("客户端解绑成功！", TestSupport.latestToast());
        // Releasing clears the machine code both in the preferences and in the server's account
        // record.
        assertEquals("", SPUtils.getMachineCode(context));
        assertEquals("", StubServer.accountOf(TestSupport.PHONE).get("machineCode"));
    }

    @Test
    public void nicknameKeepsTheLengthLimit() {
        ModifyUserNameActivity name = TestSupport.launch(ModifyUserNameActivity.class);
        // An empty name and a 17-character name are each refused with a toast. Sixteen characters
        // is the longest accepted, and these are multi-byte characters, so the limit counts
        // characters, not encoded bytes.
        TestSupport.type(name, R.id.editText_user_name, "");
        TestSupport.click(name, R.id.button_save);
        assertEquals("昵称不能为空", TestSupport.latestToast());
        TestSupport.type(name, R.id.editText_user_name, "一二三四五六七八九十一二三四五六七");
        TestSupport.click(name, R.id.button_save);
        assertEquals("昵称不能超过16个字符", TestSupport.latestToast());

        TestSupport.type(name, R.id.editText_user_name, "一二三四五六七八九十一二三四五六");
        TestSupport.click(name, R.id.button_save);
        // The accepted name is stored both locally and on the server by the time the screen
        // finishes.
        TestSupport.waitUntil("the save", name::isFinishing);
        assertEquals("一二三四五六七八九十一二三四五六", SPUtils.getNickName(context));
        assertEquals("一二三四五六七八九十一二三四五六", StubServer.accountOf(TestSupport.PHONE).get("nickName"));

        SPUtils.setUserID(context, 999);    // an account the server no longer knows: it refuses the save
        ActivityController<ModifyUserNameActivity> rotated = TestSupport.start(ModifyUserNameActivity.class,
                new Intent(context, ModifyUserNameActivity.class));
        TestSupport.type(rotated.get(), R.id.editText_user_name, "新名字");
        savedThenRotated(rotated);
    }

    @Test
    public void oldUserButtonLeadsToBindingAnOldAccount() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        // The login screen shows both entry buttons: new leads to registration and old leads to
        // the old-user help screen.
        assertTrue(login.findViewById(R.id.button_old).isShown());
        TestSupport.click(login, R.id.button_new);
        assertEquals(RegisterActivity.class.getName(), TestSupport.nextStarted("register").getComponent().getClassName());
        TestSupport.click(login, R.id.button_old);
        OldUserSolutionActivity help = TestSupport.launch(OldUserSolutionActivity.class, TestSupport.nextStarted("old-user help"));
        // Tapping the have-account text hides the notice block on the login screen.
        TestSupport.click(login, R.id.textView_have_account);
        assertEquals(View.GONE, login.findViewById(R.id.LinearLayout_notice).getVisibility());

        // Choosing the account option shows the account block and hides the serial one, so the
        // help screen offers one route at a time.
        TestSupport.click(help, R.id.radioButton_account);
        assertEquals(View.VISIBLE, help.findViewById(R.id.LinearLayout_account).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.LinearLayout_serial).getVisibility());
        TestSupport.click(help, R.id.button_account);
        BindingOldActivity bind = TestSupport.launch(BindingOldActivity.class, TestSupport.nextStarted("binding"));
        // An empty old account is refused locally with a toast, the same message the serial screen
        // gives for an empty serial.
        TestSupport.click(bind, R.id.button_save);
        assertEquals("序列号不能为空！", TestSupport.latestToast());
        TestSupport.type(bind, R.id.editText_old_account, "hr2016999");
        TestSupport.click(bind, R.id.button_save);
        // An account the server does not know is refused with a dialog and the screen stays; a
        // known one binds, returns to login and shows a success toast.
        TestSupport.waitUntil("the refusal", () -> "老版本账号不存在".equals(TestSupport.latestDialogMessage()));
        TestSupport.type(bind, R.id.editText_old_account, "hr2017001");
        TestSupport.click(bind, R.id.button_save);
        Intent back = TestSupport.nextStarted("back to login");
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("账号绑定成功！", TestSupport.latestToast());

        // Logging in with the old account afterwards yields the phone's user id, which shows that
        // the binding joined both logins to one account.
        TestSupport.logIn("hr2017001", "123456");
        assertEquals(uid, SPUtils.getUserID(context));
    }
}
