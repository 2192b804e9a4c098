package com.ixvonia.simbox.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.simbox.R;

/**
 * A title, one input field and two buttons. The caller reads getEditText() in its click listener
 * on getSureView(); until listeners are set, both buttons just close the dialog. The keyboard
 * opens with the dialog.
 */
public class RxDialogEditSureCancel extends RxDialog {

    private TextView mTvTitle;
    private EditText mEditText;
    private TextView mTvSure;
    private TextView mTvCancel;
    private String mTitle;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_sure_cancel, null);
        mTvTitle = view.findViewById(R.id.tv_title);
        mEditText = view.findViewById(R.id.editText);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvSure.setOnClickListener(v -> cancel());
        mTvCancel.setOnClickListener(v -> cancel());
        setContentView(view);
        setDefaultLayoutParams();
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getSureView() {
        return mTvSure;
    }

    public TextView getCancelView() {
        return mTvCancel;
    }
}
