/*
 * Robolectric tests of the notes, thumbs-up and error-report features of an exercise page. setUp
 * puts question 1001 into the demo user's wrong book, opens the book's redo and keeps the exercise
 * screen and its current page in fields, so every test starts from that page. openNotes opens the
 * bottom sheet of notes from the page, and editor finds the note editor that the sheet opens.
 * saveNote fills that editor, saves and returns once the editor is gone. The tests then compare
 * the sheet with what the stub server stored for the user.
 */
package com.seldevel.primary;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;
import com.seldevel.primary.activity.accountant.WrongRedoActivity;
import com.seldevel.primary.application.HRapplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J30 error reports, J31 cloud notes and J32 thumbs-up, on a question opened from the wrong-question book. */
@RunWith(RobolectricTestRunner.class)
public class QuestionNotesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp from the stub's demo user; the tests use it to read that user's state from the
     * stub.
     */
    private int uid;
    private ChapterExercisesActivity exercise;
    private View page;

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = TestSupport.demoUser();
        // The same uid is put into this static field before any screen opens.
        HRapplication.userID = uid + "";
        // Question 1001 (one note by another user in the seed), opened through the wrong book's redo.
        QuestionBankSteps.makeMistakes(uid, 101, 1001);
        // The book is opened only after the mistake is recorded, so its redo shows question 1001.
        WrongRedoActivity book = QuestionBankSteps.openBook();
        TestSupport.click(book, R.id.LinearLayout_redo);
        exercise = QuestionBankSteps.question(TestSupport.nextStarted("the exercise screen"));
        page = QuestionBankSteps.page(exercise);
    }

    private Dialog openNotes() {
        page.findViewById(R.id.textView_cloud_notes).performClick();
        // The wait goes on until the latest dialog is a BottomSheetDialog that is showing, so an
        // older dialog still being the latest does not end it.
        TestSupport.waitUntil("the notes sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The note editor that the sheet opened. */
    private DialogFragment editor() {
        // Runs the main looper's pending tasks so that a fragment transaction queued by the click
        // is committed before the lookup in the framework fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) exercise.getFragmentManager().findFragmentByTag("CloudNote");
    }

    /** Types into the note editor and saves; returns once the server has answered and the editor is closed. */
    private void saveNote(String note) {
        // The editor is fetched once, so the wait checks the same instance that did the save.
        DialogFragment editor = editor();
        ((EditText) editor.getView().findViewById(R.id.editText_note)).setText(note);
        editor.getView().findViewById(R.id.textView_save).performClick();
        // The editor counts as closed when its dialog is either gone or hidden.
        TestSupport.waitUntil("the note editor to close", () -> editor.getDialog() == null || !editor.getDialog().isShowing());
    }

    @Test
    public void writesEditsAndDeletesTheOwnNote() {
        Dialog sheet = openNotes();
        RecyclerView others = sheet.findViewById(R.id.listView_note);
        // The seed holds one note on 1001 by another user, so the list has one item and the write
        // prompt is shown.
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals("和2018版第一题相同。", ((TextView) others.getChildAt(0).findViewById(R.id.textView_note)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.textView_write_tips).getVisibility());

        sheet.findViewById(R.id.textView_write_tips).performClick();
        ((EditText) editor().getView().findViewById(R.id.editText_note)).setText(" ");
        // A text of a single space is refused with the same toast as an empty one.
        editor().getView().findViewById(R.id.textView_save).performClick();
        assertEquals("输入内容不能为空！", TestSupport.latestToast());
        saveNote("核算与监督");
        // The stub keeps the user's notes as plain strings; after the save, the sheet's button and
        // own-note text switch to the editing state.
        assertEquals(Collections.singletonList("核算与监督"), StubServer.stateOf(uid, "notes"));
        assertEquals("修改笔记", TestSupport.text(sheet, R.id.textView_add_note));
        assertEquals("核算与监督", TestSupport.text(sheet, R.id.textView_note));

        // Opened again, the sheet shows the own note (read from the server), ready to edit.
        sheet.dismiss();
        sheet = openNotes();
        assertEquals(View.GONE, sheet.findViewById(R.id.textView_write_tips).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.LinearLayout_user_note).getVisibility());
        assertEquals("核算与监督", TestSupport.text(sheet, R.id.textView_note));
        sheet.findViewById(R.id.textView_add_note).performClick();
        assertEquals("核算与监督", ((EditText) editor().getView().findViewById(R.id.editText_note)).getText().toString());
        saveNote("核算与监督是基本职能");
        // Editing replaces the note instead of adding one: the stub still has a single entry, now
        // holding the new text.
        assertEquals(Collections.singletonList("核算与监督是基本职能"), StubServer.stateOf(uid, "notes"));
        assertEquals("核算与监督是基本职能", TestSupport.text(sheet, R.id.textView_note));

        sheet.findViewById(R.id.imageView_delete).performClick();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // Refers to the same object as sheet, which is assigned twice and so cannot be used inside
        // a lambda.
        Dialog shown = sheet;
        TestSupport.waitUntil("the deletion", () -> shown.findViewById(R.id.textView_write_tips).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), StubServer.stateOf(uid, "notes"));
        assertEquals("+写笔记", TestSupport.text(sheet, R.id.textView_add_note));
        // After the deletion the add button's label is back and its tag is cleared.
        assertNull(sheet.findViewById(R.id.textView_add_note).getTag());
    }

    @Test
    public void notesAreReadThirtyAtATimeAsTheListIsScrolledToItsEnd() {
        // 30 more users, each with a note on the question: 31 notes, two pages.
        for (int i = 0; i < 30; i++) {
            // For i from 0 to 29 the suffix runs from 10 to 39 and always has two digits, so every
            // number has the same length; each new user posts a note on 1001.
            String phone = "139000000" + (10 + i);
            TestSupport.post("/api/AddNote", "uid", TestSupport.register(phone) + "", "qid", "1001", "content", "笔记" + i);
        }
        Dialog sheet = openNotes();
        RecyclerView list = sheet.findViewById(R.id.listView_note);
        // With the seeded note there are 31 notes, and the first read stops at 30.
        assertEquals(30, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(29);
        TestSupport.waitUntil("the second page", () -> {
            // Each poll moves the main looper on by 100 ms, so the smooth scroll and the read it
            // triggers get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 31;
        });
        // Scrolling to the 31st item makes one more read, which finds nothing left and ends with
        // the toast.
        list.smoothScrollToPosition(30);
        TestSupport.waitUntil("the end of the notes", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "没有更多了".equals(TestSupport.latestToast());
        });
    }

    @Test
    public void thumbsUpIsCountedByTheServerAndCanBeTakenBack() {
        Dialog sheet = openNotes();
        TextView thumbsUp = ((RecyclerView) sheet.findViewById(R.id.listView_note)).getChildAt(0).findViewById(R.id.textView_thumbs_up);
        // The first item is the seeded note, with no thumbs-up yet.
        assertEquals("赞 0", thumbsUp.getText().toString());
        thumbsUp.performClick();
        // The stub records this user's thumbs-up as the list [503].
        TestSupport.waitUntil("the thumbs-up", () -> StubServer.stateOf(uid, "thumbsUp").equals(Arrays.asList(503)));

        // Opened again, the count comes from the server and the note is marked as liked by this user.
        sheet.dismiss();
        sheet = openNotes();
        RecyclerView list = sheet.findViewById(R.id.listView_note);
        // Idling lets the recycler bind the new data before its first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        thumbsUp = list.getChildAt(0).findViewById(R.id.textView_thumbs_up);
        assertEquals("赞 1", thumbsUp.getText().toString());
        // The count of 1 comes from the stub, and the white text marks the note as liked by this
        // user; a second tap takes the thumbs-up back.
        assertEquals(context.getResources().getColor(R.color.white), thumbsUp.getCurrentTextColor());
        thumbsUp.performClick();
        TestSupport.waitUntil("the removal", () -> StubServer.stateOf(uid, "thumbsUp").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("赞 0", ((TextView) list.getChildAt(0).findViewById(R.id.textView_thumbs_up)).getText().toString());
    }

    @Test
    public void errorReportReachesTheServerAndAnEmptyOneIsRefused() {
        page.findViewById(R.id.textView_feedback).performClick();
        // The feedback tap shows a popup, taken here as the latest popup window Robolectric
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        // Submitting with nothing chosen or typed is refused with a toast.
        form.findViewById(R.id.textView_submit).performClick();
        assertEquals("输入内容不能为空！", TestSupport.latestToast());

        ((RadioButton) form.findViewById(R.id.radioButton3)).performClick();
        ((EditText) form.findViewById(R.id.editText_details)).setText("解析与答案不符");
        // radioButton3 becomes errorType 3 in the stored report, with the typed text as describe
        // and qid 1001.
        form.findViewById(R.id.textView_submit).performClick();
        TestSupport.waitUntil("the report", () -> "反馈提交成功！".equals(TestSupport.latestToast()));
        List<Object> reports = StubServer.stateOf(uid, "errorReports");
        assertEquals(1, reports.size());
        Map<?, ?> report = (Map<?, ?>) reports.get(0);
        assertEquals(1001, report.get("qid"));
        assertEquals(3, report.get("errorType"));
        assertEquals("解析与答案不符", report.get("describe"));
        // A successful report also closes the popup.
        assertFalse(popup.isShowing());
    }
}
