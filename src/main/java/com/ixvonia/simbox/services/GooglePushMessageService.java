/*
 * Handles an incoming Firebase push by logging its fields, reading its data map as JSON, reporting
 * the pushId and callid back through HttpUtil, and, when a messageType is present, turning the
 * push into a system message that createMsg hands to SipPhoneUtil. Then, whether or not parsing
 * succeeded, it refreshes access if the Linphone service is already running, or starts that
 * service if the user agreement was accepted. Finally it starts RequestLooper's hold-IP loop,
 * except when the agreement check returns early.
 */
package com.ixvonia.simbox.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.business.linphone.SimBoxMessage;
import com.ixvonia.simbox.http.HttpUtil;
import com.ixvonia.simbox.http.request.PushCallbackRequest;
import com.ixvonia.simbox.linphone.LinphoneService;
import com.ixvonia.simbox.util.DeviceUtil;
import com.ixvonia.simbox.util.RequestLooper;
import com.ixvonia.simbox.util.SipPhoneUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GooglePushMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Each RemoteMessage property is logged on its own line, ending with the message as an
        // Intent.
        Timber.d("remoteMessage  =  " + remoteMessage.getData());
        Timber.d("remoteMessage  =  " + remoteMessage.getCollapseKey());
        Timber.d("remoteMessage  =  " + remoteMessage.getFrom());
        Timber.d("remoteMessage  =  " + remoteMessage.getMessageId());
        Timber.d("remoteMessage  =  " + remoteMessage.getMessageType());
        Timber.d("remoteMessage  =  " + remoteMessage.getTo());
        Timber.d("remoteMessage  =  " + remoteMessage.getNotification());
        Timber.d("remoteMessage  =  " + remoteMessage.getOriginalPriority());
        Timber.d("remoteMessage  =  " + remoteMessage.getPriority());
        Timber.d("remoteMessage  =  " + remoteMessage.getSentTime());
        Timber.d("remoteMessage  =  " + remoteMessage.getTtl());
        Timber.d("remoteMessage  =  " + remoteMessage.toIntent());

        try {
            // The data map holds only string values, so every field is read as a string; getString
            // throws when a key is absent.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            String pushId = jsonObject.getString("pushId");
            // The key is lower-case "callid"; if it or pushId is missing, a JSONException skips
            // the callback and any message creation, but the service steps after the catch still
            // run.
            String callId = jsonObject.getString("callid");
            HttpUtil.INSTANCE.pushCallback(new PushCallbackRequest(callId, pushId), null);

            if (jsonObject.has("messageType")) {
                String messageType = jsonObject.getString("messageType");
                // optString gives "" for an absent key, so dataMap never holds null values.
                String content = jsonObject.optString("content");
                String title = jsonObject.optString("title");
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("content", content);
                dataMap.put("title", title);
                // Each known type adds its own extra field and picks a fixed code for createMsg;
                // for example "upgrade" with an imei yields content, title and imei under
                // "14660039", and an unknown type creates no message.
                if ("survey".equals(messageType)) {
                    String url = jsonObject.optString("url");
                    dataMap.put("url", url);
                    createMsg("14660040", dataMap);
                } else if ("upgrade".equals(messageType)) {
                    String imei = jsonObject.optString("imei");
                    dataMap.put("imei", imei);
                    createMsg("14660039", dataMap);
                } else if ("permission".equals(messageType)) {
                    createMsg("14660038", dataMap);
                } else if ("system".equals(messageType)) {
                    createMsg("14660037", dataMap);
                }
            }
        } catch (Exception e) {
            // Parse, callback and createMsg failures are only logged here, never rethrown.
            Timber.d("onMessageReceived  error = " + e);
        }


        if (SimboxApp.instance.checkLinPhoneServiceIsRun()) {
            UKSDKManager.INSTANCE.getAccessManager().refreshAccessWhitState();
        } else {
            if (!SimboxApp.instance.getUserAgreementState(SimboxApp.instance)) {
                // Without the user agreement, this returns before startHoldIp, so the push has no
                // further effect.
                return;
            }
            LinphoneService.startService(SimboxApp.instance);
        }

        RequestLooper.INSTANCE.startHoldIp();
    }

    /**
     * Wraps the code and dataMap in a JSON envelope with fixed from and to values and an empty
     * msg, then delivers it as a SimBoxMessage.
     */
    private void createMsg(String code, Map<String, String> dataMap) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("code", code);
        jsonMap.put("from", "google push message");
        jsonMap.put("msg", "");
        jsonMap.put("to", "APP");
        jsonMap.put("data", dataMap);
        // fastjson nests dataMap as an object under "data"; since both maps are HashMaps, key
        // order in the string is not fixed.
        String msg = com.alibaba.fastjson.JSONObject.toJSONString(jsonMap);
        // The code is passed in two argument positions, and the current time twice, once from
        // DeviceUtil and once as epoch milliseconds.
        SimBoxMessage systemMessage = new SimBoxMessage(msg, "", "",
                code, DeviceUtil.getCurrentTime(), System.currentTimeMillis(), false, "", code);
        SipPhoneUtil.receivedSystemMessage(systemMessage);
    }

}
