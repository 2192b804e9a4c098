/*
 * Declares contact operations, mostly in RxJava form. They cover lookup and update, a mark flag
 * with add, cancel and switch, temporary contacts, and counts of contact numbers per imsi.
 */
package com.ixvonia.simbox.dbflow.repository

import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.models.ContactModel

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ContactModelRepository {
    fun getContactModelObservable(contactKey: String): Observable<ContactModel>
    fun addMark(contactKey: String): Single<Boolean>
    fun cancelMark(contactKey: String): Single<Boolean>
    fun getTempContactModelObservable(contactKey: String): Single<TemporaryContact>
    /**
     * Takes an end time as text and emits a list of strings.
     */
    fun checkOutOfTimeTempContact(endTime: String): Single<List<String>>
    /**
     * The one blocking lookup here; a null result means no contact is stored for the key.
     */
    fun getContactModel(contactKey: String): ContactModel?
    fun updateContactModel(contactModel: ContactModel):Completable
    fun isTempConatct(contactKey:String):Single<Boolean>
    fun isMark(contactKey: String):Single<Boolean>
    fun switchMark(contactKey: String):Single<Boolean>
    fun hasTempContact(imsi: String): Single<Long>
    fun hasContactNumbers(imsi:String): Observable<Long>
    /**
     * Overload that takes several imsi values and still emits a single Long.
     */
    fun hasContactNumbers(imsi:List<String>): Observable<Long>

}
