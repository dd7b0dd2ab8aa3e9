/*
 * Checks that the feedback screen refuses empty fields locally and that a full submission is
 * stored by the stub server under the demo user.
 */
package com.seldevel.primary;

import android.content.DialogInterface;

import com.seldevel.primary.activity.accountant.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** J33 feedback to the app team. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Id of the demo user, used to read the feedback the server stored for that user.
     */
    private int uid;
    private FeedbackActivity feedback;

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = TestSupport.demoUser();
        // Each test starts on a freshly launched feedback screen.
        feedback = TestSupport.launch(FeedbackActivity.class);
    }

    @Test
    public void typeContentAndContactReachTheServer() {
        // The suggestion type is sent as the type label that the server stores, checked below
        // together with the content and contact.
        TestSupport.click(feedback, R.id.radioButton_suggest);
        TestSupport.type(feedback, R.id.editText_content, "希望增加夜间模式");
        TestSupport.type(feedback, R.id.editText_contact, "13800000000");
        TestSupport.click(feedback, R.id.button_submit);

        TestSupport.waitUntil("the thanks", () -> "反馈提交成功！".equals(TestSupport.latestToast()));
        List<Object> stored = StubServer.stateOf(uid, "feedback");
        assertEquals(1, stored.size());
        Map<?, ?> entry = (Map<?, ?>) stored.get(0);
        assertEquals("建议", entry.get("type"));
        assertEquals("希望增加夜间模式", entry.get("content"));
        assertEquals("13800000000", entry.get("information"));
        // Confirming the thanks dialog closes the screen.
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil("the screen to close", feedback::isFinishing);
    }

    @Test
    public void emptyContentOrContactIsRefusedBeforeAnyRequest() {
        // Content is checked before contact: with only the contact filled the content message
        // shows, and with content but an empty contact the contact message shows.
        TestSupport.type(feedback, R.id.editText_contact, "13800000000");
        TestSupport.click(feedback, R.id.button_submit);
        assertEquals("内容不能为空！", TestSupport.latestToast());

        TestSupport.type(feedback, R.id.editText_content, "希望增加夜间模式");
        TestSupport.type(feedback, R.id.editText_contact, "");
        TestSupport.click(feedback, R.id.button_submit);
        assertEquals("联系方式不能为空！阿福会找不到你的~", TestSupport.latestToast());
        // Neither refusal reached the server, so no feedback is stored.
        assertEquals(Collections.emptyList(), StubServer.stateOf(uid, "feedback"));
    }
}
