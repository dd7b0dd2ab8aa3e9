/*
 * Starts two study notice screens and the accountant screen directly, checking their text, their
 * buttons and that each builds its layout.
 */
package com.seldevel.primary;

import android.view.ViewGroup;

import com.seldevel.primary.activity.accountant.AccountantActivity;
import com.seldevel.primary.activity.accountant.ProLookActivity;
import com.seldevel.primary.activity.accountant.StudyNoticeActivity;
import com.seldevel.primary.activity.accountant.StudyOrdinaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.seldevel.primary.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J48 the study notices and the accountant screen: nothing opens them, but they build and show when started. */
@RunWith(RobolectricTestRunner.class)
public class StudyNoticeTest {

    @Test
    public void noticesShowTheirTextAndLinks() {
        StudyNoticeActivity notice = TestSupport.launch(StudyNoticeActivity.class);
        assertEquals("2018初级学习注意事项", text(notice, R.id.textView_title));
        assertTrue(text(notice, R.id.textView_content).startsWith("关于2018初级职称最新政策和考试大纲学习时注意事项："));
        // The notice content comes as HTML and must show as plain text with no paragraph tags
        // left.
        assertFalse(text(notice, R.id.textView_content).contains("<p>"));
        TestSupport.click(notice, R.id.textView_look);
        assertEquals(ProLookActivity.class.getName(), TestSupport.nextStarted("the textbook notes").getComponent().getClassName());
        // Opening the textbook notes also finishes the notice, so back skips it.
        assertTrue(notice.isFinishing());

        StudyOrdinaryActivity ordinary = TestSupport.launch(StudyOrdinaryActivity.class);
        assertEquals("精讲班补录视频公告", text(ordinary, R.id.textView_title));
        assertTrue(text(ordinary, R.id.textView_content).startsWith("关于精讲班补录视频公告："));
        TestSupport.click(ordinary, R.id.button2);
        // button2 only closes the screen; no next intent is checked.
        assertTrue(ordinary.isFinishing());

        AccountantActivity accountant = TestSupport.launch(AccountantActivity.class);
        // The content root holding a single child shows the accountant layout was set, and the
        // screen stays open.
        assertEquals(1, ((ViewGroup) accountant.findViewById(android.R.id.content)).getChildCount());
        assertFalse(accountant.isFinishing());
    }
}
