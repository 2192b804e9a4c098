/*
 * Manages contact tags on the local database: synchronous queries that return cursors of a card's
 * contacts with or without a given tag, and Rx operations that tag, untag, delete or rename tags.
 * Each write runs inside a Single that executes on the io scheduler and delivers its result on the
 * Android main thread. Inside, it first refuses to run while CheckOperate.isOperate() is true,
 * then issues its statements in one DbHelper3 transaction. It also sets status 1 on the
 * ContactSyncModel rows of every contact it touched. The private getContactTagIds query supplies
 * those contact keys to the delete, cancel and rename paths, while tag lists, counts and
 * per-contact tag saves are passed straight to ContactTagModelRepositoryImpl.
 */
package com.ixvonia.simbox.dbflow.manager

import android.database.Cursor
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.synccontact.exception.LockedException
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.db.manager.impl.ContactTagManagerImpl
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.dbflow.impl.ContactTagModelRepositoryImpl
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import com.ixvonia.simbox.util.LogUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Singleton, so every caller shares the same instance and the same lock used by the synchronized
 * getContactTagIds.
 */
object ContactTagManager : ContactTagManagerImpl {
    /**
     * Delegates to the repository; no lock check or transaction is applied here.
     */
    override fun getCommonTags(): Single<List<ContactTagModel>> {
        return ContactTagModelRepositoryImpl.instance.getCommonTags()
    }

    /**
     * 获取标签下的联系人
     */
    override fun getContactByTag(cardImsi: String, tagId: String): Cursor? {
        // Builds a five-way LEFT OUTER join of contacts (A) with card links (B), temporary entries
        // (C), tag relations (D) and tag rows (E), joined by USING on contactKey, except E, which
        // joins on tagId. Because the WHERE clause demands B.imsi equal to cardImsi and D.tagId
        // equal to tagId, only contacts on that card carrying that tag survive. The outer joins
        // then behave like inner joins for B and D, while C and E may still be null. Rows are
        // sorted ascending by A.sortKey, and the returned cursor belongs to the caller, who must
        // close it.
        return SQLite.select(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.contactName.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.photoName.withTable(NameAlias.builder("A").build()),
                CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()),
                TemporaryContactModel_Table.startTime.withTable(NameAlias.builder("C").build()),
                TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()),
                ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build()),
                ContactTagModel_Table.tagName.withTable(NameAlias.builder("E").build()))
                .from(ContactModel::class).`as`("A")
                .join(CardContactModel::class,Join.JoinType.LEFT_OUTER).`as`("B")
                .using(ContactModel_Table.contactKey)
                .join(TemporaryContactModel::class,Join.JoinType.LEFT_OUTER).`as`("C")
                .using(TemporaryContactModel_Table.contactKey)
                .join(ContactTagRelationModel::class,Join.JoinType.LEFT_OUTER).`as`("D")
                .using(ContactTagRelationModel_Table.contactKey)
                .join(ContactTagModel::class,Join.JoinType.LEFT_OUTER).`as`("E")
                .using(ContactTagModel_Table.tagId)
                .where(
                        CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build())
                                .eq(cardImsi))
                .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build())
                        .isNotNull)
                .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build())
                        .eq(tagId))
                .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),true)
                .query()
    }
    /**
     * Delegates to the repository; the Observable's threading is whatever the repository sets.
     */
    override fun getAllContactTagCount(cardImsi: String): Observable<Long> {
        return ContactTagModelRepositoryImpl.instance.getAllContactTagCount(cardImsi)
    }
    /**
     * 获取未标记标签的联系人
     */
    override fun getContactNoTag(cardImsi: String): Cursor? {
        // Same join and column list as getContactByTag, but the filter keeps only rows where the
        // LEFT JOIN to D found no relation (D.tagId is null). That yields the card's contacts that
        // carry no tag at all. For example, a contact on card X with one relation row is excluded,
        // while one with none appears with null tagId and tagName columns. The caller owns and
        // must close the cursor.
        return SQLite.select(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.contactName.withTable(NameAlias.builder("A").build()),
                ContactModel_Table.photoName.withTable(NameAlias.builder("A").build()),
                CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()),
                TemporaryContactModel_Table.startTime.withTable(NameAlias.builder("C").build()),
                TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()),
                ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build()),
                ContactTagModel_Table.tagName.withTable(NameAlias.builder("E").build()))
                .from(ContactModel::class).`as`("A")
                .join(CardContactModel::class,Join.JoinType.LEFT_OUTER).`as`("B")
                .using(ContactModel_Table.contactKey)
                .join(TemporaryContactModel::class,Join.JoinType.LEFT_OUTER).`as`("C")
                .using(TemporaryContactModel_Table.contactKey)
                .join(ContactTagRelationModel::class,Join.JoinType.LEFT_OUTER).`as`("D")
                .using(ContactTagRelationModel_Table.contactKey)
                .join(ContactTagModel::class,Join.JoinType.LEFT_OUTER).`as`("E")
                .using(ContactTagModel_Table.tagId)
                .where(
                        CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build())
                                .eq(cardImsi))
                .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build())
                        .isNull)
                .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),true)
                .query()
    }

    /**
     * 取消标记标签
     */
    override fun cancelContactTag(cardImsi:String,tagId:String): Single<Boolean> {
        // Removes one tag from the card's contacts that carry it. The contact keys are collected
        // first, so only those contacts lose the relation and get their sync row marked.
        return Single.just(cardImsi)
                .map {
                    // While CheckOperate reports an operation in progress, the exception thrown
                    // here ends the Single with onError carrying the sync-in-progress message,
                    // instead of returning false.
                    if (CheckOperate.isOperate()) {
                        throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
                    }
                    // Looks up keys restricted to cardImsi only, since false is passed for
                    // isAllCardImsi.
                    val ids = getContactTagIds(cardImsi,tagId,false)
                    val dbHelper3 = DbHelper3.getInstance()
                    val db = dbHelper3.getDatabaseWrapper()
                    // Both statements share this transaction: if either throws,
                    // setTransactionSuccessful is skipped and endTransaction in finally rolls back
                    // both.
                    db.beginTransaction()
                    try {
                        // The delete is narrowed by tagId as well as contact key, so other tags on
                        // the same contacts stay attached.
                        SQLite.delete().from(ContactTagRelationModel::class.java)
                                .where(ContactTagRelationModel_Table.contactKey.`in`(ids))
                                .and(ContactTagRelationModel_Table.tagId.eq(tagId))
                                .execute(db)
                        // Marks the touched contacts' sync rows with status 1 in the same
                        // transaction as the delete.
                        SQLite.update(ContactSyncModel::class.java)
                                .set(ContactSyncModel_Table.status.eq(1))
                                .where(ContactSyncModel_Table.contactKey.`in`(ids))
                                .execute(db)
                        db.setTransactionSuccessful()
                    }catch (e:Exception){
                        e.printStackTrace()
                        // A database failure is reported as a false result rather than an error;
                        // finally still ends (and rolls back) the transaction before the value is
                        // emitted.
                        return@map false
                    }finally {
                        db.endTransaction()
                    }
                    return@map true
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 取消标记标签
     */
    override fun cancelContactTag(ids:List<String>): Single<Boolean> {
        // Unlike the card-and-tag overload, this one deletes every relation row of the given
        // contacts, regardless of tag. For example, ids [k1] with tags t1 and t2 loses both.
        return Single.just(ids)
                .map {
                    // Same lock check as the other writes; throwing here reaches the subscriber as
                    // onError.
                    if (CheckOperate.isOperate()) {
                        throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
                    }
                    val dbHelper3 = DbHelper3.getInstance()
                    val db = dbHelper3.getDatabaseWrapper()
                    db.beginTransaction()
                    try {
                        // No tagId condition, so all of each listed contact's tag links are
                        // removed.
                        SQLite.delete().from(ContactTagRelationModel::class.java)
                                .where(ContactTagRelationModel_Table.contactKey.`in`(ids))
                                .execute(db)
                        // Runs inside the same transaction, so the sync mark and the deletion
                        // commit or roll back together.
                        SQLite.update(ContactSyncModel::class.java)
                                .set(ContactSyncModel_Table.status.eq(1))
                                .where(ContactSyncModel_Table.contactKey.`in`(ids))
                                .execute(db)
                        db.setTransactionSuccessful()
                    }catch (e:Exception){
                        e.printStackTrace()
                        // Failures become false after finally rolls the transaction back.
                        return@map false
                    }finally {
                        db.endTransaction()
                    }
                    return@map true
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 查询带有该标签的联系人key
     */
    private @Synchronized fun getContactTagIds(cardImsi:String,tagId:String,isAllCardImsi: Boolean): ArrayList<String> {
        // Collects the contact keys that carry tagId, either on one card or, when isAllCardImsi is
        // true, across all cards. @Synchronized on the singleton serializes concurrent callers
        // from different io threads. Every exception is caught and logged, so the caller always
        // gets a list, which may be partial or empty if the query or cursor read failed.
        val ids = ArrayList<String>()
        try {
            // The all-cards branch drops the B.imsi condition; the rest of the join, filter and
            // ordering match the per-card branch.
            var cursor:Cursor?= if(isAllCardImsi) {
                SQLite.select(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()))
                .from(ContactModel::class).`as`("A")
                .join(CardContactModel::class,Join.JoinType.LEFT_OUTER).`as`("B")
                .using(ContactModel_Table.contactKey)
                .join(TemporaryContactModel::class,Join.JoinType.LEFT_OUTER).`as`("C")
                .using(TemporaryContactModel_Table.contactKey)
                .join(ContactTagRelationModel::class,Join.JoinType.LEFT_OUTER).`as`("D")
                .using(ContactTagRelationModel_Table.contactKey)
                .join(ContactTagModel::class,Join.JoinType.LEFT_OUTER).`as`("E")
                .using(ContactTagModel_Table.tagId)
                .where(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build())
                        .isNotNull)
                .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build())
                        .eq(tagId))
                .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),true)
                .query()
            } else {
                // Per-card branch: the same shape as getContactByTag, but selecting only
                // A.contactKey.
                SQLite.select(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()))
                    .from(ContactModel::class).`as`("A")
                    .join(CardContactModel::class,Join.JoinType.LEFT_OUTER).`as`("B")
                    .using(ContactModel_Table.contactKey)
                    .join(TemporaryContactModel::class,Join.JoinType.LEFT_OUTER).`as`("C")
                    .using(TemporaryContactModel_Table.contactKey)
                    .join(ContactTagRelationModel::class,Join.JoinType.LEFT_OUTER).`as`("D")
                    .using(ContactTagRelationModel_Table.contactKey)
                    .join(ContactTagModel::class,Join.JoinType.LEFT_OUTER).`as`("E")
                    .using(ContactTagModel_Table.tagId)
                    .where(
                        CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build())
                            .eq(cardImsi))
                    .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build())
                            .isNotNull)
                    .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build())
                            .eq(tagId))
                    .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),true)
                    .query()
            }
            try {
                assert(cursor != null)
                // An empty cursor skips the loop and leaves ids empty.
                if (cursor != null && cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        // The column is located by the raw name of A.contactKey, the only column
                        // selected. A contact with several matching joined rows (for example
                        // several card or temporary rows) is added once per row, so keys can
                        // repeat.
                        val contactKey = cursor.getString(
                            cursor.getColumnIndex(ContactModel_Table.contactKey
                                .withTable(NameAlias.builder("A").build()).nameAlias.nameRaw()))
                        ids.add(contactKey)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                // Closes the cursor even when reading fails, since this method, not the caller,
                // owns it.
                IOUtil.closeQuietly(cursor)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return ids
    }

    /**
     * 删除标签
     */
    override fun deleteContactTag(cardImsi:String,tagId:String,isAllCardImsi: Boolean): Single<Boolean> {
        // Deletes a tag entirely: its links to the selected contacts, then the tag row itself.
        // When isAllCardImsi is false, only relations on contacts of cardImsi are removed by this
        // delete, while the tag row is removed for every card.
        return Single.just(cardImsi)
                .map {
                    // Lock check first, so nothing is queried or logged while a sync operation is
                    // running.
                    if (CheckOperate.isOperate()) {
                        throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
                    }
                    val ids = getContactTagIds(cardImsi,tagId,isAllCardImsi)
                    // Logs the affected keys to both loggers before any change is made.
                    Timber.e("deleteContactTag(cardImsi: $cardImsi,tagId: $tagId):$ids")
                    LogUtils.e("deleteContactTag(cardImsi: $cardImsi,tagId: $tagId):$ids")
                    val dbHelper3 = DbHelper3.getInstance()
                    val db = dbHelper3.getDatabaseWrapper()
                    db.beginTransaction()
                    try {
                        // Order inside the transaction: relations, sync marks, then the tag row.
                        // All three commit together or all roll back.
                        SQLite.delete().from(ContactTagRelationModel::class.java)
                                .where(ContactTagRelationModel_Table.contactKey.`in`(ids))
                                .and(ContactTagRelationModel_Table.tagId.eq(tagId))
                                .execute(db)
                        SQLite.update(ContactSyncModel::class.java)
                                .set(ContactSyncModel_Table.status.eq(1))
                                .where(ContactSyncModel_Table.contactKey.`in`(ids))
                                .execute(db)
                        // Removes the tag definition by id alone, without any card condition.
                        SQLite.delete().from(ContactTagModel::class.java)
                                .where(ContactTagModel_Table.tagId.eq(tagId))
                                .execute(db)
                        db.setTransactionSuccessful()
                    }catch (e:Exception){
                        e.printStackTrace()
                        // Returns false after the finally block has rolled the transaction back.
                        return@map false
                    }finally {
                        db.endTransaction()
                    }
                    return@map true
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存标记标签
     */
    override fun saveContactTag(tagId: String, ids: List<String>): Single<Boolean> {
        // Links every contact in ids to tagId. For example, tagId "t" with ids [k1, k2] builds two
        // relation models (t, k1) and (t, k2), and both contacts get sync status 1.
        return Single.just(tagId)
                .map {
                    // Same lock rule as the other writes: onError with the sync message, no
                    // database access.
                    if (CheckOperate.isOperate()) {
                        throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
                    }
                    val contactTagRelationModels = ArrayList<ContactTagRelationModel>()
                    for(id in ids){
                        val contactTagRelationModel = ContactTagRelationModel()
                        contactTagRelationModel.tagId = tagId
                        contactTagRelationModel.contactKey = id
                        contactTagRelationModels.add(contactTagRelationModel)
                    }
                    val dbHelper3 = DbHelper3.getInstance()
                    val db = dbHelper3.getDatabaseWrapper()
                    db.beginTransaction()
                    try {
                        // An empty ids list skips the batch save, but the status update below
                        // still runs and commits.
                        if (!contactTagRelationModels.isEmpty()) {
                            // Uses the DBFlow fast save path for the whole batch on the same
                            // wrapper, so the saves join the outer transaction rather than opening
                            // their own.
                            val transaction = FastStoreModelTransaction
                                    .saveBuilder(FlowManager.getModelAdapter(ContactTagRelationModel::class.java))
                                    .addAll(contactTagRelationModels)
                                    .build()
                            transaction.execute(db)
                        }
                        // Marks the newly tagged contacts for sync in the same transaction as the
                        // save.
                        SQLite.update(ContactSyncModel::class.java)
                                .set(ContactSyncModel_Table.status.eq(1))
                                .where(ContactSyncModel_Table.contactKey.`in`(ids))
                                .execute(db)
                        db.setTransactionSuccessful()
                    }catch (e:Exception){
                        e.printStackTrace()
                        // Save or update failures surface as false after the rollback in finally.
                        return@map false
                    }finally {
                        db.endTransaction()
                    }
                    return@map true
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 重命名标签
     */
    override fun renameContactTag(cardImsi:String,oldTagId:String,newName:String,isAllCardImsi: Boolean): Single<Boolean> {
        // Renames a tag by moving it to a new id computed from newName. It rejects the rename when
        // a tag row with that id already exists. Unlike the other writes, database failures are
        // rethrown, so the subscriber gets onError instead of false.
        return Single.just(oldTagId)
                .map {
                    if (CheckOperate.isOperate()) {
                        throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
                    }
                    // The new id depends only on newName, so the lookup below finds a clash
                    // whenever a tag row already stores that computed id.
                    val tagId = MD5Util.GetMD5Code(newName)
                    // This existence check runs outside the transaction that follows.
                    val model = SQLite.select().from(ContactTagModel::class.java)
                            .where(ContactTagModel_Table.tagId.eq(tagId)).querySingle()
                    if(model != null){
                        throw Exception(SimboxApp.getInstance().getString(R.string.exist_contact_tag))
                    }
                    // Keys are collected under oldTagId before any update, because afterwards no
                    // relation row carries oldTagId any more.
                    val ids = getContactTagIds(cardImsi,oldTagId,isAllCardImsi)
                    val dbHelper3 = DbHelper3.getInstance()
                    val db = dbHelper3.getDatabaseWrapper()
                    db.beginTransaction()
                    try {
                        // Repoints every relation from oldTagId to the new id, with no card
                        // condition, while the sync marks below cover only the keys found for the
                        // chosen scope.
                        SQLite.update(ContactTagRelationModel::class.java)
                                .set(ContactTagRelationModel_Table.tagId.eq(tagId))
                                .where(ContactTagRelationModel_Table.tagId.eq(oldTagId))
                                .execute(db)
                        SQLite.update(ContactSyncModel::class.java)
                                .set(ContactSyncModel_Table.status.eq(1))
                                .where(ContactSyncModel_Table.contactKey.`in`(ids))
                                .execute(db)
                        // The tag row's id must change before its name is set, because the next
                        // statement finds the row by the new id.
                        SQLite.update(ContactTagModel::class.java)
                                .set(ContactTagModel_Table.tagId.eq(tagId))
                                .where(ContactTagModel_Table.tagId.eq(oldTagId))
                                .execute(db)
                        SQLite.update(ContactTagModel::class.java)
                                .set(ContactTagModel_Table.tagName.eq(newName))
                                .where(ContactTagModel_Table.tagId.eq(tagId))
                                .execute(db)
                        db.setTransactionSuccessful()
                    }catch (e:Exception){
                        e.printStackTrace()
                        // Rethrowing turns the failure into onError; finally still ends the
                        // transaction, rolling back all four updates.
                        throw e
                    }finally {
                        db.endTransaction()
                    }
                    return@map true
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Performs the same four-step rename as renameContactTag. It emits the renamed
     * ContactTagModel, read back by its new id, instead of true. Clash and lock failures throw
     * before the transaction; database failures are rethrown after rollback.
     */
    override fun renameContactTag2(cardImsi: String, oldTagId: String, newName: String, isAllCardImsi: Boolean):Single<ContactTagModel> {
        return Single.just(oldTagId)
                .map {
                    if (CheckOperate.isOperate()) {
                        throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
                    }
                    // The id is computed from newName and checked for an existing row, just as in
                    // renameContactTag.
                    val tagId = MD5Util.GetMD5Code(newName)
                    val model = SQLite.select().from(ContactTagModel::class.java)
                            .where(ContactTagModel_Table.tagId.eq(tagId)).querySingle()
                    if(model != null){
                        throw Exception(SimboxApp.getInstance().getString(R.string.exist_contact_tag))
                    }
                    // Keys are gathered under oldTagId before the relations are repointed, since
                    // afterwards that query would match nothing.
                    val ids = getContactTagIds(cardImsi,oldTagId,isAllCardImsi)
                    val dbHelper3 = DbHelper3.getInstance()
                    val db = dbHelper3.getDatabaseWrapper()
                    db.beginTransaction()
                    try {
                        SQLite.update(ContactTagRelationModel::class.java)
                                .set(ContactTagRelationModel_Table.tagId.eq(tagId))
                                .where(ContactTagRelationModel_Table.tagId.eq(oldTagId))
                                .execute(db)
                        SQLite.update(ContactSyncModel::class.java)
                                .set(ContactSyncModel_Table.status.eq(1))
                                .where(ContactSyncModel_Table.contactKey.`in`(ids))
                                .execute(db)
                        // The id update precedes the name update because that update looks the row
                        // up by the new id.
                        SQLite.update(ContactTagModel::class.java)
                                .set(ContactTagModel_Table.tagId.eq(tagId))
                                .where(ContactTagModel_Table.tagId.eq(oldTagId))
                                .execute(db)
                        SQLite.update(ContactTagModel::class.java)
                                .set(ContactTagModel_Table.tagName.eq(newName))
                                .where(ContactTagModel_Table.tagId.eq(tagId))
                                .execute(db)
                        db.setTransactionSuccessful()

                        // The read-back runs after setTransactionSuccessful but before
                        // endTransaction in finally commits. It goes through SQLite.select without
                        // the wrapper, so it relies on seeing the transaction's own uncommitted
                        // changes.
                        return@map SQLite.select().from(ContactTagModel::class.java)
                                .where(ContactTagModel_Table.tagId.eq(tagId)).querySingle()
                    }catch (e:Exception){
                        e.printStackTrace()
                        // Rethrows so the subscriber receives onError; no partial rename is
                        // committed because endTransaction runs without the success mark.
                        throw e
                    }finally {
                        db.endTransaction()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Delegates to the repository; this manager adds no lock check or scheduling.
     */
    override fun asyncGetContactTagModels(contactKey: String): Single<List<ContactTagModel>> {
        return ContactTagModelRepositoryImpl.instance.asyncGetContactTagModels(contactKey)
    }


    /**
     * Delegates to the repository and returns its Completable unchanged.
     */
    override fun saveCommonContactTagModel(event: ContactTagModel): Completable {
        return ContactTagModelRepositoryImpl.instance.saveCommonContactTagModel(event)
    }


    /**
     * Delegates saving the contact's tag list to the repository; unlike saveContactTag, no
     * CheckOperate check or sync-status update happens here.
     */
    override fun asyncSaveContactTags(contactKey: String, tags: ArrayList<String>): Single<Boolean> {
        return ContactTagModelRepositoryImpl.instance.asyncSaveContactTags(contactKey,tags)
    }
}
