/*
 * Shows a bottom sheet for picking weekdays, stored as day-code strings. show(days) copies the
 * given codes, ticks the matching seven checkboxes and forces the sheet fully expanded. Tapping a
 * day row toggles its checkbox. Confirm collects the ticked codes, passes them to the listener and
 * dismisses the sheet. The stored `days` list only seeds the checkboxes; the result always comes
 * from the checkbox states, so cancelling leaves the caller's data untouched.
 */
package com.ixvonia.simbox.business.silentmode.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.Utils

class SilentModeDaySelectBottomDialog(context: Context) : BottomSheetDialog(context) {
    var cbMonday : CheckBox? = null
    var cbTuesday : CheckBox? = null
    var cbWednesday : CheckBox? = null
    var cbThursday : CheckBox? = null
    var cbFriday : CheckBox? = null
    var cbSaturday : CheckBox? = null
    var cbSunday : CheckBox? = null
    /**
     * Holds a copy of the codes passed to show(days), so later changes to the caller's list do not
     * affect it.
     */
    private val days = mutableListOf<String>()
    private var onDaysCheckedListener: OnDaysCheckedListener? = null

    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(layoutInflater.inflate(R.layout.silent_mode_day_select_bottom_dialog, null))
        delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))

        // The `!!` makes construction throw if the layout lacks this checkbox id; the same holds
        // for every day below.
        cbMonday = findViewById(R.id.cbMonday)!!
        // The whole row is clickable and inverts the checkbox's current state.
        findViewById<View>(R.id.llMonday)?.setOnClickListener {
            cbMonday?.isChecked = !(cbMonday!!.isChecked)
        }

        cbTuesday = findViewById(R.id.cbTuesday)!!
        findViewById<View>(R.id.llTuesday)?.setOnClickListener {
            cbTuesday?.isChecked = !(cbTuesday!!.isChecked)
        }

        cbWednesday = findViewById(R.id.cbWednesday)!!
        findViewById<View>(R.id.llWednesday)?.setOnClickListener {
            cbWednesday?.isChecked = !(cbWednesday!!.isChecked)
        }

        cbThursday = findViewById(R.id.cbThursday)!!
        findViewById<View>(R.id.llThursday)?.setOnClickListener {
            cbThursday?.isChecked = !(cbThursday!!.isChecked)
        }

        cbFriday = findViewById(R.id.cbFriday)!!
        findViewById<View>(R.id.llFriday)?.setOnClickListener {
            cbFriday?.isChecked = !(cbFriday!!.isChecked)
        }

        cbSaturday = findViewById(R.id.cbSaturday)!!
        findViewById<View>(R.id.llSaturday)?.setOnClickListener {
            cbSaturday?.isChecked = !(cbSaturday!!.isChecked)
        }

        cbSunday = findViewById(R.id.cbSunday)!!
        findViewById<View>(R.id.llSunday)?.setOnClickListener {
            cbSunday?.isChecked = !(cbSunday!!.isChecked)
        }

        findViewById<View>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.tvConfirm)?.setOnClickListener {
            // With nothing ticked, Confirm does nothing and the sheet stays open, so the listener
            // never receives an empty list.
            if (getDays().isEmpty()) return@setOnClickListener
            onDaysCheckedListener?.onDaysChecked(getDays())
            dismiss()
        }
        // `!!` requires the bottom-sheet container to exist once the content view is set.
        setCallBack(this.delegate.findViewById(R.id.design_bottom_sheet)!!)
    }

    private fun setCallBack(mContent: View) {
        val behavior = BottomSheetBehavior.from(mContent)
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // When the sheet is dragged to the hidden state while the dialog is showing, the
                // dialog window is hidden with hide() and is not dismissed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && this@SilentModeDaySelectBottomDialog.isShowing) {
                    this@SilentModeDaySelectBottomDialog.hide()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // Each dismissal puts the behavior back into the collapsed state.
        this.setOnDismissListener { behavior.state = BottomSheetBehavior.STATE_COLLAPSED }
    }

    /**
     * Replaces the stored codes and then syncs the checkboxes, for example days ["1","7"] ticks
     * only Sunday and Saturday. Codes outside "1" to "7" are ignored.
     */
    fun show(days: List<String>) {
        this.days.clear()
        this.days.addAll(days)
        showView()
        show()
    }

    /**
     * Every show, including the one from show(days), sets the sheet to expanded after the dialog
     * is displayed.
     */
    override fun show() {
        super.show()
        val bottomSheet = delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Day codes follow java.util.Calendar: "1" = Sunday ... "7" = Saturday
    private fun showView() {
        cbSunday?.isChecked = days.contains("1")
        cbMonday?.isChecked = days.contains("2")
        cbTuesday?.isChecked = days.contains("3")
        cbWednesday?.isChecked = days.contains("4")
        cbThursday?.isChecked = days.contains("5")
        cbFriday?.isChecked = days.contains("6")
        cbSaturday?.isChecked = days.contains("7")
    }

    /**
     * Builds the result in Monday-to-Sunday order and does not keep the input order. For example,
     * Monday, Wednesday and Sunday ticked gives ["2","4","1"].
     */
    private fun getDays() : List<String> {
        val newDays = mutableListOf<String>()
        if (isChecked(cbMonday)) newDays.add("2")
        if (isChecked(cbTuesday)) newDays.add("3")
        if (isChecked(cbWednesday)) newDays.add("4")
        if (isChecked(cbThursday)) newDays.add("5")
        if (isChecked(cbFriday)) newDays.add("6")
        if (isChecked(cbSaturday)) newDays.add("7")
        if (isChecked(cbSunday)) newDays.add("1")
        return newDays
    }

    /**
     * A missing checkbox counts as unticked.
     */
    private fun isChecked(cb: CheckBox?) : Boolean {
        return cb != null && cb.isChecked
    }

    private fun fixHeight() {
    }

    /**
     * Replaces any earlier listener. Without one, Confirm only dismisses the sheet.
     */
    fun setOnDaysSelectedListener(onDaysCheckedListener: OnDaysCheckedListener) {
        this.onDaysCheckedListener = onDaysCheckedListener
    }

    interface OnDaysCheckedListener {
        fun onDaysChecked(days: List<String>)
    }
}
