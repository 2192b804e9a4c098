/*
 * Sends a text message over SIP to a receiver. The target URI is built from the access address in
 * the SDK's access configuration. Without an address the method returns and nothing is sent. For
 * receiver R, host H and port P, a "tls" transport in any case gives "sips:R@H:P", and any other
 * transport gives "sip:R@H:P". The header map goes to SipPhoneUtil along with the message.
 */
package com.ixvonia.simbox.weex.module;

import android.text.TextUtils;

import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.access.AccessConfig;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.sdk.http.response.AccessAddressRes;
import com.ixvonia.simbox.util.DataFormatUtil;
import com.ixvonia.simbox.util.SipPhoneUtil;

import java.util.HashMap;

public class WXMsgModule {
    private static final String TAG = "WXMsgModule";

    public void sendMessage(String msg, String receiver, HashMap<String, String> map) {
        UKSDKManager ukSDKManager = UKSDKManager.INSTANCE;
        AccessConfig config = ukSDKManager.getAccessManager().getAccessConfig();
        Timber.d("sendMessage  config = "+config);
        AccessAddressRes address = config.getAddress();
        if(address == null){
            return;
        }
        String realIp = address.getRealIp();
        // The port is turned into text by string concatenation.
        String realPort = "" + address.getRealPort();
        String transport = address.getTransport();
        String toUri = "sip:" + receiver + "@" +realIp + ":" +realPort ;
        if ("tls".equalsIgnoreCase(transport)){
            toUri = "sips:" + receiver + "@" +realIp + ":" +realPort;
        }

        // Missing phone number or IMSI headers are only logged; the message is still sent.
        if (TextUtils.isEmpty(map.get("X-phone_num"))){
            Timber.e("TextUtils.isEmpty(map.get(KeyCode.EXT_MSG_NUM))");
        }
        if (TextUtils.isEmpty(map.get("X-phone_imsi"))){
            Timber.d("TextUtils.isEmpty(map.get(KeyCode.EXT_MSG_IMSI))");
        }
        // The message body is logged in hex form through DataFormatUtil.str2HexStr.
        Timber.log(TAG, "sendMessage",
                "message = " + DataFormatUtil.str2HexStr(msg)
                        + ",map gsm phoneNum = " + map.get("X-phone_num") +
                        ",account = "+toUri);

        SipPhoneUtil.sendTextMessage(toUri, msg, map);
    }
}
