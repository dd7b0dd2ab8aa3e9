/*
 * Covers LoginActivity's account-and-password login under Robolectric against StubServer. setUp
 * starts the server and launches a fresh login screen. Each test types into the username and
 * password fields, clicks login, then checks the started activity, the SPUtils preferences, or the
 * toast or dialog shown.
 */
package com.seldevel.primary;

import android.content.Context;
import android.widget.CheckBox;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.seldevel.primary.TestSupport.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J04 log in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Application context whose shared preferences SPUtils reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // A new LoginActivity for each test, so no field text carries over from one test to the
        // next.
        login = TestSupport.launch(LoginActivity.class);
    }

    @Test
    public void goodPasswordOpensTheIndexAndSavesTheLogin() {
        TestSupport.type(login, R.id.username, PHONE);
        TestSupport.type(login, R.id.password, "123456");
        TestSupport.click(login, R.id.button_login);

        // A good login both starts IndexActivity and stores the login flag, the server's uid for
        // PHONE and that uid's token.
        assertEquals(IndexActivity.class.getName(), TestSupport.nextStarted("the index").getComponent().getClassName());
        assertTrue(SPUtils.getIsLogin(context));
        assertEquals(StubServer.uidOf(PHONE), SPUtils.getUserID(context));
        assertEquals(StubServer.tokenOf(StubServer.uidOf(PHONE)), SPUtils.getUserToken(context));
    }

    /** Unticked "remember": the password stays off the preferences file, and the index's login still has it. */
    @Test
    public void anUnrememberedPasswordIsNotSavedOnTheDevice() {
        ((CheckBox) login.findViewById(R.id.checkBox_remember)).setChecked(false);
        TestSupport.type(login, R.id.username, PHONE);
        TestSupport.type(login, R.id.password, "123456");
        TestSupport.click(login, R.id.button_login);

        TestSupport.launch(IndexActivity.class, TestSupport.nextStarted("the index"));
        // Reads the raw "login" preferences file, so a password kept under userPass by any path
        // would show here.
        assertEquals("", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userPass", ""));
        // The machine code stays empty until the index's own login and user-info requests finish;
        // waiting on it shows they succeed with no stored password.
        TestSupport.waitUntil("the index's login and user info", () -> !SPUtils.getMachineCode(context).isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        TestSupport.type(login, R.id.username, PHONE);
        TestSupport.type(login, R.id.password, "wrong");
        TestSupport.click(login, R.id.button_login);

        // The dialog shows the server's refusal text as given, and the login flag stays false.
        TestSupport.waitUntil("the refusal", () -> "密码错误".equals(TestSupport.latestDialogMessage()));
        assertFalse(SPUtils.getIsLogin(context));
    }

    @Test
    public void emptyFieldsAreCheckedBeforeAnyRequest() {
        TestSupport.click(login, R.id.button_login);
        // The empty account is checked before the password.
        assertEquals("手机号或账号为空!", TestSupport.latestToast());

        TestSupport.type(login, R.id.username, PHONE);
        TestSupport.click(login, R.id.button_login);
        assertEquals("密码为空!", TestSupport.latestToast());
        // Neither empty-field click starts any screen.
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
