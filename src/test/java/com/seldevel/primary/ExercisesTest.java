/*
 * Drives the chapter-exercises screen through the QuestionBankSteps helpers against the stub
 * server's question bank. It covers answer saving and resume, grading on hand-in, the question
 * card, the mock-exam countdown, redo and the wrong-question mode. The screen saves each
 * question's answer to the server when the user leaves its page, together with the question the
 * user is on, and the tests read these back through answers(chapter) and record(chapter). Saves
 * run in the background, so the tests poll with waitUntil instead of asserting right after a
 * click. Answer codes count from 1 in option order: B is "2", A with C is "1|3", and true is "1".
 */
package com.seldevel.primary;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.seldevel.primary.QuestionBankSteps.*;
import static com.seldevel.primary.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 doing a chapter's exercises (answers, resume, card, countdown, hand-in, next chapter), J24 redo from the score, J25 wrong questions. */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    /**
     * A text answer kept in one constant so the saved map and the restored field can both be
     * compared with it.
     */
    private static final String TEXT = "借：待处理财产损溢";

    /** Chapter 302 of the 2018 chapter list: single 3005, multiple 3006, true/false 3007, text 3008. */
    @Test
    public void answersOfEveryTypeAreSavedOnLeavingTheirPageAndRestoredOnReturn() {
        // The list opens from the index's section tile, and the exercise button of its second row
        // starts chapter 302.
        ChapterExercisesListActivity list = openList(loginToIndex(), R.id.LinearLayout_section).get();
        tapRow(list, 1, R.id.textView_zjlx);
        Intent intent = TestSupport.nextStarted("the exercises");
        // The same intent is reused later to reopen the screen, as when the user comes back to the
        // chapter.
        ActivityController<ChapterExercisesActivity> controller = exercises(intent);
        ChapterExercisesActivity screen = controller.get();

        assertEquals("A.管理费用", text(page(screen), R.id.radioButton_a));
        answer(screen, R.id.radioButton_b);
        TestSupport.click(screen, R.id.LinearLayout_next);
        answer(screen, R.id.checkBox_c, R.id.checkBox_a);
        TestSupport.click(screen, R.id.LinearLayout_next);
        answer(screen, R.id.radioButton_true);
        TestSupport.click(screen, R.id.LinearLayout_next);
        ((EditText) page(screen).findViewById(R.id.editText_short_answer)).setText(TEXT);
        // Going back from the text page saves its answer and records 3008 as the current question.
        TestSupport.click(screen, R.id.LinearLayout_previous);
        TestSupport.waitUntil("the text answer saved", () -> TEXT.equals(answers(302).get("3008"))
                && record(302).get("nowQuestion").equals(3008));
        // Backing out from page 3007 and destroying the screen records 3007 as the current
        // question, which is where the reopened screen resumes.
        screen.onBackPressed();
        controller.pause().stop().destroy();

        // Single B is saved as 2, multiple C then A is saved sorted as 1|3, true is saved as 1,
        // and the text is saved as typed.
        Map<String, String> saved = new HashMap<>();
        saved.put("3005", "2");
        saved.put("3006", "1|3");
        saved.put("3007", "1");
        saved.put("3008", TEXT);
        TestSupport.waitUntil("the answers on the server", () -> saved.equals(answers(302)) && record(302).get("nowQuestion").equals(3007));

        screen = exercises(intent).get();
        // Resuming on the recorded question puts the pager at index 2, the true/false page, with
        // each earlier answer restored on its own page.
        assertEquals(2, pager(screen).getCurrentItem());
        assertTrue(((RadioButton) page(screen).findViewById(R.id.radioButton_true)).isChecked());
        TestSupport.click(screen, R.id.LinearLayout_previous);
        assertTrue(((CheckBox) page(screen).findViewById(R.id.checkBox_a)).isChecked());
        assertTrue(((CheckBox) page(screen).findViewById(R.id.checkBox_c)).isChecked());
        assertFalse(((CheckBox) page(screen).findViewById(R.id.checkBox_b)).isChecked());
        TestSupport.click(screen, R.id.LinearLayout_next);
        TestSupport.click(screen, R.id.LinearLayout_next);
        assertEquals(TEXT, text(page(screen), R.id.editText_short_answer));
        // Waits until no page-builder thread is still running, so none of them outlives this test.
        TestSupport.waitUntil("the page builders' threads to end", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith("$InitViewListThread"))));
    }

    @Test
    public void swipingToTheNextQuestionSavesTheOneLeft() {
        // The screen opens on chapter 301's first question, the single whose answer is read back
        // as 3001.
        ChapterExercisesActivity screen = firstChapter(R.id.LinearLayout_section);
        answer(screen, R.id.radioButton_d);
        // A fake drag of 250 pixels to the left moves to the next page as a swipe would, and
        // leaving page 0 saves D as 4.
        pager(screen).beginFakeDrag();
        pager(screen).fakeDragBy(-250);
        pager(screen).endFakeDrag();
        TestSupport.waitUntil("the answer saved", () -> "4".equals(answers(301).get("3001")));
        assertEquals(1, pager(screen).getCurrentItem());
    }

    /**
     * Chapter 301: single 3001 (1, 1.5 points), multiple 3002 (1|2|3, 2), true/false 3003 (false, 1), indefinite 3004
     * (1|2|3, 2, part credit for a part of the answer). Multiple-choice taps toggle codes kept in ascending order.
     * The user left it on its second question before; the next chapter, with no record, opens on its first.
     */
    @Test
    public void handingInGradesEachTypeFillsTheWrongBookAndOpensTheNextChapter() {
        ChapterExercisesListActivity list = openList(loginToIndex(), R.id.LinearLayout_section).get();
        tapRow(list, 0, R.id.textView_zjlx);
        Intent intent = TestSupport.nextStarted("the exercises");
        // Stepping to the second question and leaving records 3002, so the reopened screen starts
        // there at index 1.
        ActivityController<ChapterExercisesActivity> left = exercises(intent);
        TestSupport.click(left.get(), R.id.LinearLayout_next);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        TestSupport.waitUntil("the question left", () -> record(301) != null && record(301).get("nowQuestion").equals(3002));
        ChapterExercisesActivity screen = exercises(intent).get();
        assertEquals(1, pager(screen).getCurrentItem());
        TestSupport.click(screen, R.id.LinearLayout_previous);
        answer(screen, R.id.radioButton_a);
        TestSupport.click(screen, R.id.LinearLayout_next);
        // Taps toggle: B tapped twice cancels out, leaving A and C, which are saved as 1|3
        // whatever the tap order.
        answer(screen, R.id.checkBox_c, R.id.checkBox_a, R.id.checkBox_b, R.id.checkBox_b);
        TestSupport.click(screen, R.id.LinearLayout_next);
        answer(screen, R.id.radioButton_true);
        TestSupport.click(screen, R.id.LinearLayout_next);
        // The indefinite question gets A and B, two of its three codes.
        answer(screen, R.id.checkBox_b, R.id.checkBox_a);

        // The single is right for 1.5; multiple 1|3 against 1|2|3 scores 0; true against false
        // scores 0; the indefinite earns part credit 2 × 2/3 ≈ 1.33. That totals 2.83, with one
        // right out of four (25%) and the other three entered as mistakes.
        View score = handIn(screen);
        assertEquals("2.83分", text(score, R.id.textView_score));
        assertEquals("1题", text(score, R.id.textView_right_num));
        assertEquals("4题", text(score, R.id.textView_all_num));
        assertEquals("4/4", text(score, R.id.textView_progress));
        assertEquals("25%", text(score, R.id.textView_correct_rate));
        assertEquals("查看错题(3)", text(score, R.id.button_check_wrong));
        assertEquals(2.83, (Double) record(301).get("scores"), 0.001);
        assertEquals(1, record(301).get("status"));
        assertEquals(Arrays.asList(3002, 3003, 3004), state("mistakes"));
        TestSupport.waitUntil("the multiple choice saved", () -> "1|3".equals(answers(301).get("3002")));

        // The next chapter loads into the same screen: the pager refills with its four questions
        // and the bottom bar returns, and since that chapter has no record it opens on its first
        // question.
        score.findViewById(R.id.button_next).performClick();
        TestSupport.waitUntil("the next chapter", () -> pager(screen).getAdapter().getCount() == 4
                && screen.findViewById(R.id.linearLayout_bottom).getVisibility() == View.VISIBLE);
        assertEquals(0, pager(screen).getCurrentItem());
        assertTrue(text(page(screen), R.id.textView_questions).startsWith("企业现金清查中"));
        assertEquals("第二章 资产", text(screen, R.id.textView_title));
        assertFalse(screen.isFinishing());
    }

    /** Chapter 303 of the mock-exam list: singles 3009 (answer 3) and 3010, multiple 3011, true/false 3012, text 3013. */
    @Test
    public void questionCardNumbersEachTypeAndJumpsToTheTappedQuestion() {
        // Chapter 303's first single is answered C, its correct code 3, so the later jump can
        // check that this answer was saved.
        ChapterExercisesActivity screen = firstChapter(R.id.LinearLayout_exam);
        answer(screen, R.id.radioButton_c);
        assertEquals("单选题", text(page(screen), R.id.textView_type));
        assertEquals("1/5", text(page(screen), R.id.textView_position));

        // The cache icon opens a popup whose question-card entry shows the card in a recycler
        // view.
        TestSupport.click(screen, R.id.imageView_cache);
        popup().getContentView().findViewById(R.id.textView_qcard).performClick();
        RecyclerView card = popup().getContentView().findViewById(R.id.recyclerView_qcard);
        TestSupport.waitUntil("the card", () -> card.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        View second = null;
        // Each card row holds either a type header (title) or a question number (title_num); the
        // number tagged 1 is the question at pager index 1.
        for (int i = 0; i < card.getChildCount(); i++) {
            View header = card.getChildAt(i).findViewById(R.id.title);
            View number = card.getChildAt(i).findViewById(R.id.title_num);
            shown.add(text(card.getChildAt(i), header != null ? R.id.title : R.id.title_num));
            if (number != null && Integer.valueOf(1).equals(number.getTag())) {
                second = number;
            }
        }
        // The card numbers questions within their type and lists only single, multiple and
        // true/false, so the text question 3013 has no entry.
        assertEquals(Arrays.asList("单选", "1", "2", "多选", "1", "判断", "1"), shown);
        second.performClick();
        // Tapping that number jumps the pager to index 1, and leaving page 0 saves its C as 3.
        TestSupport.waitUntil("the jump", () -> pager(screen).getCurrentItem() == 1);
        assertEquals("2/5", text(page(screen), R.id.textView_position));
        TestSupport.waitUntil("the answer saved", () -> "3".equals(answers(303).get("3009")));
    }

    /** The text answer counts as made but is never graded. */
    @Test
    public void mockExamCountsDownAndOffersToHandInWhenTimeIsUp() {
        ChapterExercisesActivity screen = firstChapter(R.id.LinearLayout_exam);
        // In the mock exam the countdown label is shown on the page.
        assertEquals(View.VISIBLE, page(screen).findViewById(R.id.textView_countdown).getVisibility());
        answer(screen, R.id.radioButton_c);
        // Four taps on next reach the fifth page, the text question, leaving the three middle
        // questions unanswered.
        for (int i = 0; i < 4; i++) {
            TestSupport.click(screen, R.id.LinearLayout_next);
        }
        ((EditText) page(screen).findViewById(R.id.editText_short_answer)).setText("990万元");
        // Robolectric's clock also moves by a frame's time at each frame the screen draws, so the steps above took
        // some of the exam's seconds, how many depending on when the answers' saves came back: count from the label.
        TestSupport.waitForRequests();
        // The remaining time is read from the label because it has already lost a varying few
        // seconds; it must be over 2:29:00 and at most 2:30:00.
        LocalTime left = LocalTime.parse(text(page(screen), R.id.textView_countdown));
        assertTrue(left + " at the start", left.isAfter(LocalTime.of(2, 29)) && !left.isAfter(LocalTime.of(2, 30)));
        // The index under this screen refreshes the user every 10 s, and its answers (the user, then the portrait)
        // come from other threads at moments that depend on real time. Each draws a frame, and one drawn just before a
        // tick carried the clock past it, so the tick ran late and the label lost a second more than the hour. During
        // the hour frames are drawn at the time the test sets and take none, as on a device.
        Duration frameDelay = ShadowChoreographer.getFrameDelay();
        // With the frame delay at zero for the hour, the label must show exactly the starting
        // value less 60 minutes; the old delay is restored afterwards.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        ShadowChoreographer.setFrameDelay(frameDelay);
        assertEquals(left.minusMinutes(60).format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                text(page(screen), R.id.textView_countdown));

        // Ninety more minutes use up the rest of the time and bring the time-up dialog, which
        // offers to hand in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        confirm("亲！考试时间到!", "交卷");
        View score = score();
        // Only the first single, worth 1.5, was answered and right. The text answer counts toward
        // progress (2 of 5) but is not graded, and unanswered questions are not mistakes, so none
        // are listed.
        assertEquals("1.5分", text(score, R.id.textView_score));
        assertEquals("1题", text(score, R.id.textView_right_num));
        assertEquals("2/5", text(score, R.id.textView_progress));
        assertEquals("无错题", text(score, R.id.button_check_wrong));
        assertEquals(1, record(303).get("status"));
    }

    /** J24 from the score: redo clears the record (DeleteExamRecord) and the answers on screen, and stays. */
    @Test
    public void redoFromTheScoreClearsTheAnswers() {
        // Chapter 301's first question is answered A, its correct code 1, and that save is awaited
        // before handing in.
        ChapterExercisesActivity screen = firstChapter(R.id.LinearLayout_section);
        answer(screen, R.id.radioButton_a);
        TestSupport.click(screen, R.id.LinearLayout_next);
        TestSupport.waitUntil("the answer saved", () -> "1".equals(answers(301).get("3001")));
        handIn(screen).findViewById(R.id.button_redo).performClick();
        // Redo asks for confirmation first; confirming clears the server answers, resets the
        // status to 0 and returns the pager to an unchecked first question.
        confirm("重做本套会清空本套的答题记录", "确认重做");

        TestSupport.waitUntil("the record cleared", () -> answers(301).isEmpty() && !popup().isShowing());
        assertEquals(0, pager(screen).getCurrentItem());
        assertEquals(-1, ((RadioGroup) page(screen).findViewById(R.id.radioGroup_single)).getCheckedRadioButtonId());
        assertEquals(0, record(301).get("status"));
        assertFalse(screen.isFinishing());
    }

    /** The score offers this attempt's mistakes; J25 offers the chapter's wrong questions again and removes a learned one. */
    @Test
    public void wrongQuestionsAreRedoneAndALearnedOneIsRemoved() {
        ChapterExercisesListActivity list = openList(loginToIndex(), R.id.LinearLayout_section).get();
        // Answering B on 3001, whose correct code is 1, makes one mistake; checking the wrong ones
        // narrows the pager to that one question on the same screen.
        ActivityController<ChapterExercisesActivity> controller = exercises(list, 0, R.id.textView_zjlx);
        answer(controller.get(), R.id.radioButton_b);
        handIn(controller.get()).findViewById(R.id.button_check_wrong).performClick();
        assertEquals(1, pager(controller.get()).getAdapter().getCount());
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Right after hand-in the mistake list holds 3001, and its answer B is saved as 2.
        assertEquals(Arrays.asList(3001), state("mistakes"));
        TestSupport.waitUntil("the answer saved", () -> "2".equals(answers(301).get("3001")));

        // The row's wrong-questions button opens the chapter in wrong-question mode: only the one
        // mistake, a delete button in place of submit, and the earlier choice still checked.
        ChapterExercisesActivity screen = exercises(list, 0, R.id.textView_ctcz).get();
        assertEquals(1, pager(screen).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LinearLayout_delete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.LinearLayout_submit).getVisibility());
        assertTrue(((RadioButton) page(screen).findViewById(R.id.radioButton_b)).isChecked());

        // Deleting the question, once confirmed, empties the mistake list, and because it was the
        // last one the all-learned message shows.
        TestSupport.click(screen, R.id.LinearLayout_delete);
        confirm("您确定学会这道题了吗?", "学会了");
        TestSupport.waitUntil("the congratulation", () -> "恭喜您学会了所有的题目".equals(TestSupport.latestDialogMessage()));
        assertTrue(state("mistakes").isEmpty());
    }

    /** Questions come 100 a page; the screen asks for the next page until it has them all. */
    @Test
    public void aChapterOfMoreThanOnePageIsLoadedWhole() {
        ChapterExercisesListActivity list = openList(loginToIndex(), R.id.LinearLayout_section).get();
        // Adding 100 questions gives chapter 301 a total of 104, more than one 100-question page,
        // so the screen must request a second page to show them all.
        StubServer.addQuestions(301, 100);
        ChapterExercisesActivity screen = exercises(list, 0, R.id.textView_zjlx).get();
        assertEquals(104, pager(screen).getAdapter().getCount());
        assertEquals("1/104", text(page(screen), R.id.textView_position));
    }
}
