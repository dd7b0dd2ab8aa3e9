/*
 * Runs the mock-exam screen from the simulate centre under Robolectric against StubServer. start()
 * asks the centre's page to open paper 1 with a given duration in seconds, then launches the exam
 * from the Intent that follows. Answers are clicked in order, and each sub-question's score lands
 * in the local answer table, read back by storedScores(). Hand-in, whether by button or timer,
 * must finish the exam, show the success toast, load the score page in the centre's WebView and
 * leave a finished record on the server, which handedIn() checks. Timing is driven by
 * TestSupport.tick, and stored progress decides whether a resume prompt appears.
 */
package com.seldevel.primary;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.seldevel.primary.activity.accountant.SimulateActivity;
import com.seldevel.primary.activity.mock_exam.MockExamActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.dao.UserAnswerDao;
import com.seldevel.primary.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.seldevel.primary.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 the mock exam: answers, scoring, timer, resume or restart, card, marks, font, hand in and the score page. */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    /**
     * Application context, also cast to HRapplication to reach the local DAO session.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Centre screen opened once per test; exams are started from its page, and the score URL and
     * reloads are read from its WebView.
     */
    private SimulateActivity centre;
    /**
     * Demo user's server id, passed as a string to setMockExamData and used to read mockRecords.
     */
    private int uid;

    @Before
    public void setUp() {
        TestSupport.startServer();
        centre = SimulateTest.openCentre();
        uid = StubServer.uidOf(TestSupport.PHONE);
    }

    /** The centre page starts paper 1 (7 sub-questions: single 2, multiple 1, true/false 2, indefinite 2). */
    private MockExamActivity start(int seconds) {
        // seconds is the exam length the countdown starts from; the other arguments stay the same
        // for paper 1 in every call.
        SimulateTest.page(centre).setMockExamData("2019初级会计实务全真模考（一）", "1", "" + uid, "1", seconds);
        MockExamActivity exam = TestSupport.launch(MockExamActivity.class, TestSupport.nextStarted("the exam"));
        // A stored attempt brings up the resume dialog instead of hiding the loading view, so
        // either condition ends the wait.
        TestSupport.waitUntil("the questions", () -> exam.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return exam;
    }

    private static void answer(MockExamActivity exam, int... ids) {
        // Clicks run in the given order, so option ids come before the LinearLayout_next that
        // stores them.
        for (int id : ids) {
            TestSupport.click(exam, id);
        }
    }

    /** A view of the popup window shown last. */
    private static <T extends View> T popup(int id) {
        // Reads from the content of whichever popup window was shown last, so the popup must be
        // opened first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The latest stored answer of each sub-question (qiid → uScore) of the local answer table. */
    private Map<Integer, Double> storedScores() {
        // loadAll may return several rows for one qiid; later rows overwrite earlier ones in the
        // map.
        Map<Integer, Double> scores = new HashMap<>();
        for (UserAnswerDao row : ((HRapplication) context).getDaoSession().getUserAnswerDaoDao().loadAll()) {
            scores.put(row.getQiid(), row.getUScore());
        }
        return scores;
    }

    private Map<?, ?> lastRecord() {
        List<Object> records = StubServer.stateOf(uid, "mockRecords");
        // Null when the server holds no record; otherwise the newest, last in the list.
        return records.isEmpty() ? null : (Map<?, ?>) records.get(records.size() - 1);
    }

    private void handedIn(MockExamActivity exam) {
        // Hand-in is asynchronous, so the check waits for the activity to finish before reading
        // toast, URL and record.
        TestSupport.waitUntil("the hand-in", exam::isFinishing);
        assertEquals("试卷提交成功!", TestSupport.latestToast());
        // The score page for paper 1 is host_url plus /ios/SimulateScore.php?sid=1.
        assertEquals(context.getString(R.string.host_url) + "/ios/SimulateScore.php?sid=1",
                shadowOf(SimulateTest.webView(centre)).getLastLoadedUrl());
        assertEquals(true, lastRecord().get("finished"));
    }

    @Test
    public void answersAreScoredByTypeAndHandedInToTheScorePage() {
        MockExamActivity exam = start(5400);
        // Starts at the first of the two single-choice sub-questions.
        assertEquals("1/2", text(exam, R.id.textView_position));
        answer(exam, R.id.radioButton_b, R.id.LinearLayout_next);                       // single, right: 1.5
        answer(exam, R.id.radioButton_c, R.id.LinearLayout_next);                       // single, wrong: 0
        answer(exam, R.id.checkBox_a, R.id.checkBox_c, R.id.checkBox_b, R.id.LinearLayout_next); // multiple "1|2|3": 2
        answer(exam, R.id.radioButton_false, R.id.LinearLayout_next);                   // true/false, wrong: -0.5
        answer(exam, R.id.radioButton_true, R.id.LinearLayout_next);                    // true/false, wrong: -0.5
        answer(exam, R.id.checkBox_a, R.id.LinearLayout_next);                          // indefinite "1" of "1|3": 1
        // checkBox_d is clicked twice, which toggles it back off and leaves the answer "1|2".
        answer(exam, R.id.checkBox_a, R.id.checkBox_b, R.id.checkBox_d, R.id.checkBox_d); // "1|2" of "1|2|3": 1.33
        assertEquals("1.0/1", text(exam, R.id.textView_position));

        // Each sub-question id maps to its type score; the true/false ones are stored as -0.5.
        Map<Integer, Double> scores = storedScores();
        assertEquals(1.5, scores.get(1011), 0);
        assertEquals(0, scores.get(1021), 0);
        assertEquals(2, scores.get(1031), 0);
        assertEquals(-0.5, scores.get(1041), 0);
        assertEquals(-0.5, scores.get(1051), 0);
        assertEquals(1, scores.get(1061), 0);
        assertEquals(1.33, scores.get(1062), 0);

        // Submit brings up two confirmations in a row, and both are accepted.
        TestSupport.click(exam, R.id.LinearLayout_submit);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        handedIn(exam);
        // true/false points are floored at 0: 1.5 + 2 + 1 + 1.33
        assertEquals(5.83, (Double) lastRecord().get("uScore"), 0.001);
        // Two sub-questions were fully right, the first single and the multiple; the other five
        // count as mistakes.
        assertEquals(2, lastRecord().get("rightNum"));
        assertEquals(5, lastRecord().get("mistakeNum"));
        // Hand-in empties the local answer table.
        assertTrue(storedScores().isEmpty());
    }

    /** The server refuses the attempt (paper 2 needs a right): the retry-or-leave dialog comes, and leaving works. */
    @Test
    public void aRefusedHandInOffersToRetryOrLeave() {
        // Paper "2" needs a right the user lacks, so its hand-in is refused.
        SimulateTest.page(centre).setMockExamData("2019初级会计实务考前押题卷", "2", "" + uid, "1", 7200);
        MockExamActivity exam = TestSupport.launch(MockExamActivity.class, TestSupport.nextStarted("the exam"));
        TestSupport.waitUntil("the questions", () -> exam.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        TestSupport.click(exam, R.id.LinearLayout_submit);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);

        TestSupport.waitUntil("the retry dialog", () -> "亲！当前试卷提交失败，是否重新提交？".equals(TestSupport.latestDialogMessage()));
        // Leaving from the retry dialog finishes the exam without a record.
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);                                  // 离开考试
        assertTrue(exam.isFinishing());
    }

    @Test
    public void timerCountsDownAndHandsInAtZero() {
        // A 2-second exam: 2 → 1 → 0 shows on each tick, and the hand-in happens only on the third
        // tick.
        MockExamActivity exam = start(2);
        answer(exam, R.id.radioButton_b);
        TestSupport.tick(1);
        assertEquals("00:00:01", text(exam, R.id.textView_countdown));
        // One second left is stored as 1000 ms, read through SPUtils.getTimeLeft with 1.
        assertEquals(1000, SPUtils.getTimeLeft(context, 1));
        TestSupport.tick(1);
        assertEquals("00:00:00", text(exam, R.id.textView_countdown));
        assertFalse(exam.isFinishing());

        TestSupport.tick(1);
        handedIn(exam);
        assertEquals(1.5, (Double) lastRecord().get("uScore"), 0.001);
        // Only the right single answer counts, 1.5, and useTime is the 2 seconds spent.
        assertEquals(2, lastRecord().get("useTime"));
    }

    @Test
    public void leavingKeepsAnswersPlaceAndTimeForResumeOrRestart() {
        MockExamActivity exam = start(5400);
        answer(exam, R.id.radioButton_b, R.id.LinearLayout_next);
        // Five seconds pass before leaving, and the centre's WebView reloads once.
        TestSupport.tick(5);
        exam.onBackPressed();
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);                                  // 离开考试
        assertTrue(exam.isFinishing());
        assertEquals(1, shadowOf(SimulateTest.webView(centre)).getReloadInvocations());

        exam = start(5400);
        assertEquals("亲！检测到存在答题记录，您要继续答题吗？", TestSupport.latestDialogMessage());
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);                                  // 继续答题
        // Resume goes back to the stored place, the second single-choice question.
        assertEquals("2/2", text(exam, R.id.textView_position));
        TestSupport.tick(1);
        // 5400 s is 01:30:00; 5 s before leaving plus 1 s now gives 01:29:54.
        assertEquals("01:29:54", text(exam, R.id.textView_countdown));
        answer(exam, R.id.LinearLayout_previous);
        assertTrue(((CompoundButton) exam.findViewById(R.id.radioButton_b)).isChecked());
        exam.onBackPressed();
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);

        exam = start(5400);
        // Restart drops the stored answers and time: back to 1/2, option b unchecked, one tick
        // gives 01:29:59.
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);                                  // 重新开始
        assertEquals("1/2", text(exam, R.id.textView_position));
        assertFalse(((CompoundButton) exam.findViewById(R.id.radioButton_b)).isChecked());
        assertTrue(storedScores().isEmpty());
        TestSupport.tick(1);
        assertEquals("01:29:59", text(exam, R.id.textView_countdown));
    }

    @Test
    public void cardShowsAnsweredAndMarkedQuestionsAndJumpsAndTheFontGrows() {
        MockExamActivity exam = start(5400);
        // Answers the first question, then marks the second.
        answer(exam, R.id.radioButton_b, R.id.LinearLayout_next, R.id.checkBox_mark);

        // The cache icon opens the popup menu whose items lead to the card and the settings.
        answer(exam, R.id.imageView_cache);
        popup(R.id.textView_qcard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView card = popup(R.id.recyclerView_qcard);
        // The test expects the card's adapter positions 1, 2 and 4 to be the answered, the marked
        // and an untouched question.
        View first = card.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_num);
        View marked = card.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title_num);
        View open = card.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.title_num);
        assertEquals(R.drawable.green_round_bg, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.red_round_bg, shadowOf(marked.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.gray_boder_round_bg, shadowOf(open.getBackground()).getCreatedFromResId());
        // The test expects position 7 to be the second true/false question; clicking it jumps the
        // exam there.
        View trueOrFalse = card.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.title_num);
        trueOrFalse.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", text(exam, R.id.textView_position));
        assertEquals(context.getString(R.string.true_or_false), text(exam, R.id.textView_type));

        answer(exam, R.id.imageView_cache);
        popup(R.id.textView_setting).performClick();
        popup(R.id.textView_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one font step up, the question text is 18 px as getTextSize reports it.
        assertEquals(18f, ((TextView) exam.findViewById(R.id.textView_questions)).getTextSize(), 0.01);
    }
}
