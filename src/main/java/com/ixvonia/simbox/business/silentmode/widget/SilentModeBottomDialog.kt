/*
 * Shows a bottom sheet with four repeat modes for silent mode, and reports a tapped mode to a
 * listener as a fixed string before closing. The caller registers the listener with
 * setOnSilentModeListener and opens the sheet with show(modeType), which highlights the option for
 * the current mode. Cancel closes the sheet without notifying anyone. If no listener is set,
 * tapping an option only dismisses the sheet.
 */
package com.ixvonia.simbox.business.silentmode.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.Utils

class SilentModeBottomDialog(context: Context) : BottomSheetDialog(context) {
    var tvOnce : TextView? = null
    var tvDaily : TextView? = null
    var tvWorkDay : TextView? = null
    var tvCustom : TextView? = null
    private var onSilentModeListener: OnSilentModeListener? = null

    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(layoutInflater.inflate(R.layout.silent_mode_bottom_dialog, null))
        // The sheet container's own background is made transparent, so only the inflated layout's
        // background is visible.
        delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))

        tvOnce = findViewById(R.id.tvOnce)
        tvOnce?.setOnClickListener {
            // Each option sends one of "ONLY_ONCE", "DAILY", "MON_FRI" or "CUSTOM", the same
            // strings that show(modeType) recognises for highlighting.
            onSilentModeListener?.onSilentModeClick("ONLY_ONCE")
            dismiss()
        }

        tvDaily = findViewById(R.id.tvDaily)
        tvDaily?.setOnClickListener {
            onSilentModeListener?.onSilentModeClick("DAILY")
            dismiss()
        }

        tvWorkDay = findViewById(R.id.tvWorkDay)
        tvWorkDay?.setOnClickListener {
            onSilentModeListener?.onSilentModeClick("MON_FRI")
            dismiss()
        }

        tvCustom = findViewById(R.id.tvCustom)
        tvCustom?.setOnClickListener {
            onSilentModeListener?.onSilentModeClick("CUSTOM")
            dismiss()
        }

        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Marks the current mode in blue before showing the sheet, for example show("MON_FRI") colours
     * only tvWorkDay. A string outside the four known codes leaves every option in the default
     * colour.
     */
    fun show(modeType: String) {
        // The same instance can be shown repeatedly, so the colours are reset first and a
        // highlight from an earlier call does not remain.
        setDefaultColor()
        when (modeType) {
            "DAILY" -> {
                tvDaily?.setTextColor(ContextCompat.getColor(context, R.color.blue_text_color))
            }
            "MON_FRI" -> {
                tvWorkDay?.setTextColor(ContextCompat.getColor(context, R.color.blue_text_color))
            }
            "CUSTOM" -> {
                tvCustom?.setTextColor(ContextCompat.getColor(context, R.color.blue_text_color))
            }
            "ONLY_ONCE" -> {
                tvOnce?.setTextColor(ContextCompat.getColor(context, R.color.blue_text_color))
            }
        }
        show()
    }

    private fun setDefaultColor() {
        tvOnce?.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        tvDaily?.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        tvWorkDay?.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        tvCustom?.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
    }

    /**
     * Replaces any listener set earlier, since only one is kept.
     */
    fun setOnSilentModeListener(onSilentModeListener: OnSilentModeListener) {
        this.onSilentModeListener = onSilentModeListener
    }

    interface OnSilentModeListener {
        fun onSilentModeClick(modeType: String)
    }
}
