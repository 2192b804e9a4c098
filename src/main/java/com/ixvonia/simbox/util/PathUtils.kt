package com.ixvonia.simbox.util

import java.io.File

/** Where the app keeps its files: its private files directory, and the call recordings. */
object PathUtils {

    /** The app's private files directory (/data/data/<package>/files). */
    @JvmStatic
    fun getInternalAppFilesPath(): String = Utils.getApp().filesDir.absolutePath

    /**
     * The call recordings' directory: "CallRecord" in the app's external files directory, or in
     * its private files directory when there is no external storage.
     */
    @JvmStatic
    fun getExternalCallRecordPath(): String {
        val base = Utils.getApp().getExternalFilesDir(null) ?: Utils.getApp().filesDir
        return File(base, "CallRecord").absolutePath
    }
}
