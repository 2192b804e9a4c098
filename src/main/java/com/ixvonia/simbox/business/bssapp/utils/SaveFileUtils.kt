package com.ixvonia.simbox.business.bssapp.utils

import com.ixvonia.simbox.SimboxApp
import java.io.File

/** Saves downloaded text (the policy pages) under the app's files directory. */
object SaveFileUtils {
    /** Writes content to filesDir/fileName as UTF-8, replacing an older copy; returns the file. */
    fun saveFile(content: String, fileName: String): File {
        val file = File(SimboxApp.instance.applicationContext.filesDir, fileName)
        file.parentFile?.mkdirs()
        file.writeText(content, Charsets.UTF_8)
        return file
    }
}
