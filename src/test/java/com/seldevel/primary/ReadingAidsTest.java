/*
 * Checks the exercise screen's reading aids against the stub server's chapter data. One test shows
 * and hides the answer and tips, then checks that question and tips pictures load. One sets the
 * font size through the more menu and checks it on questions already shown and on later ones. One
 * copies a note to the clipboard with a long press. The `picture` helper reads the single image
 * span out of a text view, so each picture check also asserts there is exactly one picture.
 */
package com.seldevel.primary;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.seldevel.primary.QuestionBankSteps.*;
import static com.seldevel.primary.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J29 reading aids on the exercise screen: answer and tips, their pictures, font size through the more menu, copying a note. */
@RunWith(RobolectricTestRunner.class)
public class ReadingAidsTest {

    /** Chapter 302: 3005 (single, answer A), ..., 3008 (text with a [表格] picture in the question and in the tips). */
    @Test
    public void answerAndTipsAreShownWithTheirPicturesFromTheServer() {
        // Logs in, opens the list from the index's section entry, then opens exercises from it, so
        // the first page shows question 3005.
        ChapterExercisesActivity screen = exercises(openList(loginToIndex(), R.id.LinearLayout_section).get(), 1, R.id.textView_zjlx).get();
        // The solution panel stays hidden until the answer row is tapped; the same view is reused
        // to check both states of the toggle.
        View solution = page(screen).findViewById(R.id.LinearLayout_solution);
        assertEquals(View.GONE, solution.getVisibility());
        TestSupport.click(screen, R.id.LinearLayout_answer);
        assertEquals(View.VISIBLE, solution.getVisibility());
        assertEquals("参考答案：A", text(page(screen), R.id.textView_solution));
        assertEquals("深入解析：无法查明原因的现金短缺，经批准后计入管理费用。", text(page(screen), R.id.textView_tips));
        // A second tap on the same row hides the panel again, so the row works as a toggle rather
        // than a one-way reveal.
        TestSupport.click(screen, R.id.LinearLayout_answer);
        assertEquals(View.GONE, solution.getVisibility());

        // Three taps on next move from 3005 to 3008, the question whose text and tips each carry a
        // picture.
        for (int i = 0; i < 3; i++) {
            TestSupport.click(screen, R.id.LinearLayout_next);
        }
        // The expected sources are built from the host resource, so they match whichever server
        // address the app was given.
        String host = screen.getString(R.string.host_url);
        ImageSpan question = picture(page(screen), R.id.textView_questions);
        ImageSpan tips = picture(page(screen), R.id.textView_tips);
        assertEquals(host + "/upload/question/3008.1.png", question.getSource());
        assertEquals(host + "/upload/tips/3008.1.png", tips.getSource());
        // A drawable's bounds only get a width once its picture has arrived, so this waits for
        // both downloads rather than just the span.
        TestSupport.waitUntil("the pictures", () -> question.getDrawable().getBounds().width() > 0
                && tips.getDrawable().getBounds().width() > 0);
    }

    /**
     * Fails unless the view's text is a Spanned holding exactly one ImageSpan, so a missing or
     * doubled picture breaks the test here.
     */
    private static ImageSpan picture(View page, int id) {
        Spanned text = (Spanned) ((TextView) page.findViewById(id)).getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void moreMenuSetsTheFontSizeOfEveryQuestion() {
        ChapterExercisesActivity screen = firstChapter(R.id.LinearLayout_section);
        // The more menu opens as a popup, then its setting entry swaps in the font controls that
        // hold the add button.
        TestSupport.click(screen, R.id.imageView_cache);
        popup().getContentView().findViewById(R.id.textView_setting).performClick();
        View add = popup().getContentView().findViewById(R.id.textView_add);
        add.performClick();
        add.performClick();
        // The condition always holds, so this wait ends as soon as TestSupport first checks it.
        TestSupport.waitUntil("the font", () -> true);

        // Two taps on add are expected to give 20sp; getTextSize reports pixels, so 20sp is
        // converted with the screen's metrics before comparing.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, screen.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) page(screen).findViewById(R.id.textView_questions)).getTextSize(), 0.01);
        assertEquals(px, ((TextView) page(screen).findViewById(R.id.radioButton_a)).getTextSize(), 0.01);
        // The next question shows check boxes instead of radio buttons, which shows that the
        // chosen size also reaches pages built after the change.
        TestSupport.click(screen, R.id.LinearLayout_next);
        assertEquals(px, ((TextView) page(screen).findViewById(R.id.checkBox_a)).getTextSize(), 0.01);
    }

    /** Question 3001 has two notes of other users; a long press on one copies its text. */
    @Test
    public void longPressOnANoteCopiesIt() {
        ChapterExercisesActivity screen = firstChapter(R.id.LinearLayout_section);
        // The notes open in a dialog, and the wait needs both notes bound in its list before a row
        // can be picked.
        page(screen).findViewById(R.id.textView_cloud_notes).performClick();
        TestSupport.waitUntil("the notes", () -> {
            Dialog sheet = ShadowDialog.getLatestDialog();
            return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.listView_note) != null
                    && ((RecyclerView) sheet.findViewById(R.id.listView_note)).getChildCount() == 2;
        });
        RecyclerView notes = ShadowDialog.getLatestDialog().findViewById(R.id.listView_note);
        View note = notes.getChildAt(1);
        // The long press goes to the row's root layout, which is where the copy is handled.
        note.findViewById(R.id.LinearLayout_root).performLongClick();

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(note, R.id.textView_note), clipboard.getText().toString());
        // The two notes' order is not fixed, so either known opening of the second row is
        // accepted.
        assertTrue(text(note, R.id.textView_note).startsWith("会计的基本职能") || text(note, R.id.textView_note).startsWith("记忆口诀"));
        assertTrue(TestSupport.latestToast().contains("复制"));
    }
}
