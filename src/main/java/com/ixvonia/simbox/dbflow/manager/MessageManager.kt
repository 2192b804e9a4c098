/*
 * Keeps per-user, per-SIM pin flags for conversations in shared preferences, builds a SIP address
 * from the access configuration to send a text message, and passes each message query, insert,
 * update and delete straight to MessageModelRepositoryImpl. Pin keys join the current SDK user
 * name, the IMSI and either the peer number or a fixed secretary suffix, so each user and SIM gets
 * its own flags. insertMessage turns a Message bean into a MessageModel before the shared
 * insert-or-update path. Methods prefixed sync return their result directly, while the others
 * return RxJava Observables.
 */
package com.ixvonia.simbox.dbflow.manager

import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.Message
import com.ixvonia.simbox.dbflow.impl.MessageModelRepositoryImpl
import com.ixvonia.simbox.dbflow.manager.impl.MessageManagerImpl
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.util.DataFormatUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil

import io.reactivex.Observable

object MessageManager : MessageManagerImpl {
    /**
     * Reads the pin flag for one conversation, and a key never written yields false. A null imsi
     * or num is joined in as the text "null", so all such calls share one key.
     */
    fun isMessageTopping(imsi:String?, num: String?): Boolean {
         return SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), UKSDKManager.userManager.userName + "_" + imsi + "_stick_" + num, false)
    }

    /**
     * Writes under the same key that isMessageTopping reads, so both must build it the same way.
     */
    fun saveMessageTopping(imsi: String?,num: String?, isTopping: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(), UKSDKManager.userManager.userName + "_" + imsi + "_stick_" + num, isTopping)
    }
    /**
     * contains() is checked directly because getBoolean with a false default cannot tell a missing
     * key from a stored false.
     */
    fun isSecretaryMessageTopping(imsi:String?): Boolean {
        val contains = SimboxApp.getInstance().getSharedPreferences(SharedPreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).contains(UKSDKManager.userManager.userName + "_" + imsi + "_stick_secretary")
        // The secretary conversation is pinned by default until the user changes it
        if (!contains) {
            saveSecretaryMessageTopping(imsi,true)
        }
        // Once the default has been written above, this returns whatever value was last saved.
        return SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), UKSDKManager.userManager.userName + "_" + imsi + "_stick_secretary", false)
    }
    fun saveSecretaryMessageTopping(imsi:String?, isTopping: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(), UKSDKManager.userManager.userName + "_" + imsi + "_stick_secretary", isTopping)
    }


    fun sendMessage(message: String?, sipCode:String?, map:HashMap<String, String>) {
        var account: String?
        var address  = UKSDKManager.accessManager.accessConfig.address
        Timber.e("sendMessage  address = $address")
        var str :String? = null
        var port :Int? = null
        var transport :String? = null
        if(address != null){
            str = address.realIp
            port = address.realPort
            transport = address.transport
        }
        account = "sip:" + sipCode + "@" + str + ":" + port
        // The comparison ignores case, so TLS or tls switches the scheme to sips. A null transport
        // never matches and keeps the plain sip scheme.
        if ("tls".equals(transport, true)) {
            account = "sips:" + sipCode + "@" + str + ":" + port
        }
        // A missing phone number or IMSI header is only logged, and the message is still sent with
        // the map as given.
        if (TextUtils.isEmpty(map.get("X-phone_num"))) {
            Timber.e("TextUtils.isEmpty(map[KeyCode.EXT_MSG_NUM])")
        }
        if (TextUtils.isEmpty(map.get("X-phone_imsi"))) {
            Timber.e("TextUtils.isEmpty(map[KeyCode.EXT_MSG_IMSI])")
        }

        // The body is logged as hex through DataFormatUtil rather than as raw text, next to the
        // phone number header and the built account.
        Timber.log("WXMsgModule", "sendMessage",
                "message = "+DataFormatUtil.str2HexStr(message)+",map gsm phoneNum = "
                        +map.get("X-phone_num")+",account = "+account)
        SipPhoneUtil.sendTextMessage(account, message, map)
    }

    /**
     * Copies a Message bean into a new MessageModel and saves it through insertOrUpdateMessage.
     * Each nullable integer flag becomes true only when it is exactly 1, so null, 0 or any other
     * value maps to false. time is stored in its toString form.
     */
    fun insertMessage(message: Message): Observable<Boolean> {
        val messageModel = MessageModel()
        messageModel.imsi = message.imsi
        messageModel.msgFrom = message.msgFrom
        messageModel.isGroup = message.isGroup != null && message.isGroup == 1
        messageModel.isRead = message.isRead != null && message.isRead == 1
        messageModel.isDelete = message.isDelete != null && message.isDelete == 1
        messageModel.number = message.number
        messageModel.countryCode = message.countryCode
        messageModel.normalizedNumber =  message.normalizedNumber
        messageModel.status = message.status
        messageModel.time = message.time.toString()
        messageModel.token = message.token

        return insertOrUpdateMessage(messageModel)
    }

    /**
     * The variants with the suffix 2 return rows as lists of string maps, where their siblings
     * return a Cursor.
     */
    override fun getCallSecretaryMessage(imsi: String): Observable<Cursor> {
        return MessageModelRepositoryImpl.getCallSecretaryMessage(imsi)
    }

    override fun getCallSecretaryMessage2(imsi: String): Observable<List<Map<String, String>>> {
        return MessageModelRepositoryImpl.getCallSecretaryMessage2(imsi)
    }

    /**
     * Returns the Cursor directly instead of through an Observable, and the caller is responsible
     * for closing it.
     */
    override fun syncGetCallSecretaryMessage(imsi: String): Cursor {
        return  MessageModelRepositoryImpl.syncGetCallSecretaryMessage(imsi)
    }

    /**
     * One overload deletes by message tokens. The next one deletes by IMSI plus a list of number
     * maps.
     */
    override fun deleteMessages(tokens: List<String>): Observable<Boolean> {
        return MessageModelRepositoryImpl.deleteMessages(tokens)
    }

    override fun deleteMessages(imsi: String, numbers: List<Map<String,String>>): Observable<Boolean> {
        return MessageModelRepositoryImpl.deleteMessages(imsi,numbers)
    }

    override fun deleteAllCallSecretaryMessages(imsi: String): Observable<Boolean> {
        return MessageModelRepositoryImpl.deleteAllCallSecretaryMessages(imsi)
    }

    override fun updateCallSecretaryMessageRead(imsi: String): Observable<Boolean> {
        return MessageModelRepositoryImpl.updateCallSecretaryMessageRead(imsi)
    }

    /**
     * Three overloads mark messages as read: by IMSI with one number and its normalized form, by
     * IMSI with a list of numbers, or by a single token.
     */
    override fun updateMessageRead(imsi: String, number: String, normalizedNumber: String): Observable<Boolean> {
        return MessageModelRepositoryImpl.updateMessageRead(imsi,number,normalizedNumber)
    }

    override fun updateMessageRead(imsi: String, numbers: List<String>): Observable<Boolean> {
        return MessageModelRepositoryImpl.updateMessageRead(imsi, numbers)
    }

    override fun updateMessageRead(token: String): Observable<Boolean> {
        return MessageModelRepositoryImpl.updateMessageRead(token)
    }

    override fun unReadMessageByNumber(number: String, imsi: String?): Observable<Int> {
        return MessageModelRepositoryImpl.unReadMessageByNumber(number,imsi)
    }

    override fun unReadCallSecretaryMessage(): Observable<Int> {
        return MessageModelRepositoryImpl.unReadCallSecretaryMessage()
    }

    override fun unReadSysMessage(): Observable<Int> {
        return MessageModelRepositoryImpl.unReadSysMessage()
    }

    /**
     * This is the shared save path used by insertMessage. sysInsertOrUpdateMessage below is its
     * blocking counterpart and returns a plain Boolean.
     */
    override fun insertOrUpdateMessage(messageModel: MessageModel): Observable<Boolean> {
        return MessageModelRepositoryImpl.insertOrUpdateMessage(messageModel)
    }

    override fun sysInsertOrUpdateMessage(messageModel: MessageModel): Boolean {
        return MessageModelRepositoryImpl.sysInsertOrUpdateMessage(messageModel)
    }

    override fun getCallSecretaryMessageByCallId(boxCallId: String): Observable<List<MessageModel>> {
        return MessageModelRepositoryImpl.getCallSecretaryMessageByCallId(boxCallId)
    }

    override fun update(messageModel: MessageModel): Observable<Boolean> {
        return MessageModelRepositoryImpl.update(messageModel)
    }

    override fun unReadMessageCount(imsis: List<String>): Observable<List<String>> {
        return MessageModelRepositoryImpl.unReadMessageCount(imsis)
    }

    override fun missedCallCount(): Observable<List<MessageModel>> {
        return MessageModelRepositoryImpl.missedCallCount()
    }

    /**
     * Blocking form of missedCallCount that returns the model list itself.
     */
    override fun syncMissedCallCount(): List<MessageModel> {
        return MessageModelRepositoryImpl.syncMissedCallCount()
    }

    override fun queryMsgDetails2(number: String?, imsi: String?): Observable<List<Map<String, String>>> {
        return MessageModelRepositoryImpl.queryMsgDetails2(number, imsi)
    }

    override fun queryMsgDetails(number: String?, imsi: String?): Observable<Cursor> {
        return MessageModelRepositoryImpl.queryMsgDetails(number, imsi)
    }

    override fun getMessagesByImsi(imsi: String): Observable<Cursor> {
        return MessageModelRepositoryImpl.getMessagesByImsi(imsi)
    }

    override fun getMessagesByImsi2(imsi: String): Observable<List<Map<String, String>>> {
        return MessageModelRepositoryImpl.getMessagesByImsi2(imsi)
    }

    override fun syncMessagesByImsi(imsi: String): Cursor {
        return MessageModelRepositoryImpl.syncMessagesByImsi(imsi)
    }
    override fun syncMessagesByImsi2(imsi: String): List<Map<String, String>> {
        return MessageModelRepositoryImpl.syncMessagesByImsi2(imsi)
    }

    /**
     * Checks by token whether a record exists. The sync form below returns the Boolean directly.
     */
    override fun existsMmsWhitToken(token: String): Observable<Boolean> {
        return MessageModelRepositoryImpl.existsMmsWhitToken(token)
    }

    override fun syncExistsMmsWhitToken(token: String): Boolean{
        return MessageModelRepositoryImpl.syncExistsMmsWhitToken(token)
    }

    override fun messageBySearch(searchStr: String, imsi: String): Observable<Cursor>{
        return MessageModelRepositoryImpl.messageBySearch(searchStr,imsi)
    }

    override fun messageBySearch2(searchStr: String, imsi: String): Observable<List<Map<String, String>>> {
        return MessageModelRepositoryImpl.messageBySearch2(searchStr, imsi)
    }

    override fun syncMessageBySearch(searchStr: String, imsi: String): Cursor {
        return  MessageModelRepositoryImpl.syncMessageBySearch(searchStr,imsi)
    }

    override fun syncMessageBySearch2(searchStr: String, imsi: String): List<Map<String, String>> {
        return  MessageModelRepositoryImpl.syncMessageBySearch2(searchStr, imsi)
    }

    /**
     * token may be null and is passed to the repository unchanged.
     */
    override fun updateMessageIsListened(token: String?): Observable<Boolean> {
        return MessageModelRepositoryImpl.updateMessageIsListened(token)
    }
}
