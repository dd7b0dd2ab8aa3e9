/*
 * A custom view that draws a row of steps with no child views: each step gets an equal-width slot
 * with its icon centred at the top and its name centred below. onMeasure asks for 80dp of width
 * per step and enough height for the icon, the gap and one line of text. onDraw first draws the
 * joining lines, then the icons and text over them. Every setter returns this for chaining;
 * setters that change size call requestLayout and the others only invalidate.
 */
package com.seldevel.primary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向步骤条
 * One icon per step in a row, joined by lines, with the step name under each icon. Step state
 * 1 = done (complete icon), 0 = current (attention icon), -1 = ahead (default icon). Text and the
 * line leading to a step use the completed colours once the step is reached (state 0 or 1).
 */
public class HorizontalStepView extends View {
    /**
     * Never null, because the setter swaps null for an empty list. The list is kept as given, so
     * later changes by the caller show on the next redraw.
     */
    private List<StepBean> stepBeanList = new ArrayList<>();
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.LTGRAY;
    private int completedTextColor = Color.WHITE;
    private int unCompletedTextColor = Color.LTGRAY;
    /**
     * Any of the three icons may be null, and a step whose icon is null is drawn with its text
     * only.
     */
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iconSize;//px
    private int gap;//图标与文字的间距 px

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once and truncated to int, so at density 2 the icon is 36 px and the
        // gap is 12 px.
        iconSize = dp2px(18);
        gap = dp2px(6);
        linePaint.setStrokeWidth(dp2px(2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp2px(14));
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> stepsBeanList) {
        stepBeanList = stepsBeanList == null ? new ArrayList<StepBean>() : stepsBeanList;
        // requestLayout is needed because the measured width depends on the number of steps.
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setTextSize(int textSize) {
        // Takes sp; the layout is requested again because the measured height depends on the text
        // height.
        textPaint.setTextSize(sp2px(textSize));
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        // Colour and icon setters do not change the size, so a redraw is enough.
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable drawable) {
        completeIcon = drawable;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable drawable) {
        defaultIcon = drawable;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable drawable) {
        attentionIcon = drawable;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Example with no padding at density 2: 36 + 12 + the ceiled text height from ascent to
        // descent.
        int wantHeight = getPaddingTop() + iconSize + gap + textHeight + getPaddingBottom();
        // 80dp per step, with at least one slot so an empty list still asks for some width.
        // resolveSize lets an exact or at-most spec from the parent override this.
        int wantWidth = getPaddingLeft() + getPaddingRight() + dp2px(80) * Math.max(1, stepBeanList.size());
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = stepBeanList.size();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        // Splits the inner width evenly between the steps. For example, width 600, no padding and
        // 3 steps give a stepWidth of 200 and icon centres at 100, 300 and 500.
        float stepWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float radius = iconSize / 2f;
        float centerY = getPaddingTop() + radius;
        // 连线：画在相邻两个图标之间
        for (int i = 0; i < count - 1; i++) {
            // Runs from the right edge of icon i to the left edge of icon i+1. With the numbers
            // above and a radius of 18, the first line goes from 118 to 282.
            float startX = left + stepWidth * (i + 0.5f) + radius;
            float endX = left + stepWidth * (i + 1.5f) - radius;
            // The colour comes from the step the line leads into, not the step it leaves.
            linePaint.setColor(isReached(stepBeanList.get(i + 1)) ? completedLineColor : unCompletedLineColor);
            canvas.drawLine(startX, centerY, endX, centerY, linePaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting it puts the top of the text exactly one gap below the
        // icon.
        float textBaseline = getPaddingTop() + iconSize + gap - fm.ascent;
        for (int i = 0; i < count; i++) {
            StepBean stepBean = stepBeanList.get(i);
            float centerX = left + stepWidth * (i + 0.5f);
            // 图标
            Drawable icon = getIcon(stepBean.getState());
            if (icon != null) {
                // Bounds are set on every draw because one drawable is shared by every step that
                // has the same state.
                icon.setBounds((int) (centerX - radius), (int) (centerY - radius),
                        (int) (centerX + radius), (int) (centerY + radius));
                icon.draw(canvas);
            }
            // 文字
            textPaint.setColor(isReached(stepBean) ? completedTextColor : unCompletedTextColor);
            // A null name is drawn as an empty string.
            canvas.drawText(stepBean.getName() == null ? "" : stepBean.getName(), centerX, textBaseline, textPaint);
        }
    }

    /**
     * Only 1 and 0 are special; -1 and any other value get the default icon.
     */
    private Drawable getIcon(int state) {
        if (state == 1) {
            return completeIcon;
        } else if (state == 0) {
            return attentionIcon;
        }
        return defaultIcon;
    }

    /**
     * 已完成或当前步骤
     */
    private boolean isReached(StepBean stepBean) {
        // Any state other than -1 counts as reached, including values other than 0 and 1.
        return stepBean.getState() != -1;
    }

    private int dp2px(float dp) {
        // The cast truncates, so fractional pixel sizes round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
