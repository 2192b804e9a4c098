/*
 * A singleton repository reads and writes contact rows through DBFlow SQLite queries: the mark
 * flag on ContactModel, the sync status on ContactSyncModel, temporary-contact rows, and per-imsi
 * counts over CardContactModel. Most methods wrap a blocking query in Single.just(...).map, run it
 * on the io scheduler and deliver the result on the Android main thread. getContactModel is the
 * exception and runs synchronously on the caller's thread. The mark methods write first and then
 * re-read the row, so the emitted Boolean is the stored value rather than the requested one. Apart
 * from the shared DbFlowDatabaseRepository handle, the methods keep no state between calls.
 */
package com.ixvonia.simbox.db.impl

import com.mobandme.android.transformer.Transformer
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.synccontact.exception.LockedException
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import com.ixvonia.simbox.dbflow.DbFlowDatabaseRepository
import com.ixvonia.simbox.dbflow.QueryHelper
import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import com.ixvonia.simbox.dbflow.repository.ContactModelRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The constructor is private, so the only instance is the one reached through the companion's
 * instance property.
 */
class ContactModelRepositoryImpl private constructor(): ContactModelRepository {

    companion object {
        val instance: ContactModelRepositoryImpl
            get() = SingletonInstance.INSTANCE
    }

    /**
     * Kotlin initializes this holder object on first access, so the instance is created lazily and
     * only once, with the JVM's class-initialization guarantees.
     */
    private object SingletonInstance{
        val INSTANCE = ContactModelRepositoryImpl()
    }

    /**
     * This handle is fetched once, when the singleton is built, and is used only by the delegating
     * methods (getContactModelObservable and updateContactModel).
     */
    private val repository = DbFlowDatabaseRepository.getInstance()

    /**
     * This emits false both when the row is unmarked and when no row has this key, so callers
     * cannot tell the two cases apart.
     */
    override fun isMark(contactKey: String): Single<Boolean> = Single.just(contactKey)
            .map {
                val contactModel = SQLite.select().from(ContactModel::class.java).where(ContactModel_Table.contactKey.eq(contactKey)).querySingle()
                if (contactModel != null){
                    contactModel.isMark
                }else {
                    false
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * After the update, the row is re-read and its isMark value is emitted, which is normally
     * false; a missing row also yields false.
     */
    override fun cancelMark(contactKey: String): Single<Boolean> = Single.just(contactKey)
            .map {
                SQLite.update(ContactModel::class.java)
                    .set(ContactModel_Table.isMark.eq(false))
                    .where(ContactModel_Table.contactKey.eq(contactKey))
                    .execute()
                val contactModel = SQLite.select().from(ContactModel::class.java).where(ContactModel_Table.contactKey.eq(contactKey)).querySingle()
                if (contactModel != null){
                    contactModel.isMark
                }else {
                    false
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The emitted value is true only if a row with this key existed for the update to change; with
     * no such row, nothing is written and false is emitted.
     */
    override fun addMark(contactKey: String): Single<Boolean> = Single.just(contactKey)
            .map {
                SQLite.update(ContactModel::class.java)
                    .set(ContactModel_Table.isMark.eq(true))
                    .where(ContactModel_Table.contactKey.eq(contactKey))
                    .execute()
                val contactModel = SQLite.select().from(ContactModel::class.java).where(ContactModel_Table.contactKey.eq(contactKey)).querySingle()
                if (contactModel != null){
                    contactModel.isMark
                }else {
                    false
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun switchMark(contactKey: String): Single<Boolean> = Single.just(contactKey)
            .map {
                // While CheckOperate reports the contact as busy, the Single terminates with a
                // LockedException that carries a localized message, and nothing is written.
                if(CheckOperate.isOperate(contactKey)){
                    throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
                }
                val contactModel = SQLite.select().from(ContactModel::class.java).where(ContactModel_Table.contactKey.eq(contactKey)).querySingle()
                // For an unknown key, the method returns early, before the ContactSyncModel status
                // update.
                if (contactModel == null){
                    return@map false
                }
                // This inverts the flag that was just read: a marked row becomes unmarked and an
                // unmarked one becomes marked.
                if(contactModel.isMark){
                    SQLite.update(ContactModel::class.java)
                        .set(ContactModel_Table.isMark.eq(false))
                        .where(ContactModel_Table.contactKey.eq(contactKey))
                        .execute()
                }else{
                    SQLite.update(ContactModel::class.java)
                        .set(ContactModel_Table.isMark.eq(true))
                        .where(ContactModel_Table.contactKey.eq(contactKey))
                        .execute()
                }

                // mark the contact as changed so it gets synced again
                SQLite.update(ContactSyncModel::class.java)
                    .set(ContactSyncModel_Table.status.eq(1))
                    .where(ContactSyncModel_Table.contactKey.eq(contactKey))
                    .execute()
                // The row is read again so the emitted value is what the database now holds after
                // the flip.
                val newContactModel = SQLite.select().from(ContactModel::class.java).where(ContactModel_Table.contactKey.eq(contactKey)).querySingle()
                return@map if (newContactModel != null){
                    newContactModel.isMark
                }else {
                    false
                }


            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * There is no scheduler here; the query blocks whatever thread calls it, and the result is
     * null when no row matches.
     */
    override fun getContactModel(contactKey: String): ContactModel? = SQLite.select().from(ContactModel::class.java).where(ContactModel_Table.contactKey.eq(contactKey)).querySingle()

    /**
     * defer postpones the repository query until subscription, so each subscriber gets a fresh
     * read.
     */
    override fun getContactModelObservable(contactKey: String): Observable<ContactModel> = Observable.defer {
        repository.getItems(ContactModel::class.java, ContactModel_Table.contactKey.eq(contactKey))
    }
    /**
     * A missing temporary row leaves localTempModel null, so the Single terminates with an error
     * instead of emitting.
     */
    override fun getTempContactModelObservable(contactKey: String): Single<TemporaryContact> = Single.just(contactKey)
            .map {
                // The Transformer maps the TemporaryContactModel row into a TemporaryContact, and
                // the result is cast to that type.
                val transformer = Transformer.Builder().build(TemporaryContactModel::class.java)

                var localTempModel : TemporaryContact? =null
                val tempModel = SQLite.select()
                    .from(TemporaryContactModel::class.java)
                    .where(TemporaryContactModel_Table.contactKey.eq(contactKey)).querySingle()
                if(tempModel != null){
                    localTempModel = transformer.transform(tempModel) as TemporaryContact
                }
                localTempModel!!
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())





    /**
     * This delegates to the shared repository, which performs the update and reports completion
     * through the Completable.
     */
    override fun updateContactModel(contactModel: ContactModel): Completable = repository.update(ContactModel::class.java, contactModel)

    /**
     * This counts the CardContactModel rows for one imsi, with the count column aliased "sum";
     * unlike the list overload, this one adds no subscribeOn.
     */
    override fun hasContactNumbers(imsi: String): Observable<Long> = QueryHelper<CardContactModel>()
            .method(Method.count(),"sum")
            .from(CardContactModel::class.java)
            .where(CardContactModel_Table.imsi.eq(imsi))
            .count()

    /**
     * The IN clause counts rows whose imsi matches any element, so ["a","b"] returns rows for a
     * plus rows for b. The query is moved onto the io scheduler, but no observeOn is set, so
     * results arrive on that io thread.
     */
    override fun hasContactNumbers(imsi: List<String>): Observable<Long> = QueryHelper<CardContactModel>()
        .method(Method.count(),"sum")
            .from(CardContactModel::class.java)
//        SELECT count(*) FROM CardContactModel Where imsi in (imsi)
            .where(CardContactModel_Table.imsi.`in`(imsi))
            .count()
        .subscribeOn(Schedulers.io())

    /**
     * This emits true exactly when a TemporaryContactModel row exists for the key.
     */
    override fun isTempConatct(contactKey: String): Single<Boolean> = Single.just(contactKey)
            .map {
                SQLite.select()
                    .from(TemporaryContactModel::class.java)
                    .where(TemporaryContactModel_Table.contactKey.eq(contactKey)).querySingle() != null

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Both joins are LEFT OUTER, but the WHERE clause requires B.imsi to equal the argument and
     * C.endTime to be non-null, so only contacts on that card that also have a timed temporary row
     * survive. For example, 3 contacts on the card with 1 of them temporary yields 1. The rows are
     * counted in memory from queryList.
     */
    override fun hasTempContact(imsi: String): Single<Long> = Single.just(imsi)
            .map {
                val tempContacts = SQLite.select(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()),
                    CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()),
                    TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()))

                    .from(ContactModel::class).`as`("A")
                    .join(CardContactModel::class.java,Join.JoinType.LEFT_OUTER).`as`("B").using(ContactModel_Table.contactKey)
                    .join(TemporaryContactModel::class.java,Join.JoinType.LEFT_OUTER).`as`("C").using(TemporaryContactModel_Table.contactKey)
                    .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(imsi))
                    .and(TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()).isNotNull)
                                            .queryList()
                return@map if (tempContacts != null){
                    tempContacts.size.toLong()
                }else{
                    0L
                }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The endTime string is parsed with toLong, so non-numeric input ends the Single with a
     * NumberFormatException. The comparison is strict: with "1000", a row ending at 999 is
     * selected but one ending at 1000 is not.
     */
    override fun checkOutOfTimeTempContact(endTime: String): Single<List<String>> = Single.just(endTime)
            .map<List<String>> {
                val contactKeys = arrayListOf<String>()
                val models = SQLite.select()
                        .from(TemporaryContactModel::class)
                        .where(TemporaryContactModel_Table.endTime.lessThan(endTime.toLong())).queryList()

                if(models != null && models.isNotEmpty()){
                    for (model in models){
                        // A selected row whose contactKey is null makes the Single terminate with
                        // an error instead of skipping that row.
                        contactKeys.add(model.contactKey!!)
                    }
                }
                return@map contactKeys
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())



}
