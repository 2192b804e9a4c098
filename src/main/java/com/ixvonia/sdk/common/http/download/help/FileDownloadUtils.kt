/*
 * Builds on-disk locations for downloads. A path is the app's files directory, then a folder named
 * by the MD5 of the user id, then a subfolder chosen by download type, then a random prefix plus
 * the URL's extension. generateFilePath joins generateFileDir and generateFileName, and makeDir
 * creates the folders a path needs.
 */
package com.ixvonia.sdk.common.http.download.help

import android.text.TextUtils

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.download.DownloadType
import com.ixvonia.simbox.util.MD5Util

import java.io.File

object FileDownloadUtils {
    private var fileDir: String = UKSDKManager.getApp().filesDir.absolutePath
    private const val fileDirSuffix: String = "SimBoxDownloadUnknownAccountPath"
    private val defaultDir: String = fileDir + File.separator + MD5Util.GetMD5Code(fileDirSuffix)

    /**
     * With no user id, the constant suffix is hashed instead, so all downloads without a user
     * share one folder; an IMAGE download lands in <filesDir>/<md5>/image.
     */
    fun generateFileDir(downloadType: DownloadType = DownloadType.UNKNOWN): String {
        val userInfo = UKSDKManager.getUserManager().userInfo
        var userId = userInfo.userId

        if (TextUtils.isEmpty(userId)) {
            userId = fileDirSuffix
        }

        return getFileDir(fileDir+File.separator+MD5Util.GetMD5Code(userId), downloadType)
    }

    fun generateFileName(url: String): String {
        var append = RandomUtil.createFileNamePrefix()
        var urlShort = url
        var index = urlShort.lastIndexOf("?")
        if (index != -1) {
            urlShort = urlShort.substring(0, index)
        }
        index = urlShort.lastIndexOf(".")
        if (index != -1 && index > urlShort.lastIndexOf("/")) {
            append += urlShort.substring(index)
        }
        return append
    }

    fun generateFilePath(url: String, downloadType: DownloadType = DownloadType.UNKNOWN): String {
        return generateFileDir(downloadType) + File.separator + generateFileName(url)
    }

    /**
     * Replaces the last extension with .temp, so "x.mp4" becomes "x.temp"; a name without a dot
     * comes back unchanged.
     */
    fun generateTempFileName(fileName: String): String {
        var fileName = fileName
        val index = fileName.lastIndexOf(".")
        if (index != -1) {
            fileName = fileName.substring(0, index)
            fileName += ".temp"
        }
        return fileName
    }

    fun generateDisplayName(url: String): String {
        var destFileName = ""
        var lastSlashIndex = url.lastIndexOf("/")
        if (lastSlashIndex != -1) {
            destFileName = url.substring(lastSlashIndex + 1)
        }
        var lastSpotIndex = destFileName.lastIndexOf(".")
        if (lastSpotIndex != -1) {
            destFileName = destFileName.substring(0, lastSpotIndex)
        }
        return destFileName
    }

    /**
     * AUDIO maps to the folder "voice", and any code not listed falls back to "unknown".
     */
    private fun getFileDir(fileDir: String, fileType: Int): String {
        return when (fileType) {
            DownloadType.UNKNOWN.code -> fileDir   + File.separator + "unknown"
            DownloadType.IMAGE.code -> fileDir + File.separator + "image"
            DownloadType.AUDIO.code -> fileDir + File.separator + "voice"
            DownloadType.VIDEO.code -> fileDir + File.separator + "video"
            else -> fileDir + File.separator + "unknown"
        }
    }

    private fun getFileDir(fileDir: String, downloadType: DownloadType): String {
        return getFileDir(fileDir, downloadType.code)
    }

    fun makeDir(filePath: String) {
        val file = File(filePath)
        makeDir(file)
    }

    /**
     * A path that is not an existing directory is treated as a file path, so only its parent
     * folders are created.
     */
    fun makeDir(file: File) {
        var file: File = file
        if (!file.isDirectory()) {
            file = file.getParentFile()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
    }
}
