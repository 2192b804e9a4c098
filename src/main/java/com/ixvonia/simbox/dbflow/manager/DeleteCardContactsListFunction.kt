/*
 * Used as an RxJava Function, it ignores its Boolean input and deletes a caller-chosen list of
 * contact keys from one card, matched by imsi, in one database transaction. Keys that are also
 * linked to another card only lose this card's link and get sync status 1. The remaining keys also
 * lose their phone, contact, tag-link and temporary rows and get status -1. It returns true on
 * commit and false on any failure. It throws LockedException first when CheckOperate reports a
 * busy operation.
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
 * 描述:删除单独卡中指定联系人
 */
internal class DeleteCardContactsListFunction(
    private val contactKeys: ArrayList<String>,
    private val imsi: String
) : Function<Boolean, Boolean> {

    override fun apply(it: Boolean): Boolean {
        // Checked before the transaction opens and outside the try, so LockedException propagates
        // to the stream instead of becoming false.
        if (CheckOperate.isOperate()) {
            throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
        }
        val dbHelper = DbHelper3.getInstance()
        val databaseWrapper = dbHelper.databaseWrapper
        databaseWrapper.beginTransaction()
        try {
            // With an empty list no statement runs and the empty transaction is still committed,
            // giving true.
            if (contactKeys.isNotEmpty()) {
                // Any given key that also has a link row under a different imsi is shared; e.g.
                // keys [a, b] with b also on another card gives otherContactKeys [b].
                val otherCardContactModels = SQLite
                    .select()
                    .from(CardContactModel::class.java)
                    .where(CardContactModel_Table.contactKey.`in`(contactKeys))
                    .and(CardContactModel_Table.imsi.notEq(imsi))
                    .queryList(databaseWrapper)
                val otherContactKeys = ArrayList<String>()
                otherCardContactModels?.let {
                    if (!it.isEmpty()) {
                        for (card in it) {
                            otherContactKeys.add(card.contactKey)
                        }
                    }
                }
                // 公共联系人
                var sameContactKeys = ArrayList<String>()
                // Intersection of the given keys and the keys found on other cards; [b] in the
                // example.
                sameContactKeys.addAll(contactKeys)
                sameContactKeys.retainAll(otherContactKeys)
                // Shared contacts are only unlocked and set to status 1, keeping their data for
                // the other card.
                if (sameContactKeys.isNotEmpty()) {
                    // 解锁该卡公共联系人
                    SQLite.update(ContactSyncModel::class.java)
                        .set(ContactSyncModel_Table.isLocked.eq(false))
                        .where(ContactSyncModel_Table.contactKey.`in`(sameContactKeys))
                        .and(ContactSyncModel_Table.isLocked.eq(true))
                        .execute(databaseWrapper)
                    // 更新该卡公共联系人
                    SQLite.update(ContactSyncModel::class.java)
                        .set(ContactSyncModel_Table.status.eq(1))
                        .where(ContactSyncModel_Table.contactKey.`in`(sameContactKeys))
                        .execute(databaseWrapper)
                }
                // 删除关系表
                SQLite.delete(CardContactModel::class.java)
                    .where(CardContactModel_Table.contactKey.`in`(contactKeys))
                    .and(CardContactModel_Table.imsi.eq(imsi))
                    .execute(databaseWrapper)

                // Runs after the link deletion, which needed every key; it edits the constructor's
                // list in place, so the caller's list and any later apply on this instance see
                // only the unique keys, [a] in the example.
                contactKeys.removeAll(sameContactKeys)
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
                // 解锁该卡独有联系人
                SQLite.update(ContactSyncModel::class.java)
                    .set(ContactSyncModel_Table.isLocked.eq(false))
                    .where(ContactSyncModel_Table.contactKey.`in`(contactKeys))
                    .and(ContactSyncModel_Table.isLocked.eq(true))
                    .execute(databaseWrapper)
                // 更新该卡独有联系人
                SQLite.update(ContactSyncModel::class.java)
                    .set(ContactSyncModel_Table.status.eq(-1))
                    .where(ContactSyncModel_Table.contactKey.`in`(contactKeys))
                    .execute(databaseWrapper)
                // 删除业务表独有联系人
                SQLite.delete(TemporaryContactModel::class.java)
                    .where(TemporaryContactModel_Table.contactKey.`in`(contactKeys))
                    .execute(databaseWrapper)
            }
            // Without this, endTransaction in finally rolls back every change made above.
            databaseWrapper.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            // The finally block ends the transaction, rolling it back, before false is returned.
            return false
        } finally {
            databaseWrapper.endTransaction()
        }
        return true
    }
}
