package com.ixvonia.simbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvonia.simbox.R;

/**
 * A horizontal bar showing how much of a package is used: a grey track with the used part
 * (used / total, at most the whole bar) filled in the accent colour, or red once used up.
 */
public class PackageProgressView extends View {

    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mUsed;
    private int mTotal;

    public PackageProgressView(Context context) {
        this(context, null);
    }

    public PackageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrack.setColor(ContextCompat.getColor(context, R.color.base_divider));
    }

    public void setProgress(int used, int total) {
        mUsed = Math.max(0, used);
        mTotal = Math.max(0, total);
        invalidate();
    }

    /** The used share, 0..1 (1 when there is no total). */
    public float getFraction() {
        if (mTotal <= 0) return mUsed > 0 ? 1f : 0f;
        return Math.min(1f, mUsed / (float) mTotal);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrack);
        float fraction = getFraction();
        if (fraction <= 0f) return;
        mFill.setColor(ContextCompat.getColor(getContext(), fraction >= 1f ? R.color.base_red : R.color.base_bar_action_text));
        mRect.set(0, 0, getWidth() * fraction, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mFill);
    }
}
