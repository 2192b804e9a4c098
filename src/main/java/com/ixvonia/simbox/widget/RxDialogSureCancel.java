package com.ixvonia.simbox.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.simbox.R;

/**
 * A question with an optional title and two buttons. The caller sets its own click listeners on
 * getSureView()/getCancelView(); until it does, both buttons just close the dialog. An empty or
 * null title hides the title line.
 */
public class RxDialogSureCancel extends RxDialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;
    private String mTitle;

    public RxDialogSureCancel(Context context) {
        super(context);
        initView();
        setDefaultLayoutParams();
    }

    public RxDialogSureCancel(Context context, float widthScale, float alpha, int gravity) {
        super(context);
        initView();
        setLayoutParams(widthScale, alpha, gravity);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure_cancel, null);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvSure.setOnClickListener(v -> cancel());
        mTvCancel.setOnClickListener(v -> cancel());
        setContentView(view);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTvTitle.setText(title);
        mTvTitle.setTypeface(Typeface.DEFAULT);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** Like setTitle, in bold. */
    public void setBlodTitle(String title) {
        setTitle(title);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public void setContent(String content) {
        mTvContent.setText(content);
        mTvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public TextView getContentView() {
        return mTvContent;
    }

    public void setSure(String sure) {
        mTvSure.setText(sure);
    }

    public void setCancel(String cancel) {
        mTvCancel.setText(cancel);
    }

    public TextView getSureView() {
        return mTvSure;
    }

    public TextView getCancelView() {
        return mTvCancel;
    }
}
