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
import android.widget.TextView;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;
import com.seldevel.primary.activity.accountant.ChapterExercisesListActivity;
import com.seldevel.primary.activity.accountant.QuestionIndexActivity;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.utils.SPUtils;

import org.robolectric.Robolectric;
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

    static final String PHONE = "13800000000";

    private QuestionBankSteps() {
    }

    /** The stub's demo user, activated by a test grant, logged in through the login screen; the index it opens. */
    static IndexActivity loginToIndex() {
        TestSupport.startServer();
        StubServer.grantActivation(uid());
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        TestSupport.type(login, R.id.username, PHONE);
        TestSupport.type(login, R.id.password, "123456");
        TestSupport.click(login, R.id.button_login);
        IndexActivity index = TestSupport.launch(IndexActivity.class, TestSupport.nextStarted("the index"));
        TestSupport.waitUntil("the index to read the account", () -> SPUtils.getStatus(index) == 1);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the index's permission request
        }
        return index;
    }

    static int uid() {
        return StubServer.uidOf(PHONE);
    }

    /** Index tile 历年真题 (first subject tab), then a tile of the question-bank index. */
    static ActivityController<ChapterExercisesListActivity> openList(IndexActivity index, int questionIndexTile) {
        TestSupport.click(index, R.id.LinearLayout_section_2018);
        QuestionIndexActivity questionIndex = TestSupport.launch(QuestionIndexActivity.class, TestSupport.nextStarted("the question bank"));
        TestSupport.click(questionIndex, questionIndexTile);
        return start(ChapterExercisesListActivity.class, TestSupport.nextStarted("the chapter list"));
    }

    static ListView rows(ChapterExercisesListActivity list) {
        ListView rows = list.findViewById(R.id.expandableLayoutListView);
        TestSupport.waitUntil("the chapters", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** Taps the row (it opens) and then one of its buttons. */
    static void tapRow(ChapterExercisesListActivity list, int row, int button) {
        ListView rows = rows(list);
        rows.performItemClick(rows.getChildAt(row), row, row);
        rows.getChildAt(row).findViewById(button).performClick();
        TestSupport.waitUntil("the tap", () -> true);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Starts the exercise screen from the intent the app gave and waits for its pages. */
    static ActivityController<ChapterExercisesActivity> exercises(Intent intent) {
        ActivityController<ChapterExercisesActivity> controller = start(ChapterExercisesActivity.class, intent);
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        TestSupport.waitUntil("the questions", () -> pager.getAdapter().getCount() > 0
                && controller.get().findViewById(R.id.linearLayout_bottom).getVisibility() == View.VISIBLE);
        return controller;
    }

    static ActivityController<ChapterExercisesActivity> exercises(ChapterExercisesListActivity list, int row, int button) {
        tapRow(list, row, button);
        return exercises(TestSupport.nextStarted("the exercises"));
    }

    static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.viewPager);
    }

    /** The page of the question shown now. */
    static View page(Activity screen) {
        return ((MyViewPagerAdapter) pager(screen).getAdapter()).getPrimaryItem();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps an option (radio button, check box) on the page shown now. */
    static void answer(Activity screen, int... options) {
        for (int option : options) {
            page(screen).findViewById(option).performClick();
        }
    }

    /** Waits for the dialog with this message and taps its button with this label. */
    static void confirm(String message, String label) {
        TestSupport.waitUntil("the dialog " + message, () -> message.equals(TestSupport.latestDialogMessage()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (!label.equals(button.getText().toString())) {
            button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        }
        assertEquals(label, button.getText().toString());
        button.performClick();
        TestSupport.waitUntil("the tap", () -> true);
    }

    /** Hands the exercises in through the bottom bar and returns the score popup's view. */
    static View handIn(Activity screen) {
        TestSupport.click(screen, R.id.LinearLayout_submit);
        confirm("亲！您真的要交卷吗？", "交卷");
        TestSupport.waitUntil("the score", () -> popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.textView_score) != null);
        return popup().getContentView();
    }

    static PopupWindow popup() {
        TestSupport.waitUntil("a popup", () -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The user's stored answers (qid -> answer) of the chapter's exam record on the stub server. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(int sctid) {
        for (Object o : StubServer.stateOf(uid(), "examRecords")) {
            Map<String, Object> r = (Map<String, Object>) o;
            if (Integer.valueOf(sctid).equals(r.get("sctid"))) {
                return r;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> answers(int sctid) {
        Map<String, Object> r = record(sctid);
        return r == null ? null : (Map<String, String>) r.get("answers");
    }

    static List<Object> state(String what) {
        return StubServer.stateOf(uid(), what);
    }
}
