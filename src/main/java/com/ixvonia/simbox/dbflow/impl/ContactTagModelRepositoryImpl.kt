/*
 * Stores and reads contact tags, and the links between contacts and tags, through DBFlow, and
 * exposes them as Rx types from a lazily created singleton. Listing common tags and saving a
 * common tag run on the io scheduler and deliver on the Android main thread. The per-contact read
 * and save wrap synchronous SQLite calls in Single.map, so they run on whatever scheduler the
 * caller subscribes on. Saving tags for a contact first deletes all of its relation rows, then
 * saves each tag and links it back to the contact.
 */
package com.ixvonia.simbox.dbflow.impl

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.synccontact.exception.LockedException
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import com.ixvonia.simbox.dbflow.DbFlowDatabaseRepository
import com.ixvonia.simbox.dbflow.QueryHelper
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel_Table
import com.ixvonia.simbox.dbflow.repository.ContactTagModelRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContactTagModelRepositoryImpl private constructor() : ContactTagModelRepository {
    /**
     * The holder object is initialised on first access of the companion's instance getter, so the
     * repository is built once and only when first needed.
     */
    private object SingletonInstance {
        val instance = ContactTagModelRepositoryImpl()
    }

    private val repository: DbFlowDatabaseRepository = DbFlowDatabaseRepository.getInstance()

    companion object {
        val instance: ContactTagModelRepositoryImpl
            get() = SingletonInstance.instance
    }

    override fun getCommonTags(): Single<List<ContactTagModel>> {
        return RXSQLite.rx(SQLite.select().from(ContactTagModel::class.java)).queryList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun asyncGetContactTagModels(contactKey: String): Single<List<ContactTagModel>> {
        // The lookup has two steps: it collects tagIds from the relation table for this contact,
        // then loads the tags whose id is in that list. If the contact has no relations, it
        // returns an empty list and the second query is never built.
        return Single.just(contactKey).map {
            val list = SQLite.select(ContactTagRelationModel_Table.tagId)
                .from(ContactTagRelationModel::class.java)
                .where(ContactTagRelationModel_Table.contactKey.eq(contactKey))
                .queryList()
            if (list.isNullOrEmpty().not()) {
                val tagIds = ArrayList<String>()
                list.forEach {
                    tagIds.add(it.tagId)
                }
                SQLite.select().from(ContactTagModel::class.java).where(
                    ContactTagModel_Table.tagId.`in`(tagIds)
                ).queryList()
            } else {
                ArrayList<ContactTagModel>()
            }
        }
    }

    override fun saveCommonContactTagModel(event: ContactTagModel): Completable {
        return repository.save(ContactTagModel::class.java, event)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun asyncSaveContactTags(contactKey: String, tags: ArrayList<String>): Single<Boolean> {
        return Single.just(contactKey).map {
            var flag = false
            // While CheckOperate reports the contact as busy, the Single fails with
            // LockedException carrying a localized message, and no rows are touched.
            if (CheckOperate.isOperate(contactKey)) {
                throw LockedException(SimboxApp.instance.getString(R.string.sync_contact_action))
            } else {
                try {
                    // 清空该联系人的关联关系
                    SQLite.delete().from(ContactTagRelationModel::class.java).where(ContactTagRelationModel_Table.contactKey.eq(contactKey)).execute()
                    tags.forEach {
                        // 保存到标签表
                        val tagModel = ContactTagModel()
                        // The id is an MD5Util hash of the tag name, so equal names always get the
                        // same tagId in both tables.
                        tagModel.tagId = MD5Util.GetMD5Code(it)
                        tagModel.tagName = it
                        // A relation row is written only when saving the tag reports success.
                        if(tagModel.save()){
                            // 保存到关联表
                            val tagRelationModel = ContactTagRelationModel()
                            tagRelationModel.contactKey = contactKey.toString()
                            tagRelationModel.tagId = tagModel.tagId
                            tagRelationModel.save()
                        }
                    }
                    flag = true
                }catch (e: Exception){
                }
                // Any exception from the delete or the saves is caught, so the Single emits false
                // rather than an error. Rows already deleted or saved before the exception stay as
                // they are.
                flag
            }
        }
    }

    override fun getAllContactTagCount(cardImsi: String): Observable<Long> {
        // Counts relation rows joined to their tags and to card contacts whose imsi matches, with
        // the count aliased "sum". Because the single cardImsi is the only value in IN, the filter
        // acts as an equality check.
        return QueryHelper<ContactTagRelationModel>()
            .method(Method.count(), "sum")
            .from(ContactTagRelationModel::class.java)
            .leftJoin(ContactTagModel::class.java, ContactTagRelationModel_Table.tagId, ContactTagModel_Table.tagId)
            .leftJoin(CardContactModel::class.java, ContactTagRelationModel_Table.contactKey, CardContactModel_Table.contactKey)
            .where(CardContactModel_Table.imsi.`in`(cardImsi))
            .count()
    }
}
