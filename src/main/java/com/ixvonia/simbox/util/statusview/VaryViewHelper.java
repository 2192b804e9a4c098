/*
 * Swaps a target view in its parent for a loading, error or empty view and back, at the same child
 * index with the same layout params. bindView records the target's parent, index and params. Each
 * show method sets currentView and calls showCurrentView, which replaces whatever sits at that
 * index with the chosen view. Until bindView has found a parent the show methods have no visible
 * effect. Taps on the error view's retry are forwarded to an optional OnRetryClickListener.
 */
package com.ixvonia.simbox.util.statusview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.view.custom.EmptyView;
import com.ixvonia.simbox.view.custom.ErrorView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VaryViewHelper implements IStatusView {

    private EmptyView emptyView;
    private View loadingView;
    private ErrorView errorView;
    /**
     * The view taken to occupy viewIndex; a show method does nothing when asked for the view that
     * is already current.
     */
    private View currentView;
    private View dataView;
    private Context mContext;
    /**
     * Child position of the data view in parentLayout; every state view is put at this same index.
     */
    private int viewIndex = 0;
    private LayoutInflater inflater;

    private ViewGroup.LayoutParams viewParams;
    private ViewGroup parentLayout;
    private OnRetryClickListener onRetryClickListener;

    public VaryViewHelper(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyView = new EmptyView(mContext, EmptyView.Type.EMPTY_NONE);
        errorView = new ErrorView(mContext, ErrorView.Type.ERROR_NET);
        // Inflated without a parent, so the layout's root params are not applied here; it gets
        // viewParams when shown.
        loadingView = inflater.inflate(R.layout.layout_status_layout_manager_loading, null, false);
        registerListener();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }
    public void setLoadingView(int loadingViewId) {
        loadingView = inflater.inflate(loadingViewId, null);
    }
    public void setErrorView(ErrorView.Type type) {
        errorView.changeType(type);
    }
    public void setEmptyView(EmptyView.Type type) {
        emptyView.changeType(type);
    }

    @Override
    public void bindView(View targView) {
        if (targView == null) {
            return;
        }

        dataView = targView;
        // A target with no parent falls back to the page's content frame, where the search below
        // usually leaves the index at 0.
        parentLayout = (ViewGroup) targView.getParent();
        //未添加到父布局时使用页面的content布局
        if (parentLayout == null) {
            parentLayout = (ViewGroup) targView.getRootView().findViewById(android.R.id.content);
            if (parentLayout == null) {
                return;
            }
        }

        int count = parentLayout.getChildCount();
        viewIndex = 0;
        // If the target is not a child, index 0 stays, so a later show replaces the first child of
        // parentLayout.
        for (int index = 0; index < count; index++) {
            View view = parentLayout.getChildAt(index);
            if (view == targView) {
                viewIndex = index;
                break;
            }
        }

        viewParams = targView.getLayoutParams();
        // Marking the data view as current makes showDataView right after binding do nothing.
        currentView = targView;
    }
    public void bindAndShowEmptyView(View targView, EmptyView.Type type) {
        bindView(targView);
        emptyView.changeType(type);
        showEmptyView();
    }
    public void bindAndSetEmptyView(View targView, EmptyView.Type type) {
        bindView(targView);
        emptyView.changeType(type);
    }

    @Override
    public void showDataView() {
        if ((parentLayout == null) || (dataView == null) || currentView == dataView) {
            return;
        }

        currentView = dataView;
        showCurrentView();
    }

    @Override
    public void showLoadingView() {
        if ((parentLayout == null) || (loadingView == null) || (currentView == loadingView)) {
            return;
        }

        currentView = loadingView;
        showCurrentView();
    }

    private void showCurrentView() {
        if (currentView == null) {
            return;
        }

        if (parentLayout == null) {
            return;
        }

        ViewParent parent = currentView.getParent();

        // A view can have only one parent, so it is detached from any other before being added
        // here.
        if ((parent != null) && (parent != parentLayout)) {
            ViewGroup oldParent = (ViewGroup) parent;
            oldParent.removeView(currentView);
        }

        // The previous occupant of viewIndex is removed and the new view takes its place with the
        // data view's params, so siblings keep their order.
        parentLayout.removeViewAt(viewIndex);
        parentLayout.addView(currentView, viewIndex, viewParams);
    }

    @Override
    public void showErrorView() {
        if ((parentLayout == null) || (errorView == null) || (currentView == errorView)) {
            return;
        }

        currentView = errorView;
        showCurrentView();
    }

    @Override
    public void showEmptyView() {

        // No parentLayout check here: before binding, currentView is still set to emptyView while
        // showCurrentView returns without showing it.
        if (emptyView == null) {
            return;
        }

        if (currentView != emptyView) {
            currentView = emptyView;
            showCurrentView();
        }
    }

    @Override
    public void hideRootView() {
        if (parentLayout != null) {
            // INVISIBLE hides the whole parent, siblings included, while keeping its space in the
            // layout.
            parentLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showRootView() {
        if (parentLayout != null) {
            parentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        if (errorView == null) {
            return;
        }

        // The listener field is read when the callback runs, not now, so setOnRetryClickListener
        // may be called after construction.
        errorView.request(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick();
                }
                return null;
            }
        });
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
