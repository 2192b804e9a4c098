package com.ixvonia.sdk.common.http.download.help

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/** Names for downloads: a unique task id, and file names that sort by time. */
object RandomUtil {

    fun createFileId(): String = UUID.randomUUID().toString().replace("-", "")

    /** yyyyMMddHHmmssSSS plus four random digits, e.g. 202401311530120001234. */
    fun createFileNamePrefix(): String =
        SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date()) + String.format(Locale.US, "%04d", Random.nextInt(10000))
}
