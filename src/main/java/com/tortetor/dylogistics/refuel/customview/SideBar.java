/*
 * Vertical letter index drawn from a caller-supplied list, each letter in an equal slot of the
 * view's height. A touch maps its y position to a slot, highlights that letter, shows it in the
 * linked TextView and tells the listener; lifting or cancelling clears the highlight and hides the
 * TextView. choose holds the touched slot and drives both drawing and the change detection.
 */
package com.tortetor.dylogistics.refuel.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 右侧字母索引条：只画setIndexText给出的字母，触摸时在TextView中显示该字母并回调
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels with the screen's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexText(ArrayList<String> letters) {
        // The caller's list itself is kept, and a redraw is requested.
        this.letters = letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        // With height 260 and 26 letters each slot is 10px tall, and letter i is centred at 10i +
        // 5.
        float h = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#409ED7") : Color.GRAY);
            // Adding a third of the text size lowers the baseline so the glyph looks centred in
            // its slot instead of sitting above it.
            canvas.drawText(letters.get(i), getWidth() / 2f, h * i + h / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        // With height 260 and 26 letters, y = 135 gives 13.5, so index 13.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // Clamped because a drag can go above or below the view, giving a negative index or one
        // past the end.
        index = Math.max(0, Math.min(letters.size() - 1, index));
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else if (index != choose) {
            choose = index;
            if (textView != null) {
                textView.setText(letters.get(index));
                textView.setVisibility(VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.get(index));
            }
        }
        invalidate();
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }
}
