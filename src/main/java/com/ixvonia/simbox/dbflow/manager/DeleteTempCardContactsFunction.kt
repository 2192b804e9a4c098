/*
 * Deletes the given contacts from every table in one database transaction without checking which
 * card they belong to. It removes link rows for any imsi, then phone, contact, tag-link and
 * temporary rows, and then unlocks the sync rows and sets them to status -1. It ignores its
 * Boolean input and returns true on commit or false if a statement throws. It throws
 * LockedException before any database work when CheckOperate reports a busy operation.
 */
package com.ixvonia.simbox.dbflow.manager

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.synccontact.exception.LockedException
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import io.reactivex.functions.Function

/**
 * 描述:删除单独卡中指定联系人(临时卡中)
 */
internal class DeleteTempCardContactsFunction(
    private val contactKeys: ArrayList<String>
) : Function<Boolean, Boolean> {

    override fun apply(it: Boolean): Boolean {
        // This sits outside the try, so the error propagates instead of being turned into false.
        if (CheckOperate.isOperate()) {
            throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
        }
        val dbHelper = DbHelper3.getInstance()
        val databaseWrapper = dbHelper.databaseWrapper
        // The five deletes and two updates below commit together or not at all.
        databaseWrapper.beginTransaction()
        // There is no imsi filter and no shared-contact check here, so a contact linked to several
        // cards loses every link.
        try {
            // 删除关系表
            SQLite.delete(CardContactModel::class.java)
                .where(CardContactModel_Table.contactKey.`in`(contactKeys))
                .execute(databaseWrapper)
            // 删除号码表
            SQLite.delete(PhoneModel::class.java)
                .where(PhoneModel_Table.contactKey.`in`(contactKeys))
                .execute(databaseWrapper)
            // 删除联系人表
            SQLite.delete(ContactModel::class.java)
                .where(ContactModel_Table.contactKey.`in`(contactKeys))
                .execute(databaseWrapper)
            // 删除联系人和标签关系表
            SQLite.delete(ContactTagRelationModel::class.java)
                .where(ContactTagRelationModel_Table.contactKey.`in`(contactKeys))
                .execute(databaseWrapper)
            // 删除业务表独有联系人
            SQLite.delete(TemporaryContactModel::class.java)
                .where(TemporaryContactModel_Table.contactKey.`in`(contactKeys))
                .execute(databaseWrapper)
            // 解锁该卡联系人
            SQLite.update(ContactSyncModel::class.java)
                .set(ContactSyncModel_Table.isLocked.eq(false))
                .where(ContactSyncModel_Table.contactKey.`in`(contactKeys))
                .and(ContactSyncModel_Table.isLocked.eq(true))
                .execute(databaseWrapper)
            // 更新该卡联系人
            SQLite.update(ContactSyncModel::class.java)
                .set(ContactSyncModel_Table.status.eq(-1))
                .where(ContactSyncModel_Table.contactKey.`in`(contactKeys))
                .execute(databaseWrapper)
            // Marks the batch for commit; an exception skips this, so endTransaction rolls
            // everything back.
            databaseWrapper.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            // finally still ends the transaction before false is returned.
            return false
        } finally {
            databaseWrapper.endTransaction()
        }
        return true
    }
}
