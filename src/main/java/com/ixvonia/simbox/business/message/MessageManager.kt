/*
 * Keeps a per-number pinned flag in shared preferences, sends text messages over SIP to an account
 * built from the saved login settings, and writes message and contact rows to SQLite. The pinned
 * flag is stored as the string "1" or "0" under the key "stick_" plus the number, and the read and
 * write methods share that key format. The insert methods return Observables whose database write
 * runs only when they are subscribed to.
 */
package com.ixvonia.simbox.business.message

import android.content.ContentValues
import android.text.TextUtils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.Common
import com.ixvonia.simbox.bean.Message
import com.ixvonia.simbox.business.util.SqliteUtil
import com.ixvonia.simbox.databases.DBHelper
import com.ixvonia.simbox.util.DataFormatUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil

import io.reactivex.Observable

object MessageManager {
    /**
     * Only an exact stored "1" counts as pinned; a missing key reads as "0" and gives false, and a
     * null number is formatted as the key "stick_null".
     */
    fun isMessageTopping(num: String?): Boolean {
        return "1" ==  SharedPreferencesUtils.getString(SimboxApp.getInstance(), "stick_$num", "0")
    }

    fun saveMessageTopping(num: String?, isTopping: Boolean) {
           SharedPreferencesUtils.putString(SimboxApp.getInstance(), "stick_$num", if (isTopping) "1" else "0")
    }

    /**
     * The map is passed through as extra SIP headers; missing phone number or IMSI entries are
     * only logged, and the message is still sent.
     */
    fun sendMessage(message: String?, sipCode: String?, map: HashMap<String, String>) {
        val mLoginDomain = SharedPreferencesUtils.getString(SimboxApp.getInstance(), "login_domain")
        val serverPort = SharedPreferencesUtils.getString(SimboxApp.getInstance(), "login_port")
        val loginTransport = SharedPreferencesUtils.getString(SimboxApp.getInstance(), "KEY_LOGIN_TRANSPORT")
        // TLS transport uses the secure "sips" scheme
        var account = "sip:$sipCode@$mLoginDomain:$serverPort"
        // The comparison ignores case, so "TLS" also matches; for example code 1001, domain d,
        // port 5061 gives "sips:1001@d:5061".
        if ("tls".equals(loginTransport, true)) {
            account = "sips:$sipCode@$mLoginDomain:$serverPort"
        }

        if (TextUtils.isEmpty(map["X-phone_num"])) {
            Timber.e("TextUtils.isEmpty(map[KeyCode.EXT_MSG_NUM])")
        }

        if (TextUtils.isEmpty(map["X-phone_imsi"])) {
            Timber.e("TextUtils.isEmpty(map[KeyCode.EXT_MSG_IMSI])")
        }
        // The text is logged as hex rather than as plain text.
        Timber.log("WXMsgModule", "sendMessage",
                "message = " + DataFormatUtil.str2HexStr(message) + ",map gsm phoneNum = " + map["X-phone_num"] + ",account = "+account)
        SipPhoneUtil.sendTextMessage(account, message, map)
    }

    /**
     * The insert runs in the map step, so it happens on the subscriber's thread and runs again for
     * each new subscription.
     */
    fun insertMessage(message: Message):Observable<Boolean>{
        return Observable.just(message).map {
            val contentValues = ContentValues()
            contentValues.put("text", it.text)
            contentValues.put("number", it.number)
            contentValues.put("cardName", it.cardName)
            contentValues.put("contactName", it.contactName)
            contentValues.put("contactKey", it.contactKey)
            contentValues.put("status", it.status)
            contentValues.put("time", it.time)
            contentValues.put("isRead", it.isRead)
            contentValues.put("isGroup", it.isGroup)
            contentValues.put("imsi", it.imsi)
            contentValues.put("isDelete", it.isDelete)
            contentValues.put("msgFrom", it.msgFrom)
            contentValues.put("token", it.token)
            LogUtils.d(contentValues)
            // insertTable reports failure, so the result is inverted to emit success
            return@map !SqliteUtil.insertTable(DBHelper.getInstance(SimboxApp.getInstance()).db, "message", contentValues)
        }
    }

    /**
     * Works like insertMessage but writes only the five contact fields into the commonContact
     * table.
     */
    fun insertCommon(message: Common):Observable<Boolean>{
        return Observable.just(message).map {
            val contentValues = ContentValues()
            contentValues.put("time", it.time)
            contentValues.put("number", it.number)
            contentValues.put("groupid", it.groupid)
            contentValues.put("contactName", it.contactName)
            contentValues.put("contactKey", it.contactKey)
            // insertTable reports failure, so the result is inverted to emit success
            return@map !SqliteUtil.insertTable(DBHelper.getInstance(SimboxApp.getInstance()).db, "commonContact", contentValues)
        }
    }
}
