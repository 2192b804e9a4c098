/*
 * Holds the record of one download: its id, URL, final and temporary file paths, display name,
 * type, state, progress, byte counts and two timestamps, and is Serializable. Constructors either
 * build both paths by joining a directory to file names with File.separator, or take full paths as
 * given. The shorter constructors stamp lastStateTime with DeviceUtil.getCurrentTime() and leave
 * type, progress, state and lengths at zero. setDownloadInfo overwrites every field from another
 * instance, and the copy constructor goes through it.
 */
package com.ixvonia.sdk.common.http.download.bean

import com.ixvonia.simbox.util.DeviceUtil

import java.io.File
import java.io.Serializable

class DownloadInfo : Serializable {
    var fileId: String = ""     // 这个是文件id
    var url: String = ""// 下载地址
    var filePath: String = ""// 文件最终下载路径
    var tempFilePath: String = ""// 文件临时下载路径
    var displayName: String = ""// 显示名
    var lastModifiedTime: String = ""// 上次修改时间
    var lastStateTime: String = ""// 上次状态变化的时间
    var ext: String = ""// 扩展字段
    var fileType: Int = 0// 类型
    var progress: Int = 0// 完成进度
    var state: Int = 0// 下载状态
    var contentLength: Long = 0// 文件总长度
    var tempLength: Long = 0// 临时文件长度

    /**
     * Can only be called inside the class; every field keeps its default of an empty string or
     * zero.
     */
    private constructor()
    /**
     * Joins fileDir with each name, so fileDir "dl", fileName "a.apk" and tempFileName "a.tmp"
     * give "dl/a.apk" and "dl/a.tmp" where the separator is "/"; a fileDir that already ends in a
     * separator yields a doubled one.
     */
    constructor(fileId: String, url: String, fileDir: String, fileName: String, tempFileName: String, displayName: String, fileType: Int,
                lastModifiedTime: String, progress: Int, state: Int, contentLength: Long, tempLength: Long, lastStateTime: String, ext: String = "") {
        this.fileId = fileId
        this.url = url
        this.filePath = fileDir + File.separator + fileName
        this.tempFilePath = fileDir + File.separator + tempFileName
        this.displayName = displayName
        this.fileType = fileType
        this.lastModifiedTime = lastModifiedTime
        this.progress = progress
        this.state = state
        this.contentLength = contentLength
        this.tempLength = tempLength
        this.lastStateTime = lastStateTime
        this.ext = ext
    }

    /**
     * Stores both paths unchanged, with no joining or separator handling.
     */
    constructor(fileId: String, url: String, filePath: String, tempFilePath: String, displayName: String, fileType: Int,
                lastModifiedTime: String, progress: Int, state: Int, contentLength: Long, tempLength: Long, lastStateTime: String, ext: String = "") {
        this.fileId = fileId
        this.url = url
        this.filePath = filePath
        this.tempFilePath = tempFilePath
        this.displayName = displayName
        this.fileType = fileType
        this.lastModifiedTime = lastModifiedTime
        this.progress = progress
        this.state = state
        this.contentLength = contentLength
        this.tempLength = tempLength
        this.lastStateTime = lastStateTime
        this.ext = ext
    }

    /**
     * Every field is a String or a primitive, so the copy shares no mutable state with the source.
     */
    constructor(downloadInfo: DownloadInfo) {
        setDownloadInfo(downloadInfo)
    }

    /**
     * lastModifiedTime stays empty, and fileType, progress, state and both lengths stay zero.
     */
    constructor(fileId: String, url: String, fileDir: String, fileName: String, tempFileName: String, displayName: String, ext: String = "") {
        this.fileId = fileId
        this.url = url
        this.filePath = fileDir + File.separator + fileName
        this.tempFilePath = fileDir + File.separator + tempFileName
        this.displayName = displayName
        this.lastStateTime = DeviceUtil.getCurrentTime()
        this.ext = ext
    }

    /**
     * Works like the previous constructor, except that fileType is set.
     */
    constructor(fileId: String, url: String, fileDir: String, fileName: String, tempFileName: String, displayName: String, fileType: Int, ext: String = "") {
        this.fileId = fileId
        this.url = url
        this.filePath = fileDir + File.separator + fileName
        this.tempFilePath = fileDir + File.separator + tempFileName
        this.displayName = displayName
        this.fileType = fileType
        this.lastStateTime = DeviceUtil.getCurrentTime()
        this.ext = ext
    }

    /**
     * Copies all thirteen fields, so afterwards this instance matches the source in every field
     * while remaining a separate object.
     */
    fun setDownloadInfo(downloadInfo: DownloadInfo) {
        this.fileId = downloadInfo.fileId
        this.url = downloadInfo.url
        this.filePath = downloadInfo.filePath
        this.tempFilePath = downloadInfo.tempFilePath
        this.displayName = downloadInfo.displayName
        this.fileType = downloadInfo.fileType
        this.lastModifiedTime = downloadInfo.lastModifiedTime
        this.progress = downloadInfo.progress
        this.state = downloadInfo.state
        this.contentLength = downloadInfo.contentLength
        this.tempLength = downloadInfo.tempLength
        this.lastStateTime = downloadInfo.lastStateTime
        this.ext = downloadInfo.ext
    }

    /**
     * Includes all thirteen fields.
     */
    override fun toString(): String {
        return "DownloadInfo(fileId='$fileId', url='$url', filePath='$filePath', tempFilePath='$tempFilePath', displayName='$displayName', fileType=$fileType, lastModifiedTime='$lastModifiedTime', progress=$progress, state=$state, contentLength=$contentLength, tempLength=$tempLength, lastStateTime='$lastStateTime', ext='$ext')"
    }


}
