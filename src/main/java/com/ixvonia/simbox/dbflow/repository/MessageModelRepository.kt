/*
 * Declares message storage operations, most of them in pairs of a blocking sync call and an RxJava
 * Observable. Queries come in two shapes: methods that return an Android Cursor, and counterparts
 * with a 2 suffix that return rows as lists of string maps. Further groups cover read and listened
 * flags, unread counts, call secretary messages, search, deletion and a check by token.
 */
package com.ixvonia.simbox.dbflow.repository

import android.database.Cursor

import com.ixvonia.simbox.dbflow.models.MessageModel

import io.reactivex.Observable

interface MessageModelRepository {
    fun update(messageModel: MessageModel):Observable<Boolean>

    /**
     * The overloads mark messages read either for one number together with its normalized form or
     * for several numbers; a third overload marks messages by token.
     */
    fun updateMessageRead(imsi: String,number:String, normalizedNumber: String):Observable<Boolean>
    fun updateMessageRead(imsi: String,numbers:List<String>):Observable<Boolean>

    /**
     * The Cursor is handed to the caller open, so the caller must close it when done.
     */
    fun getMessagesByImsi(imsi:String):Observable<Cursor>
    fun syncMessagesByImsi(imsi:String):Cursor

    fun getMessagesByImsi2(imsi:String):Observable<List<Map<String, String>>>
    fun syncMessagesByImsi2(imsi:String):List<Map<String, String>>

    fun syncGetCallSecretaryMessage(imsi: String):Cursor
    fun getCallSecretaryMessage(imsi: String): Observable<Cursor>

    fun getCallSecretaryMessageByCallId(boxCallId: String): Observable<List<MessageModel>>

    fun getCallSecretaryMessage2(imsi: String): Observable<List<Map<String, String>>>

    /**
     * Both arguments are nullable.
     */
    fun queryMsgDetails(number:String?, imsi:String?):Observable<Cursor>

    fun queryMsgDetails2(number:String?, imsi:String?):Observable<List<Map<String, String>>>

    fun syncMessageBySearch(searchStr: String, imsi: String): Cursor
    fun messageBySearch(searchStr: String,imsi: String):Observable<Cursor>

    fun syncMessageBySearch2(searchStr: String, imsi: String): List<Map<String, String>>
    fun messageBySearch2(searchStr: String,imsi: String):Observable<List<Map<String, String>>>

    /**
     * Emits a list of strings rather than a single number.
     */
    fun unReadMessageCount(imsis:List<String>): Observable<List<String>>

    fun unReadMessageByNumber(number:String, imsi: String?):Observable<Int>

    fun missedCallCount():Observable<List<MessageModel>>

    fun updateMessageRead(token:String):Observable<Boolean>

    fun updateMessageIsListened(token:String?):Observable<Boolean>

    fun syncMissedCallCount():List<MessageModel>

    fun insertOrUpdateMessage(messageModel:MessageModel):Observable<Boolean>
    fun sysInsertOrUpdateMessage(messageModel: MessageModel):Boolean

    fun deleteMessages(tokens:List<String>): Observable<Boolean>
    /**
     * Deletes by imsi, with the numbers given as string maps, unlike the overload above that takes
     * tokens.
     */
    fun deleteMessages(imsi:String, numbers:List<Map<String,String>>):Observable<Boolean>

    fun unReadSysMessage():Observable<Int>
    fun unReadCallSecretaryMessage():Observable<Int>

    fun deleteAllCallSecretaryMessages(imsi: String):Observable<Boolean>

    fun updateCallSecretaryMessageRead(imsi:String):Observable<Boolean>

    fun existsMmsWhitToken(token:String):Observable<Boolean>
    fun syncExistsMmsWhitToken(token: String):Boolean
}
