/*
 * Sends system commands from the app to a device as SIP text messages. Each public method finds
 * the device's SIP address from its IMEI and wraps a payload in a JSON header through
 * DataFormatUtil, using its own command code. It then hands the result to sendSystemMessage with
 * the headers from getDefaultParam. An empty address is not sent but reported as a failed result.
 * Only the call-forward request runs through UIThreadDispatcher; the others run on the caller's
 * thread.
 */
package com.ixvonia.simbox.remote.common;

import android.text.TextUtils;

import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.sdk.http.response.AccessAddressRes;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.business.callforward.bean.ForwardMessage;
import com.ixvonia.simbox.databases.DatabaseSupportHelper;
import com.ixvonia.simbox.dbflow.manager.CardInfoManager;
import com.ixvonia.simbox.linphone.UIThreadDispatcher;
import com.ixvonia.simbox.util.DataFormatUtil;
import com.ixvonia.simbox.util.DeviceManager;
import com.ixvonia.simbox.util.DeviceUtil;
import com.ixvonia.simbox.util.JSonUtil;
import com.ixvonia.simbox.util.SipPhoneUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：与远程服务器通信，系统消息的发送和处理
 */
public class SystemMessage {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static SystemMessage mInstance;
    public static SystemMessage getInstance() {
        if (mInstance == null) {
            mInstance = new SystemMessage();
        }
        return mInstance;
    }
    /**
     * Builds a new map on each call, so headers are not shared between messages; the token field
     * carries DeviceUtil's current time.
     */
    public HashMap<String, String> getDefaultParam() {
        HashMap<String, String > param  = new HashMap<String, String>();
        param.put("X-phone_num", "0000");
        param.put("X-phone_imsi", "0000");
        param.put("X-phone_token", DeviceUtil.getCurrentTime());
        param.put("X-phone_cmd", "system");
        return param;
    }

    private String getAccountByCsImei(String imei) {
        String account = DatabaseSupportHelper.getInstance(SimboxApp.instance).getDevSipByCsImei(imei);
        return checkAccount(account);
    }

    private String getAccountByImei(String imei) {
        String account = DatabaseSupportHelper.getInstance(SimboxApp.instance).getDevSipByImei(imei);
        return checkAccount(account);
    }

    private String checkAccount(String account) {
        if (TextUtils.isEmpty(account)) return "";

        AccessAddressRes addr = UKSDKManager.INSTANCE.getAccessManager().getAccessConfig().getAddress();
        if (addr == null) {
            return "";
        }
        String realIp = addr.getRealIp();
        String realPort = "" + addr.getRealPort();
        String realTransport = addr.getRealTransport();
        String sip = "sip:" + account + "@" + realIp + ":" + realPort;
        if ("tls".equalsIgnoreCase(realTransport))
            sip =  "sips:" + account + "@" + realIp + ":" + realPort;
        return sip;
    }
    
    // 设置设备呼叫转移
    public void sendCallForwardMessage(final String imei, final ForwardMessage message) {
        // The database lookup, formatting and sending all happen inside the dispatched task.
        UIThreadDispatcher.dispatch( ()->{
            String account = getAccountByCsImei(imei);
            JSONObject obj = DataFormatUtil.formatMessageHeaderFromApp("11660031", JSonUtil.toJsonString(message), "000");
            Timber.d( "setCallForwarding obj = "+ obj.toString() + " ,account = " + account);
            sendSystemMessage(account, obj.toString(), getDefaultParam());
        });
    }
    
    
    public void startUpdateDevice(String imei) {
        // A locally known account is used as it is. Only when it is empty does the code ask
        // DeviceManager for it, then fall back to the database lookup if cached cards exist. With
        // no cached cards the account stays empty and the send is reported as failed.
        String account = DeviceManager.INSTANCE.getDeviceSipAccountLocal(imei);
        if (TextUtils.isEmpty(account)) {
            DeviceManager.INSTANCE.getDeviceSipAccount(imei);
            if (!CardInfoManager.INSTANCE.getCacheCards().isEmpty()) {
                account = getAccountByImei(imei);
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        JSONObject obj = DataFormatUtil.formatMessageHeaderFromApp("11660022", JSonUtil.toJsonString(map), "000");
        Timber.d( "开始升级设备版本" + " obj = "+ obj.toString() + " ,account = " + account);
        sendSystemMessage(account, obj.toString(), getDefaultParam());
    }
    
    /**
     * 功能：发送系统消息 通用调用方法
     */
    private static void sendSystemMessage(String remote, String message, HashMap<String, String> header) {
        // Null and empty remotes both take the failure branch, which passes the message body to
        // onSystemMsgResult with false instead of sending it.
        if (!TextUtils.isEmpty(remote)) {
            SipPhoneUtil.sendTextMessage(remote, message, header);
        } else if (TextUtils.isEmpty(remote)) {
            Timber.e("sendSystemMessage error, account is null");
            SipPhoneUtil.onSystemMsgResult(message, false);
        }
    }

    public void queryDeviceFirmVersion(String imei) {
        String account = DeviceManager.INSTANCE.getDeviceSipAccountLocal(imei);
        if (TextUtils.isEmpty(account)) {
            DeviceManager.INSTANCE.getDeviceSipAccount(imei);
            if (!CardInfoManager.INSTANCE.getCacheCards().isEmpty()) {
                account = getAccountByImei(imei);
            }
        }

        JSONObject obj = DataFormatUtil.formatMessageHeaderFromApp("11660023", "", "000");
        Timber.d( "查询设备是否有新的固件版本" + " obj = "+ obj.toString() + " ,account = " + account);
        sendSystemMessage(account, obj.toString(), getDefaultParam());
    }
}
