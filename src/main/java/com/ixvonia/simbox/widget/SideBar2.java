package com.ixvonia.simbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of a list: the letters stand one under another; touching or
 * dragging over one reports it (letter and its index in the letters) and shows it in the hint
 * TextView; letting go hides the hint and reports the last index to the "no letter" listener.
 */
public class SideBar2 extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s, int index);
    }

    public interface OnTouchingNoLetterChangedListener {
        void onTouchingNoLetterChanged(int position);
    }

    private String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private int choose = -1;
    private TextView mTextView;
    private OnTouchingLetterChangedListener mListener;
    private OnTouchingNoLetterChangedListener mNoLetterListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar2(Context context) {
        this(context, null);
    }

    public SideBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public String[] getLetters() {
        return letters;
    }

    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    /** Hides the letter hint, e.g. when the list page loses focus while a finger is still down. */
    public void setTextDialogGone() {
        if (mTextView != null) mTextView.setVisibility(View.GONE);
    }

    /** Marks the letter at this index (e.g. the section of the list's first visible row). */
    public void setChoosePosition(int position) {
        choose = position;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public void setOnTouchingNoLetterChangedListener(OnTouchingNoLetterChangedListener listener) {
        mNoLetterListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) return;
        float single = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            canvas.drawText(letters[i], getWidth() / 2f, single * i + single * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) return false;
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTextView != null) mTextView.setVisibility(View.GONE);
                if (mNoLetterListener != null) mNoLetterListener.onTouchingNoLetterChanged(index < 0 ? -1 : choose);
                return true;
            default:
                if (index >= 0 && index < letters.length
                        && (index != choose || event.getAction() == MotionEvent.ACTION_DOWN)) {
                    choose = index;
                    if (mListener != null) mListener.onTouchingLetterChanged(letters[index], index);
                    if (mTextView != null) {
                        mTextView.setText(letters[index]);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                return true;
        }
    }
}
