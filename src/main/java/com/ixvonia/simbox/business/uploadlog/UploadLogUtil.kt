/*
 * Gathers the app's diagnostic files into zip archives, sends them to an FTP server, and trims the
 * log folder. uploadByDay starts a new thread that builds separate zips for app logs, linphone
 * logs, the ANR trace, optional RTP/PCM captures and the optional user database. It wraps those
 * zips, plus an optional record file, into one archive named after the user and the current date.
 * That archive is uploaded, then matching .zip, .db and .log files in the storage folder are
 * deleted, every known box device is told to upload its own log, and an OnLogUpload event reports
 * the outcome. deleteUseLessLogFile separately prunes that folder by type, age and total size.
 */
package com.ixvonia.simbox.business.uploadlog

import android.Manifest
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.common.utils.TimberEx
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.box.bean.CmdDevice
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.events.OnLogUpload
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.FTPUtils
import com.ixvonia.simbox.util.FileUtil
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PathUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.ZipUtils
import com.ixvonia.simbox.util.getCurrentFormatDate
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

/**
 * UploadLog Util
 */

object UploadLogUtil {

    /**
     * Size limit in MB checked by deleteUseLessLogFile: 50 * 1024 * 1024 = 52,428,800 bytes before
     * the oldest entry is removed.
     */
    val maxLogTotal: Int = 50//APP log Max MB
    /**
     * Age limit in days passed to deleteFileOld; 7 days is 604,800,000 ms.
     */
    val maxLogDays: Int = 7    //APP log Max Days

    /**
     * Entry point for a full log upload. day is the requested count of app log files; when it is
     * empty, the current log file count from FileUtil is used instead. A non-empty defUserName
     * replaces the SDK user name in the archive names. Only the flush and the start toast happen
     * on the caller's thread.
     */
    @JvmStatic
    fun uploadByDay(day: String?, toast: Boolean = true, containDb: Boolean = false, containRecordFile: Boolean = false, recordFilePath: String? = null, defUserName:String?="",mContext: Context? = Utils.getApp()) {
        //日志上传前一键将所有日志写入存储
        TimberEx.appenderFlush(true)

        // Only the start notice is a toast; the final result is reported later through an
        // OnLogUpload event.
        if (toast) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.The_backstage_is_being_uploaded_Please_wait_a_moment))
        }
        // Zipping and FTP transfer block, so they run on a plain background thread, and this
        // method returns before any upload finishes.
        Thread(Runnable {
            // Kept as text because zipAppLog validates it; for example, a null day with 12 log
            // files gives "12".
            var dayCount = if (TextUtils.isEmpty(day)) FileUtil.getLogFileNum().toString() else day.toString()
            // Each helper returns the absolute path of its zip, or null when there is nothing to
            // pack or packing failed; nulls are left out of the final archive.
            val zipName = zipAppLog(dayCount, toast,defUserName)
            val linPhoneNames = zipLinPhoneLog(toast,defUserName)
            val anrLogNames = zipAnrLog()
            var zipRtpPcmData: String? = null
            // The RTP/PCM zip is built only from the success callback, and its path is added to
            // the list only if the callback has set it by the time the list is built below.
            PermissionUtil.requestPermissions(mContext,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionUtil.PermissionCallback {
                        override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                            zipRtpPcmData = zipRtpPcmData()
                        }

                        // A refusal is ignored, and the upload goes on without RTP/PCM data.
                        override fun onPermissionFail(grantPermissions: MutableList<String>?) {
                        }
                    })
            // The database copy is packed only on request.
            val uploadSIMDbPath = if (containDb) {
                zipDb(defUserName)
            } else {
                null
            }

            // Holds the paths to wrap into one archive; it may end up empty when every helper
            // returned null.
            val needUploadFileList = ArrayList<String>()
            zipName?.let { needUploadFileList.add(it) }
            linPhoneNames?.let { needUploadFileList.add(it) }
            anrLogNames?.let { needUploadFileList.add(it) }
            zipRtpPcmData?.let { LogUtils.d("RtpData = $it"); needUploadFileList.add(it) }

            LogUtils.d(containRecordFile,recordFilePath)
            // The record file is added as-is, not zipped first, and only when the flag is set and
            // the path points to an existing file.
            if (containRecordFile && FileUtils.isFileExists(recordFilePath)) {
                recordFilePath?.let {
                    Timber.d("diagnose is not null , add diagnose to log")
                    needUploadFileList.add(it)
                }
            } else {
                Timber.d("diagnose is  null or not exists")
            }
            uploadSIMDbPath?.let { needUploadFileList.add(it) }

            // Folder where the intermediate zips and the final archive are written; the cleanup
            // below scans this same folder.
            val currentSaveFileName = DeviceUtil.getStoragePath(SimboxApp.instance) + "/"
            // For example, user u1 gives u1_<formatted date>.zip; defUserName wins over the SDK
            // user name when it is not empty.
            val currentUploadFileName = (if (TextUtils.isEmpty(defUserName)) UKSDKManager.getUserManager().userName else defUserName) + "_" + getCurrentFormatDate() + ".zip"

            LogUtils.d(needUploadFileList)
            // Wraps the intermediate zips and the optional record file into the single upload
            // archive.
            ZipUtils.zipFiles(needUploadFileList, currentSaveFileName + currentUploadFileName, false)

            val allUploadFilePath = currentSaveFileName + currentUploadFileName
            // Uses FTP port 21 on the host from the app's Environment constants. The init result
            // is only logged, and the upload below is attempted either way.
            val initFtpSuccess = FTPUtils.getInstance().initFTPSetting(com.ixvonia.simbox.constants.Environment.host(), 21, "FTP_USER", "FTP_PASSWORD")
            // The remote name is the bare file name; the local source is the full path.
            val uploadSuccess = FTPUtils.getInstance().uploadFile(allUploadFilePath, currentUploadFileName)

            // Cleanup runs whether or not the upload succeeded. It removes the intermediate and
            // final archives, the copied database, and any .log file in this folder, such as
            // Exception.log and the dated app logs.
            try {
                val tempFile = File(currentSaveFileName)
                if (tempFile.isDirectory) {
                    val files = tempFile.listFiles()
                    if (!files.isNullOrEmpty()) {
                        // The match is by substring, so a name like a.log.1 is deleted too.
                        files.forEach { f ->
                            if (f.name.contains(".zip") || f.name.contains(".db") || f.name.contains(".log")) {
                                if (f.exists()) {
                                    Timber.d("zip_file_name = ${f.name}")
                                    f.delete()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure here is only logged; the device command and the result event below
                // still follow.
                Timber.d(e.message)
            }

            Timber.d("needUpload current file path = $currentSaveFileName, file name =  $currentUploadFileName, uploadSuccess= $uploadSuccess,initFtpSuccess = $initFtpSuccess")
            // Box devices are asked to upload their own logs after every attempt, whatever its
            // outcome.
            uploadBoxLog()

            if (toast) {
                if (uploadSuccess) {
                    // The success text is prefixed with the number of packed entries; for example,
                    // 3 entries gives "3" followed by the success string.
                    val successOnUIShort = needUploadFileList.size.toString() + SimboxApp.instance.getString(R.string.Log_upload_success)
                    EventBusUtil.post(OnLogUpload(successOnUIShort))
                } else {
                    val failedOnUIShort = SimboxApp.instance.getString(R.string.Upload_failure)
                    EventBusUtil.post(OnLogUpload(failedOnUIShort))
                }
            }

        }).start()
    }

    /**
     * Validates day, then zips up to that many dated app logs from the storage folder into
     * <user>_app_<date>.zip. It also adds every .Hlog file, Exception.log, and the MarsXLog and
     * xlog folders. Returns null for non-integer input, when no dated or .Hlog file exists, or
     * when zipping throws.
     */
    fun zipAppLog(day: String, toast: Boolean = true,defUserName:String?=""): String? {
        Timber.d("uploadByDay = $day")
        val currentSaveFileName = DeviceUtil.getStoragePath(SimboxApp.instance) + "/"
        var dayCount = day
        // Empty text means "1". Text with non-digits, such as "3d", or a value too large for Int
        // posts a warning event (when toast is set) and returns null. The pattern allows a sign,
        // so "-2" passes.
        dayCount = if (TextUtils.isEmpty(dayCount)) {
            "1"
        } else if (!Pattern.compile("^[-\\+]?[\\d]*$").matcher(dayCount).matches() || dayCount.toIntOrNull() == null) {
            if (toast) {
                val integerNumbersOnUIShort = SimboxApp.instance.getString(R.string.Please_enter_integer_numbers)
                EventBusUtil.post(OnLogUpload(integerNumbersOnUIShort))
            }
            return null
        } else {
            dayCount
        }
        // At least 5 files are always requested: "1" or "-2" become 5, while "8" stays 8.
        val zipCount =
                if (dayCount.toInt() <= 5) {
                    5
                } else {
                    dayCount.toInt()
                }

        //  获取文件数
        val fileNum = FileUtil.getLogFileNum()
        // For example, with 3 log files and zipCount 5, fileNums is 3.
        val fileNums: Int = if (fileNum < zipCount) {// 如果文件数小于请求时，将实际文件数上传
            fileNum
        } else {
            zipCount
        }
        val zipFileNames = ArrayList<String>()
        var addedCount = 0
        // Only a dated or .Hlog file sets this; Exception.log alone does not produce an archive.
        var hasLogFile = false
        //  获取文件数 log文件
        val listFile = FileUtil.getFileSort(DeviceUtil.getStoragePath(SimboxApp.instance))!!
        // Files are taken in the order getFileSort returns them, so that order decides which dated
        // logs fill the fileNums slots.
        val filesSize = listFile.size
        for (i in 0 until filesSize) {
            val name = listFile[i].name
            val isFile = listFile[i].isFile
            val endsWithLog = listFile[i].name.endsWith(".log")
            Timber.d("uploadByDay list[i].name = $name, list[i].isFile = $isFile, list[i].endsWith log = $endsWithLog")

            // Exception日志文件一并加入
            if (listFile[i].name == "Exception.log") {
                zipFileNames.add(currentSaveFileName + listFile[i].name)
            }

            // .Hlog 文件全部加入，以20开头的日志文件最多加入 fileNums 个
            if (listFile[i].name.endsWith(".Hlog") || ((addedCount < fileNums) && listFile[i].isFile && listFile[i].name.startsWith("20"))) {
                // A .Hlog file also increments addedCount, so .Hlog files earlier in the list
                // reduce how many dated files can still be added.
                zipFileNames.add(currentSaveFileName + listFile[i].name)
                addedCount++
                hasLogFile = true
            }
        }

        /* MarsXlog 日志加入 */
        val mXLogPath = SimboxApp.instance.applicationContext.getExternalFilesDir(null)!!.absolutePath + "/MarsXLog/log"
        // Mars mmap cache folder in internal storage. Its files are added without the duplicate
        // check used for the MarsXLog folder.
        val mMmapPath = SimboxApp.instance.filesDir!!.absolutePath + "/xlog"

        val xlogFileNames = FileUtil.getFileSort(mXLogPath)
        val mmapFileNames = FileUtil.getFileSort(mMmapPath)

        // the log folder is the MarsXLog folder: its files already listed are not zipped twice
        if (!xlogFileNames.isEmpty()) {
            xlogFileNames.forEach { if (it.absolutePath !in zipFileNames) zipFileNames.add(it.absolutePath) }
        }

        if (!mmapFileNames.isEmpty()) {
            mmapFileNames.forEach { zipFileNames.add(it.absolutePath) }
        }

        // 当存在LOG文件时才将文件上传
        var currentManifestName: String? = ""
        // The MarsXLog and mmap files alone never produce an archive.
        if (hasLogFile) {
            try {
                // The zip is written to the storage folder, where uploadByDay later deletes it.
                var zipFileName= (if (TextUtils.isEmpty(defUserName)) UKSDKManager.getUserManager().userName else defUserName) + "_app_" + getCurrentFormatDate() + ".zip"
                ZipUtils.zipFiles(zipFileNames, currentSaveFileName + zipFileName, false)
                currentManifestName = currentSaveFileName + zipFileName
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            return currentManifestName
        } else {
            return null
        }
    }

    /**
     * Packs files from the internal files folder: .ukl files when the RTP switch is on, and names
     * ending in ukpm when the PCM switch is on. The result is <user_name>_RtpData_<time>.zip in
     * that same folder. Returns null when nothing matches or zipping fails.
     */
    fun zipRtpPcmData(): String?{
        val currFileName = PathUtils.getInternalAppFilesPath() + File.separator
        val listFiles = FileUtils.listFilesInDirWithFilter(PathUtils.getInternalAppFilesPath(),object : FileFilter {
            override fun accept(file: File): Boolean {
                return (file.name.endsWith(".ukl") && StatisticsManager.getRtpSwitch())||(file.name.endsWith("ukpm") && StatisticsManager.getPcmSwitch())
            }
        })
        LogUtils.d(listFiles)
        if (listFiles.isEmpty()){
            Timber.d("ukl or ukpm is null or switch is close")
            return null
        }
        DeviceUtil.getStoragePath(SimboxApp.instance)
        // The user name here comes from shared preferences, not from defUserName or the SDK; the
        // time uses the yyyy-MM-dd_HH:mm:ss pattern with an English locale.
        val zipFileName = currFileName + SharedPreferencesUtils.getString(SimboxApp.instance,"user_name","") + "_RtpData_" + TimeUtils.getNowString(java.text.SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.ENGLISH)) + ".zip"
        LogUtils.d(zipFileName)
        try {
            // Any old file at the path is deleted first; a false result from either step falls
            // through to null.
            if(FileUtils.createFileByDeleteOldFile(zipFileName)){
                val zipFiles = com.ixvonia.simbox.util.ZipUtils.zipFiles(listFiles, File(zipFileName))
                if(zipFiles ){
                    return zipFileName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    /**
     * Copies each linphone log from the app's private files to the storage folder, then zips those
     * copies as <user>_linphone_<date>.zip. Returns null when external storage is not mounted,
     * when there are no files, or when zipping throws.
     */
    fun zipLinPhoneLog(toast: Boolean = true,defUserName:String?=""): String? {
        //  检测 sd卡是否存在
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED != state) {
            Timber.d("WXLogModulesd card error")
            if (toast) {
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.sd_no_use))
            }
            return null
        }
        val listFiles = FileUtil.getLinPhoneLogFile()
        if (listFiles.size > 0) {
            var count = 0
            for (linPhoneFile in listFiles) {
                // openFileInput resolves a bare name inside the app's private files directory.
                val input = SimboxApp.instance.openFileInput(linPhoneFile.name)
                val linPhoneToSDFile = File(DeviceUtil.getStoragePath(SimboxApp.instance), linPhoneFile.name)
                var outChannel: FileChannel? = null
                var inChannel: FileChannel? = null
                try {
                    linPhoneToSDFile.createNewFile()
                    inChannel = input.channel
                    outChannel = FileOutputStream(linPhoneToSDFile).channel
                    // Copies the whole source channel in one call; count rises only when no
                    // exception was thrown.
                    inChannel!!.transferTo(0, inChannel.size(), outChannel)
                    ++count
                } catch (e: Exception) {
                    if (toast) {
                        ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.Copy) + linPhoneToSDFile.name + SimboxApp.instance.getString(R.string.Failed))
                    }
                    e.printStackTrace()
                } finally {
                    try {
                        inChannel?.close()
                        input.close()
                        outChannel?.close()
                    } catch (e1: IOException) {
                        Timber.d("WXLogModuleFileChannel " + linPhoneToSDFile.name + " close ERROR")
                        e1.printStackTrace()
                    }
                }

            }
            // Reports how many copies succeeded; for example, 2 of 3 copied shows 2.
            if (toast) {
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.Copy) + count + SimboxApp.instance.getString(R.string.The_linphone_log_file))
            }
            //  压缩日志
            try {
                val linPhoneNums = listFiles.size

                Timber.d("uploadLinphoneLog fileNums= $linPhoneNums")
                val currentSaveFileName = DeviceUtil.getStoragePath(SimboxApp.instance) + "/"
                val linPhoneZipFileNames = ArrayList<String>()
                for (fileNum in 0 until linPhoneNums) {
                    // Points at the copies in the storage folder, rebuilt from the source names.
                    linPhoneZipFileNames.add(currentSaveFileName + listFiles[fileNum].name)
                }

                val zipFileName = (if (TextUtils.isEmpty(defUserName)) UKSDKManager.getUserManager().userName else defUserName) + "_linphone_" + getCurrentFormatDate() + ".zip"
                ZipUtils.zipFiles(linPhoneZipFileNames, currentSaveFileName + zipFileName, false)
                return currentSaveFileName + zipFileName
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        } else {
            if (toast) {
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.No_linphone_log_file))
            }

            return null
        }
    }

    /**
     * Zips the ANR trace file as <user>_anr_<date>.zip when that file is non-empty; returns null
     * otherwise or on any exception. The path has no leading slash, so it is resolved against the
     * process working directory.
     */
    fun zipAnrLog(defUserName:String?=""): String? {
        try {
            val currFileName = DeviceUtil.getStoragePath(SimboxApp.instance) + File.separator

            val listFiles = ArrayList<String>()

            // length() is 0 for a missing file, so that case returns null without throwing.
            if (File("data/anr/traces.txt").length() > 0) {
                listFiles.add("data/anr/traces.txt")

                val zipFileName = (if (TextUtils.isEmpty(defUserName)) UKSDKManager.getUserManager().userName else defUserName) + "_anr_" + getCurrentFormatDate() + ".zip"
                ZipUtils.zipFiles(listFiles, currFileName + zipFileName, false)
                return currFileName + zipFileName
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()

            return null
        }
    }

    /**
     * Copies <prefix>.db from the app's database folder to the storage folder and zips it as
     * <prefix>.db.zip. The prefix is defUserName, or the SDK user name when that is empty. Null is
     * returned when storage is unmounted, the prefix is empty, or copying or zipping fails. The
     * unmounted toast here is not gated by a flag.
     */
    fun zipDb(defUserName:String?=""): String? {
        var outChannel: FileChannel? = null
        var inChannel: FileChannel? = null
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED != state) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.sd_no_use))
            return null
        }
        var uploadDbPreFix = defUserName
        if (TextUtils.isEmpty(uploadDbPreFix)) {
            uploadDbPreFix = UKSDKManager.getUserManager().userName
        }
        if (!TextUtils.isEmpty(uploadDbPreFix)) {
            val dbName = "$uploadDbPreFix.db"
            val dataBase = File(SimboxApp.instance.getDatabasePath("$uploadDbPreFix.db").toString())
            val dbToSDFile =
                    File(DeviceUtil.getStoragePath(SimboxApp.instance), dbName)
            try {
                // The old copy is removed first, so the new copy starts empty before transferTo
                // writes into it.
                if (dbToSDFile.exists()) {
                    dbToSDFile.delete()
                }
                val createResult = dbToSDFile.createNewFile()
                Timber.d("uplodDb  createNewFile = $createResult")
                inChannel = FileInputStream(dataBase).channel
                outChannel = FileOutputStream(dbToSDFile).channel
                inChannel!!.transferTo(0, inChannel.size(), outChannel)
            } catch (e: Exception) {
                Timber.d("uplodDb  copy dataBase to SD error.")
                e.printStackTrace()
                return null
            } finally {
                try {
                    inChannel?.close()
                    outChannel?.close()
                } catch (e1: IOException) {
                    Timber.d("uplodDb  file close error.")
                    e1.printStackTrace()
                }
            }

            val currentSaveFileName = DeviceUtil.getStoragePath(SimboxApp.instance) + "/"
            val zipFileNames = ArrayList<String>()
            zipFileNames.add(currentSaveFileName + dbName)
            // The name carries no date; for example, prefix u1 gives u1.db.zip on every run.
            val currentUploadFileName = "$dbName.zip"
            try {
                ZipUtils.zipFiles(zipFileNames, currentSaveFileName + currentUploadFileName, false)
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

            return currentSaveFileName + currentUploadFileName
        } else {
            return null
        }
    }


    /**
     * Flattens the device list from DeviceManager.getDevices into single devices and sends the
     * upload-log command to each one that has a non-null imei. Stream errors are only logged. No
     * scheduler is set here.
     */
    fun uploadBoxLog() {
        DeviceManager.getDevices()
                .flatMap {
                    Observable.fromIterable(it)
                }
                .subscribe({
                    it.imei?.let { imei ->
                        sendCmdUploadBoxLog(imei)
                    }
                }, {
                    Timber.d("uploadBoxLog  error = $it")
                })
    }

    /**
     * Issues CMD_UPLOAD_LOG with no extra payload.
     */
    fun sendCmdUploadBoxLog(imei: String) {
        DeviceManager.cmdDevice(imei, CmdDevice.CMD_UPLOAD_LOG, null)
    }


    /**
     * Returns a file's byte size, or for a folder the recursive sum of its files. For example, a
     * folder holding files of 10 and 20 bytes gives 30. Returns 0 for a missing path or on any
     * exception.
     */
    fun getFileLength(file: File): Long {
        try {
            if (file.exists()) {
                if (file.isDirectory) {
                    var sum = 0L
                    file.listFiles().forEach {
                        sum += getFileLength(it)
                    }
                    return sum
                } else {
                    return file.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("getFileLength_e=${e.message}")
        }

        return 0L

    }

    /**
     * Walks the tree recursively and deletes only files whose names end in .zip, ignoring case, so
     * .ZIP is removed too; folders are kept.
     */
    fun deleteZipFile(file: File) {
        try {
            if (file.exists()) {
                if (file.isDirectory) {
                    file.listFiles().forEach {
                        deleteZipFile(it)
                    }
                } else if (file.name.endsWith(".zip", true)) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("deleteZipFile_e=${e.message}")
        }
    }

    /**
     * Deletes the direct children of a folder that were modified more than day days ago. It does
     * not recurse, and a non-empty subfolder stays because File.delete fails on it.
     */
    fun deleteFileOld(file: File, day: Int) {
        val currentTime = System.currentTimeMillis()
        try {
            if (file.exists()) {
                if (file.isDirectory) {
                    file.listFiles().forEach {
                        val modifiedTime = it.lastModified()
                        // A positive value means modifiedTime is older than the cutoff; an entry
                        // modified exactly at the cutoff is kept.
                        if (currentTime - day * 24 * 60 * 60 * 1000 - modifiedTime > 0) {
                            Timber.d("deleteFileOld modifiedTime =$modifiedTime , now = $currentTime ")
                            it.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("deleteZipFile_e=${e.message}")
        }
    }

    // 清理过期的日志文件
    fun deleteUseLessLogFile() {
        // Does the work inside the map step of a one-item stream composed with RxUtil.ioMain(). It
        // makes three passes over the storage folder: deletes zips, deletes entries older than
        // maxLogDays, and then, if the size is still over maxLogTotal MB, deletes the oldest
        // top-level entry. Emits false when storage is unmounted, the path is empty, or an
        // exception occurs.
        Observable.just("").map {
            try {
                var rootPath = ""
                if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                    return@map false
                }
                rootPath = try {
                    DeviceUtil.getStoragePath(SimboxApp.instance)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                if (rootPath == null || "" == rootPath) {
                    return@map false
                }
                val rootFile = File(rootPath)
                //deleteZipLog
                deleteZipFile(rootFile)

                //deleteOldLog
                deleteFileOld(rootFile, maxLogDays)
                // deleteOldestFileMoreThanMB
                if (getFileLength(rootFile) > maxLogTotal * 1024 * 1024) {
                    // Sorted oldest first by lastModified, so removeAt(0) takes the oldest entry;
                    // only one entry is removed per call, even if the folder stays over the limit.
                    rootFile.listFiles().toMutableList().let {
                        Collections.sort(it
                        ) { o1, o2 ->
                            if (o1 == null || o2 == null) return@sort 0
                            return@sort (o1.lastModified() - o2.lastModified()).toInt()
                        }
                        it.removeAt(0)?.let { file ->
                            if (file.exists())
                                file.delete()
                        }
                    }

                }
                return@map true
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.d("deleteUseLessLogFile_e=${e.message}")
                return@map false
            }
        }
                .compose(RxUtil.ioMain())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                        Timber.d("deleteUseLessLogFile_onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Timber.d("deleteUseLessLogFile_onSubscribe")
                    }

                    // The result is only logged; no caller receives it.
                    override fun onNext(t: Boolean) {
                        Timber.d("deleteUseLessLogFile_onNext=$t")
                    }

                    override fun onError(e: Throwable) {
                        Timber.d("deleteUseLessLogFile_onError${e.message}")
                    }

                })
    }


}
