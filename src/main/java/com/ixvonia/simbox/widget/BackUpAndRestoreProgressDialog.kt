/*
 * Shows a full-width, title-less progress dialog that cannot be cancelled and that reports backup
 * or restore progress. Every constructor inflates the same layout and looks up its bar and text
 * views. setProgress and setTitleText post to the views so they can be called from any thread,
 * while setMax acts immediately.
 */
package com.ixvonia.simbox.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import com.ixvonia.simbox.R

class BackUpAndRestoreProgressDialog : Dialog {
    private var mProgress: ProgressBar? = null
    private var mProgressTip : TextView? = null
    private var mTvLoading : TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context,
                themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    constructor(context: Context,
                cancelable: Boolean,
                cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        init(context)
    }

    /**
     * 初始化相关数据
     */
    private fun init(context: Context) {
        // Back presses and touches outside do not dismiss the dialog, so only code can close it.
        setCancelable(false)
        val window = window
        // Android only accepts window features before content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.backup_progress_dialog)
        mTvLoading = findViewById<View>(R.id.mTvLoading) as TextView
        mProgress = findViewById<View>(R.id.mProgress) as ProgressBar
        mProgressTip = findViewById<View>(R.id.mProgressTip) as TextView
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val defaultDisplay =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val lp = window!!.attributes
        // Makes the dialog as wide as the default display.
        lp.width = (defaultDisplay.width * 1).toInt()
        window.attributes = lp
    }


    fun setProgress(value: Int) {
        // Posts the update so that worker threads can report progress, and the views change on the
        // UI thread.
        mProgress?.post {
            mProgress!!.progress = value
            // Shows the raw value with a percent sign, without dividing by max, so after
            // setMax(200) a value of 50 displays "50%" while the bar is a quarter full.
            mProgressTip?.text = "${value}%"
        }
    }

    fun setTitleText(msg: String) {
        mTvLoading?.post {
            mTvLoading?.text = msg
        }
    }

    fun setMax(value: Int) {
        // Unlike the other setters this runs on the caller's thread, so call it from the UI
        // thread, normally before progress starts.
        mProgress?.max = value
    }


}
