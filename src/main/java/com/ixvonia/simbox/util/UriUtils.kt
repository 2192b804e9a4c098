package com.ixvonia.simbox.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object UriUtils {
    @JvmStatic
    fun file2Uri(file: File): Uri = Uri.fromFile(file)

    /** The file behind a file:// uri, or behind a content:// uri whose provider exposes a data path. */
    @JvmStatic
    fun uri2File(uri: Uri?): File? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path?.let { File(it) }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                Utils.getApp().contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                    if (c.moveToFirst()) {
                        val idx = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (idx >= 0) c.getString(idx)?.let { return File(it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
