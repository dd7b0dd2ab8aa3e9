/*
 * Robolectric tests of the question bank reached from the index: which chapter list each tile
 * opens, how the list shows a user's record, which predicted sets a user may open, clearing a
 * set's record, and favourites. Each test logs the stub's demo user in through QuestionBankSteps.
 * Each then checks both the screens and the state the stub server keeps for that user, read back
 * with answers, record and state. Answers are stored as option numbers, so option A of question
 * 3001 in chapter 301 is saved as "1" and option C as "3".
 */
package com.seldevel.primary;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesListActivity;
import com.seldevel.primary.activity.accountant.CollectionListActivity;
import com.seldevel.primary.activity.accountant.QuestionIndexActivity;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.application.HRapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static com.seldevel.primary.QuestionBankSteps.*;
import static com.seldevel.primary.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J21 the question-bank index, J22 the chapter list (records, rights), J24 clearing a set, J26/J27 favourites. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    @Test
    public void questionBankIndexOpensTheChapterListOfEachKind() {
        IndexActivity index = loginToIndex();
        TestSupport.click(index, R.id.LinearLayout_section_2018);
        QuestionIndexActivity questionIndex = TestSupport.launch(QuestionIndexActivity.class, TestSupport.nextStarted("the question bank"));
        // Each entry holds the tile's view id, then the type extra and the courseid extra its
        // intent must carry. The four 2018 tiles give types 0 to 3 with courseid 3, and the 2019
        // tiles give the same types with courseid 1.
        int[][] tiles = {
                {R.id.LinearLayout_section, 0, 3}, {R.id.LinearLayout_exam, 1, 3}, {R.id.LinearLayout_special, 2, 3},
                {R.id.LinearLayout_ytmj, 3, 3}, {R.id.LinearLayout_section_2019, 0, 1}, {R.id.LinearLayout_exam_2019, 1, 1},
                {R.id.LinearLayout_special_2019, 2, 1}, {R.id.LinearLayout_ytmj_2019, 3, 1}};
        Intent intent = null;
        for (int[] tile : tiles) {
            TestSupport.click(questionIndex, tile[0]);
            intent = TestSupport.nextStarted("the list of tile " + tile[1]);
            assertEquals(ChapterExercisesListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tile[1], intent.getIntExtra("type", -1));
            assertEquals(tile[2], intent.getIntExtra("courseid", -1));
        }
        // After the loop, intent holds the last tile's intent, with type 3 and courseid 1; that
        // list is opened here and again with the stub stopped.
        ListView rows = rows(TestSupport.start(ChapterExercisesListActivity.class, intent).get());
        assertEquals(3, rows.getCount());
        assertEquals("考前预测密卷（一）", text(rows.getChildAt(0), R.id.textView_chapter));

        // With the stub stopped, the only check is that the loading layout goes away instead of
        // staying up.
        StubServer.stop();    // no network: the list stops loading
        ChapterExercisesListActivity offline = TestSupport.start(ChapterExercisesListActivity.class, intent).get();
        TestSupport.waitUntil("the failure", () -> offline.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    @Test
    public void chapterListShowsTheUsersRecordAfterReturning() {
        ActivityController<ChapterExercisesListActivity> list = openList(loginToIndex(), R.id.LinearLayout_section);
        assertEquals("章节\n练习", text(rows(list.get()).getChildAt(0), R.id.textView_zjlx));
        ActivityController<ChapterExercisesActivity> screen = exercises(list.get(), 0, R.id.textView_zjlx);
        // The list is paused and stopped as it would be under the exercise screen, so resuming it
        // later goes through the path of returning to it.
        list.pause().stop();
        answer(screen.get(), R.id.radioButton_a);
        screen.get().onBackPressed();
        // The save is awaited only after the screen is destroyed; the answer then shows up as "1"
        // for question 3001.
        screen.pause().stop().destroy();
        TestSupport.waitUntil("the answer saved", () -> "1".equals(answers(301).get("3001")));

        // Restarting the list makes it read the record again: the first row's record ends with the
        // unfinished mark, and its button switches to the continue label.
        list.restart().start().resume();
        TestSupport.waitUntil("the record", () -> text(rows(list.get()).getChildAt(0), R.id.textView_record).endsWith(" 未完成"));
        assertEquals("继续\n学习", text(rows(list.get()).getChildAt(0), R.id.textView_zjlx));
        assertEquals("第二章 资产", text(rows(list.get()).getChildAt(1), R.id.textView_chapter));
    }

    /**
     * 预测密卷: the first set needs an active account, the second a right of key type 4, 5 or 6, the others 5 or 6.
     * The rights are the logged-in user's own: the next user on the device does not keep them.
     */
    @Test
    public void predictedSetsStayClosedWithoutTheUsersRights() {
        IndexActivity index = loginToIndex();
        ChapterExercisesListActivity list = openList(index, R.id.LinearLayout_ytmj).get();
        // Row 1 is the second set; without a right it shows the denial dialog and nothing is
        // started.
        tapRow(list, 1, R.id.textView_zjlx);
        assertEquals("您无权查看本套押题，如有需要请前往天猫示例教育旗舰店购买。", TestSupport.latestDialogMessage());
        assertNull(TestSupport.started());
        tapRow(list, 0, R.id.textView_zjlx);
        // Row 0, the first set, needs only the active account, and it opens chapter 305.
        assertEquals(305, ((ChapterBean) TestSupport.nextStarted("the first set")
                .getSerializableExtra("chapterBean")).c_sctid);

        StubServer.grantRight(uid(), 4);
        list = openList(index, R.id.LinearLayout_ytmj).get();
        // The list can be drawn before the rights arrive, so the test waits until
        // HRapplication.authorityList holds 4 before tapping.
        TestSupport.waitUntil("the rights", () -> HRapplication.authorityList != null && HRapplication.authorityList.contains(4));
        // Right 4 still leaves row 2, the third set, closed, while row 1 now opens chapter 306.
        tapRow(list, 2, R.id.textView_zjlx);
        assertEquals("您无权查看本套押题，如有需要请前往天猫示例教育旗舰店购买。", TestSupport.latestDialogMessage());
        tapRow(list, 1, R.id.textView_zjlx);
        assertEquals(306, ((ChapterBean) TestSupport.nextStarted("the second set")
                .getSerializableExtra("chapterBean")).c_sctid);

        // Logs out through the dialog's positive button; the login screen it starts is drained so
        // later nextStarted calls do not pick it up.
        TestSupport.click(index, R.id.imageView_logout);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.drainStarted();    // the login screen
        String other = "13900000004";
        // A second number is registered and activated but given no right. After it logs in, the
        // second set is denied again, so the first user's rights were not carried over.
        StubServer.grantActivation(TestSupport.register(other));
        index = TestSupport.launch(IndexActivity.class, TestSupport.logIn(other, "123456"));
        // Waits for requests still under way, so the new user's account has been read before the
        // list is used.
        TestSupport.waitForRequests();
        TestSupport.drainStarted();
        list = openList(index, R.id.LinearLayout_ytmj).get();
        TestSupport.waitForRequests();
        tapRow(list, 1, R.id.textView_zjlx);
        assertEquals("您无权查看本套押题，如有需要请前往天猫示例教育旗舰店购买。", TestSupport.latestDialogMessage());
        assertNull(TestSupport.started());
    }

    /** J24 from the list: 清空记录 clears the set's record on the server (RemoveExamRecord) and then opens it anew. */
    @Test
    public void clearingASetsRecordOpensItUnanswered() {
        ChapterExercisesListActivity list = openList(loginToIndex(), R.id.LinearLayout_section).get();
        ActivityController<ChapterExercisesActivity> screen = exercises(list, 0, R.id.textView_zjlx);
        // Option C is saved as "3" once the screen is destroyed.
        answer(screen.get(), R.id.radioButton_c);
        screen.pause().stop().destroy();
        TestSupport.waitUntil("the answer saved", () -> "3".equals(answers(301).get("3001")));

        tapRow(list, 0, R.id.textView_qkjl);
        // The clear button starts nothing by itself; the set opens only after the confirmation.
        assertNull(TestSupport.started());
        confirm("重做本套会清空本套的答题记录", "确认重做");
        ChapterExercisesActivity again = exercises(TestSupport.nextStarted("the cleared set")).get();
        // After the confirmation the stub's record for chapter 301 has an empty answers map. The
        // single-choice group has no checked button, which getCheckedRadioButtonId reports as -1.
        assertTrue(answers(301).isEmpty());
        assertEquals(-1, ((RadioGroup) page(again).findViewById(R.id.radioGroup_single)).getCheckedRadioButtonId());
    }

    /** J27 marks a question, J26 lists it per chapter and in the overview of the index, where it is also removed. */
    @Test
    public void favouriteQuestionShowsInTheListsAndIsRemovedThere() {
        IndexActivity index = loginToIndex();
        ChapterExercisesListActivity list = openList(index, R.id.LinearLayout_section).get();
        ChapterExercisesActivity screen = exercises(list, 0, R.id.textView_zjlx).get();
        // Next moves to the second question, so the favourite is question 3002, not the first one.
        TestSupport.click(screen, R.id.LinearLayout_next);
        TestSupport.click(screen, R.id.LinearLayout_collect);
        TestSupport.waitUntil("the star", () -> "取消收藏".equals(text(screen, R.id.textView_collect)));
        // The stub's favourites list holds just 3002, and the star icon on the page is visible.
        assertEquals(Collections.singletonList(3002), state("favourites"));
        assertEquals(View.VISIBLE, page(screen).findViewById(R.id.imageView_isCollection).getVisibility());

        // The row's favourites button opens a pager holding only the favourite question.
        ChapterExercisesActivity chapterFavourites = exercises(list, 0, R.id.textView_wdsc).get();
        assertEquals(1, pager(chapterFavourites).getAdapter().getCount());
        assertTrue(text(page(chapterFavourites), R.id.textView_questions).startsWith("下列各项中，属于会计信息质量要求的有"));

        TestSupport.click(index, R.id.LinearLayout_collection);
        CollectionListActivity overview = TestSupport.launch(CollectionListActivity.class, TestSupport.nextStarted("the favourites"));
        ListView chapters = overview.findViewById(R.id.listView_collection);
        // Exactly one chapter is listed, because only one question is a favourite.
        TestSupport.waitUntil("the chapters", () -> chapters.getChildCount() == 1);
        assertEquals("第一章 会计概述", text(chapters.getChildAt(0), R.id.textView_section));
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        ChapterExercisesActivity favourites = exercises(TestSupport.nextStarted("the chapter's favourites")).get();
        assertEquals("取消收藏", text(favourites, R.id.textView_collect));
        TestSupport.click(favourites, R.id.LinearLayout_collect);
        // Removing the favourite from the overview's screen empties the stub's favourites list.
        TestSupport.waitUntil("the star off", () -> "收藏".equals(text(favourites, R.id.textView_collect)));
        assertEquals(Arrays.asList(), state("favourites"));
    }
}
