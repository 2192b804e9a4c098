/*
 * Shows a bottom sheet with delete, rename and cancel rows for a tag contact. The constructor
 * inflates the layout, wires the rows and shows the sheet, so it is already visible when
 * construction returns. Delete and rename first dismiss the sheet and then forward to the
 * OnItemListener. The listener is read only when a row is clicked, so setting it after
 * construction still works.
 */
package com.ixvonia.simbox.view.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.Utils

class TagContactItemOnLongClickDialog(context: Context) : BottomSheetDialog(context) {
    private var mContext: Context = context
    private var contactName: String? = null
    private var number: String? = null
    private var isOffline: Boolean = false
    private var showCallQualityFeedback: Boolean = false

    /**
     * Nullable. A click with no listener set only dismisses the sheet.
     */
    private var listener: OnItemListener? = null

    fun setOnItemListener(listener: OnItemListener) {
        this.listener = listener
    }

    init {
        init()
    }

    /**
     * Public, so calling it again inflates a new content view, re-wires the rows and calls show()
     * again.
     */
    fun init() {
        val contentView = layoutInflater.inflate(R.layout.tag_contact_item_onlongclick_dialog, null)
        setContentView(contentView)
        // Makes the Material bottom-sheet container transparent so that only the inflated layout's
        // own background is drawn.
        delegate.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))

        findViewById<LinearLayout>(R.id.llDelContactTag)?.setOnClickListener {
            // Dismissing before the callback means the listener runs with the sheet already
            // closing.
            dismiss()
            listener?.onDelTagContact()
        }

        findViewById<LinearLayout>(R.id.llRenameContactTag)?.setOnClickListener {
            dismiss()
            listener?.onEditTagContact()
        }

        findViewById<LinearLayout>(R.id.llCancel)?.setOnClickListener {
            dismiss()
        }

        // A dialog without a window makes the constructor throw here.
        val window = window ?: throw  NullPointerException()
        val params = window.attributes
        params.height =  WindowManager.LayoutParams.WRAP_CONTENT

        params.width = WindowManager.LayoutParams.MATCH_PARENT
        (window?:throw  NullPointerException()).attributes = params
        // Showing from inside init is what makes construction alone display the sheet.
        show()
    }

    interface OnItemListener {
        fun onDelTagContact()
        fun onEditTagContact()
    }
}
