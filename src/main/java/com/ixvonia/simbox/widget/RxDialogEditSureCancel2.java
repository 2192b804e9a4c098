package com.ixvonia.simbox.widget;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;

/**
 * RxDialogEditSureCancel with a multi-line input that can be pre-filled (the text written last
 * time), cursor at its end.
 */
public class RxDialogEditSureCancel2 extends RxDialogEditSureCancel {

    public RxDialogEditSureCancel2(Context context) {
        super(context);
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        getEditText().setSingleLine(false);
        getEditText().setMinLines(3);
        getEditText().setGravity(Gravity.TOP | Gravity.START);
    }

    public void setEditTextMsg(String msg) {
        getEditText().setText(msg);
        getEditText().setSelection(getEditText().getText().length());
    }
}
