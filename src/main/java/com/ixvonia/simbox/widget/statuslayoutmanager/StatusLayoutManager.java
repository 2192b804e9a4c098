package com.ixvonia.simbox.widget.statuslayoutmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.simbox.R;

/**
 * Shows one of a content view's states in the content view's place: loading, empty, or the
 * content itself ("success"). The status view is put into the content's parent at the content's
 * index with the content's layout params, and the content is taken out while another state shows.
 * The empty layout has a picture, a text and a button (hidden unless enabled) that reports to the
 * OnStatusChildClickListener.
 */
public class StatusLayoutManager {

    private final View mContentLayout;
    private final int mEmptyTextRes;
    private final int mEmptyImgRes;
    private final boolean mEmptyClickViewVisible;
    private final OnStatusChildClickListener mListener;

    private View mLoadingLayout;
    private View mEmptyLayout;
    private View mCurrentLayout;

    private StatusLayoutManager(Builder builder) {
        mContentLayout = builder.contentLayout;
        mEmptyTextRes = builder.emptyTextRes;
        mEmptyImgRes = builder.emptyImgRes;
        mEmptyClickViewVisible = builder.emptyClickViewVisible;
        mListener = builder.listener;
        mCurrentLayout = mContentLayout;
    }

    public void showLoadingLayout() {
        if (mLoadingLayout == null) {
            mLoadingLayout = inflate(R.layout.layout_status_loading);
        }
        replaceWith(mLoadingLayout);
    }

    public void showEmptyLayout() {
        if (mEmptyLayout == null) {
            mEmptyLayout = inflate(R.layout.layout_status_empty);
            TextView text = mEmptyLayout.findViewById(R.id.tvStatusEmpty);
            ImageView img = mEmptyLayout.findViewById(R.id.ivStatusEmpty);
            View click = mEmptyLayout.findViewById(R.id.btnStatusEmpty);
            if (mEmptyTextRes != 0) text.setText(mEmptyTextRes);
            if (mEmptyImgRes != 0) {
                img.setImageResource(mEmptyImgRes);
            } else {
                img.setVisibility(View.GONE);
            }
            click.setVisibility(mEmptyClickViewVisible ? View.VISIBLE : View.GONE);
            click.setOnClickListener(v -> {
                if (mListener != null) mListener.onEmptyChildClick(v);
            });
        }
        replaceWith(mEmptyLayout);
    }

    public void showSuccessLayout() {
        replaceWith(mContentLayout);
    }

    private View inflate(int layoutId) {
        Context context = mContentLayout.getContext();
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    private void replaceWith(View target) {
        if (target == mCurrentLayout) return;
        ViewGroup parent = (ViewGroup) mCurrentLayout.getParent();
        if (parent == null) {
            mCurrentLayout = target;
            return;
        }
        int index = parent.indexOfChild(mCurrentLayout);
        ViewGroup.LayoutParams params = mContentLayout.getLayoutParams();
        parent.removeViewAt(index);
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).removeView(target);
        }
        if (params != null) {
            parent.addView(target, index, params);
        } else {
            parent.addView(target, index);
        }
        mCurrentLayout = target;
    }

    public static final class Builder {
        private final View contentLayout;
        private int emptyTextRes;
        private int emptyImgRes;
        private boolean emptyClickViewVisible = true;
        private OnStatusChildClickListener listener;

        public Builder(View contentLayout) {
            this.contentLayout = contentLayout;
        }

        public Builder setDefaultEmptyText(int textRes) {
            emptyTextRes = textRes;
            return this;
        }

        public Builder setDefaultEmptyImg(int imgRes) {
            emptyImgRes = imgRes;
            return this;
        }

        public Builder setDefaultEmptyClickViewVisible(boolean visible) {
            emptyClickViewVisible = visible;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.listener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
