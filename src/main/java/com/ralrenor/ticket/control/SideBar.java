/*
 * Draws a column of index labels, one equal-height cell each, and reports which label a finger is
 * on. A touch maps its y position to a cell, highlights it through the choose field and calls the
 * listener only when the cell changes. Lifting or cancelling clears the highlight and reports an
 * empty label with index -1.
 */
package com.ralrenor.ticket.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条
 */
public class SideBar extends View {

    /**
     * Starts empty, so nothing is drawn and touches report only the release until setCharsets is
     * called.
     */
    private String[] charsets = new String[0];

    /**
     * 当前按下的字母索引，-1表示没有
     */
    private int choose = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置索引字母并重绘
     */
    public void setCharsets(String[] charsets) {
        this.charsets = charsets;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (charsets.length == 0) {
            return;
        }
        int width = getWidth();
        // Example: a bar 520 px tall with 26 labels gives 20 px cells.
        float cell = (float) getHeight() / charsets.length;
        for (int i = 0; i < charsets.length; i++) {
            // At most 14sp; long labels (e.g. "热门城市") shrink to fit the width.
            paint.setTextSize(Math.min(cell * 0.6f, 14 * getResources().getDisplayMetrics().scaledDensity));
            float textWidth = paint.measureText(charsets[i]);
            if (textWidth > width) {
                // Shrinks the text by width / textWidth so that the label just fits; for example,
                // a 60 px label in a 40 px bar drops to two thirds of its size.
                paint.setTextSize(paint.getTextSize() * width / textWidth);
            }
            paint.setColor(i == choose ? Color.parseColor("#035098") : Color.parseColor("#666666"));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the text vertically: top is negative and bottom positive, so (cell - bottom
            // - top) / 2 places the middle of the glyph box at the middle of the cell.
            float baseline = cell * i + (cell - fm.bottom - fm.top) / 2;
            canvas.drawText(charsets[i], width / 2f, baseline, paint);
        }
    }

    /**
     * Reports the touched letter with its index in the charsets, and ("", -1) when the touch ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged("", -1);
            }
            // Returning true on every event keeps the following move and up events coming to this
            // view.
            return true;
        }
        // Example: y 130 in a 520 px bar with 26 labels gives index 6. A y just above the top
        // truncates to 0, and indexes outside the range, from dragging well past either end, are
        // ignored by the next check.
        int index = (int) (event.getY() / getHeight() * charsets.length);
        if (index != choose && index >= 0 && index < charsets.length) {
            choose = index;
            invalidate();
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(charsets[index], index);
            }
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s, int index);
    }
}
