/*
 * Declares RxJava operations for contact tags: a count per card imsi, saving and reading common
 * tags, and reading and saving the tags of one contact.
 */
package com.ixvonia.simbox.dbflow.repository

import com.ixvonia.simbox.dbflow.models.ContactTagModel

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ContactTagModelRepository {

    fun getAllContactTagCount(cardImsi: String): Observable<Long>

    fun saveCommonContactTagModel(event: ContactTagModel):Completable

    fun getCommonTags():Single<List<ContactTagModel>>

    /**
     * 异步方式查询联系人的tag
     */
    fun asyncGetContactTagModels(contactKey:String):Single<List<ContactTagModel>>

    /**
     * 异步方式保存联系人的tag
     */
    fun asyncSaveContactTags(contactKey:String,tags: ArrayList<String>):Single<Boolean>
}
