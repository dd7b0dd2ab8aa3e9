/*
 * Robolectric tests of the wrong-question book for one subject. setUp starts the server, takes the
 * demo user and copies its id into HRapplication.userID, so the app's requests and the seeded
 * server state belong to the same user. Each test seeds mistakes or favourites through
 * QuestionBankSteps or direct posts, opens the book with openBook and waits for an exact row
 * count. row builds row views from the adapter, and exercisePage opens the exercise screen with
 * the intent that a redo started. The tests check paging toasts, row expansion, the redo extras,
 * removal on the server and in the list, and the ranking tab.
 */
package com.seldevel.primary;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.andexert.expandablelayout.library.ExpandableLayoutItem;
import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;
import com.seldevel.primary.activity.accountant.WrongRedoActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

import static com.seldevel.primary.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J28 the wrong-question book per subject: list, favourite state, ranking, redo, remove. */
@RunWith(RobolectricTestRunner.class)
public class WrongRedoTest {

    private int uid;
    private WrongRedoActivity book;
    private ListView list;
    /**
     * Set by exercisePage; assertions on the exercise screen's own views use it.
     */
    private ChapterExercisesActivity exercise;

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = TestSupport.demoUser();
        // Static user id that the app's screens send with their requests; it must match the seeded
        // uid.
        HRapplication.userID = uid + "";
    }

    /** Opens the book as the index's 错题重做 tile does (subject 1) and waits for its rows. */
    private void openBook(int rows) {
        book = QuestionBankSteps.openBook();
        list = book.findViewById(R.id.listView_question);
        // Needs the loading layout hidden and the exact count, so the previous or a partial list
        // cannot satisfy it.
        TestSupport.waitUntil(rows + " rows", () -> book.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && list.getAdapter().getCount() == rows);
    }

    private View row(int index) {
        // Asks the adapter for a new view with no view to reuse, so rows that are not laid out can
        // still be read.
        return list.getAdapter().getView(index, null, list);
    }

    /** Launches the exercise screen with the intent the book started and returns the page it shows. */
    private View exercisePage(Intent started) {
        exercise = QuestionBankSteps.question(started);
        return QuestionBankSteps.page(exercise);
    }

    @Test
    public void listsTheBookWithFavouritesAndRedoesOneQuestion() {
        // Seeds three mistakes under 101, the same value AddFav gets as sctid below.
        QuestionBankSteps.makeMistakes(uid, 101, 1001, 1002, 1003);
        // Question 1002 is a favourite, so its redo page must show the favourite icon.
        TestSupport.post("/api/AddFav", "uid", uid + "", "qid", "1002", "sctid", "101");
        openBook(3);
        // Three rows fit on one page, so the position reads 1/1 and both paging buttons only
        // toast.
        assertEquals("1/1", text(book.findViewById(android.R.id.content), R.id.textView_position));
        TestSupport.click(book, R.id.LinearLayout_next);
        assertEquals("已经是最后一页了", TestSupport.latestToast());
        TestSupport.click(book, R.id.LinearLayout_previous);
        assertEquals("已经是第一页了", TestSupport.latestToast());

        // The laid-out child is used here because the expanded state lives on the row on screen,
        // not on a new view from row().
        View first = list.getChildAt(0);
        list.performItemClick(first, 0, 0);
        ExpandableLayoutItem item = (ExpandableLayoutItem) first.findViewWithTag(ExpandableLayoutItem.class.getName());
        assertTrue("a tapped row opens", item.isOpened());

        View second = row(1);
        // The row shows the number prefix and two spaces inside the brackets; the exercise page
        // below shows one space.
        assertEquals("2.下列各项中，属于会计信息质量要求的有（  ）。", text(second, R.id.textView_question));
        second.findViewById(R.id.textView_redo).performClick();
        Intent started = TestSupport.nextStarted("the exercise screen");
        // A redo from the book starts the exercise screen with showType 4 and the row's question
        // id.
        assertEquals(4, started.getIntExtra("showType", 0));
        assertEquals(1002, started.getIntExtra("questionID", 0));

        View page = exercisePage(started);
        assertEquals("下列各项中，属于会计信息质量要求的有（ ）。", text(page, R.id.textView_questions));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView_isCollection).getVisibility());
        // The delete button is shown when coming from the book; in the ranking redo it is gone.
        assertEquals(View.VISIBLE, exercise.findViewById(R.id.LinearLayout_delete).getVisibility());
    }

    @Test
    public void aLearnedQuestionIsRemovedFromTheBook() {
        QuestionBankSteps.makeMistakes(uid, 101, 1001, 1003);
        openBook(2);
        // With mistakes 1001 and 1003, removing row 0 leaves 1001 on the server, so row 0 was
        // 1003.
        row(0).findViewById(R.id.textView_remove).performClick();
        assertEquals("您确定学会这道题了吗?", TestSupport.latestDialogMessage());
        // Confirms the dialog; the server call and toast follow asynchronously, hence the wait.
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);

        TestSupport.waitUntil("the removal", () -> "恭喜您！又学会一道题".equals(TestSupport.latestToast()));
        assertEquals(Arrays.asList(1001), StubServer.stateOf(uid, "mistakes"));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(row(0), R.id.textView_question).endsWith("属于会计基本职能的是（  ）。"));

        TabLayout tabs = book.findViewById(R.id.tabLayout_option);
        tabs.getTabAt(1).select();
        TestSupport.waitUntil("the ranking", () -> book.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        TestSupport.post("/api/RemoveMistake", "uid", uid + "", "qid", "1001");    // learned on another device
        // Going back to the book tab reloads it, so the removal made on the server shows as an
        // empty book.
        tabs.getTabAt(0).select();
        TestSupport.waitUntil("the empty book", () -> book.findViewById(R.id.textView_no_wrong).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The answer line of a row: an indefinite-choice answer may be one option. */
    @Test
    public void answersOfOneOptionOrSeveralReadAsLetters() {
        // Options count from 1, so "3" reads as C and "1|3|4" reads as ACD; a single option needs
        // no separator.
        assertEquals("C", Utils.answerByType(14, "3"));
        assertEquals("ACD", Utils.answerByType(5, "1|3|4"));
    }

    @Test
    public void rankingTabListsTheMostMistakenFirstAndRedoesThePage() {
        // No mistakes were seeded, so the book has no rows and the no-wrong text shows.
        openBook(0);
        assertEquals(View.VISIBLE, book.findViewById(R.id.textView_no_wrong).getVisibility());
        TabLayout tabs = book.findViewById(R.id.tabLayout_option);
        tabs.getTabAt(1).select();
        // The ranking comes from the server with four rows; the wait needs that count and the
        // loading layout hidden.
        TestSupport.waitUntil("the ranking", () -> list.getAdapter().getCount() == 4
                && book.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, book.findViewById(R.id.textView_no_wrong).getVisibility());
        // Each row carries its mistake count in brackets, from 12 in the first row down to 5 in
        // the last.
        assertTrue(text(row(0), R.id.textView_question).contains("( 12 ) "));
        assertTrue(text(row(3), R.id.textView_question).contains("( 5 ) "));

        // The redo button of the ranking tab starts the exercise screen titled as a ranking
        // practice.
        TestSupport.click(book, R.id.LinearLayout_redo);
        Intent started = TestSupport.nextStarted("the exercise screen");
        assertEquals("初级会计实务错题排行练习", started.getStringExtra("title"));
        assertEquals("下列各项中，属于会计基本职能的是（ ）。", text(exercisePage(started), R.id.textView_questions));
        assertEquals(View.GONE, exercise.findViewById(R.id.LinearLayout_delete).getVisibility());
    }
}
