/*
 * Builds a bottom-sheet menu for a long-pressed tag item, with delete, rename and cancel rows, and
 * shows it as soon as it is constructed. The click handlers read the listener only when a row is
 * tapped. So setOnItemListener can be called after construction and still take effect. Delete and
 * rename both dismiss the sheet before forwarding to the listener.
 */
package com.ixvonia.simbox.view.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.Utils

class AllTagsItemOnLongClickDialog(context: Context) :
    BottomSheetDialog(context) {
    /**
     * Stays null until setOnItemListener is called, so until then taps on delete or rename only
     * close the sheet.
     */
    private var listener: OnItemListener? = null
    private var mContext: Context? = null
    private var contactName: String? = null
    private var number: String? = null
    private var isOffline = false
    private var showCallQualityFeedback = false

    interface OnItemListener {
        /**
         * 删除
         */
        fun onDelContactTag()

        /**
         * 编辑
         */
        fun onRenameContactTag()
    }


    fun setOnItemListener(listener: OnItemListener) {
        this.listener = listener
    }


    init {
        mContext = context
        this.contactName = contactName
        this.number = number
        this.isOffline = isOffline
        this.showCallQualityFeedback = showCallQualityFeedback
        init()
    }

    fun init() {
        setContentView(layoutInflater.inflate(R.layout.all_tags_item_onlongclick_dialog, null))
        // Clearing the background of the Material sheet container lets the inflated layout's own
        // background and corners show through.
        val parent: View? = delegate.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundColor(Utils.getApp().getResources().getColor(R.color.transparent))

        val delContactTag = findViewById<LinearLayout>(R.id.llDelContactTag)
        delContactTag?.setOnClickListener {
            dismiss()
            listener?.onDelContactTag()
        }

        val renameContactTag = findViewById<LinearLayout>(R.id.llRenameContactTag)
        renameContactTag?.setOnClickListener {
            dismiss()
            listener?.onRenameContactTag()
        }

        val llCancel = findViewById<LinearLayout>(R.id.llCancel)
        llCancel?.setOnClickListener {
            dismiss()
        }


        // Forces the sheet to full width and content height, and a missing window throws.
        val mWindow = window ?: throw NullPointerException()
        val mParams = mWindow.attributes
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT
        val mWindow2 = window ?: throw NullPointerException()
        mWindow2.attributes = mParams

        show()
    }

}
