/*
 * Builds the local contact changes into one payload and uploads them, as an RxJava Observable that
 * emits one UploadContactVo and completes. On subscribe it reads locked sync rows with status 0 or
 * 1, and for each contact it gathers the phones, the card imsis, an optional temporary-contact
 * system tag and the user tags; it then adds locked keys with status -1 as deletions. The payload
 * is turned into JSON, gzipped and posted as a multipart file. A response with data is applied in
 * one database transaction before the observer gets onNext and onComplete. Every failure path goes
 * through the shared onError helper, which also disposes the request subscription held in
 * mCompositeDisposable.
 */
package com.ixvonia.simbox.business.synccontact.action

import android.os.Environment

import cn.hutool.core.util.ZipUtil

import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.FlowCursor
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.body.UploadProgressRequestBody
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.synccontact.bean.response.UploadContactVo
import com.ixvonia.simbox.business.synccontact.data.Contact
import com.ixvonia.simbox.business.synccontact.data.ContactTag
import com.ixvonia.simbox.business.synccontact.data.Phone
import com.ixvonia.simbox.business.synccontact.data.SystemTag
import com.ixvonia.simbox.business.synccontact.data.UpdateContact
import com.ixvonia.simbox.business.synccontact.data.UploadContact
import com.ixvonia.simbox.business.synccontact.data.UserTag
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.IOUtil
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
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.JSonUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

import kotlin.text.Charsets

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传更新的联系人信息
 */
class UploadContactObservable: Observable<UploadContactVo>() {
    /**
     * Holds the HTTP request's subscription: it is added in the inner observer's onSubscribe and
     * disposed by onError or by the inner onComplete. The downstream
     * UploadContactObservableDisposable has no link to it.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private val zipFileName = "syncontact.zip"
    private val zipPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + zipFileName
    private val syncContactFileName = "syncContact.json"
    private val syncContactFilePath = File(Environment.getExternalStorageDirectory(), syncContactFileName).absolutePath
    private val syncContactFilePath2 = File(Environment.getExternalStorageDirectory(), "syncContact2.json").absolutePath

    /**
     * Runs synchronously on the subscribing thread. That thread does all the database reading and
     * JSON building, so it should not be the main thread.
     */
    override fun subscribeActual(observer: Observer<in UploadContactVo>) {
        // Handed to the observer before any work starts, so downstream can cancel. Disposing it
        // only sets a flag, which is checked before the upload starts and when an error is
        // delivered.
        val disposable = UploadContactObservableDisposable()
        observer.onSubscribe(disposable)
        val userId = UKSDKManager.getUserManager().userInfo.userId
        val stream = CommonParamUtil.getStreamNo()
        val contacts = mutableListOf<UpdateContact>()
        val deleteContactContactKeys = mutableListOf<String>()
        val updateContactContactKeys = mutableListOf<String>()
        var cursor: FlowCursor? = null
        try {
            // GROUP BY contactKey gives one row per contact, and GROUP_CONCAT joins that contact's
            // cardContact imsis with commas, so imsis X and Y become "X,Y". The WHERE conditions
            // on C drop every contact without a syncContact row, because for those rows C.isLocked
            // is NULL.
            val sql = "SELECT DISTINCT\n" +
                      "\tA.contactKey,\n" +
                      "\tA.contactName,\n" +
                      "\tA.identifier,\n" +
                      "\tA.isMark,\n" +
                      "\tA.simplifiedSpell,\n" +
                      "\tA.sortKey,\n" +
                      "\tA.spell,\n" +
                      "\tA.spellFirstChar,\n" +
                      "\tGROUP_CONCAT( B.imsi ) AS imsis \n" +
                      "FROM\n" +
                      "\tcontact A\n" +
                      "\tLEFT JOIN cardContact B USING ( contactKey )\n" +
                      "\tLEFT JOIN syncContact C USING ( contactKey ) \n" +
                      "WHERE\n" +
                      "\tC.isLocked = '1' \n" +
                      "\tAND ( C.status = '1' OR C.status = '0' ) \n" +
                      "GROUP BY\n" +
                      "\tA.contactKey;"
            //上传更新的联系人列表
            cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(sql, null)
            // With no rows, the loop is skipped but the method still goes on. Deletions are
            // collected and the upload is still sent, with an empty updateContacts list.
            if (cursor == null || cursor.isClosed || cursor.count <= 0 || !cursor.moveToFirst()) {
                //没有需要更新的联系人
            } else {
                do {
                    // Columns are found by the raw names of the generated table. contactKey and
                    // isMark stay nullable, while the other text fields fall back to an empty
                    // string.
                    val contactKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()))
                    val contactName = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()))?:""
                    val identifier = cursor.getString(cursor.getColumnIndex(ContactModel_Table.identifier.getNameAlias().nameRaw()))?:""
                    val isMark = cursor.getString(cursor.getColumnIndex(ContactModel_Table.isMark.getNameAlias().nameRaw()))
                    val simplifiedSpell = cursor.getString(cursor.getColumnIndex(ContactModel_Table.simplifiedSpell.getNameAlias().nameRaw()))?:""
                    val sortKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.sortKey.getNameAlias().nameRaw()))?:""
                    val spell = cursor.getString(cursor.getColumnIndex(ContactModel_Table.spell.getNameAlias().nameRaw()))?:""
                    val spellFirstChar = cursor.getString(cursor.getColumnIndex(ContactModel_Table.spellFirstChar.getNameAlias().nameRaw()))?:""
                    // Runs one query per contact, inside the cursor loop.
                    val phoneModels = SQLite.select()
                            .from(PhoneModel::class.java)
                            .where(PhoneModel_Table.contactKey.eq(contactKey))
                            .queryList()
                    val contactVo = Contact(
                            contactKey = contactKey,
                            contactName = contactName,
                            identifier = identifier,
                            isMark = isMark,
                            simplifiedSpell = simplifiedSpell,
                            sortKey = sortKey,
                            spell = spell,
                            spellFirstChar = spellFirstChar

                    )
                    // The key is recorded here, and after the response it decides which sync rows
                    // are marked as uploaded.
                    updateContactContactKeys.add(contactKey)
                    val phones = mutableListOf<Phone>()
                    phoneModels?.forEach {
                        // Each `!!` throws on a null column. The outer catch then ends the whole
                        // subscription in onError, and nothing is uploaded.
                        phones.add(Phone(countryCode = it.countryCode!!,
                                         normalizedNumber = it.normalizedNumber!!,
                                         number = it.number!!,
                                         phoneId = it.phoneid!!,
                                         typeName = it.typeName?:""))
                    }
                    // The imsis column holds a comma-joined string, so "a,b" becomes the list [a,
                    // b]. A contact on no card has a NULL column and gets an empty list.
                    val imsis = cursor.getString(cursor.getColumnIndex("imsis"))?.split(",") ?: emptyList()
                    // Copies the split result into the mutable list that ContactTag receives.
                    val imsiList = mutableListOf<String>()
                    imsis.forEach {
                        imsiList.add(it)
                    }
                    val systemTags = mutableListOf<SystemTag>()
                    // querySingle takes at most one temporary-contact row. When there is one, its
                    // start and end times become a system tag with the fixed code "1001".
                    SQLite.select()
                            .from(TemporaryContactModel::class.java)
                            .where(TemporaryContactModel_Table.contactKey.eq(contactKey))
                            .querySingle()?.let {
                        val endTime = it.endTime.toString()
                        val startTime = it.startTime.toString()
                        systemTags.add(SystemTag(endTime = endTime, startTime = startTime, tagCode = "1001", tagName = "临时联系人"))
                    }

                    val userTags = mutableListOf<UserTag>()
                    // The WHERE on the relation table's contactKey keeps only tags linked to this
                    // contact, even though the join is a left outer join.
                    val contactTagModels = SQLite.select()
                            .from(ContactTagModel::class.java)
                            .`as`("A")
                            .join(ContactTagRelationModel::class.java, Join.JoinType.LEFT_OUTER)
                            .`as`("B")
                            .using(ContactTagRelationModel_Table.tagId)
                            .where(ContactTagRelationModel_Table.contactKey.eq(contactKey))
                            .queryList()
                    // A null or empty result leaves userTags empty, and the contact is still
                    // uploaded.
                    if (contactTagModels?.isNotEmpty() == true) {
                        contactTagModels.forEach {
                            userTags.add(UserTag(tagCode = it.tagId, tagName = it.tagName))
                        }
                    }
                    val tag = ContactTag(cardTag = imsiList, systemTag = systemTags, userTag = userTags)
                    contacts.add(UpdateContact(contact = contactVo, contactTag = tag, phones = phones))
                } while (cursor.moveToNext())
                // Closes the cursor on the normal path. The closeQuietly call in finally covers
                // the paths where an exception is thrown.
                cursor.close()
            }

            // Locked rows with status -1 are sent as deletions. A null contactKey fails the `!!`
            // and aborts the whole upload.
            SQLite.select(ContactSyncModel_Table.contactKey)
                    .from(ContactSyncModel::class.java)
                    .where(ContactSyncModel_Table.status.eq(-1))
                    .and(ContactSyncModel_Table.isLocked.eq(true))
                    .queryList()?.let { deleteContactList ->
                        if (deleteContactList.isNotEmpty()) {
                            deleteContactList.forEach {
                                deleteContactContactKeys.add(it.contactKey!!)
                            }
                        }
                    }
            val uploadContact = UploadContact(
                    deleteContacts = deleteContactContactKeys,
                    loginCustomerId = userId,
                    streamNo = stream,
                    updateContacts = contacts
            )
            val json = JSonUtil.toJsonString(uploadContact)

            // Stops before any network work if downstream has already disposed.
            if (!disposable.isDisposed) {
                uploadContact(json, observer, disposable, updateContactContactKeys, deleteContactContactKeys)
            }
        } catch (e: Exception) {
            // Passes isDisposed as the terminated flag, so an error after disposal goes to
            // RxJavaPlugins and not to the observer.
            onError(observer, disposable, disposable.isDisposed, Exception(e))
        } finally {
            IOUtil.closeQuietly(cursor)
        }
    }

    //存储同步数据到json文件
    private fun saveSyncContactFile(json: String): Boolean {
        // Writes the JSON as a single line to syncContactFilePath2 and returns false if any step
        // throws.
        var fw: BufferedWriter? = null
        try {
            val file = File(syncContactFilePath2)
            // Deleting and recreating an existing file means the append-mode writer starts from an
            // empty file. A missing file is created by FileWriter itself.
            if (file.exists() && file.isFile) {
                file.delete()
                file.createNewFile()
            }
            fw = BufferedWriter(FileWriter(file, true))
            fw.write(json)
            fw.newLine()
            fw.flush()
            // The later closeQuietly in finally makes a second close, which has no effect on a
            // closed BufferedWriter.
            fw.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            IOUtil.closeQuietly(fw)
        }
        return true
    }

    //上传更新的联系人到服务，同时在数据库中更新同步状态
    private fun uploadContact(
            json: String,
            observer: Observer<in UploadContactVo>,
            disposable: UploadContactObservableDisposable?,
            updateContactContactKeys: MutableList<String>?,
            deleteContactContactKeys: MutableList<String>?
    ) {
        // With a null or disposed flag the method returns without sending anything. In that case
        // the observer gets no terminal event from this path.
        if (disposable == null || disposable.isDisposed) {
            return
        }
        // Sends the gzip of the UTF-8 JSON bytes, not plain JSON.
        val body = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                ZipUtil.gzip(json.toByteArray(charset = Charsets.UTF_8))
        )
        // The progress callback only logs, and it does not affect the result.
        val progressRequestBody = UploadProgressRequestBody(body) { totalSize, progressSize, done ->
            Timber.e("UploadProgressRequestBody:" + progressSize)
        }
        // Wraps the body as the multipart form field "file" with the filename "file".
        val requestBody = MultipartBody.Part.createFormData("file", "file", progressRequestBody)

        SyncContactApiService
                .uploadContact(requestBody)
                .map(RxUtil.filterTssResult<UploadContactVo>())
                .subscribe(object : Observer<TssResult<UploadContactVo>> {
                    override fun onSubscribe(d: Disposable) {
                        // Keeps the request's Disposable so that onError can cancel it. The logged
                        // Boolean is the result of add.
                        Timber.e("CompositeDisposable.add:" + mCompositeDisposable.add(d))
                    }

                    override fun onNext(t: TssResult<UploadContactVo>) {
                        Timber.e("uploadContact:" + t.toString() + Thread.currentThread().name)
                        // A response without data is turned into an "UploadContactVo is NULL"
                        // error.
                        if (t.data != null) {
                            try {
                                // Every write below passes this database, so the status changes,
                                // anchor changes and deletions all commit or roll back together.
                                DbHelper3.getInstance().dbFlowDbManager.databaseWrapper.let { database ->
                                    database.beginTransaction()
                                    Timber.e("database.beginTransaction()")
                                    try {
                                        // Keys the server reports as failed are removed from both
                                        // lists, so they are neither marked uploaded nor deleted.
                                        // For example, updates [a, b, c] with syncFaileds [b]
                                        // leave [a, c] to be marked.
                                        t.data?.syncFaileds?.let { errorContactKeys ->
                                            if (errorContactKeys.isNotEmpty()) {
                                                updateContactContactKeys?.let {
                                                    if (it.isNotEmpty()) {
                                                        updateContactContactKeys.removeAll(errorContactKeys)
                                                    }
                                                }
                                                deleteContactContactKeys?.let {
                                                    if (it.isNotEmpty()) {
                                                        deleteContactContactKeys.removeAll(errorContactKeys)
                                                    }
                                                }
                                            }
                                        }

                                        // Successful updates get status 9 and the server version
                                        // as their anchor. A null version fails `!!`, and the
                                        // transaction then rolls back because it was never marked
                                        // successful.
                                        updateContactContactKeys?.let { list ->
                                            if (list.isNotEmpty()) {
                                                //更新联系人联系人同步状态为成功
                                                SQLite.update(ContactSyncModel::class.java)
                                                        .set(ContactSyncModel_Table.status.eq(9))
                                                        .where(ContactSyncModel_Table.contactKey.`in`(list))
                                                        .and(ContactSyncModel_Table.isLocked.eq(true))
                                                        .execute(database);
                                                //云端联系人版本号
                                                SQLite.update(ContactSyncModel::class.java)
                                                        .set(ContactSyncModel_Table.anchor.eq(t.data?.version!!))
                                                        .where(ContactSyncModel_Table.contactKey.`in`(list))
                                                        .and(ContactSyncModel_Table.isLocked.eq(true))
                                                        .execute(database);
                                                Timber.e("updateContactContactKeys:" + list.toString());
                                            }
                                        }
                                        deleteContactContactKeys?.let { list ->
                                            if (list.isNotEmpty()) {
                                                // Drops the locked sync rows of deletions the server
                                                // accepted.
                                                SQLite.delete(ContactSyncModel::class.java)
                                                        .where(ContactSyncModel_Table.contactKey.`in`(list))
                                                        .and(ContactSyncModel_Table.isLocked.eq(true))
                                                        .execute(database)
                                                Timber.e("deleteContactContactKeys:" + list.toString());
                                            }
                                        }
                                        // Failed keys only get the new anchor and keep their
                                        // status, so the next upload selects them again as long as
                                        // they stay locked.
                                        t.data?.syncFaileds?.let {
                                            if (it.isNotEmpty()) {
                                                //云端联系人版本号
                                                SQLite.update(ContactSyncModel::class.java)
                                                        .set(ContactSyncModel_Table.anchor.eq(t.data?.version!!))
                                                        .where(ContactSyncModel_Table.contactKey.`in`(it))
                                                        .and(ContactSyncModel_Table.isLocked.eq(true))
                                                        .execute(database)
                                            }
                                        }

                                        // Marked successful before saving the version and before
                                        // notifying the observer. If either of those throws, the
                                        // catch reports the error but endTransaction still
                                        // commits.
                                        database.setTransactionSuccessful()
                                        SyncContactApiService.saveSyncContactVersion(t.data?.version!!)
                                        observer.onNext(t.data!!)
                                        observer.onComplete()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        //Save database is failed.
                                        onError(observer, disposable, disposable.isDisposed, Exception(e))
                                    } finally {
                                        Timber.e("database.endTransaction()")
                                        // Commits if setTransactionSuccessful was reached, and
                                        // rolls back otherwise.
                                        database.endTransaction()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                //Save database is failed.
                                onError(observer, disposable, disposable.isDisposed, Exception(e))
                            }
                        } else {
                            onError(observer, disposable, disposable.isDisposed, Exception("UploadContactVo is NULL"))
                        }
                    }

                    // Network and mapping errors are wrapped and sent through the shared helper.
                    override fun onError(e: Throwable) {
                        onError(observer, disposable, disposable.isDisposed, Exception(e))
                    }

                    // Runs after the observer has already been completed in onNext, and only
                    // releases the request subscription.
                    override fun onComplete() {
                        mCompositeDisposable.clear()
                        mCompositeDisposable.dispose()
                    }
                })
    }

    /**
     * Disposes the request subscription first, so no more response handling runs. A terminated
     * stream sends the error to RxJavaPlugins. Otherwise the error goes to the observer unless it
     * has been disposed. If the observer's own onError throws, fatal errors are rethrown and the
     * rest are reported together as a CompositeException.
     */
    private fun onError(observer: Observer<*>, d: Disposable?, terminated: Boolean, t: Throwable) {
        mCompositeDisposable.dispose()
        mCompositeDisposable.clear()
        if (terminated) {
            RxJavaPlugins.onError(t)
        } else {
            // Every shown caller passes the non-null downstream disposable here.
            if (!d!!.isDisposed) {
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        }
    }

    /**
     * A plain flag that reports disposal. Setting it does not stop a running query or the HTTP
     * request, which are only cancelled through mCompositeDisposable.
     */
    inner class UploadContactObservableDisposable : Disposable {
        private var disposed = false

        override fun dispose() {
            disposed = true
        }

        override fun isDisposed(): Boolean {
            return disposed
        }
    }
}
