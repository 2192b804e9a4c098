// A stand-in for the Hyphenate helpdesk easeui kefu module (com.hyphenate.helpdesk): signatures the app calls; an operation's outcome.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
