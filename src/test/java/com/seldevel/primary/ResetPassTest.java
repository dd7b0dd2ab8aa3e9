/*
 * Resets a forgotten password in three screens, each started from the intent the previous one
 * fired. The phone step rejects an empty number and an unknown one. The code step needs the drawn
 * picture code before an SMS code is sent. The password step rejects mismatched entries. It ends
 * by checking on the login screen that the old password is refused and the new one opens the
 * index.
 */
package com.seldevel.primary;

import android.content.Intent;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.activity.member.ResetPassActivity;
import com.seldevel.primary.activity.member.ResetPassCodeActivity;
import com.seldevel.primary.activity.member.ResetPassPhoneActivity;
import com.seldevel.primary.view.VerificationCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.seldevel.primary.TestSupport.PHONE;
import static org.junit.Assert.assertEquals;

/** J07 reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPassTest {

    @Before
    public void setUp() {
        // Every step talks to the stub server, which holds the demo account and records the SMS
        // codes sent.
        TestSupport.startServer();
    }

    @Test
    public void phoneCodeAndNewPasswordResetTheLogin() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        TestSupport.click(login, R.id.textView_forget_pass);
        ResetPassPhoneActivity phone = TestSupport.launch(ResetPassPhoneActivity.class, TestSupport.nextStarted("phone step"));
        TestSupport.click(phone, R.id.button_next);
        // An empty number is rejected on the screen with a field error, before any request is
        // made.
        assertEquals("手机号为空", TestSupport.error(phone, R.id.phoneWrapper));
        TestSupport.type(phone, R.id.phone, "13999999999");
        TestSupport.click(phone, R.id.button_next);
        // An unregistered number passes the local check but is refused by the server with a
        // dialog.
        TestSupport.waitUntil("the unknown-account tip", () -> "账号不存在".equals(TestSupport.latestDialogMessage()));
        TestSupport.type(phone, R.id.phone, PHONE);
        TestSupport.click(phone, R.id.button_next);

        Intent toCode = TestSupport.nextStarted("code step");
        // The code step receives the number only through this extra, so the check guards the
        // handoff between screens.
        assertEquals(PHONE, toCode.getStringExtra("phone"));
        ResetPassCodeActivity code = TestSupport.launch(ResetPassCodeActivity.class, toCode);
        String picture = ((VerificationCodeView) code.findViewById(R.id.verification_CodeView)).getvCode();
        TestSupport.type(code, R.id.verify_local_code, picture);
        TestSupport.click(code, R.id.button_send_code);
        // The SMS code is stored on the server side asynchronously, so the test waits until one is
        // recorded before typing it.
        TestSupport.waitUntil("the sms code", () -> StubServer.lastSmsCode(PHONE) != null);
        TestSupport.type(code, R.id.verify_code, StubServer.lastSmsCode(PHONE));
        TestSupport.click(code, R.id.button_next);

        ResetPassActivity reset = TestSupport.launch(ResetPassActivity.class, TestSupport.nextStarted("password step"));
        TestSupport.type(reset, R.id.password, "654321");
        TestSupport.type(reset, R.id.repeat_password, "65432");
        TestSupport.click(reset, R.id.button_save_pass);
        // Here the mismatch message reads differently from the one on the register screen.
        assertEquals("两次输入密码不一致！", TestSupport.error(reset, R.id.repeat_passwordWrapper));
        TestSupport.type(reset, R.id.repeat_password, "654321");
        TestSupport.click(reset, R.id.button_save_pass);
        Intent back = TestSupport.nextStarted("back to login");
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The return to login must carry CLEAR_TOP, so the earlier reset screens are dropped from
        // the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("重置成功！", TestSupport.latestToast());

        // Logging in from the intent that the reset fired shows the new password was stored on the
        // server, not just accepted by the screen.
        login = TestSupport.launch(LoginActivity.class, back);
        TestSupport.type(login, R.id.username, PHONE);
        TestSupport.type(login, R.id.password, "123456");
        TestSupport.click(login, R.id.button_login);
        // The demo account's old password, 123456, must now fail.
        TestSupport.waitUntil("the old password's refusal", () -> "密码错误".equals(TestSupport.latestDialogMessage()));
        TestSupport.type(login, R.id.password, "654321");
        TestSupport.click(login, R.id.button_login);
        assertEquals(IndexActivity.class.getName(), TestSupport.nextStarted("the index").getComponent().getClassName());
    }
}
