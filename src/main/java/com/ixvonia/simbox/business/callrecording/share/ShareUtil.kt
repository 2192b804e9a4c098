package com.ixvonia.simbox.business.callrecording.share

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object ShareUtil {
    /**
     * The Uri another app may read the file through: a content Uri from the app's FileProvider
     * ("<package>.fileprovider") when one is declared, else a file Uri. [contentType] is the
     * file's MIME type (unused for the Uri itself).
     */
    @JvmStatic
    fun getFileUri(context: Context, contentType: String?, file: File?): Uri? {
        if (file == null || !file.exists()) return null
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: RuntimeException) {
            Uri.fromFile(file)
        }
    }
}
