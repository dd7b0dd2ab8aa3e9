package com.seldevel.primary.activity.accountant;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.NoteBaseBean;
import com.seldevel.primary.activity.accountant.bean.NoteBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Also listens to the short-answer text through its TextWatcher methods and writes the answer into
 * the current question.
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {

    private Context mContext = this;

    private List<View> viewListTemp = new ArrayList<View>();
    private int position;

    private AlertDialog alertDialog;
    private BottomSheetDialog cloudNotesDialog;
    private NoteBean noteBean;
    private AddOrUpdatePopupWindow addOrUpdatePopupWindow;
    private List<ChapterQuestionBean> chapterQuestionList;
    private String operid;

    /**
     * Returns true when the tap falls above or below the short-answer box, so the caller can close
     * the keyboard. Only the vertical extent is tested, so a tap level with the box but beside it
     * counts as inside. A null view or any other view also returns true.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v.getId() == R.id.editText_short_answer)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            float y = event.getRawY();
            if (y < top) {
                Log.e("Click Outside", "Click Outside");
                return true;
            } else if (y > (top + (v.getBottom() - v.getTop()))) {
                Log.e("Click Outside", "Click Outside");
                return true;
            } else {
                return false;
            }
        } else {
            Log.e("Not EditText", "Not EditText");
            return true;
        }
    }

    private void hideKeyboard(IBinder token) {
        // A view not attached to a window has no token, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Full-screen note editor. flag 1 adds a note and flag 2 updates note nid. Any other flag
     * makes save do nothing beyond the blank check.
     */
    class AddOrUpdatePopupWindow extends PopupWindow implements View.OnClickListener {

        private int qid = 0;
        private int nid = 0;
        private int flag = 0;//添加 和 修改标识

        private TextView textView_cancel;
        private TextView textView_save;
        private EditText editText_note;

        /**
         * The nid is used only by updateNote, and an add passes it without use.
         */
        public AddOrUpdatePopupWindow(int qid, final int flag, int nid) {
            super();
            this.qid = qid;
            this.nid = nid;
            this.flag = flag;

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_window_add_update_note, null);
            textView_cancel = (TextView) popupView.findViewById(R.id.textView_cancel);
            textView_save = (TextView) popupView.findViewById(R.id.textView_save);
            editText_note = (EditText) popupView.findViewById(R.id.editText_note);

            textView_cancel.setOnClickListener(this);
            textView_save.setOnClickListener(this);

            setContentView(popupView);
            //设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置弹出窗体可点击
            this.setFocusable(true);
            //半透明黑色背景
            this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            //点击输入区域上方时收起键盘
            popupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The top of LinearLayout1 marks the border. A tap above it counts as a tap
                    // outside the input area.
                    int h = popupView.findViewById(R.id.LinearLayout1).getTop();
                    int y = (int) event.getY();
                    // The check runs only on ACTION_UP, and only for taps above LinearLayout1, so
                    // taps on the input area keep the keyboard open.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < h) {
                            hideKeyboard(editText_note.getWindowToken());
                        }
                    }
                    // Returning true consumes ACTION_DOWN, which the view needs in order to
                    // receive the ACTION_UP that is tested above. Touches that no child takes stop
                    // here.
                    return true;
                }
            });

        }

        public int getQid() {
            return qid;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_cancel:
                    dismiss();
                    break;
                case R.id.textView_save:
                    // Blank or whitespace-only text shows a toast and sends nothing.
                    if (editText_note != null && StringUtil.isBlank(editText_note.getText().toString())) {
                        Utils.Toastshow(mContext, "输入内容不能为空！");
                    } else {//添加笔记
                        if (flag == 1) {
                            addNote();
                        }
                        if (flag == 2) {//更新笔记
                            updateNote();
                        }
                    }
                    break;
            }
        }


        public void setEditText(String editText) {
            if (editText_note != null) {
                editText_note.setText(editText);
            }
        }

        @Override
        public void dismiss() {
            // The keyboard is hidden before the popup goes away, while the edit text is still
            // attached and its window token is not null.
            hideKeyboard(editText_note.getWindowToken());
            super.dismiss();
        }

        /**
         * 添加笔记
         */
        private void addNote() {
            // The progress dialog stays open until the follow-up note fetch answers. On a failed
            // submit it is closed right away.
            showAlertDialog("正在提交...", "亲！当前正在提交");
            OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddNote)
                    .addParams("uid", operid)
                    .addParams("qid", getQid() + "")
                    .addParams("content", editText_note == null ? "" : editText_note.getText().toString())
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On a network failure the dialog is closed if showing, and the note is not
                    // saved.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Utils.Toastshow(mContext, "笔记提交失败！");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("onResponse", response);

                    Gson gson = new Gson();
                    Type type = new TypeToken<AuthorityBean>() {
                    }.getType();
                    //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                    AuthorityBean mAuthorityBean = (AuthorityBean) ChapterExercisesActivity.this.fromJson(response, type);
                    if (mAuthorityBean.ErrCode == 0 && mAuthorityBean.Status == 0) {
                        // After a successful add, the user's own note for this qid is fetched
                        // again, so the sheet shows the server copy with name and time.
                        OkHttpUtils.get().headers(APIUtil.getHeadMap())
                                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
                                .addParams("uid", operid)
                                .addParams("qid", qid + "")
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Utils.Toastshow(mContext, "获取笔记失败");
                                        Log.e("Exception", e.toString());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<NoteBaseBean>() {
                                        }.getType();
                                        //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                                        NoteBaseBean mNoteBaseBean = (NoteBaseBean) ChapterExercisesActivity.this.fromJson(response, type);
                                        // Any non-zero code is treated as having no note, and
                                        // noteBean is cleared.
                                        if (mNoteBaseBean.ErrCode == 0 && mNoteBaseBean.Status == 0) {//有网络笔记
                                            noteBean = mNoteBaseBean.Data;
                                        } else {//无网络笔记
                                            noteBean = null;
                                        }
                                        // noteBean is always refreshed, but the sheet's views
                                        // change only while the sheet is open.
                                        if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
                                            // The add and delete buttons carry the current note as
                                            // their tag, and a null tag marks that no note exists.
                                            cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
                                            cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);
                                            if (noteBean != null) {//说明已添加了
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
                                            } else {
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
                                            }
                                        }

                                        // The editor closes only after the refresh reply arrives.
                                        // If the refresh fails, the editor stays open with the
                                        // typed text.
                                        if (addOrUpdatePopupWindow != null && addOrUpdatePopupWindow.isShowing()) {
                                            addOrUpdatePopupWindow.dismiss();
                                        }
                                    }
                                });
                        // This toast shows as soon as the refresh is queued, before its reply
                        // arrives.
                        Utils.Toastshow(mContext, "笔记提交成功！");
                    } else {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "笔记提交失败！");
                    }

                }
            });
        }

        /**
         * 修改笔记
         */
        private void updateNote() {
            // An update sends nid along with qid. Unlike add, the progress dialog is closed on the
            // first reply, before success is checked.
            showAlertDialog("正在提交...", "亲！当前正在提交");
            OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UpdateNote)
                    .addParams("uid", operid)
                    .addParams("nid", nid + "")
                    .addParams("qid", getQid() + "")
                    .addParams("content", editText_note == null ? "" : editText_note.getText().toString())
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Utils.Toastshow(mContext, "笔记提交失败！");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("onResponse", response);
                    // The dialog is closed on any reply, so it does not stay open when the update
                    // fails.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuthorityBean>() {
                    }.getType();
                    //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                    AuthorityBean mAuthorityBean = (AuthorityBean) ChapterExercisesActivity.this.fromJson(response, type);
                    if (mAuthorityBean.ErrCode == 0 && mAuthorityBean.Status == 0) {
                        // The note is fetched again by qid, as in addNote, so the sheet reflects
                        // what the server stored.
                        OkHttpUtils.get().headers(APIUtil.getHeadMap())
                                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
                                .addParams("uid", operid)
                                .addParams("qid", qid + "")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Utils.Toastshow(mContext, "获取笔记失败");
                                        Log.e("Exception", e.toString());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<NoteBaseBean>() {
                                        }.getType();
                                        //花括号里的 泛T 就是json文件中，你所需要对应的数据集合
                                        NoteBaseBean mNoteBaseBean = (NoteBaseBean) ChapterExercisesActivity.this.fromJson(response, type);
                                        if (mNoteBaseBean.ErrCode == 0 && mNoteBaseBean.Status == 0) {//有网络笔记
                                            noteBean = mNoteBaseBean.Data;
                                        } else {//无网络笔记
                                            noteBean = null;
                                        }
                                        if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
                                            cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
                                            cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);

                                            if (noteBean != null) {//说明已添加了
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
                                                ((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
                                            } else {
                                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
                                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
                                            }
                                        }
                                        if (addOrUpdatePopupWindow != null && addOrUpdatePopupWindow.isShowing()) {
                                            addOrUpdatePopupWindow.dismiss();
                                        }
                                    }
                                });
                        Utils.Toastshow(mContext, "笔记提交成功！");
                        Utils.Toastshow(mContext, "笔记提交成功！");
                    } else {
                        Utils.Toastshow(mContext, "笔记提交失败！");
                    }

                }
            });
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires on every edit, so the stored answer always tracks the latest text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Stores the typed answer on the question at position. Any exception, such as a null
            // list or position out of range, is swallowed, and the answer is then not recorded.
            chapterQuestionList.get(position).userAnswer = s.toString();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the Looper it was created with. Font changes sent from other threads arrive here.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 changes the font size. The size comes from the "size" float in the
            // bundle, and 16 is used when it is missing.
            if(msg.what == 1){
                Bundle b = msg.getData();
                resetFontSize(b.getFloat("size",16));
            }
        }
    }
    private Handler mHandler;

    /**
     * Inflates one scroll view per question off the main thread, then signals with message 3 on
     * mHandler. mHandler must be set before this runs.
     */
    private class InitViewListThread implements Runnable {
        @Override
        public void run() {
            // Gives this thread a Looper, so views inflated here that create a Handler do not
            // throw.
            Looper.prepare();
            // The list is cleared first, so a rerun rebuilds it and does not append to it.
            viewListTemp.clear();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views are added in question order, so view i belongs to chapterQuestionList entry i.
            for (int i = 0; i < chapterQuestionList.size(); i++) {
                //自定义布局对应的ScrollView
                View view = inflater.inflate(R.layout.chapter_exam_scrollview, null);
                viewListTemp.add(view);
            }
            mHandler.sendEmptyMessage(3);
            // loop() blocks until the Looper is quit, so this thread stays alive after the list is
            // built.
            Looper.loop();
        }
    }
}
