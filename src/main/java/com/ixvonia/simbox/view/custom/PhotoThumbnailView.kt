package com.ixvonia.simbox.view.custom

import android.content.ContentResolver
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixvonia.simbox.util.UriUtils
import java.io.File

/**
 * A row of picture thumbnails (the pictures attached to a feedback). Each added picture is kept as
 * a file (a content:// picture is copied into the cache first); a tap on a thumbnail is reported
 * with its position, and every change reports the new number of pictures.
 */
class PhotoThumbnailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnItemChange {
        fun onCountSize(number: Int)
        fun onItemClick(position: Int)
    }

    private val files = ArrayList<File>()
    private var onItemChange: OnItemChange? = null
    private val thumbSize = (64 * resources.displayMetrics.density).toInt()
    private val thumbMargin = (8 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
    }

    fun setOnItemChange(listener: OnItemChange?) {
        onItemChange = listener
    }

    fun getFiles(): List<File> = ArrayList(files)

    fun addThumbnail(uri: Uri?) {
        val file = toFile(uri) ?: return
        files.add(file)
        rebuild()
    }

    fun deleteThumbnail(position: Int) {
        if (position !in files.indices) return
        files.removeAt(position)
        rebuild()
    }

    private fun toFile(uri: Uri?): File? {
        if (uri == null) return null
        UriUtils.uri2File(uri)?.let { if (it.exists()) return it }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        return try {
            val out = File(context.cacheDir, "thumbnail_" + System.currentTimeMillis() + ".jpg")
            context.contentResolver.openInputStream(uri)?.use { input ->
                out.outputStream().use { input.copyTo(it) }
            } ?: return null
            out
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun rebuild() {
        removeAllViews()
        files.forEachIndexed { index, file ->
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setImageBitmap(decode(file))
            image.setOnClickListener { onItemChange?.onItemClick(index) }
            val params = LayoutParams(thumbSize, thumbSize)
            params.rightMargin = thumbMargin
            addView(image, params)
        }
        onItemChange?.onCountSize(files.size)
    }

    private fun decode(file: File) = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= thumbSize && bounds.outHeight / (sample * 2) >= thumbSize) sample *= 2
        BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
    } catch (e: Exception) {
        null
    }
}
