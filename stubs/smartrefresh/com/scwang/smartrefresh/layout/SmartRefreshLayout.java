// A small replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), on androidx
// SwipeRefreshLayout: the children given in XML are moved into an inner SwipeRefreshLayout, whose pull
// gesture starts the refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final SwipeRefreshLayout swipe;
    private OnRefreshListener onRefreshListener;
    private boolean enableHeaderTranslationContent = true;
    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private final Runnable stopRefreshing = new Runnable() {
        @Override
        public void run() {
            swipe.setRefreshing(false);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipe = new SwipeRefreshLayout(context);
        swipe.setOnRefreshListener(() -> {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(SmartRefreshLayout.this);
            } else {
                finishRefresh(0);
            }
        });
        if (sHeaderCreator != null) refreshHeader = sHeaderCreator.createRefreshHeader(context, this);
        if (sFooterCreator != null) refreshFooter = sFooterCreator.createRefreshFooter(context, this);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    /** Moves the inflated children into the SwipeRefreshLayout (wrapped when there are several). */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        View content;
        if (count == 1) {
            content = getChildAt(0);
            removeViewAt(0);
        } else {
            FrameLayout holder = new FrameLayout(getContext());
            while (getChildCount() > 0) {
                View child = getChildAt(0);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                removeViewAt(0);
                holder.addView(child, lp);
            }
            content = holder;
        }
        swipe.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(swipe, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(stopRefreshing);
        if (delayed <= 0) {
            stopRefreshing.run();
        } else {
            postDelayed(stopRefreshing, delayed);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** True while the refresh indicator shows. */
    public boolean isRefreshing() {
        return swipe.isRefreshing();
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        if (primaryColorId != null && primaryColorId.length > 0) {
            swipe.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(getContext(), primaryColorId[0]));
            if (primaryColorId.length > 1) {
                int[] rest = new int[primaryColorId.length - 1];
                System.arraycopy(primaryColorId, 1, rest, 0, rest.length);
                swipe.setColorSchemeResources(rest);
            }
        }
        return this;
    }

    /** Whether the content moves down with the header; the swipe indicator floats over it either way. */
    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        this.enableHeaderTranslationContent = enabled;
        return this;
    }

    public boolean isEnableHeaderTranslationContent() {
        return enableHeaderTranslationContent;
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public RefreshFooter getRefreshFooter() {
        return refreshFooter;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopRefreshing);
        super.onDetachedFromWindow();
    }
}
