/*
 * A full-screen note dialog: the screen sets flag, qid, nid, the note and one click listener
 * before showing it. onCreateView wires that listener to both buttons and fills in the text for an
 * update. onStart stretches the window, dims it and opens the keyboard, and dismiss closes the
 * keyboard before closing the dialog. The qid/nid getters and getEditText_note let the listener
 * read the state back.
 */
package com.seldevel.primary.view;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.NoteBean;

/**
 * 添加/修改笔记弹窗
 * flag 1 adds a note, flag 2 updates one (the note's text is filled in). Cancel and save go to the
 * listener given by the screen, which reads qid, nid, flag and the text back from here.
 */
public class AddOrUpdateDialogFragment extends DialogFragment {
    /**
     * One listener serves both buttons, so it must tell them apart by view id. It is copied into
     * the buttons in onCreateView, so setting it after the view exists does not reach them.
     */
    private View.OnClickListener onClickListener;
    private int qid = 0;
    private int nid = 0;
    private int flag = 0;//1 添加  2 修改
    /**
     * Read only when flag is 2; if it is null, the field starts empty.
     */
    private NoteBean noteBean;

    private EditText editText_note;
    private TextView textView_cancel;
    private TextView textView_save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.popup_window_add_update_note, container, false);
        editText_note = view.findViewById(R.id.editText_note);
        textView_cancel = view.findViewById(R.id.textView_cancel);
        textView_save = view.findViewById(R.id.textView_save);

        // With a null listener, both buttons do nothing on a tap.
        textView_cancel.setOnClickListener(onClickListener);
        textView_save.setOnClickListener(onClickListener);

        if (flag == 2 && noteBean != null) {
            editText_note.setText(noteBean.content);
            // Puts the caret after the last character, so editing continues at the end of the
            // existing note.
            editText_note.setSelection(editText_note.getText().length());
        }
        // A tap above the input area (LinearLayout1) hides the keyboard.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Looked up on every touch, so the current layout position is used; if the view is
                // missing, a tap does nothing.
                View inputArea = view.findViewById(R.id.LinearLayout1);
                if (event.getAction() == MotionEvent.ACTION_UP && inputArea != null && event.getY() < inputArea.getTop()) {
                    hideKeyboard();
                }
                // Consumes every touch on the root, including ACTION_DOWN. Without that, the later
                // ACTION_UP would never be delivered here.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog; in that case the window
        // setup is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Filling the whole screen lets taps outside the input area land on the root view's
            // touch listener.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //半透明黑色背景
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            // ADJUST_RESIZE shrinks the window so the input stays above the keyboard;
            // STATE_VISIBLE opens the keyboard when the dialog appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Hides the keyboard first. Allows state loss, since the screen may call it from onDestroy,
     * and does nothing once the dialog is gone.
     */
    @Override
    public void dismiss() {
        // No fragment manager means the fragment is not attached (never added or already removed),
        // so there is nothing to dismiss.
        if (getFragmentManager() == null) {
            return;
        }
        // Done before dismissing, while the edit text still has a valid window token.
        hideKeyboard();
        dismissAllowingStateLoss();
    }

    private void hideKeyboard() {
        // editText_note is null before onCreateView and getActivity() is null after detach; either
        // one makes this a no-op.
        if (editText_note != null && getActivity() != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(editText_note.getWindowToken(), 0);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setNoteBean(NoteBean noteBean) {
        this.noteBean = noteBean;
    }

    /**
     * Null until onCreateView has run.
     */
    public EditText getEditText_note() {
        return editText_note;
    }
}
