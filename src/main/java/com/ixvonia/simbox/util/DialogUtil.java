/*
 * Builds the app's modal dialogs on top of android.app.Dialog. Each factory inflates a layout into
 * a Dialog themed with R.style.Dialog, fills in the optional texts, wires the buttons to the small
 * callback interfaces declared at the end, and sizes the window before returning it. Most
 * factories first call setScreenParams, so the static SCREEN_WIDTH reflects the app-wide display
 * metrics, then set the window to 80% of that width with the height wrapping its content. In most
 * factories a key listener blocks the Back key instead of setCancelable, so outside touches are
 * governed by canceledOnTouchOutside alone. Every factory calls show() before returning except
 * createMultiItemDialog and createGetPicCodeDialog, which hand back an unshown dialog.
 */
package com.ixvonia.simbox.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.bean.DataTransfer;

/**
 * Apart from the two static screen fields, every member is static. Each method creates and shows
 * views, so like any Android view work it belongs on the UI thread.
 */
public class DialogUtil {
    /**
     * Screen size in pixels, written by setScreenParams and read when sizing windows. Before the
     * first setScreenParams call the 480x800 defaults apply, so an 80%-wide dialog built then is
     * 384 pixels wide.
     */
    public static int SCREEN_WIDTH = 480;
    public static int SCREEN_HEIGHT = 800;

    /**
     * Copies widthPixels and heightPixels from the context's resources into the static fields. The
     * factories pass SimboxApp.instance rather than their own context, so sizing follows the
     * application's metrics and is refreshed on every factory call.
     */
    public static void setScreenParams(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = displayMetrics.widthPixels;
        SCREEN_HEIGHT = displayMetrics.heightPixels;
    }

    /**
     * Resolves the two resource ids to strings, treating 0 as no text. A 0 title id becomes null,
     * which the string overload turns into a hidden title view. A 0 content id leaves the content
     * view showing whatever text the layout already has.
     */
    public static Dialog createConfirmDialog(Context context,
                                             int titleResId,
                                             int contentResId,
                                             OnClickNoListener onClickNoListener,
                                             OnClickYesListener onClickYesListener,
                                             boolean canceledOnTouchOutside,
                                             boolean cancelable) {
        String titleStr = null;
        String contentStr = null;
        if (titleResId != 0) {
            titleStr = context.getResources().getString(titleResId);
        }
        if (contentResId != 0) {
            contentStr = context.getResources().getString(contentResId);
        }
        return createConfirmDialog(context, titleStr, contentStr, onClickNoListener, onClickYesListener,
                canceledOnTouchOutside, cancelable);
    }

    /**
     * Passes empty button texts, so the full overload leaves both button labels as defined in
     * dialog_confirm.
     */
    public static Dialog createConfirmDialog(Context context,
                                             String title,
                                             String message,
                                             OnClickNoListener onClickNoListener,
                                             OnClickYesListener onClickYesListener,
                                             boolean canceledOnTouchOutside,
                                             boolean cancelable) {
        return createConfirmDialog(context, title, message, "", "",
                onClickNoListener, onClickYesListener, canceledOnTouchOutside, cancelable);
    }

    /**
     * Builds and shows the two-button confirm dialog on dialog_confirm. An empty or null title
     * hides the title view. An empty message or empty button text leaves the layout's own text in
     * place rather than clearing it.
     */
    public static Dialog createConfirmDialog(Context context,
                                             String title,
                                             String message,
                                             String cancelButtonText,
                                             String OKButtonText,
                                             OnClickNoListener onClickNoListener,
                                             OnClickYesListener onClickYesListener,
                                             boolean canceledOnTouchOutside,
                                             boolean cancelable) {

        setScreenParams(SimboxApp.instance);

        final Dialog confirmDialog = new Dialog(context, R.style.Dialog);
        confirmDialog.setContentView(R.layout.dialog_confirm);

        final TextView confirmTitle = confirmDialog
                .findViewById(R.id.dialog_title);
        final TextView message_content = confirmDialog
                .findViewById(R.id.dialog_content);
        // ScrollingMovementMethod lets the content scroll inside its TextView when the text runs
        // past the view's bounds, instead of being cut off.
        message_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        final Button cancelButton = confirmDialog.findViewById(R.id.dialog_cancel_btn);
        final Button okButton = confirmDialog.findViewById(R.id.dialog_ok_btn);

        if (!TextUtils.isEmpty(title)) {
            confirmTitle.setText(title);
            confirmTitle.setVisibility(View.VISIBLE);
        } else {
            confirmTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            message_content.setText(message);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelButton.setText(cancelButtonText);
        }
        if (!TextUtils.isEmpty(OKButtonText)) {
            okButton.setText(OKButtonText);
        }
        // Cancel dismisses first and only then calls onClickNo, so the callback runs after the
        // dialog is gone. With a null listener the button just closes the dialog.
        cancelButton
                .setOnClickListener(v -> {
                    confirmDialog.dismiss();
                    if (onClickNoListener != null) {
                        onClickNoListener.onClickNo();
                    }
                });
        okButton
                .setOnClickListener(v -> {
                    if (onClickYesListener != null) {
                        onClickYesListener.onClickYes();
                    }
                    confirmDialog.dismiss();

                });
        // Returning true for a Back key-down consumes it, so the dialog's own Back handling never
        // starts and Back does nothing. When cancelable is true, every key falls through and Back
        // cancels as usual. setCancelable is never called here, so outside touches depend only on
        // canceledOnTouchOutside.
        confirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        });

        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        // The width is 80% of the screen, truncated by the int cast. A 1080-pixel screen gives
        // 864.0, so 864; a 1081-pixel screen gives 864.8, which also truncates to 864.
        params.width = (int) (SCREEN_WIDTH * 0.8);
        // The fields changed on the params object reach the window only once it is written back
        // with setAttributes.
        confirmDialog.getWindow().setAttributes(params);
        confirmDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * Shows dialog_loading_layout exactly as inflated, with no views filled in. It is sized like
     * the confirm dialog and blocks Back only when cancelable is false.
     */
    public static Dialog createLoadingDialog(Context context, String explainMessage,
                                             boolean canceledOnTouchOutside, boolean cancelable) {
        setScreenParams(SimboxApp.instance);

        final Dialog loadingDialog = new Dialog(context,
                R.style.Dialog);
        loadingDialog.setContentView(R.layout.dialog_loading_layout);
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                return true;
            }
            return false;
        });
        WindowManager.LayoutParams params = loadingDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        // An alpha of 0.9 makes the whole window 90% opaque, so content behind it shows faintly
        // through.
        params.alpha = 0.9f;
        loadingDialog.getWindow().setAttributes(params);

        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Delegates with a null button text, so the single button keeps the label from the layout.
     */
    public static Dialog createOneButtonDialog(Context context,
                                               String message,
                                               CharSequence message_content,
                                               OnClickYesListener onClickYesListener,
                                               boolean canceledOnTouchOutside,
                                               boolean cancelable) {
        return createOneButtonDialog(context, message, message_content, null,
                onClickYesListener, canceledOnTouchOutside, cancelable);
    }

    /**
     * Reuses dialog_confirm but hides the view with id llConfirm and makes dialog_one_btn visible
     * in its place. The parameter named message fills the title view and message_content fills the
     * body. Because message_content is a CharSequence, styled text keeps its spans when set.
     */
    public static Dialog createOneButtonDialog(Context context,
                                               String message,
                                               CharSequence message_content,
                                               String OKButtonText,
                                               OnClickYesListener onClickYesListener,
                                               boolean canceledOnTouchOutside,
                                               boolean cancelable) {
        setScreenParams(SimboxApp.instance);

        final Dialog confirmDialog = new Dialog(context,
                R.style.Dialog);
        confirmDialog.setContentView(R.layout.dialog_confirm);
        final TextView confirmTitle = confirmDialog
                .findViewById(R.id.dialog_title);
        final TextView contentText = confirmDialog
                .findViewById(R.id.dialog_content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmDialog.findViewById(R.id.llConfirm).setVisibility(View.GONE);
        final Button oneButton = confirmDialog.findViewById(R.id.dialog_one_btn);
        oneButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            confirmTitle.setText(message);
            confirmTitle.setVisibility(View.VISIBLE);
        } else {
            confirmTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(OKButtonText)) {
            oneButton.setText(OKButtonText);
        }

        if (!TextUtils.isEmpty(message_content)) {
            contentText.setText(message_content);
        }

        // Unlike the confirm dialog's OK button, this button dismisses first and then calls
        // onClickYes.
        oneButton.setOnClickListener(v -> {
            confirmDialog.dismiss();
            if (onClickYesListener != null) {
                onClickYesListener.onClickYes();
            }
        });

        confirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        });

        WindowManager.LayoutParams params = confirmDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        params.alpha = 0.9f;
        confirmDialog.getWindow().setAttributes(params);

        confirmDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * Builds a dialog on dialog_logout that always hides its title. It always swallows Back and
     * never closes on an outside touch, so only its buttons can end it. The default labels stay
     * unless yesButtonText is non-empty.
     */
    public static Dialog createLogoutDialog(Context context,
                                            String message,
                                            String yesButtonText,
                                            OnClickNoListener onClickNoListener,
                                            OnClickYesListener onClickYesListener,
                                            String type) {
        setScreenParams(SimboxApp.instance);

        final Dialog logoutDialog = new Dialog(context,
                R.style.Dialog);
        logoutDialog.setContentView(R.layout.dialog_logout);
        final TextView confirmTitle = logoutDialog
                .findViewById(R.id.dialog_title);
        final TextView message_content = logoutDialog
                .findViewById(R.id.dialog_content);
        final Button cancelButton = logoutDialog.findViewById(R.id.dialog_no);
        final Button yesButton = logoutDialog.findViewById(R.id.dialog_yes);
        final View line = logoutDialog.findViewById(R.id.dialog_qa_line_2);
        // The constant-first equals is null-safe: a null or other type keeps both buttons. "EMAIL"
        // hides the no button and the dialog_qa_line_2 divider view, leaving only the yes button.
        if("EMAIL".equals(type)) {
            cancelButton.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        confirmTitle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            message_content.setText(message);
        }
        if (!TextUtils.isEmpty(yesButtonText)) {
            yesButton.setText(yesButtonText);
        }

        cancelButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickNoListener != null) {
                onClickNoListener.onClickNo();
            }
        });

        yesButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickYesListener != null) {
                onClickYesListener.onClickYes();
            }
        });
        // Returns true for every Back key-down regardless of any flag, so the user cannot back out
        // of this dialog.
        logoutDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);

        WindowManager.LayoutParams params = logoutDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        logoutDialog.getWindow().setAttributes(params);

        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.show();

        // Runs after show on every call and stores false under key_display_logout through
        // SharedPreferencesUtils, before the user has pressed either button.
        SharedPreferencesUtils.putBoolean(context, "key_display_logout", false);
        return logoutDialog;
    }

    /**
     * Follows the same flow as the full confirm dialog on dialog_confirm. It hides
     * dialog_cancel_btn and the dialog_qa_line_2 view, so OK is the only visible button, and it
     * draws the window at 0.9 alpha. As in the confirm dialog, OK runs its callback before
     * dismissing.
     */
    public static Dialog createNoCancelDialog(Context context,
                                              String title,
                                              String message,
                                              String cancelButtonText,
                                              String OKButtonText,
                                              OnClickNoListener onClickNoListener,
                                              OnClickYesListener onClickYesListener,
                                              boolean canceledOnTouchOutside,
                                              boolean cancelable) {

        setScreenParams(SimboxApp.instance);

        final Dialog confirmDialog = new Dialog(context, R.style.Dialog);
        confirmDialog.setContentView(R.layout.dialog_confirm);

        final TextView confirmTitle = confirmDialog
                .findViewById(R.id.dialog_title);
        final TextView message_content = confirmDialog
                .findViewById(R.id.dialog_content);
        message_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        final Button cancelButton = confirmDialog.findViewById(R.id.dialog_cancel_btn);
        final Button okButton = confirmDialog.findViewById(R.id.dialog_ok_btn);
        final View line = confirmDialog.findViewById(R.id.dialog_qa_line_2);
        cancelButton.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        confirmTitle.setVisibility(View.GONE);
        // The title view shows only when title is non-empty. Otherwise it stays gone, as the
        // preceding line already set it.
        if (!TextUtils.isEmpty(title)) {
            confirmTitle.setText(title);
            confirmTitle.setVisibility(View.VISIBLE);
        } else {
            confirmTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            message_content.setText(message);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelButton.setText(cancelButtonText);
        }
        if (!TextUtils.isEmpty(OKButtonText)) {
            okButton.setText(OKButtonText);
        }
        cancelButton
                .setOnClickListener(v -> {
                    confirmDialog.dismiss();
                    if (onClickNoListener != null) {
                        onClickNoListener.onClickNo();
                    }
                });
        okButton
                .setOnClickListener(v -> {
                    if (onClickYesListener != null) {
                        onClickYesListener.onClickYes();
                    }
                    confirmDialog.dismiss();

                });
        // The cancelable flag works here only through this key listener. With false, Back is
        // consumed, and outside touches still follow canceledOnTouchOutside.
        confirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        });

        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        params.alpha = 0.9f;
        confirmDialog.getWindow().setAttributes(params);
        confirmDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * A fixed-text two-button dialog on dialog_logout. The title, body and both button labels come
     * from string resources, so no caller text is involved. Back is always swallowed, outside
     * touches never close it, and each button dismisses before running its callback.
     */
    public static Dialog createTwoTelecomSimRuleDialog(Context context,
                                                       OnClickNoListener onClickNoListener,
                                                       OnClickYesListener onClickYesListener) {
        setScreenParams(SimboxApp.instance);

        final Dialog logoutDialog = new Dialog(context,
                R.style.Dialog);
        logoutDialog.setContentView(R.layout.dialog_logout);
        final TextView confirmTitle = logoutDialog
                .findViewById(R.id.dialog_title);
        final TextView message_content = logoutDialog
                .findViewById(R.id.dialog_content);
        final Button cancelButton = logoutDialog.findViewById(R.id.dialog_no);
        final Button yesButton = logoutDialog.findViewById(R.id.dialog_yes);
        confirmTitle.setVisibility(View.VISIBLE);
        // The title is made visible explicitly because this layout shares its title view with
        // createLogoutDialog, which hides it.
        confirmTitle.setText(context.getResources().getString(R.string.two_china_telecom_title));
        cancelButton.setText(R.string.cancel);
        message_content.setText(context.getResources().getString(R.string.two_china_telecom_content));
        yesButton.setText(context.getResources().getString(R.string.check));
        cancelButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickNoListener != null) {
                onClickNoListener.onClickNo();
            }
        });

        yesButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickYesListener != null) {
                onClickYesListener.onClickYes();
            }
        });
        logoutDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);

        WindowManager.LayoutParams params = logoutDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        logoutDialog.getWindow().setAttributes(params);
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.show();
        return logoutDialog;
    }

    /**
     * Same construction as createTwoTelecomSimRuleDialog with different string resources. The
     * dialog can only be closed through its two buttons, each of which dismisses before its
     * callback.
     */
    public static Dialog createMoreSimRuleDialog(Context context,
                                                 OnClickNoListener onClickNoListener,
                                                 OnClickYesListener onClickYesListener) {
        setScreenParams(SimboxApp.instance);

        final Dialog logoutDialog = new Dialog(context,
                R.style.Dialog);
        logoutDialog.setContentView(R.layout.dialog_logout);
        final TextView confirmTitle = logoutDialog
                .findViewById(R.id.dialog_title);
        final TextView message_content = logoutDialog
                .findViewById(R.id.dialog_content);
        final Button cancelButton = logoutDialog.findViewById(R.id.dialog_no);
        final Button yesButton = logoutDialog.findViewById(R.id.dialog_yes);
        confirmTitle.setVisibility(View.VISIBLE);
        confirmTitle.setText(context.getResources().getString(R.string.more_than_twosim_title));
        message_content.setText(context.getResources().getString(R.string.tmore_than_twosim_content));
        yesButton.setText(context.getResources().getString(R.string.setting_immediately));
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickNoListener != null) {
                onClickNoListener.onClickNo();
            }
        });

        yesButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickYesListener != null) {
                onClickYesListener.onClickYes();
            }
        });
        logoutDialog.setOnKeyListener((dialog, keyCode, event) ->  keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);

        WindowManager.LayoutParams params = logoutDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        logoutDialog.getWindow().setAttributes(params);
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.show();
        return logoutDialog;
    }

    /**
     * Inflates dialog_has_not_valid_goods and keeps all of its texts from the layout. Only
     * btCancel and btSubScribe are wired; each dismisses first, then calls the no or yes listener.
     * Back and outside touches are blocked as in the logout dialog.
     */
    public static Dialog createHasNotValidDialog(Context context,
                                                 OnClickNoListener onClickNoListener,
                                                 OnClickYesListener onClickYesListener) {
        setScreenParams(SimboxApp.instance);

        final Dialog logoutDialog = new Dialog(context,
                R.style.Dialog);
        logoutDialog.setContentView(R.layout.dialog_has_not_valid_goods);
        final Button cancelButton = logoutDialog.findViewById(R.id.btCancel);
        final Button yesButton = logoutDialog.findViewById(R.id.btSubScribe);
        cancelButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickNoListener != null) {
                onClickNoListener.onClickNo();
            }
        });

        yesButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickYesListener != null) {
                onClickYesListener.onClickYes();
            }
        });
        logoutDialog.setOnKeyListener((dialog, keyCode, event) ->  keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);

        WindowManager.LayoutParams params = logoutDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        logoutDialog.getWindow().setAttributes(params);
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.show();
        return logoutDialog;
    }

    /**
     * Offers the six preset texts laid out in msg_refuse_call. Each item's tag is set to its own
     * text at creation, so one shared click listener can report which text was chosen without
     * knowing the view.
     */
    public static Dialog createCallMsgRefuseDialog(Context context, final OnSingleItemClickListener onItemListener) {
        setScreenParams(SimboxApp.instance);

        final Dialog itemDialog = new Dialog(context, R.style.Dialog);
        itemDialog.setContentView(R.layout.msg_refuse_call);
        RelativeLayout rl_main = itemDialog.findViewById(R.id.rl_main);
        TextView reContent1 = itemDialog.findViewById(R.id.tv_refuse1);
        // The tag snapshots the text as inflated. Text changed on the view later would not change
        // what is reported.
        reContent1.setTag(reContent1.getText().toString());
        TextView reContent2 = itemDialog.findViewById(R.id.tv_refuse2);
        reContent2.setTag(reContent2.getText().toString());
        TextView reContent3 = itemDialog.findViewById(R.id.tv_refuse3);
        reContent3.setTag(reContent3.getText().toString());
        TextView reContent4 = itemDialog.findViewById(R.id.tv_refuse4);
        reContent4.setTag(reContent4.getText().toString());
        TextView reContent5 = itemDialog.findViewById(R.id.tv_refuse5);
        reContent5.setTag(reContent5.getText().toString());
        TextView reContent6 = itemDialog.findViewById(R.id.tv_refuse6);
        reContent6.setTag(reContent6.getText().toString());
        View.OnClickListener onClickListener = v -> {
            itemDialog.dismiss();
            if (onItemListener != null) {
                // The index is always 0 here; the detail is the tapped view's tag. For example,
                // tapping tv_refuse3 passes the text tv_refuse3 had when the dialog was built. The
                // dialog is dismissed before the callback runs.
                onItemListener.onClick(0, v.getTag().toString());
            }
        };
        reContent1.setOnClickListener(onClickListener);
        reContent2.setOnClickListener(onClickListener);
        reContent3.setOnClickListener(onClickListener);
        reContent4.setOnClickListener(onClickListener);
        reContent5.setOnClickListener(onClickListener);
        reContent6.setOnClickListener(onClickListener);

        WindowManager.LayoutParams params = itemDialog.getWindow().getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        // Unlike the other factories, this dialog spans the full window width instead of 80% of
        // SCREEN_WIDTH.
        params.width = LayoutParams.MATCH_PARENT;
        itemDialog.getWindow().setAttributes(params);
        itemDialog.show();
        // A tap on rl_main closes the dialog without calling onItemListener. This factory sets
        // neither a key listener nor canceledOnTouchOutside, so those behaviours come from the
        // theme and Dialog itself.
        rl_main.setOnClickListener(v -> itemDialog.dismiss());
        return itemDialog;
    }

    /**
     * Builds a two-button tip dialog on dialog_logout with body and button labels from string
     * resources. The title view is left as the layout defines it. Back and outside touches are
     * blocked, and both buttons dismiss before their callbacks.
     */
    public static Dialog createTipDialog(Context context,
                                         OnClickNoListener onClickNoListener,
                                         OnClickYesListener onClickYesListener) {
        setScreenParams(SimboxApp.instance);

        final Dialog logoutDialog = new Dialog(context,
                R.style.Dialog);
        logoutDialog.setContentView(R.layout.dialog_logout);
        final TextView message_content = logoutDialog.findViewById(R.id.dialog_content);
        final Button cancelButton = logoutDialog.findViewById(R.id.dialog_no);
        final Button yesButton = logoutDialog.findViewById(R.id.dialog_yes);
        cancelButton.setText(R.string.cancel);
        message_content.setText(context.getResources().getString(R.string.lost_calls_tip_dialog));
        yesButton.setText(context.getResources().getString(R.string.check));
        cancelButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickNoListener != null) {
                onClickNoListener.onClickNo();
            }
        });

        yesButton.setOnClickListener(v -> {
            logoutDialog.dismiss();
            if (onClickYesListener != null) {
                onClickYesListener.onClickYes();
            }
        });
        logoutDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);

        WindowManager.LayoutParams params = logoutDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        logoutDialog.getWindow().setAttributes(params);
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.show();
        return logoutDialog;
    }

    /**
     * A one-button dialog on dialog_device_disconnected_tip, filled like createOneButtonDialog:
     * message fills the title, message_content the body, and OKButtonText relabels the button only
     * when non-empty. It adds the cbNoTip checkbox, which lets the user turn the tip off.
     */
    public static Dialog createDeviceDisconnectedDialog(Context context,
                                                        String message,
                                                        CharSequence message_content,
                                                        String OKButtonText,
                                                        OnClickYesListener onClickYesListener,
                                                        boolean canceledOnTouchOutside,
                                                        boolean cancelable) {
        setScreenParams(SimboxApp.instance);

        final Dialog confirmDialog = new Dialog(context,
                R.style.Dialog);
        confirmDialog.setContentView(R.layout.dialog_device_disconnected_tip);
        final TextView confirmTitle = confirmDialog
                .findViewById(R.id.dialog_title);
        final TextView contentText = confirmDialog
                .findViewById(R.id.dialog_content);
        final CheckBox checkBox = confirmDialog.findViewById(R.id.cbNoTip);
        confirmDialog.findViewById(R.id.llConfirm).setVisibility(View.GONE);
        final Button oneButton = confirmDialog.findViewById(R.id.dialog_one_btn);
        oneButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            confirmTitle.setText(message);
            confirmTitle.setVisibility(View.VISIBLE);
        } else {
            confirmTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(OKButtonText)) {
            oneButton.setText(OKButtonText);
        }

        if (!TextUtils.isEmpty(message_content)) {
            contentText.setText(message_content);
        }

        oneButton.setOnClickListener(v -> {
            confirmDialog.dismiss();
            // The checkbox is read only in this click handler. Checking it and pressing the button
            // calls DataTransfer.INSTANCE.setDeviceDisconnectedTip(false) before onClickYes.
            // Closing through Back (when cancelable) or an outside touch leaves that setting
            // untouched.
            if (checkBox.isChecked()) {
                DataTransfer.INSTANCE.setDeviceDisconnectedTip(false);
            }
            if (onClickYesListener != null) {
                onClickYesListener.onClickYes();
            }
        });

        confirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        });

        WindowManager.LayoutParams params = confirmDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        confirmDialog.getWindow().setAttributes(params);

        confirmDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * Shows a message and exactly three choices. items must hold at least three entries, or
     * items[2] throws ArrayIndexOutOfBoundsException; any extra entries are ignored. This factory
     * does not call setScreenParams, so the width uses whatever SCREEN_WIDTH last held (384 pixels
     * if nothing has set it yet). The dialog is returned without show().
     */
    public static Dialog createMultiItemDialog(Context context, String message, String [] items,
                                               boolean canceledOnTouchOutside, boolean cancelable,
                                               final OnClickMultiItemListener onClickItemListener) {
        final Dialog itemDialog = new Dialog(context, R.style.Dialog);
        itemDialog.setContentView(R.layout.dialog_multi_item);
        final TextView messageView = itemDialog.findViewById(R.id.dialog_content);
        messageView.setText(message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Maps dialog_btn_one, dialog_btn_two and dialog_btn_three to indexes 0, 1 and 2. After
        // the callback, cancel() closes the dialog instead of dismiss(), so any OnCancelListener
        // the caller attaches fires on every item tap.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.dialog_btn_one:
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItem(0);
                    }
                    break;
                case R.id.dialog_btn_two:
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItem(1);
                    }
                    break;
                case R.id.dialog_btn_three:
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItem(2);
                    }
                    break;
                default:
                    break;
            }
            itemDialog.cancel();
        };

        final TextView item1 = itemDialog.findViewById(R.id.dialog_btn_one);
        item1.setText(items[0]);
        item1.setOnClickListener(onClickListener);
        final TextView item2 = itemDialog.findViewById(R.id.dialog_btn_two);
        item2.setText(items[1]);
        item2.setOnClickListener(onClickListener);
        final TextView item3 = itemDialog.findViewById(R.id.dialog_btn_three);
        item3.setText(items[2]);
        item3.setOnClickListener(onClickListener);

        WindowManager.LayoutParams params = itemDialog.getWindow()
                .getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        itemDialog.getWindow().setAttributes(params);
        // Here cancelable goes straight to setCancelable. setCanceledOnTouchOutside(true) runs
        // after it and makes the dialog cancelable again. For example, cancelable false with
        // canceledOnTouchOutside true ends with both Back and outside touches closing it.
        itemDialog.setCancelable(cancelable);
        itemDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return itemDialog;
    }

    /**
     * Inflates dialog_get_pic_code and returns it unshown, with no views filled in. The caller
     * must find its views, wire them and call show(). Back is blocked only when cancelable is
     * false.
     */
    public static Dialog createGetPicCodeDialog(Context context,
                                                boolean canceledOnTouchOutside, boolean cancelable) {

        setScreenParams(SimboxApp.instance);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_get_pic_code);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = (int) (SCREEN_WIDTH * 0.8);
        dialog.getWindow().setAttributes(params);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
    /**
     * Callback for the negative button. Every factory checks it for null before calling, so null
     * simply means the button only closes the dialog.
     */
    public interface OnClickNoListener {
        void onClickNo();
    }

    /**
     * Callback for the positive or single button. In the confirm and no-cancel dialogs it runs
     * before dismiss; in every other factory it runs after.
     */
    public interface OnClickYesListener {
        void onClickYes();
    }

    /**
     * Receives 0, 1 or 2 for the first, second or third button of createMultiItemDialog.
     */
    public interface OnClickMultiItemListener {
        void onClickItem(int index);
    }

    /**
     * In createCallMsgRefuseDialog, index is always 0 and detail is the text of the tapped preset
     * item.
     */
    public interface OnSingleItemClickListener {
        void onClick(int index, String detail);
    }

    public interface OnItemClickListener {
        void copy();
        void addNew();
        void addOld();
        void blackList();
    }
}
