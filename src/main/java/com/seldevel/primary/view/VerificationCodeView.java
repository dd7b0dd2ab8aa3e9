/*
 * A clickable view that draws a 4-digit code. Everything random is chosen in createCode: the
 * digits, each digit's colour, tilt and vertical shift, and the noise line ends and colours.
 * onDraw only replays those stored values scaled to the current size, so redraws look identical
 * until refreshCode picks new ones.
 */
package com.seldevel.primary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * 图形验证码
 * Draws a random 4-digit code with a few noise lines. Callers compare the typed text with
 * getvCode() and call refreshCode() on a tap for a new code.
 */
public class VerificationCodeView extends View {
    /**
     * Digits only, so the code is always 4 characters from 0 to 9.
     */
    private static final String CODE_CHARS = "0123456789";
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private Random random = new Random();
    /**
     * Replaced in the constructor, so callers never see the initial empty value.
     */
    private String vCode = "";
    //每个字符的颜色、旋转角度和上下偏移，刷新时生成，保证重绘时图案不变
    private int[] charColors = new int[CODE_LENGTH];
    private float[] charRotates = new float[CODE_LENGTH];
    private float[] charOffsets = new float[CODE_LENGTH];
    //干扰线，每条4个坐标，按宽高的比例保存
    private float[] lines = new float[LINE_COUNT * 4];
    private int[] lineColors = new int[LINE_COUNT];

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view take taps, so a caller's click listener can call refreshCode.
        setClickable(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        linePaint.setStrokeWidth(dp2px(1));
        // Runs in the constructor, so getvCode() is valid before the first draw.
        createCode();
    }

    /**
     * 当前验证码
     */
    public String getvCode() {
        // Callers compare against this exact 4-character string.
        return vCode;
    }

    /**
     * 换一个验证码并重绘
     */
    public void refreshCode() {
        createCode();
        invalidate();
    }

    private void createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            charColors[i] = randomColor();
            // nextInt(41) gives 0 to 40, so the tilt is -20 to 20 degrees.
            charRotates[i] = random.nextInt(41) - 20;
            // A shift of -0.15 to 0.15 of the height; for a 72 px view that is up to about 10.8 px
            // up or down.
            charOffsets[i] = (random.nextFloat() - 0.5f) * 0.3f;
        }
        vCode = sb.toString();
        for (int i = 0; i < lines.length; i++) {
            // Values from 0 to 1, scaled by width and height at draw time, so the lines fit
            // whatever size the view gets.
            lines[i] = random.nextFloat();
        }
        for (int i = 0; i < LINE_COUNT; i++) {
            lineColors[i] = randomColor();
        }
    }

    private int randomColor() {
        // Each channel stays below 150, keeping text and lines darker than the light grey
        // background (238, 238, 238).
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 80x36dp; exact or at-most specs from the parent take precedence.
        setMeasuredDimension(resolveSize(dp2px(80), widthMeasureSpec), resolveSize(dp2px(36), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(238, 238, 238));
        // The text size follows the current height on every draw, so the code scales with the
        // view.
        textPaint.setTextSize(height * 0.6f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float charWidth = width / (float) CODE_LENGTH;
        for (int i = 0; i < vCode.length(); i++) {
            float x = charWidth * (i + 0.5f);
            // Subtracting half of (ascent + descent) centres the glyph vertically; the stored
            // shift is then added as a fraction of the height.
            float y = height / 2f - (fm.ascent + fm.descent) / 2f + charOffsets[i] * height;
            textPaint.setColor(charColors[i]);
            canvas.save();
            // Rotates around the slot centre, and save/restore stops one digit's tilt from
            // carrying over to the next.
            canvas.rotate(charRotates[i], x, height / 2f);
            canvas.drawText(String.valueOf(vCode.charAt(i)), x, y, textPaint);
            canvas.restore();
        }
        // Drawn after the digits, so the noise lines cross over them.
        for (int i = 0; i < LINE_COUNT; i++) {
            linePaint.setColor(lineColors[i]);
            canvas.drawLine(lines[i * 4] * width, lines[i * 4 + 1] * height,
                    lines[i * 4 + 2] * width, lines[i * 4 + 3] * height, linePaint);
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
