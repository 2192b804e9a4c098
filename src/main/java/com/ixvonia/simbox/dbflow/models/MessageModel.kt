/*
 * Models one row of the message table, which sqlMms creates with rowid as an autoincrement primary
 * key and with countryCode and normalizedNumber declared NOT NULL. The Boolean flags map to bit
 * columns. The extJson property parses the ext column as JSON each time it is read. The companion
 * also holds string keys and values for call status and voice-mail status.
 */
package com.ixvonia.simbox.dbflow.models

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.raizlabs.android.dbflow.structure.BaseModel

class MessageModel : BaseModel() {
    var imsi: String? = null
    var msgFrom: String? = null
    var time: String? = null
    var isGroup: Boolean = false
    var isRead: Boolean = false
    var isCollect: Boolean = false
    var isDelete: Boolean = false
    var text: String? = null
    var number: String? = null
    var countryCode: String? = null
    var normalizedNumber: String? = null
    var groupId: String? = null
    var token: String? = null
    var status: Int = 0
    var isDownload: Boolean = false
    var url: String? = null
    var path: String? = null
    var msgLen: Int = 0
    var businessType: Int = 0
    var isListen: Boolean = false
    var fileId: String? = null
    var ext: String? = null
    var rowid: Int = 0

    /**
     * Parses ext again on every access, so edits to the returned object never change ext. Null or
     * empty ext, or text that the parser rejects, yields a fresh empty JSONObject, and parse
     * errors are printed rather than thrown.
     */
    val extJson: JSONObject get() {
        try {
            if (!ext.isNullOrEmpty()) {
                return JSON.parseObject(ext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    override fun toString(): String {
        return "MessageModel(imsi=$imsi, msgFrom=$msgFrom, time=$time, isGroup=$isGroup, isRead=$isRead, isCollect=$isCollect, isDelete=$isDelete, text=$text, number=$number, countryCode=$countryCode, normalizedNumber=$normalizedNumber, groupId=$groupId, token=$token, status=$status, isDownload=$isDownload, url=$url, path=$path, msgLen=$msgLen, businessType=$businessType, isListen=$isListen, fileId=$fileId, ext=$ext, rowid=$rowid)"
    }

    companion object {
        /**
         * There is no IF NOT EXISTS, so running this when message already exists fails.
         * businessType defaults to 0, matching the property's initial value, and AUTOINCREMENT
         * keeps SQLite from reusing earlier rowid values.
         */
        const val sqlMms = "create table message(imsi text,msgFrom text,time text,isGroup bit,isRead bit,isCollect bit,isDelete bit,text text,number text,countryCode text NOT NULL,normalizedNumber text NOT NULL,groupId text,token text,status integer,isDownload bit,url Text,path Text,msgLen integer,isListen bit,businessType integer DEFAULT 0,fileId Text,ext Text,rowid integer primary key autoincrement)"
        
        // APP呼叫状态key
        const val APP_CALL_STATUS_KEY = "AppCallStatus"
        // APP拨出通知
        const val APP_CALL_STATUS_OUTGOING = "AppCallOutgoing"
        
        // 呼叫状态key
        const val CALL_STATUS_KEY = "CallStatus"
        // 呼叫接通
        const val CALL_STATUS_CONNECTED = "CallConnected"
        // 呼叫结束
        const val CALL_STATUS_END = "CallEnd"
        const val BOX_CALL_KEY = "boxCallId"
        
        /** 语音留言状态 */
        const val VOICE_MAIL_STATUS_KEY = "VoiceMailStatus"
        /**
         * Start and end values that go with VOICE_MAIL_STATUS_KEY.
         */
        const val VOICE_MAIL_STATUS_START = "VoiceMailStart"
        const val VOICE_MAIL_STATUS_END = "VoiceMailEnd"
    }
}
