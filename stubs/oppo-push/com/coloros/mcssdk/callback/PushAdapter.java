// A stand-in for OPPO push (com.coloros.mcssdk): signatures the app calls; callbacks that do nothing unless overridden.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class PushAdapter implements PushCallback {
    @Override public void onRegister(int responseCode, String registerID) { }
    @Override public void onUnRegister(int responseCode) { }
    @Override public void onGetPushStatus(int responseCode, int status) { }
    @Override public void onGetNotificationStatus(int responseCode, int status) { }
    @Override public void onSetPushTime(int responseCode, String pushTime) { }
    @Override public void onGetAliases(int responseCode, List<SubscribeResult> result) { }
    @Override public void onSetAliases(int responseCode, List<SubscribeResult> result) { }
    @Override public void onUnsetAliases(int responseCode, List<SubscribeResult> result) { }
    @Override public void onSetTags(int responseCode, List<SubscribeResult> result) { }
    @Override public void onUnsetTags(int responseCode, List<SubscribeResult> result) { }
    @Override public void onGetTags(int responseCode, List<SubscribeResult> result) { }
    @Override public void onGetUserAccounts(int responseCode, List<SubscribeResult> result) { }
    @Override public void onSetUserAccounts(int responseCode, List<SubscribeResult> result) { }
    @Override public void onUnsetUserAccounts(int responseCode, List<SubscribeResult> result) { }
}
