// A stand-in for OPPO push (com.coloros.mcssdk): signatures the app calls; push service callbacks.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetAliases(int responseCode, List<SubscribeResult> result);

    void onSetAliases(int responseCode, List<SubscribeResult> result);

    void onUnsetAliases(int responseCode, List<SubscribeResult> result);

    void onSetTags(int responseCode, List<SubscribeResult> result);

    void onUnsetTags(int responseCode, List<SubscribeResult> result);

    void onGetTags(int responseCode, List<SubscribeResult> result);

    void onGetUserAccounts(int responseCode, List<SubscribeResult> result);

    void onSetUserAccounts(int responseCode, List<SubscribeResult> result);

    void onUnsetUserAccounts(int responseCode, List<SubscribeResult> result);
}
