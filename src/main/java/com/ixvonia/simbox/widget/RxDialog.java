package com.ixvonia.simbox.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixvonia.simbox.R;

/**
 * Base of the app's small dialogs: no title bar, transparent window background (the content
 * layout draws its own card), centred; subclasses set their content view.
 */
public class RxDialog extends Dialog {

    protected Context mContext;

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public RxDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public RxDialog(Activity activity) {
        this((Context) activity);
    }

    private void init(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    protected void setLayoutParams(float widthScale, float alpha, int gravity) {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        lp.width = widthScale >= 1f ? WindowManager.LayoutParams.MATCH_PARENT : (int) (dm.widthPixels * widthScale);
        lp.alpha = alpha;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    /** Sets the default width (80% of the screen), opaque and centred. */
    protected void setDefaultLayoutParams() {
        setLayoutParams(0.8f, 1f, Gravity.CENTER);
    }
}
