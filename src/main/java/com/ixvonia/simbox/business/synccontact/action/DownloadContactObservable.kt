/*
 * Turns one contact-sync download into a single-value RxJava Observable that writes the server's
 * changes into the local DBFlow tables. On subscribe, a flag-only Disposable is handed to the
 * observer. The SyncContactApiService download is then subscribed, and its ResponseBody goes to
 * parseContactFile. That method reads the body as UTF-8 JSON, checks the result code, calls
 * deleteContacts, and then rewrites each page of updated contacts in its own transaction. The
 * server version is stored and the result emitted only after every page has committed. Each
 * failure path ends in the private onError, which disposes the shared CompositeDisposable holding
 * the upstream subscription and sends the error on.
 */
package com.ixvonia.simbox.business.synccontact.action

import android.text.TextUtils

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.common.http.exception.RxNetException
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.synccontact.bean.response.DownloadContactVo
import com.ixvonia.simbox.business.synccontact.data.DownloadContact
import com.ixvonia.simbox.business.synccontact.data.DownloadContactOriginal
import com.ixvonia.simbox.business.synccontact.data.UpdateContact
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.db.dial.DialUtil
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import com.ixvonia.simbox.util.DPage
import com.ixvonia.simbox.util.JSonUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

import java.nio.charset.Charset
import java.util.Locale

import kotlin.text.Regex

import okhttp3.ResponseBody

import okio.BufferedSource

/**
 * Emits one DownloadContactVo and then completes, after the server's contact changes are applied
 * locally: deleted keys are removed first, then updated contacts are rewritten in pages of 500.
 * Errors from parsing, the network or the database reach the observer through onError below, as
 * does a success answer without data.
 */
class DownloadContactObservable : Observable<DownloadContactVo>() {

    /**
     * Holds the upstream download subscription, added in its onSubscribe. It is released when the
     * upstream completes and disposed by onError, which cancels the download if it is still
     * running.
     */
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Flag-only Disposable given to the downstream observer: dispose() cancels no work by itself.
     * The code below reads isDisposed before subscribing upstream and in each upstream callback,
     * and onError reads it to choose where an error goes.
     */
    inner class DownloadContactObservableDisposable : Disposable {
        private var disposed: Boolean = false
        override fun dispose() {
            disposed = true
        }

        override fun isDisposed(): Boolean {
            return disposed
        }
    }

    /**
     * Calls onSubscribe before any work, as the Observable contract requires, so the observer
     * holds its Disposable before any event can arrive. The download is then started from this
     * same call.
     */
    override fun subscribeActual(observer: Observer<in DownloadContactVo>) {
        val disposable = DownloadContactObservableDisposable()
        observer.onSubscribe(disposable)
        downloadContact(observer, disposable)
    }

    private fun downloadContact(
        observer: Observer<in DownloadContactVo>,
        disposable: Disposable,
    ) {
        // An observer that disposed inside onSubscribe stops here, before the upstream is
        // subscribed.
        if (!disposable.isDisposed) {
            SyncContactApiService.syncContact()
                .subscribe(object : Observer<ResponseBody> {
                    // The upstream ending only releases its subscription. The downstream onNext
                    // and onComplete come from parseContactFile, which has already run inside
                    // onNext by the time this is called.
                    override fun onComplete() {
                        if (!disposable.isDisposed) {
                            mCompositeDisposable.clear()
                            mCompositeDisposable.dispose()
                        }
                    }

                    override fun onError(t: Throwable) {
                        if (!disposable.isDisposed) {
                            // Network errors are wrapped in a plain Exception. The terminated
                            // argument is false at this point, given the check just above.
                            onError(observer, disposable, disposable.isDisposed, Exception(t))
                        }
                    }

                    override fun onNext(t: ResponseBody) {
                        // Logged at error level so the thread that carries the parsing and all
                        // database work shows in the log.
                        Timber.e("syncContact:" + Thread.currentThread().name)
                        try {
                            // If the observer disposed after the request began, the body is
                            // dropped without being read.
                            if (!disposable.isDisposed) {
                                parseContactFile(observer, disposable, t)
                            }
                        } catch (e: Exception) {
                            // Exceptions reach here only when they escape parseContactFile's own
                            // catch, such as one thrown while an error is being reported. The
                            // inner catch gives reporting one more try with the newer exception.
                            try {
                                e.printStackTrace()
                                onError(observer,
                                    disposable,
                                    disposable.isDisposed,
                                    Exception(e))
                            } catch(e1: Exception) {
                                e1.printStackTrace()
                                onError(observer,
                                    disposable,
                                    disposable.isDisposed,
                                    Exception(e1))
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Keeps the upstream handle so that onComplete can release it and onError
                        // can cancel it.
                        mCompositeDisposable.add(d)
                    }
                })
        }
    }

    private fun parseContactFile(
        observer: Observer<in DownloadContactVo>,
        disposable: Disposable,
        responseBody: ResponseBody,
    ) {
        try {
            val inputStream: BufferedSource = responseBody.source()
            // Asks okio to buffer the whole body, reading until the stream ends, so the full JSON
            // is in memory before decoding.
            inputStream.request(Long.MAX_VALUE)
            val buffer = inputStream.buffer()
            // Decodes a clone of the buffer, so the text comes from a copy and the body's own
            // buffer is left unconsumed. The bytes are always read as UTF-8, whatever the response
            // headers say.
            val result = buffer.clone().readString(Charset.forName("UTF-8")) // 获取结果
            val baseResponse = JSonUtil.jsonToObj(result,
                DownloadContactOriginal::class.java)
            // A null or empty result code is reported as a parse error before any database access,
            // so nothing local changes.
            if (TextUtils.isEmpty(baseResponse.resultCode)) {
                onError(observer, disposable, disposable.isDisposed, RxNetException(
                    RuntimeException("PARSE_ERROR"), "1001,result code is null"))
                return
            }
            // Only 00000000 lets processing go on. Any other code goes into a ServerException with
            // the description, and a null description appears as the text null because of the
            // string template.
            if (!baseResponse.resultCode.equals("00000000")) {
                onError(observer,
                    disposable,
                    disposable.isDisposed,
                    ServerException(baseResponse.resultCode, "${baseResponse.resultDesc}"))
                return
            }
            // Gson leaves data null when a success answer has no data field, although the Kotlin
            // type says otherwise. Such an answer is handled in the else branch at the end.
            val downloadContact: DownloadContact? = baseResponse.data
            if (downloadContact != null) {
                // Deletions run first, in their own transaction. If they fail, onError has already
                // been called and no update is attempted, so the stored version stays unchanged.
                if (!deleteContacts(downloadContact, observer, disposable)) {
                    return
                }
                val updateContacts: List<UpdateContact> = downloadContact.updateContacts
                val total = updateContacts.size
                val pageSize = 500
                // Rounds up. 1201 contacts give 1201 / 500 = 2 with remainder 201, so 3 pages;
                // 1000 give exactly 2. An empty list gives 0, and the else branch further down
                // then handles the result.
                val pageCount = if (total % pageSize > 0) total / pageSize + 1 else total / pageSize
                Timber.d("updateContacts(ids) totalPage = $pageCount , totalsize =$total ,pageSize =$pageSize")
                if (total > 0) {
                    // Each page is written in its own transaction. A failure on page 3 therefore
                    // leaves pages 1 and 2 committed, while the version is not saved and no result
                    // is emitted.
                    for (currentPage in 1..pageCount) {
                        Timber.d("updateContacts(ids) currentPage = $currentPage , totalsize =$total ,pageSize =$pageSize")
                        // Page numbers start at 1 and are passed with the page size to DPage; only
                        // page.list is read from it afterwards.
                        val page = DPage(updateContacts, currentPage, pageSize)
                        synchronized(page) {
                            // Rows of one page are gathered in memory first and only written
                            // later, together, inside a single transaction.
                            val contacts: MutableList<ContactModel> = mutableListOf()
                            val phones: MutableList<PhoneModel> = mutableListOf()
                            val contactKeys: MutableList<String> = mutableListOf()
                            val cardContacts: MutableList<CardContactModel> = mutableListOf()
                            val contactSyncs: MutableList<ContactSyncModel> = mutableListOf()
                            val contactTagRelations: MutableList<ContactTagRelationModel> = mutableListOf()
                            val contactTags: MutableList<ContactTagModel> = mutableListOf()
                            val temporaryContacts: MutableList<TemporaryContactModel> = mutableListOf()
                            if (page.list.isNotEmpty()) {
                                for (updateContact in page.list) {
                                    val contact = updateContact.contact
                                    val contactTag = updateContact.contactTag
                                    val phoneList = updateContact.phones
                                    val contactModel = ContactModel()
                                    if (contact != null) {
                                        contactModel.contactKey = contact.contactKey
                                        contactModel.contactName = contact.contactName
                                        contactModel.identifier = contact.identifier
                                        // Only the exact string 1 marks a contact; null, empty or
                                        // any other value gives false.
                                        contactModel.isMark =
                                            contact.isMark != null && "1".equals(contact.isMark)
                                        contactModel.simplifiedSpell = contact.simplifiedSpell
                                        if (contactModel.simplifiedSpell == null) {
                                            contactModel.simplifiedSpell = ""
                                        }
                                        if (contactModel.contactName == null) {
                                            contactModel.contactName = ""
                                        }
                                        // A missing sort key defaults to #. Both the sort key and
                                        // the spell are upper-cased with the device locale before
                                        // the first letter is chosen.
                                        var sortKey = contact.sortKey ?: "#"
                                        sortKey = sortKey.uppercase(Locale.getDefault())
                                        var spell = contact.spell ?: ""
                                        spell = spell.uppercase(Locale.getDefault())
                                        // The first letter is taken from the sort key; non-letters go under "#"
                                        var spellFirstChar = "#"
                                        // With an empty spell, the first char stays # and the sort
                                        // key is kept as it is. Otherwise the helper's result must
                                        // be a letter A to Z. For example, if
                                        // getSortKeySpellFirstChar returned 1 for the sort key
                                        // 1ABC, the contact is filed under # and its sort key
                                        // becomes # 1ABC.
                                        if (!TextUtils.isEmpty(spell)) {
                                            spellFirstChar = ContactsManager.getSortKeySpellFirstChar(sortKey)
                                            // matches needs the whole string to be one ASCII
                                            // capital, so a result of several characters or an
                                            // accented letter also falls back to #.
                                            if (!spellFirstChar.matches(Regex("[A-Z]"))) {
                                                spellFirstChar = "#"
                                                sortKey = "# $sortKey"
                                            }
                                        } else {
                                            spell = ""
                                        }
                                        contactModel.spell = spell
                                        contactModel.sortKey = sortKey
                                        contactModel.spellFirstChar = spellFirstChar
                                        // 联系人全名前缀
                                        if (contactModel.spell != null) {
                                            contactModel.prefix =
                                                DialUtil.generateNamePrefixes2(contactModel.spell)
                                        }
                                        // Only entries that carry a contact add their key. Only
                                        // these keys have their old rows deleted before the page
                                        // is saved.
                                        contactKeys.add(contact.contactKey)
                                    }
                                    // Each phone becomes one PhoneModel tied to the contact's key.
                                    // Both branches add the contact model, so every entry of the
                                    // page yields exactly one ContactModel, with or without
                                    // phones.
                                    if (phoneList != null && phoneList.isNotEmpty()) {
                                        for (phone in phoneList) {
                                            val phoneModel = PhoneModel()
                                            phoneModel.countryCode = phone.countryCode
                                            phoneModel.normalizedNumber = phone.normalizedNumber
                                            phoneModel.number = phone.number
                                            phoneModel.phoneid = phone.phoneId
                                            phoneModel.typeName = phone.typeName
                                            phoneModel.contactKey = contact!!.contactKey
                                            phones.add(phoneModel)
                                        }
                                        contacts.add(contactModel)
                                    } else {
                                        contacts.add(contactModel)
                                    }
                                    // Tags fall into three groups, card, system and user, and each
                                    // group is skipped when it is null or empty.
                                    if (contactTag != null) {
                                        val cardTag = contactTag.cardTag
                                        if (cardTag != null && cardTag.isNotEmpty()) {
                                            // Every card IMSI of the contact yields a
                                            // CardContactModel and a ContactSyncModel. The sync
                                            // row is anchored to this download's version with
                                            // status 9, so two IMSIs give two sync rows for the
                                            // same key.
                                            for (imsi in cardTag) {
                                                val cardContactModel = CardContactModel()
                                                cardContactModel.contactKey =
                                                    contact!!.contactKey
                                                cardContactModel.imsi = imsi
                                                cardContacts.add(cardContactModel)

                                                val lastContactSyncModel = ContactSyncModel()
                                                lastContactSyncModel.contactKey =
                                                    contact!!.contactKey
                                                lastContactSyncModel.anchor =
                                                    downloadContact.version
                                                lastContactSyncModel.status = 9
                                                contactSyncs.add(lastContactSyncModel)
                                            }
                                        }
                                        val systemTag = contactTag.systemTag
                                        if (systemTag != null && systemTag.isNotEmpty()) {
                                            for (tag in systemTag) {
                                                // Only system tags with code 1001 are kept, as
                                                // temporary-contact rows with start and end times;
                                                // other system tags are dropped. Any exception while
                                                // building these rows is caught at the end of
                                                // parseContactFile, before this page's transaction
                                                // is opened.
                                                if (tag.tagCode.equals("1001")) {
                                                    val temporaryContactModel =
                                                        TemporaryContactModel()
                                                    temporaryContactModel.contactKey =
                                                        contact!!.contactKey
                                                    temporaryContactModel.startTime =
                                                        tag.startTime.toLong()
                                                    temporaryContactModel.endTime =
                                                        tag.endTime.toLong()
                                                    temporaryContacts.add(temporaryContactModel)
                                                }
                                            }
                                        }
                                        val userTag = contactTag.userTag
                                        if (userTag != null && userTag.isNotEmpty()) {
                                            // Each user tag gives a tag row and a relation row for
                                            // this contact. A tag code shared by several contacts
                                            // is added once per contact to the tag list.
                                            for (tag in userTag) {
                                                val contactTagModel = ContactTagModel()
                                                contactTagModel.tagId = tag.tagCode
                                                contactTagModel.tagName = tag.tagName
                                                contactTags.add(contactTagModel)

                                                val contactTagRelationModel =
                                                    ContactTagRelationModel()
                                                contactTagRelationModel.contactKey =
                                                    contact!!.contactKey
                                                contactTagRelationModel.tagId = tag.tagCode
                                                contactTagRelations.add(contactTagRelationModel)
                                            }
                                        }
                                    }
                                }
                            }
                            // All writes of one page share one transaction on the DbHelper3
                            // database. Old rows for the page's keys are deleted in that same
                            // transaction before the new rows are saved, so each contact is
                            // replaced rather than merged.
                            val databaseWrapper =
                                DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
                            databaseWrapper.beginTransaction()
                            Timber.e("database.beginTransaction()")
                            try {
                                // Deletion covers the six tables keyed by contact. ContactTagModel
                                // is not keyed by contact and is only saved here, never deleted.
                                if (contactKeys.isNotEmpty()) {
                                    SQLite.delete(CardContactModel::class.java)
                                        .where(CardContactModel_Table.contactKey.`in`(contactKeys))
                                        .execute(databaseWrapper)
                                    SQLite.delete(PhoneModel::class.java)
                                        .where(PhoneModel_Table.contactKey.`in`(contactKeys))
                                        .execute(databaseWrapper)
                                    SQLite.delete(ContactModel::class.java)
                                        .where(ContactModel_Table.contactKey.`in`(contactKeys))
                                        .execute(databaseWrapper)
                                    SQLite.delete(ContactTagRelationModel::class.java)
                                        .where(ContactTagRelationModel_Table.contactKey.`in`(
                                            contactKeys))
                                        .execute(databaseWrapper)
                                    SQLite.delete(ContactSyncModel::class.java)
                                        .where(ContactSyncModel_Table.contactKey.`in`(contactKeys))
                                        .execute(databaseWrapper)
                                    SQLite.delete(TemporaryContactModel::class.java)
                                        .where(TemporaryContactModel_Table.contactKey.`in`(
                                            contactKeys))
                                        .execute(databaseWrapper)
                                }
                                // Each non-empty list is saved in bulk through its DBFlow model
                                // adapter on the transaction already opened. A failure in any save
                                // therefore undoes the deletes above as well.
                                if (contacts.isNotEmpty()) {
                                    val contactSaves =
                                        FastStoreModelTransaction.saveBuilder(
                                            FlowManager.getModelAdapter(
                                                ContactModel::class.java))
                                            .addAll(contacts).build()
                                    contactSaves.execute(databaseWrapper)
                                }
                                if (cardContacts.isNotEmpty()) {
                                    val cardContactSaves =
                                        FastStoreModelTransaction.saveBuilder(
                                            FlowManager.getModelAdapter(
                                                CardContactModel::class.java))
                                            .addAll(cardContacts).build()
                                    cardContactSaves.execute(databaseWrapper)
                                }
                                if (contactSyncs.isNotEmpty()) {
                                    val contactSyncSaves =
                                        FastStoreModelTransaction.saveBuilder(
                                            FlowManager.getModelAdapter(
                                                ContactSyncModel::class.java))
                                            .addAll(contactSyncs).build()
                                    contactSyncSaves.execute(databaseWrapper)
                                }
                                if (contactTagRelations.isNotEmpty()) {
                                    val contactTagRelationSaves =
                                        FastStoreModelTransaction.saveBuilder(
                                            FlowManager.getModelAdapter(
                                                ContactTagRelationModel::class.java))
                                            .addAll(contactTagRelations).build()
                                    contactTagRelationSaves.execute(databaseWrapper)
                                }
                                if (contactTags.isNotEmpty()) {
                                    val contactTagSaves =
                                        FastStoreModelTransaction.saveBuilder(
                                            FlowManager.getModelAdapter(
                                                ContactTagModel::class.java))
                                            .addAll(contactTags).build()
                                    contactTagSaves.execute(databaseWrapper)
                                }
                                if (phones.isNotEmpty()) {
                                    val phoneSaves =
                                        FastStoreModelTransaction.saveBuilder(
                                            FlowManager.getModelAdapter(PhoneModel::class.java))
                                            .addAll(phones).build()
                                    phoneSaves.execute(databaseWrapper)
                                }
                                if (temporaryContacts.isNotEmpty()) {
                                    val temporaryContactSaves =
                                        FastStoreModelTransaction.saveBuilder(
                                            FlowManager.getModelAdapter(
                                                TemporaryContactModel::class.java))
                                            .addAll(temporaryContacts).build()
                                    temporaryContactSaves.execute(databaseWrapper)
                                }
                                // Marking success before endTransaction in finally commits the
                                // page. An exception before this line leaves the transaction
                                // unmarked, so endTransaction rolls back the page's deletes and
                                // saves together.
                                databaseWrapper.setTransactionSuccessful()
                                contacts.clear()
                                phones.clear()
                                contactKeys.clear()
                                cardContacts.clear()
                                contactSyncs.clear()
                                contactTagRelations.clear()
                                contactTags.clear()
                                temporaryContacts.clear()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // The error goes downstream and the method returns, so later
                                // pages, the version save and onNext are all skipped; finally
                                // still ends the transaction.
                                onError(observer, disposable, disposable.isDisposed, Exception(e))
                                return
                            } finally {
                                Timber.e("database.endTransaction()")
                                databaseWrapper.endTransaction()
                            }
                        }
                    }
                    // Reached only after every page has committed. The result carries the server's
                    // counts and version, and the version is stored before onNext and onComplete.
                    val downloadContactVo = DownloadContactVo()
                    downloadContactVo.syncCount = downloadContact.syncCount
                    downloadContactVo.syncType = downloadContact.syncType
                    downloadContactVo.total = downloadContact.total
                    downloadContactVo.version = downloadContact.version
                    //保存当前服务器最新的版本号
                    SyncContactApiService.saveSyncContactVersion(downloadContact.version)
                    observer.onNext(downloadContactVo)
                    observer.onComplete()
                } else {
                    // With no updated contacts, the deletions alone make up the sync, and the same
                    // result and version save follow.
                    val downloadContactVo = DownloadContactVo()
                    downloadContactVo.syncCount = downloadContact.syncCount
                    downloadContactVo.syncType = downloadContact.syncType
                    downloadContactVo.total = downloadContact.total
                    downloadContactVo.version = downloadContact.version
                    //保存当前服务器最新的版本号
                    SyncContactApiService.saveSyncContactVersion(downloadContact.version)
                    observer.onNext(downloadContactVo)
                    observer.onComplete()
                }
            } else {
                // A success code without data carries no changes and no version. The download
                // only starts when the server reported changes, so this is an unreadable answer,
                // reported like a missing result code: nothing is written and the stored version
                // is kept, so the next sync asks for the same changes again.
                onError(observer, disposable, disposable.isDisposed, RxNetException(
                    RuntimeException("PARSE_ERROR"), "1001,result data is null"))
            }
        } catch (e: Exception) {
            // Any other failure, such as a JSON parse error or an exception while building page
            // rows, ends here and is sent to onError. Pages committed before it stay committed.
            e.printStackTrace()
            onError(observer, disposable, disposable.isDisposed, Exception(e))
        }
    }

    /**
     * 删除本地联系人. Returns false once a database error has been sent to onError.
     */
    private fun deleteContacts(
        downloadContact: DownloadContact,
        observer: Observer<in DownloadContactVo>,
        disposable: Disposable,
    ): Boolean {
        // One transaction covers all six deletes, so a failing delete leaves every table as it
        // was.
        val databaseWrapper = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
        databaseWrapper.beginTransaction()
        Timber.e("database.beginTransaction()")
        try {
            val deleteContacts = downloadContact.deleteContacts
            // A null or empty key list writes nothing. The transaction is then ended unmarked,
            // with nothing to roll back, and the method still returns true.
            if (deleteContacts != null && deleteContacts.isNotEmpty()) {
                Timber.e("deleteContacts:$deleteContacts")
                SQLite.delete(CardContactModel::class.java)
                    .where(CardContactModel_Table.contactKey.`in`(deleteContacts)).execute(databaseWrapper)
                SQLite.delete(PhoneModel::class.java)
                    .where(PhoneModel_Table.contactKey.`in`(deleteContacts))
                    .execute(databaseWrapper)
                SQLite.delete(ContactModel::class.java)
                    .where(ContactModel_Table.contactKey.`in`(deleteContacts))
                    .execute(databaseWrapper)
                SQLite.delete(ContactTagRelationModel::class.java)
                    .where(ContactTagRelationModel_Table.contactKey.`in`(deleteContacts))
                    .execute(databaseWrapper)
                SQLite.delete(ContactSyncModel::class.java)
                    .where(ContactSyncModel_Table.contactKey.`in`(deleteContacts))
                    .execute(databaseWrapper)
                SQLite.delete(TemporaryContactModel::class.java)
                    .where(TemporaryContactModel_Table.contactKey.`in`(deleteContacts))
                    .execute(databaseWrapper)
                // Marked successful only after all six deletes, so the finally block commits them
                // all or none.
                databaseWrapper.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onError(observer, disposable, disposable.isDisposed, Exception(e))
            // Returning false tells parseContactFile that the observer already has the error and
            // that processing must stop.
            return false
        } finally {
            Timber.e("database.endTransaction()")
            databaseWrapper.endTransaction()
        }
        return true
    }

    // 释放订阅事件，并抛出异常
    private fun onError(observer: Observer<*>, d: Disposable?, terminated: Boolean, t: Throwable) {
        // Disposing the composite cancels the upstream download if it is still active, so no
        // further upstream callbacks arrive after an error.
        mCompositeDisposable.dispose()
        mCompositeDisposable.clear()
        // terminated is the observer's isDisposed at the call site. A disposed observer must not
        // receive events, so the error goes to the global RxJavaPlugins handler instead of being
        // lost.
        if (terminated) {
            RxJavaPlugins.onError(t);
        } else {
            // Re-reads the flag before delivering; a null Disposable raises a NullPointerException
            // here instead.
            if (!(d?.isDisposed ?: throw NullPointerException())) {
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    // Fatal errors are rethrown as they are. Any other exception thrown by the
                    // observer is reported to RxJavaPlugins together with the original error in a
                    // CompositeException.
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        }
    }
}
