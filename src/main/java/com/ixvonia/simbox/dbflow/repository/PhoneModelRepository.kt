/*
 * Declares RxJava operations on phone records: create and update, read by contact key and delete
 * by contact key. Writes return Completable and the read returns an Observable.
 */
package com.ixvonia.simbox.dbflow.repository

import com.ixvonia.simbox.dbflow.models.PhoneModel

import io.reactivex.Completable
import io.reactivex.Observable

interface PhoneModelRepository {

    /**
     * 创建一个PhoneModel ,添加到数据库中
     */
    fun createPhoneModel(event: PhoneModel):Completable

    /**
     * 更新一个PhoneModel
     */
    fun updatePhoneModel(event: PhoneModel): Completable

    /**
     * 根据contactKey查询PhoneModel
     */
    fun getPhoneModels(contactKey: String): Observable<PhoneModel>

    /**
     * 根据contactKey删除PhoneModel
     */
    fun deletePhoneModelsByContactKey(contactKey: String):Completable


}
