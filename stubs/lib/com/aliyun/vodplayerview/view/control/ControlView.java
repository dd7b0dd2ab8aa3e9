/*
 * Stand-in for the Aliyun player view module's ControlView, written for this app's calls: a back
 * button (setOnBackClickListener), the quality button (getmLargeChangeQualityBtn2) showing the
 * current quality, and the quality map. Built in code.
 */
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class ControlView extends FrameLayout {

    public interface OnBackClickListener {
        void onClick();
    }

    private final TextView mBackBtn;
    private final TextView mLargeChangeQualityBtn2;
    private OnBackClickListener mOnBackClickListener;
    private Map<String, String> mMyQualities = new LinkedHashMap<>();

    public ControlView(Context context) {
        super(context);
        mBackBtn = new TextView(context);
        mBackBtn.setText("返回");
        mBackBtn.setTextColor(Color.WHITE);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick();
                }
            }
        });
        addView(mBackBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mLargeChangeQualityBtn2 = new TextView(context);
        mLargeChangeQualityBtn2.setTextColor(Color.WHITE);
        mLargeChangeQualityBtn2.setVisibility(View.GONE);
        addView(mLargeChangeQualityBtn2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    public View getmLargeChangeQualityBtn2() {
        return mLargeChangeQualityBtn2;
    }

    /**
     * Quality name (for example "LD", "SD") to play url, in the order shown.
     */
    public void setMyQualities(LinkedHashMap<String, String> qualities) {
        mMyQualities = qualities == null ? new LinkedHashMap<String, String>() : qualities;
    }

    public Map<String, String> getMyQualities() {
        return mMyQualities;
    }

    public void setmCurrentQualityShow(String quality) {
        mLargeChangeQualityBtn2.setText(quality);
    }
}
