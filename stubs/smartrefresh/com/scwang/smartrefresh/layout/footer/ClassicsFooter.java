// A small replacement for SmartRefreshLayout 1.x: the classic footer (load-more is not used by the app).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private int drawableSizePx;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size of the footer's arrow/progress drawable, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        drawableSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return this;
    }

    public int getDrawableSizePx() {
        return drawableSizePx;
    }
}
