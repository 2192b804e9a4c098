/*
 * Compresses image files with Luban and uploads them, producing an Observable of the uploaded
 * files' URLs. zipAndUpload chains ZipImageObservable into UploadFileObservable with flatMap, and
 * both stages work in a Luban cache directory under getDiskCachePath. zipImages and uploadFiles
 * build the same two stages by hand with Observable.create. Each starts one asynchronous job per
 * file and collects results into a shared list. It emits the whole list and completes only once
 * the list size equals the input count. uploadSingleBlockedFile forwards a single file to the
 * block upload service.
 */
package com.ixvonia.simbox.business.uploadfile

import android.content.Context
import android.os.Environment

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.uploadfile.bean.UploadFileResponseBean
import com.ixvonia.simbox.business.uploadfile.observables.UploadFileObservable
import com.ixvonia.simbox.business.uploadfile.observables.ZipImageObservable
import com.ixvonia.simbox.business.uploadfile.services.UploadFileService
import com.ixvonia.simbox.business.util.RxUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object UploadFileUtil {

    fun zipAndUpload(
        busId: String,
        busType: String,
        files: List<File>
    ): Observable<List<String>> {
        // The directory name is fixed, so every call shares the same luban_disk_cache folder under
        // the disk cache path.
        val cacheDir =
            File(
                getDiskCachePath(SimboxApp.getInstance()),
                "luban_disk_cache"
            )
        if (!cacheDir.exists()) {
            cacheDir.delete()
        }
        val selectImagePath = cacheDir.absolutePath

        Timber.d("selectImagePath=${selectImagePath}")
        // Copies the caller's list into a new mutable list, which is what the compression stage
        // receives.
        val listFiles: MutableList<File> = arrayListOf()
        listFiles.addAll(files)
        // Compression output flows into flatMap. For each list it emits, an upload runs against
        // the same directory, and the URLs that upload yields are what the caller receives.
        return ZipImageObservable(listFiles, selectImagePath)
            .flatMap {
                return@flatMap UploadFileObservable(
                    busId,
                    busType,
                    it,
                    selectImagePath
                )
            }

    }

    /**
     * 字节上传
     * @param busId String
     * @param busType String
     * @param fileName String
     * @param filePath String
     * @return Observable<String>
     */
    fun uploadSingleBlockedFile(
        busId: String,
        busType: String,
        fileName: String,
        filePath: String
    ): Observable<String> {
        return UploadFileService.uploadBlockFile(busId, busType, fileName, filePath)
    }

    fun zipImages(files: List<File>, selectImagePath: String): Observable<List<File>> {
        return Observable.create { emmiter ->
            val mFiles: MutableList<File> = arrayListOf()
            for (file in files) {
                // Starts one Luban job per file. ignoreBy(0) sets the size threshold to zero, so
                // no file is skipped for being small.
                Luban.with(SimboxApp.getInstance()) //传人要压缩的图片
                    .load(file)
                    .ignoreBy(0)
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {
                        }

                        override fun onSuccess(file: File) {
                            Timber.d("Luban_onSuccess_file_path=${file.getAbsolutePath()}")
                            mFiles.add(file)
                            // Results arrive in completion order, not input order; with 3 inputs
                            // the list is emitted after the third success. An empty input list
                            // starts no job, so it never emits or completes. After any failure the
                            // count can no longer be reached.
                            if (mFiles.size == files.size) {
                                emmiter.onNext(mFiles)
                                emmiter.onComplete()
                            }
                        }

                        override fun onError(e: Throwable) {
                            Timber.d("Luban_onError_e=${e.message}")
                            try {
                                // The Luban error is wrapped in a new Exception before it reaches
                                // the subscriber.
                                emmiter.onError(Exception(e))
                            } catch (e: Exception) {
                                emmiter.onError(e)
                            }
                        }
                    }).launch()
            }
        }
    }

    fun uploadFiles(
        busId: String,
        busType: String,
        files: List<File>,
        selectImagePath: String
    ): Observable<List<String>> {
        return Observable.create { emmiter ->
            val mFiles: MutableList<String> = arrayListOf()
            for (file in files) {
                // The service receives the file's name and selectImagePath, not the File itself.
                UploadFileService.uploadFile(
                    busId, busType, file.name,
                    selectImagePath
                )
                    .map(RxUtil.filterTssResult())
                    .map(Function<TssResult<UploadFileResponseBean>, String> { t ->
                        Timber.d("uploadSingleFile_result=${t}")
                        // Any status other than "1", including a missing data object, throws here
                        // and so reaches onError below.
                        if (t.data?.uploadStatus != "1") {
                            throw RuntimeException("upload file error")
                        }
                        // The local file is deleted only after a confirmed upload, and a failed
                        // delete is ignored.
                        try {
                            file.delete()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A null fileUrl throws at !! and is likewise routed to onError.
                        return@Function t.data!!.fileUrl!!
                    })
                    .compose(RxUtil.ioMain())
                    .subscribe(object : Observer<String> {
                        override fun onComplete() {
                            Timber.d("uploadFiles_onComplete")
                        }

                        override fun onSubscribe(d: Disposable) {
                            Timber.d("uploadFiles_onSubscribe")
                        }

                        override fun onNext(t: String) {
                            Timber.d("uploadFiles_onNext_file=$t")
                            mFiles.add(t)
                            Timber.d("uploadFiles_onNext_(mFiles.size==files.size)=${mFiles.size == files.size}")
                            // Each upload has its own subscription, so URLs are collected in
                            // completion order; for example, 2 files emit one list after the
                            // second URL arrives. An empty file list never emits. One failed
                            // upload errors the outer Observable and leaves the count short.
                            if (mFiles.size == files.size) {
                                emmiter.onNext(mFiles)
                                emmiter.onComplete()
                            }
                        }

                        override fun onError(e: Throwable) {
                            Timber.d("uploadFiles", e.message)
                            try {
                                // The upload error is wrapped in a new Exception before it is
                                // passed on.
                                emmiter.onError(Exception(e))
                            } catch (e: Exception) {
                                emmiter.onError(e)
                            }
                        }

                    })
            }
        }
    }

    fun getDiskCachePath(context: Context): String {
        // Uses the external cache directory when external storage is mounted or not removable, and
        // otherwise the internal cache directory.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            val cachePath: String = context.getExternalCacheDir().getPath()
            cachePath
        } else {
            val cachePath: String = context.getCacheDir().getPath()
            cachePath
        }
    }
}
