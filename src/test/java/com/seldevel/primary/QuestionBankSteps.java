/*
 * Shared static steps for the question-bank tests, built on TestSupport and the stub server.
 * loginToIndex gives an activated, logged-in user on the index. openList, rows, tapRow and
 * exercises then walk from the index's tiles through the chapter list to the exercise pager. Each
 * step starts its activity from the intent the previous step started and waits until its content
 * is drawn. The remaining helpers act on the page the pager shows now, answer dialogs and the
 * score popup, and read the user's state back from the stub so tests can check what the server
 * received.
 */
package com.seldevel.primary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesListActivity;
import com.seldevel.primary.activity.accountant.QuestionIndexActivity;
import com.seldevel.primary.activity.accountant.WrongRedoActivity;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the question-bank tests: the way in from the index's tiles, the chapter list, the exercise pages. */
final class QuestionBankSteps {

    /**
     * Holds only static helpers; the private constructor keeps the class from being instantiated.
     */
    private QuestionBankSteps() {
    }

    /** The stub's demo user, activated by a test grant, logged in through the login screen; the index it opens. */
    static IndexActivity loginToIndex() {
        TestSupport.startServer();
        // Activation is granted before the login, so the account is already active when the index
        // reads it.
        StubServer.grantActivation(uid());
        IndexActivity index = TestSupport.launch(IndexActivity.class, TestSupport.logIn(TestSupport.PHONE, "123456"));
        TestSupport.waitUntil("the index to read the account", () -> SPUtils.getStatus(index) == 1);
        // Takes the index's permission request off the started list, so the next nextStarted call
        // returns the activity that a test's own click starts.
        TestSupport.drainStarted();    // the index's permission request
        return index;
    }

    static int uid() {
        return StubServer.uidOf(TestSupport.PHONE);
    }

    /** Index tile 历年真题 (first subject tab), then a tile of the question-bank index. */
    static ActivityController<ChapterExercisesListActivity> openList(IndexActivity index, int questionIndexTile) {
        TestSupport.click(index, R.id.LinearLayout_section_2018);
        QuestionIndexActivity questionIndex = TestSupport.launch(QuestionIndexActivity.class, TestSupport.nextStarted("the question bank"));
        TestSupport.click(questionIndex, questionIndexTile);
        // start is used instead of launch so callers keep the controller and can pause, stop or
        // restart the list.
        return TestSupport.start(ChapterExercisesListActivity.class, TestSupport.nextStarted("the chapter list"));
    }

    static ListView rows(ChapterExercisesListActivity list) {
        ListView rows = list.findViewById(R.id.expandableLayoutListView);
        // Waits for at least one laid-out row, not for all of them.
        TestSupport.waitUntil("the chapters", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** Taps the row (it opens) and then one of its buttons. */
    static void tapRow(ChapterExercisesListActivity list, int row, int button) {
        ListView rows = rows(list);
        // The row number serves both as the list position and as the child index, and these match
        // only while the list is scrolled to its top. The item click opens the row, after which
        // its button is found in the same child view.
        rows.performItemClick(rows.getChildAt(row), row, row);
        rows.getChildAt(row).findViewById(button).performClick();
        TestSupport.waitUntil("the tap", () -> true);
    }

    /** Starts the exercise screen from the intent the app gave and waits for its pages. */
    static ActivityController<ChapterExercisesActivity> exercises(Intent intent) {
        ActivityController<ChapterExercisesActivity> controller = TestSupport.start(ChapterExercisesActivity.class, intent);
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        // The screen counts as loaded only when the adapter has pages and the bottom bar is
        // visible as well.
        TestSupport.waitUntil("the questions", () -> pager.getAdapter().getCount() > 0
                && controller.get().findViewById(R.id.linearLayout_bottom).getVisibility() == View.VISIBLE);
        return controller;
    }

    static ActivityController<ChapterExercisesActivity> exercises(ChapterExercisesListActivity list, int row, int button) {
        tapRow(list, row, button);
        return exercises(TestSupport.nextStarted("the exercises"));
    }

    /** Logs in and opens the first chapter's exercises (章节练习) of a tile of the question-bank index. */
    static ChapterExercisesActivity firstChapter(int questionIndexTile) {
        return exercises(openList(loginToIndex(), questionIndexTile).get(), 0, R.id.textView_zjlx).get();
    }

    /** Opens the wrong-question book as the index's 错题重做 tile does (subject 1) and waits for it to load. */
    static WrongRedoActivity openBook() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrongRedoActivity.class)
                .putExtra("title", "初级会计实务").putExtra("courseid", 1);
        WrongRedoActivity book = TestSupport.launch(WrongRedoActivity.class, intent);
        TestSupport.waitUntil("the wrong book", () -> book.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return book;
    }

    /** Launches the exercise screen with the intent the app started and waits for the page it shows. */
    static ChapterExercisesActivity question(Intent started) {
        ChapterExercisesActivity screen = TestSupport.launch(ChapterExercisesActivity.class, started);
        TestSupport.waitUntil("the exercise pages", () -> page(screen) != null);
        return screen;
    }

    /** Puts the questions into the user's wrong book as a handed-in chapter does (UserExamRecord, then SaveExamOther). */
    static void makeMistakes(int uid, int sctid, int... qids) {
        // The first post creates an exam record for the chapter and yields its id. The second post
        // stores the questions as mistakes under that id, with rightQid 0.
        String eid = TestSupport.post("/api/UserExamRecord", "uid", uid + "", "sctid", sctid + "").get("c_eid").getAsString();
        StringBuilder mistakes = new StringBuilder();
        for (int qid : qids) {
            // Every id is followed by a comma, so qids 1001 and 1002 give "1001,1002," with a
            // trailing comma.
            mistakes.append(qid).append(',');
        }
        TestSupport.post("/api/SaveExamOther", "uid", uid + "", "eid", eid, "rightQid", "0", "mistakeQid", mistakes.toString());
    }

    static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.viewPager);
    }

    /** The page of the question shown now. */
    static View page(Activity screen) {
        // The page comes from MyViewPagerAdapter.getPrimaryItem, so it is null until the pager has
        // set a primary item; question waits for exactly that.
        return ((MyViewPagerAdapter) pager(screen).getAdapter()).getPrimaryItem();
    }

    /** Taps an option (radio button, check box) on the page shown now. */
    static void answer(Activity screen, int... options) {
        for (int option : options) {
            // The page is looked up again for each option, so if a tap moves the pager on, the
            // later options land on the new page.
            page(screen).findViewById(option).performClick();
        }
    }

    /** Waits for the dialog with this message and taps its button with this label. */
    static void confirm(String message, String label) {
        TestSupport.waitUntil("the dialog " + message, () -> message.equals(TestSupport.latestDialogMessage()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button is tried first and the negative one only if the label differs; the
        // assert fails when neither button carries the label, since a neutral button is never
        // checked.
        if (!label.equals(button.getText().toString())) {
            button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        }
        assertEquals(label, button.getText().toString());
        button.performClick();
        // The always-true condition only adds one wait step after the tap.
        TestSupport.waitUntil("the tap", () -> true);
    }

    /** Hands the exercises in through the bottom bar and returns the score popup's view. */
    static View handIn(Activity screen) {
        TestSupport.click(screen, R.id.LinearLayout_submit);
        confirm("亲！您真的要交卷吗？", "交卷");
        return score();
    }

    /** Waits for the score popup and returns its view. */
    static View score() {
        // A one-element array lets the lambda keep the popup it found so it can be returned after
        // the wait.
        PopupWindow[] shown = new PopupWindow[1];
        TestSupport.waitUntil("the score", () -> (shown[0] = popup()) != null && shown[0].isShowing()
                && shown[0].getContentView().findViewById(R.id.textView_score) != null);
        return shown[0].getContentView();
    }

    static PopupWindow popup() {
        TestSupport.waitUntil("a popup", () -> true);
        // Returns the latest popup window Robolectric recorded, which is null if none was shown;
        // score's condition allows for that.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The user's stored answers (qid -> answer) of the chapter's exam record on the stub server. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(int sctid) {
        for (Object o : StubServer.stateOf(uid(), "examRecords")) {
            Map<String, Object> r = (Map<String, Object>) o;
            // Matches only when the stub stored sctid as an Integer. The first matching record is
            // returned, and null means the chapter has none.
            if (Integer.valueOf(sctid).equals(r.get("sctid"))) {
                return r;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> answers(int sctid) {
        Map<String, Object> r = record(sctid);
        // Returns null when the chapter has no record, otherwise its answers map through an
        // unchecked cast.
        return r == null ? null : (Map<String, String>) r.get("answers");
    }

    static List<Object> state(String what) {
        return StubServer.stateOf(uid(), what);
    }
}
