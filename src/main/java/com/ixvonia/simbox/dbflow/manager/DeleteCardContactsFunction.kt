/*
 * Used as an RxJava Function, it ignores its Boolean input and, in one database transaction,
 * removes every contact linked to one card, matched by imsi. Contacts also linked to another card
 * keep their data and lose only this card's link, with sync status set to 1. Contacts found only
 * on this card also lose their phone, contact, tag-link and temporary rows, with sync status set
 * to -1. It returns true on commit and false if any statement throws. It throws LockedException
 * before touching the database when CheckOperate reports a busy operation.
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
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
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
 * 描述:删除单独卡中所有联系人
 */
internal class DeleteCardContactsFunction(
    private val deleteCardInfo: Boolean,
    private val imsi: String
) : Function<Boolean, Boolean> {

    override fun apply(it: Boolean): Boolean {
        // This check sits outside the try and runs before any transaction is opened, so
        // LockedException reaches the subscriber as an error rather than becoming false.
        if (CheckOperate.isOperate()) {
            throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
        }
        val dbHelper = DbHelper3.getInstance()
        val databaseWrapper = dbHelper.databaseWrapper
        // All writes below share this wrapper's transaction; endTransaction in finally commits
        // them only if setTransactionSuccessful was reached, otherwise the whole deletion rolls
        // back.
        databaseWrapper.beginTransaction()
        try {
            // The card record itself is flagged as deleted on request, even when the card has no
            // contacts.
            if (deleteCardInfo) {
                SQLite.update(CardInfoModel::class.java)
                    .set(CardInfoModel_Table.isDelete.eq(true))
                    .where(CardInfoModel_Table.imsi.eq(imsi))
                    .execute(databaseWrapper)
            }
            // Only the contactKey column is selected, so the returned models carry just that
            // field.
            val cardContactModels = SQLite
                .select(CardContactModel_Table.contactKey)
                .from(CardContactModel::class.java)
                .where(CardContactModel_Table.imsi.eq(imsi))
                .queryList(databaseWrapper)
            // A null or empty result leaves this list empty, which skips all contact work but
            // still commits the card flag.
            val deleteContactKeys = ArrayList<String>()
            cardContactModels?.let {
                if (!it.isEmpty()) {
                    for (card in it) {
                        deleteContactKeys.add(card.contactKey)
                    }
                }
            }
            if (deleteContactKeys.isNotEmpty()) {
                // Finds link rows for the same keys under any other imsi; a key found here is
                // shared with another card.
                val otherCardContactModels = SQLite
                    .select()
                    .from(CardContactModel::class.java)
                    .where(CardContactModel_Table.contactKey.`in`(deleteContactKeys))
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
                // This is the intersection of this card's keys with those on other cards; e.g.
                // this card holds k1, k2 and k3 and another card holds k2, so sameContactKeys is
                // [k2].
                sameContactKeys.addAll(deleteContactKeys)
                sameContactKeys.retainAll(otherContactKeys)
                // Shared contacts are unlocked and set to status 1 but keep their phone and
                // contact rows, since another card still links to them.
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
                    .where(CardContactModel_Table.contactKey.`in`(deleteContactKeys))
                    .and(CardContactModel_Table.imsi.eq(imsi))
                    .execute(databaseWrapper)

                // This must follow the link deletion above, which needed the full list; from here
                // on only keys unique to this card remain, [k1, k3] in the example, because
                // removeAll drops every occurrence of each shared key.
                deleteContactKeys.removeAll(sameContactKeys)
                // 删除号码表
                SQLite.delete(PhoneModel::class.java)
                    .where(PhoneModel_Table.contactKey.`in`(deleteContactKeys))
                    .execute(databaseWrapper)
                // 删除联系人表
                SQLite.delete(ContactModel::class.java)
                    .where(ContactModel_Table.contactKey.`in`(deleteContactKeys))
                    .execute(databaseWrapper)
                // 删除联系人和标签关系表
                SQLite.delete(ContactTagRelationModel::class.java)
                    .where(ContactTagRelationModel_Table.contactKey.`in`(deleteContactKeys))
                    .execute(databaseWrapper)
                // 解锁该卡独有联系人
                SQLite.update(ContactSyncModel::class.java)
                    .set(ContactSyncModel_Table.isLocked.eq(false))
                    .where(ContactSyncModel_Table.contactKey.`in`(deleteContactKeys))
                    .and(ContactSyncModel_Table.isLocked.eq(true))
                    .execute(databaseWrapper)
                // 更新该卡独有联系人
                SQLite.update(ContactSyncModel::class.java)
                    .set(ContactSyncModel_Table.status.eq(-1))
                    .where(ContactSyncModel_Table.contactKey.`in`(deleteContactKeys))
                    .execute(databaseWrapper)
                // 删除业务表独有联系人
                SQLite.delete(TemporaryContactModel::class.java)
                    .where(TemporaryContactModel_Table.contactKey.`in`(deleteContactKeys))
                    .execute(databaseWrapper)
            }
            // Reached only if every statement succeeded; without it endTransaction would discard
            // all changes.
            databaseWrapper.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is printed and reported as false; finally still ends the transaction
            // before this returns, rolling it back.
            return false
        } finally {
            databaseWrapper.endTransaction()
        }
        return true
    }
}
