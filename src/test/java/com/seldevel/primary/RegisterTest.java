/*
 * Walks through registration with the stub server. It starts from the login screen, checks the
 * warning for an already-registered number, then blocks the SMS code while the picture code is
 * wrong. It then gets an SMS code, asks for a voice code once the wait runs out, rejects
 * mismatched passwords, and finally registers with the voice code and a serial. The serial's
 * binding failure shows up only in the log, while the registration itself still succeeds.
 */
package com.seldevel.primary;

import android.view.View;

import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.activity.member.RegisterActivity;
import com.seldevel.primary.view.VerificationCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** J06 register with an SMS or voice code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * An unregistered number; the stub server records the codes sent to it and the password it is
     * given.
     */
    private static final String PHONE = "13900000001";
    private RegisterActivity register;

    @Before
    public void setUp() {
        TestSupport.startServer();
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        TestSupport.click(login, R.id.button_register);
        // The register screen is built from the intent that the login button fired, not started
        // directly.
        register = TestSupport.launch(RegisterActivity.class, TestSupport.nextStarted("the register screen"));
    }

    @Test
    public void registersWithTheVoiceCodeAfterTheSmsCodeAndBindsTheTypedSerial() {
        // The shared demo number is already registered, so typing it alone brings up the
        // registered-number warning before any button is tapped.
        TestSupport.type(register, R.id.phone, TestSupport.PHONE);
        TestSupport.waitUntil("the registered-number warning",
                () -> "手机号13800000000在【初级会计职称题库】已被注册！".equals(TestSupport.latestDialogMessage()));

        TestSupport.type(register, R.id.phone, PHONE);
        TestSupport.type(register, R.id.verify_local_code, "x");
        TestSupport.click(register, R.id.button_send_code);
        assertEquals("图片验证码输入错误！", TestSupport.error(register, R.id.verify_local_code_Wrapper));
        // A wrong picture code stops the request before it reaches the server, so no SMS code is
        // stored for the number.
        assertNull(StubServer.lastSmsCode(PHONE));

        // The picture code is read back from the view that drew it, which is the only way the test
        // can know it.
        String picture = ((VerificationCodeView) register.findViewById(R.id.verification_CodeView)).getvCode();
        TestSupport.type(register, R.id.verify_local_code, picture);
        TestSupport.click(register, R.id.button_send_code);
        // The send button turns disabled once the code has been requested, which marks the sent
        // SMS code as ready to read.
        TestSupport.waitUntil("the sms code", () -> !register.findViewById(R.id.button_send_code).isEnabled());
        String sms = StubServer.lastSmsCode(PHONE);

        View tip = register.findViewById(R.id.textView_code_tip);
        // Moving the clock 61 seconds lets the resend wait run out, so the voice-code tip appears.
        TestSupport.tick(61);
        assertEquals(View.VISIBLE, tip.getVisibility());
        TestSupport.click(register, R.id.textView_code_tip);
        TestSupport.waitUntil("the voice code", () -> tip.getVisibility() == View.GONE);
        String voice = StubServer.lastSmsCode(PHONE);
        // The voice request replaces the stored code, and the two codes differ, so registering
        // with `voice` proves the newer code is the one accepted.
        assertNotEquals(sms, voice);

        TestSupport.type(register, R.id.password, "abc123");
        TestSupport.type(register, R.id.repeat_password, "abc124");
        TestSupport.click(register, R.id.button_register);
        // The mismatch is caught on the screen, so the server is not reached.
        assertEquals("两次密码输入不相同！", TestSupport.error(register, R.id.repeat_passwordWrapper));

        TestSupport.type(register, R.id.repeat_password, "abc123");
        TestSupport.type(register, R.id.verify_code, voice);
        TestSupport.click(register, R.id.textView_serial);
        TestSupport.type(register, R.id.serial_number, "HR-1234-5678");
        TestSupport.click(register, R.id.button_register);
        TestSupport.waitUntil("the registration", () -> "恭喜您！注册成功！".equals(TestSupport.latestDialogMessage()));
        assertEquals("abc123", StubServer.passwordOf(PHONE));
        // The serial is refused by the server, yet registration has already succeeded; the refusal
        // is only written to the log.
        TestSupport.waitUntil("the serial binding's answer", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("序列号无效或已被使用")));
    }
}
