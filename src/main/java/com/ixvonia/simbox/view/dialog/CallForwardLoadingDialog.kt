/*
 * Creates a bottom sheet with a transparent background for call-forwarding progress, without
 * showing it. Callers fill in the exposed title and message views, then show the sheet.
 */
package com.ixvonia.simbox.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.Utils

class CallForwardLoadingDialog(context: Context) :
    BottomSheetDialog(context) {

    var mTvTitle: TextView? = null
    var mTvMsg: TextView? = null


    init {
        val view = layoutInflater.inflate(R.layout.dialog_setting_callforwarding_loading, null)
        setContentView(view)
        val parent = delegate.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundColor(Utils.getApp().getResources().getColor(R.color.transparent))
        // These stay null if the layout lacks either id, so callers must use safe calls.
        this.mTvTitle = view.findViewById(R.id.mTvTitle)
        this.mTvMsg = view.findViewById(R.id.mTvMsg)
    }
}
