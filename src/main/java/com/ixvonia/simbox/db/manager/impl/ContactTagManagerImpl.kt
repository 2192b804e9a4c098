/*
 * Declares the contact-tag operations for a SIM identified by cardImsi, on top of
 * ContactTagModelRepository. Saving, cancelling, deleting and renaming tag links return RxJava
 * Singles. Lookups by tag, and of contacts with no tag, return a nullable Cursor.
 */
package com.ixvonia.simbox.db.manager.impl

import android.database.Cursor

import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.repository.ContactTagModelRepository

import io.reactivex.Single

/**
 * 联系人标签管理
 */
interface ContactTagManagerImpl : ContactTagModelRepository{
    /**
     * 保存联系人分组
     */
    fun saveContactTag(tagId: String, ids: List<String>): Single<Boolean>

    /**
     * 根据tagid查出联系人
     */
    fun getContactByTag(cardImsi : String, tagId: String): Cursor?

    /**
     * 取消联系人分组
     */
    fun cancelContactTag(cardImsi : String, tagId: String): Single<Boolean>

    /**
     * 取消联系人分组
     */
    fun cancelContactTag(ids: List<String>): Single<Boolean>

    /**
     * 删除联系人分组
     */
    fun deleteContactTag(cardImsi : String, tagId: String, isAllCardImsi : Boolean): Single<Boolean>

    /**
     * 重命名标签
     */
    fun renameContactTag(cardImsi : String, oldTagId: String, newName: String, isAllCardImsi : Boolean): Single<Boolean>

    /**
     * Takes the same parameters as renameContactTag, but emits a ContactTagModel instead of a
     * Boolean.
     */
    fun renameContactTag2(cardImsi : String, oldTagId: String, newName: String, isAllCardImsi : Boolean): Single<ContactTagModel>

    //获取没有标签的联系人
    fun getContactNoTag(cardImsi: String): Cursor?
}
