package com.ixvonia.simbox.loader.cursor

import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.loader.content.AsyncTaskLoader
import com.ixvonia.simbox.util.Utils

/**
 * Loader for a cursor its caller has already opened (often a MergeCursor of several queries).
 * On the loader thread it moves the cursor's rows into its window (getCount), so the list binds
 * without touching the database on the main thread, and watches the cursor for changes, which
 * load it again. With [notificationUri] the cursor is also tied to that content URI.
 * A cursor the loader no longer delivers is closed when it is replaced or the loader resets.
 */
class MultiCursorLoader @JvmOverloads constructor(
    context: Context?,
    private val source: Cursor?,
    private val notificationUri: Uri? = null
) : AsyncTaskLoader<Cursor>(context ?: Utils.getApp()) {

    private val observer = ForceLoadContentObserver()
    private var observing = false
    private var delivered: Cursor? = null

    override fun loadInBackground(): Cursor? {
        val cursor = source ?: return null
        if (cursor.isClosed) return null
        // Fills the window here, off the main thread.
        cursor.count
        if (!observing) {
            notificationUri?.let { cursor.setNotificationUri(context.contentResolver, it) }
            cursor.registerContentObserver(observer)
            observing = true
        }
        return cursor
    }

    override fun deliverResult(data: Cursor?) {
        if (isReset) {
            if (data != null && data !== source) data.close()
            return
        }
        delivered = data
        if (isStarted) super.deliverResult(data)
    }

    override fun onStartLoading() {
        val current = delivered
        if (current != null && !current.isClosed) deliverResult(current)
        if (takeContentChanged() || current == null) forceLoad()
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    override fun onCanceled(data: Cursor?) {
        if (data != null && data !== source && !data.isClosed) data.close()
    }

    override fun onReset() {
        super.onReset()
        onStopLoading()
        if (observing && source != null && !source.isClosed) {
            try {
                source.unregisterContentObserver(observer)
            } catch (ignored: IllegalStateException) {
            }
        }
        observing = false
        source?.let { if (!it.isClosed) it.close() }
        delivered = null
    }
}
