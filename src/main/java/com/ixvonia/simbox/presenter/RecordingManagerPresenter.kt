/*
 * Presenter for the recording list. It queries stored call records for the card whose imsi the
 * view holds and attaches matching contact names. It keeps only records whose audio file exists
 * and converts to a Uri, then tells the view's state manager to show either the list or an empty
 * state. Deletion removes database rows by start time and leaves refreshing the list to the
 * caller.
 */
package com.ixvonia.simbox.presenter

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.callrecording.models.Audio
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.dbflow.models.RecordModel2
import com.ixvonia.simbox.dbflow.models.RecordModel2_Table
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.UriUtils
import com.ixvonia.simbox.view.activity.RecordingManagerActivity
import io.reactivex.Observable
import java.io.File

class RecordingManagerPresenter : RxPresenter<RecordingManagerActivity>() {
    fun updateRecordDate(folder:String,suffixList:List<String>){
        Timber.d("folderPath = $folder")
        // The folder is created when missing, so the else branch is reached when the path exists
        // as something other than a directory or cannot be created.
        FileUtils.createOrExistsDir(folder)
        val folderFile = FileUtils.getFileByPath(folder)
        if(folderFile.isDirectory){
            updateRecordDate(folderFile,suffixList)
        }else{
            Timber.d("传入的不是一个文件夹地址")
            view?.stateManager?.showState("EmptyRecordState")
        }
    }
    fun updateRecordDate(folder:File,suffixList:List<String>){
            val audioList:ArrayList<Audio> = ArrayList()
            // just(1) only starts the chain and its value is ignored; running the query inside map
            // lets any exception reach the error handler below.
            addSubscribe(Observable.just(1)
                        .map {
                            // If the view is gone, Kotlin turns the null into the text "null",
                            // which is then bound as the imsi.
                            val imsi = view?.imsi.toString()
                            // The inner query links phone numbers to contacts on this card. The
                            // outer LEFT JOIN on normalizedNumber keeps records with no contact,
                            // leaving contactKey and contactName null. GROUP BY startTime leaves
                            // one row per start time, and rows come newest first.
                            val subSql ="""
                        SELECT
	                    C.phoneNumber,
	                    C.normalizedNumber,
	                    C.size,
	                    C.urlPath,
	                    C.token,
	                    C.imsi,
	                    C.startTime,
	                    D.contactKey,
	                    D.contactName
                        FROM
	                    callrecord AS C
	                        LEFT JOIN (
	                                SELECT
		                            B.contactKey AS contactKey,
                                    B.contactName AS contactName,
		                            A.number AS number,
                                    A.countryCode AS countryCode,
		                            A.normalizedNumber AS normalizedNumber,
		                            C.imsi AS Cimsi,
		                            B.photoName AS photoName,
		                            B.spell AS spell,
		                            B.simplifiedSpell AS simplifiedSpell
	                        FROM
		                    phone A
		                        LEFT OUTER JOIN contact B ON A.contactKey = B.contactKey
		                        LEFT OUTER JOIN cardContact C ON C.contactKey = B.contactKey
	                            WHERE
		                        Cimsi = ?
	                        ) AS D USING ( normalizedNumber )
                                WHERE
	                        imsi = ? GROUP BY startTime ORDER BY startTime DESC
                    """
                            // The same imsi fills both placeholders: one limits contacts to the
                            // card, the other limits the records.
                            val subCursorWrapper = DbFlowUtils.querySQL(subSql, arrayOf(imsi, imsi))
                            // The cursor may be null; use closes it after the loop, even if a read
                            // throws.
                            subCursorWrapper?.use {
                                while (subCursorWrapper.moveToNext()){
                                    val audio = Audio()
                                    val urlPath = subCursorWrapper.getString(subCursorWrapper.getColumnIndex("urlPath")) //文件路径
                                    audio.normalizedNumber = subCursorWrapper.getString(subCursorWrapper.getColumnIndex("normalizedNumber"))
                                    audio.imsi = subCursorWrapper.getString(subCursorWrapper.getColumnIndex("imsi"))
                                    audio.size = subCursorWrapper.getDouble(subCursorWrapper.getColumnIndex("size"))
                                    audio.urlPath = urlPath
                                    audio.token = subCursorWrapper.getString(subCursorWrapper.getColumnIndex("token"))
                                    audio.phoneNumber = subCursorWrapper.getString(subCursorWrapper.getColumnIndex("phoneNumber"))
                                    audio.startTime =  subCursorWrapper.getString(subCursorWrapper.getColumnIndex("startTime"))
                                    audio.contactKey = subCursorWrapper.getString(subCursorWrapper.getColumnIndex("contactKey"))
                                    audio.contactName = subCursorWrapper.getString(subCursorWrapper.getColumnIndex("contactName"))
                                    val file = FileUtils.getFileByPath(urlPath)
                                    audio.uri = UriUtils.file2Uri(file)
                                    // A row whose file is no longer on disk, or which yields no
                                    // Uri, is skipped; for example, 5 rows with 2 missing files
                                    // give 3 items.
                                    if(FileUtils.isFileExists(audio.urlPath)  && audio.uri != null){
                                        audioList.add(audio)
                                    }
                                }
                            }
                            LogUtils.d(audioList)
                            audioList
                        }.compose(RxUtil.io_main())
                        .subscribe({audioList->
                            if(audioList.isEmpty()){
                                view?.stateManager?.showState("EmptyRecordState")
                            }else{
                                view?.stateManager?.showState("CoreState")
                                view?.updateData(audioList)
                            }
                        },{ e: Throwable ->
                            e.printStackTrace()
                            // A failure shows the same empty state as having no records.
                            view?.stateManager?.showState("EmptyRecordState")
                        }))
        }
    /**
     * A null item is logged and ignored. Otherwise every RecordModel2 row with the item's
     * startTime is deleted synchronously; this method touches no file and does not update the
     * view.
     */
    fun deleteAudio(item:Audio?){
        if(item == null){
            Timber.d("audio is null ,Delete record failed")
            return
        }
        SQLite.delete(RecordModel2::class.java).where(RecordModel2_Table.startTime.eq(item.startTime)
        ).execute()
    }
    fun deleteBatchAudio(list:List<Audio>){
        if(list.isEmpty()){
            Timber.d("audioList is null ,Delete record cancel")
            return
        }
        // Each item runs its own delete through deleteAudio, so rows sharing a start time are
        // removed by the first matching item.
        list.forEach {
            deleteAudio(it)
        }
    }
}
