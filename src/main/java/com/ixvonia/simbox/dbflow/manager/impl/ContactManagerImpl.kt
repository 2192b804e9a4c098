/*
 * Declares the contact manager contract on top of ContactModelRepository. It offers cursor queries
 * over a card's contacts keyed by IMSI, deletions by contact key that return an RxJava Single, and
 * synchronous add, edit and photo-update operations that report success as a Boolean. Add and edit
 * take a photo bitmap, a phone list, tags and an optional temporary contact. Importing system
 * contacts returns nothing and reports progress and results through a
 * ContactsManager.OnImportSysContactsListener.
 */
package com.ixvonia.simbox.dbflow.manager.impl

import android.database.Cursor
import android.graphics.Bitmap
import android.os.RemoteException

import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.repository.ContactModelRepository
import com.ixvonia.simbox.loader.ContactInfo

import io.reactivex.Single

import java.util.ArrayList

interface ContactManagerImpl : ContactModelRepository {

    /**
     * Returns a cursor over the contacts stored for the card given by cardImsi; the return is
     * nullable, so callers must check for null before reading rows.
     */
    fun allCardContactCursor(cardImsi: String): Cursor?

    fun serachCardContactCursor(cardImsi: String, msg: String): Cursor?

    fun markCardContactCursor(cardImsi: String): Cursor?

    fun deleteCardContact(imsi: String, contactKey: String): Single<Boolean>

    /**
     * Batch form of deleteCardContact: the Single emits one Boolean for the whole list of keys,
     * not one per key.
     */
    fun deleteCardContacts(
        imsi: String,
        contactKeys: ArrayList<String>
    ): Single<Boolean>

    /**
     * 将系统联系人转为名片联系人
     */
    fun addCardContactEntity(
        name: String,
        bitmap: Bitmap?,
        phones: ArrayList<PhoneModel>,
        tags: List<String>,
        cardImsi: String?,
        number: String?,
        isTempContact: Boolean,
        tempContact: TemporaryContact?
    ): Boolean

    /**
     * 通过contactKey更新联系人头像地址
     */
    fun updateContactPhoto(contactKey: String, photoName: String): Boolean

    /**
     * 获取系统联系人存储权限
     */
    fun checkSysContactPermissions(): Boolean


    /**
     * 通过contactKey更新联系人
     */
    @Throws(RemoteException::class)
    fun editCardContactEntity(
        contactKey: String,
        name: String,
        bitmap: Bitmap?,
        phones: ArrayList<PhoneModel>,
        tags: ArrayList<String>,
        cardImsi: String?,
        number: String?,
        isTempContact: Boolean,
        tempContact: TemporaryContact?
    ): Boolean

    /**
     * Looks up one system contact by its id; the nullable result lets callers handle an id that
     * matches nothing.
     */
    fun getSysContact(contactId: String): ContactInfo?

    /**
     * 异步导入系统联系人
     */
    fun asyncImportSysContact(
        imsi: String,
        pageSize: Int,
        onImportSysContactsListener: ContactsManager.OnImportSysContactsListener
    )

    /**
     * 异步导入系统联系人
     */
    fun asyncImportSysContact(
        imsi: String,
        ids: List<String>,
        onImportSysContactsListener: ContactsManager.OnImportSysContactsListener
    )

    /**
     * 获取联系人数目
     */
    fun getContactNumber(): Int
}
