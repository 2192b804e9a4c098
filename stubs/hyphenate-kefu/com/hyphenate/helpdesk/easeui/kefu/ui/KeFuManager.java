// A stand-in for the Hyphenate helpdesk easeui kefu module (com.hyphenate.helpdesk): signatures the app calls; there is no helpdesk service: opening the chat starts and finishes at once with an error code, there are no
// unread messages, and logout succeeds.
package com.hyphenate.helpdesk.easeui.kefu.ui;

import android.app.Activity;
import android.app.Application;

import com.hyphenate.helpdesk.callback.Callback;

public final class KeFuManager {
    /** Finish code: the service is not available. */
    public static final int CODE_SERVICE_UNAVAILABLE = -1;

    private static KeFuOptions options;

    public interface CallBack {
        void onStart();

        void onFinish(int code);
    }

    private KeFuManager() {
    }

    public static void initOption(Application application, KeFuOptions keFuOptions) {
        options = keFuOptions;
    }

    public static void openCustomService(Activity activity, String username, CallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
            callBack.onFinish(CODE_SERVICE_UNAVAILABLE);
        }
    }

    public static int getUnReadMsgCount() {
        return 0;
    }

    public static void logout(Callback callback) {
        if (callback != null) callback.onSuccess();
    }
}
