/*
 * A dialog showing download progress as a 0–100 bar plus a percent label. The value lives in a
 * field, so callers can push percentages with setProgress whether or not the view exists yet.
 */
package com.seldevel.primary.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevel.primary.R;

/**
 * 版本更新下载进度弹窗
 * Argument "isCoerce": 0 for a normal update, anything else for a forced one, which cannot be
 * cancelled. Progress set before the view exists is shown once it is created.
 */
public class UpdateProgressDialog extends DialogFragment {
    private ProgressBar progressBar_update;
    private TextView textView_update_progress;
    private int progress = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Cancelable only when isCoerce is 0; any other value blocks back and outside taps.
        setCancelable(getIsCoerce() == 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_progress, container, false);
        progressBar_update = view.findViewById(R.id.progressBar_update);
        textView_update_progress = view.findViewById(R.id.textView_update_progress);
        // Max 100, so the stored value maps straight onto the bar as a percent.
        progressBar_update.setMax(100);
        showProgress();
        return view;
    }

    /**
     * 更新进度（0-100）
     */
    public void setProgress(int progress) {
        // Not range-checked: the bar clamps to 0..100, but the label shows the raw number.
        this.progress = progress;
        showProgress();
    }

    private void showProgress() {
        // Checking the bar alone is enough because both views are assigned together in
        // onCreateView.
        if (progressBar_update != null) {
            progressBar_update.setProgress(progress);
            textView_update_progress.setText(progress + "%");
        }
    }

    public int getIsCoerce() {
        // Missing arguments or a missing key both read as 0, i.e. a normal, cancelable update.
        return getArguments() == null ? 0 : getArguments().getInt("isCoerce", 0);
    }
}
