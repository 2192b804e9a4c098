package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R

/**
 * Progress of a device firmware update: a bar from 0 to 100 and a line that ends with success or
 * failure. It can't be cancelled; DialogActivity closes it.
 */
class DeviceUpdateDialog(activity: Activity) {

    private val dialog: Dialog = Dialog(activity, R.style.Dialog)
    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
    private val tvStatus = TextView(activity)

    init {
        val pad = (20 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
        val title = TextView(activity)
        title.setText(R.string.during_upgrade)
        title.textSize = 17f
        title.gravity = Gravity.CENTER
        root.addView(title)
        progressBar.max = 100
        root.addView(progressBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = pad / 2 })
        tvStatus.gravity = Gravity.CENTER
        tvStatus.text = "0%"
        root.addView(tvStatus)
        dialog.setContentView(root)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    fun getDialog(): Dialog? = dialog

    fun show() {
        dialog.show()
    }

    fun dissmiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    fun setProgress(progress: Int) {
        val p = progress.coerceIn(0, 100)
        progressBar.progress = p
        tvStatus.text = "$p%"
    }

    fun setUpdateError() {
        tvStatus.setText(R.string.device_update_failed)
    }

    fun setUpdateSuccess() {
        progressBar.progress = 100
        tvStatus.setText(R.string.device_update_success)
    }
}
