package com.seldevel.primary;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldevel.primary.activity.accountant.ChapterExercisesActivity;
import com.seldevel.primary.activity.accountant.WrongRedoActivity;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J30 error reports, J31 cloud notes and J32 thumbs-up, on a question opened from the wrong-question book. */
@RunWith(RobolectricTestRunner.class)
public class QuestionNotesTest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context = RuntimeEnvironment.getApplication();
    private int uid;
    private ChapterExercisesActivity exercise;
    private View page;

    /** Sends a request to the stub server as the app would (form params), and returns the answer's Data. */
    static JsonObject post(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.host_url) + path)
                .post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return answer.get("Data").isJsonObject() ? answer.getAsJsonObject("Data") : null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the questions into the user's wrong book as a handed-in chapter does (UserExamRecord, then SaveExamOther). */
    static void makeMistakes(int uid, int sctid, int... qids) {
        String eid = post("/api/UserExamRecord", "uid", uid + "", "sctid", sctid + "").get("c_eid").getAsString();
        StringBuilder mistakes = new StringBuilder();
        for (int qid : qids) {
            mistakes.append(qid).append(',');
        }
        post("/api/SaveExamOther", "uid", uid + "", "eid", eid, "rightQid", "0", "mistakeQid", mistakes.toString());
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
        uid = StubServer.uidOf("13800000000");
        SPUtils.setUserID(context, uid);
        HRapplication.userID = uid + "";
        // Question 1001 (one note by another user in the seed), opened through the wrong book's redo.
        makeMistakes(uid, 101, 1001);
        Intent intent = new Intent(context, WrongRedoActivity.class).putExtra("title", "初级会计实务").putExtra("courseid", 1);
        WrongRedoActivity book = TestSupport.launch(WrongRedoActivity.class, intent);
        TestSupport.waitUntil("the wrong book", () -> book.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        TestSupport.click(book, R.id.LinearLayout_redo);
        exercise = TestSupport.launch(ChapterExercisesActivity.class, TestSupport.nextStarted("the exercise screen"));
        ViewPager pager = exercise.findViewById(R.id.viewPager);
        TestSupport.waitUntil("the question", () -> ((MyViewPagerAdapter) pager.getAdapter()).getPrimaryItem() != null);
        page = ((MyViewPagerAdapter) pager.getAdapter()).getPrimaryItem();
    }

    private Dialog openNotes() {
        page.findViewById(R.id.textView_cloud_notes).performClick();
        TestSupport.waitUntil("the notes sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /** The note editor that the sheet opened. */
    private DialogFragment editor() {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) exercise.getFragmentManager().findFragmentByTag("CloudNote");
    }

    /** Types into the note editor and saves; returns once the server has answered and the editor is closed. */
    private void saveNote(String note) {
        DialogFragment editor = editor();
        ((EditText) editor.getView().findViewById(R.id.editText_note)).setText(note);
        editor.getView().findViewById(R.id.textView_save).performClick();
        TestSupport.waitUntil("the note editor to close", () -> editor.getDialog() == null || !editor.getDialog().isShowing());
    }

    @Test
    public void writesEditsAndDeletesTheOwnNote() {
        Dialog sheet = openNotes();
        RecyclerView others = sheet.findViewById(R.id.listView_note);
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals("和2018版第一题相同。", ((TextView) others.getChildAt(0).findViewById(R.id.textView_note)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.textView_write_tips).getVisibility());

        sheet.findViewById(R.id.textView_write_tips).performClick();
        ((EditText) editor().getView().findViewById(R.id.editText_note)).setText(" ");
        editor().getView().findViewById(R.id.textView_save).performClick();
        assertEquals("输入内容不能为空！", TestSupport.latestToast());
        saveNote("核算与监督");
        assertEquals(Collections.singletonList("核算与监督"), StubServer.stateOf(uid, "notes"));
        assertEquals("修改笔记", text(sheet, R.id.textView_add_note));
        assertEquals("核算与监督", text(sheet, R.id.textView_note));

        // Opened again, the sheet shows the own note (read from the server), ready to edit.
        sheet.dismiss();
        sheet = openNotes();
        assertEquals(View.GONE, sheet.findViewById(R.id.textView_write_tips).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.LinearLayout_user_note).getVisibility());
        assertEquals("核算与监督", text(sheet, R.id.textView_note));
        sheet.findViewById(R.id.textView_add_note).performClick();
        assertEquals("核算与监督", ((EditText) editor().getView().findViewById(R.id.editText_note)).getText().toString());
        saveNote("核算与监督是基本职能");
        assertEquals(Collections.singletonList("核算与监督是基本职能"), StubServer.stateOf(uid, "notes"));
        assertEquals("核算与监督是基本职能", text(sheet, R.id.textView_note));

        sheet.findViewById(R.id.imageView_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog shown = sheet;
        TestSupport.waitUntil("the deletion", () -> shown.findViewById(R.id.textView_write_tips).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), StubServer.stateOf(uid, "notes"));
        assertEquals("+写笔记", text(sheet, R.id.textView_add_note));
        assertNull(sheet.findViewById(R.id.textView_add_note).getTag());
    }

    @Test
    public void notesAreReadThirtyAtATimeAsTheListIsScrolledToItsEnd() {
        // 30 more users, each with a note on the question: 31 notes, two pages.
        for (int i = 0; i < 30; i++) {
            String phone = "139000000" + (10 + i);
            post("/api/SendSmsCode", "phone", phone);
            post("/api/UserRegister", "Account", phone, "Password", "123456", "smsCode", StubServer.lastSmsCode(phone));
            post("/api/AddNote", "uid", StubServer.uidOf(phone) + "", "qid", "1001", "content", "笔记" + i);
        }
        Dialog sheet = openNotes();
        RecyclerView list = sheet.findViewById(R.id.listView_note);
        assertEquals(30, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(29);
        TestSupport.waitUntil("the second page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 31;
        });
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
        assertEquals("赞 0", thumbsUp.getText().toString());
        thumbsUp.performClick();
        TestSupport.waitUntil("the thumbs-up", () -> StubServer.stateOf(uid, "thumbsUp").equals(Arrays.asList(503)));

        // Opened again, the count comes from the server and the note is marked as liked by this user.
        sheet.dismiss();
        sheet = openNotes();
        RecyclerView list = sheet.findViewById(R.id.listView_note);
        shadowOf(Looper.getMainLooper()).idle();
        thumbsUp = list.getChildAt(0).findViewById(R.id.textView_thumbs_up);
        assertEquals("赞 1", thumbsUp.getText().toString());
        assertEquals(context.getResources().getColor(R.color.white), thumbsUp.getCurrentTextColor());
        thumbsUp.performClick();
        TestSupport.waitUntil("the removal", () -> StubServer.stateOf(uid, "thumbsUp").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("赞 0", ((TextView) list.getChildAt(0).findViewById(R.id.textView_thumbs_up)).getText().toString());
    }

    @Test
    public void errorReportReachesTheServerAndAnEmptyOneIsRefused() {
        page.findViewById(R.id.textView_feedback).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        form.findViewById(R.id.textView_submit).performClick();
        assertEquals("输入内容不能为空！", TestSupport.latestToast());

        ((RadioButton) form.findViewById(R.id.radioButton3)).performClick();
        ((EditText) form.findViewById(R.id.editText_details)).setText("解析与答案不符");
        form.findViewById(R.id.textView_submit).performClick();
        TestSupport.waitUntil("the report", () -> "反馈提交成功！".equals(TestSupport.latestToast()));
        List<Object> reports = StubServer.stateOf(uid, "errorReports");
        assertEquals(1, reports.size());
        Map<?, ?> report = (Map<?, ?>) reports.get(0);
        assertEquals(1001, report.get("qid"));
        assertEquals(3, report.get("errorType"));
        assertEquals("解析与答案不符", report.get("describe"));
        assertFalse(popup.isShowing());
    }
}
