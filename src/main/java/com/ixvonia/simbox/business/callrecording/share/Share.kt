package com.ixvonia.simbox.business.callrecording.share

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Shares one file through the system share sheet (ACTION_SEND in a chooser), e.g. a call recording.
 */
class Share private constructor(
    private val activity: Activity,
    private val contentType: String,
    private val shareFileUri: Uri?,
    private val title: String?
) {

    /** Opens the chooser; does nothing without a file. */
    fun shareBySystem() {
        val uri = shareFileUri ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = contentType
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, title))
    }

    class Builder(private val activity: Activity) {
        private var contentType = "*/*"
        private var shareFileUri: Uri? = null
        private var title: String? = null

        fun setContentType(contentType: String): Builder = apply { this.contentType = contentType }

        fun setShareFileUri(uri: Uri?): Builder = apply { this.shareFileUri = uri }

        fun setTitle(title: String?): Builder = apply { this.title = title }

        fun build(): Share = Share(activity, contentType, shareFileUri, title)
    }
}
