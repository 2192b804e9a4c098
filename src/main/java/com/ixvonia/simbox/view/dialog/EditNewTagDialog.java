/*
 * A dialog with a title, one text field and confirm and cancel text views, built by inflating a
 * layout in initView, which every constructor runs after its superclass constructor. Callers set
 * the texts through the setters and get the views through the getters to attach their own click
 * handlers. The window is sized to a share of the display width and asks for the soft keyboard
 * when shown.
 */
package com.ixvonia.simbox.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.widget.RxDialog;

public class EditNewTagDialog extends RxDialog {
    private EditText editText;
    private TextView mTvTitle;
    private TextView mTvSure;
    private TextView mTvCancel;

    /**
     * The view fields are filled by initView at the end of each constructor, so any getter or
     * setter called after construction sees them set.
     */
    public EditNewTagDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public EditNewTagDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public EditNewTagDialog(Context context) {
        super(context);
        initView();
    }

    public EditNewTagDialog(Activity activity) {
        super(activity);
        initView();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public void setEditTextMsg(String msg) {
        editText.setText(msg);
        // Moves the cursor to the end of the new text; msg must not be null, since its length is
        // read after setText.
        editText.setSelection(msg.length());
    }

    public TextView getSureView() {
        return mTvSure;
    }

    public void setSure(String confirm) {
        mTvSure.setText(confirm);
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    public void setCancel(String cancel) {
        mTvCancel.setText(cancel);
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext_sure_false_newtag,null);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvCancel = view.findViewById(R.id.tv_cancle);
        editText = view.findViewById(R.id.editText);
        // The content view is set before the window attributes are changed, so the width below is
        // applied to the window that holds this layout.
        setContentView(view);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context
                .WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The cast truncates, so a 1080 px wide display gives a dialog 864 px wide.
        lp.width = (int) (display.getWidth() * 0.8); //设置dialog宽度为屏幕的0.8
        getWindow().setAttributes(lp);

        // Asks for the soft keyboard to be shown when the dialog's window takes focus, so the user
        // can type into editText at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


    }
    @Override
    public void show() {
        super.show();
    }

}
