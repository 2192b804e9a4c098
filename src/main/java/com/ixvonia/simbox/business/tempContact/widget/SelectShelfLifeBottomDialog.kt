/*
 * Shows a bottom sheet offering preset shelf-life durations of 7, 30 and 90 days plus a custom
 * choice, and reports the picked option to an optional listener. The init block inflates the
 * layout, labels the presets through the days string resource and wires the click handlers. Each
 * option click notifies the listener and then dismisses the sheet.
 */
package com.ixvonia.simbox.business.tempContact.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.tempContact.models.ShelfLifeModeType
import com.ixvonia.simbox.util.Utils

class SelectShelfLifeBottomDialog(context: Context) : BottomSheetDialog(context) {

  private var onShelfLifeListener: OnShelfLifeListener? = null

  interface OnShelfLifeListener {
    fun onShelfLifeModeClick(@ShelfLifeModeType modeType: String, days: Int)
  }

  init {
    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    val contentView = layoutInflater.inflate(R.layout.tempcontact_shelflife_select_bottom_dialog, null)
    setContentView(contentView)
    // The sheet container supplied by the Material bottom-sheet delegate gets a transparent
    // background, so its default background does not show behind the inflated layout.
    delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))

    findViewById<TextView>(R.id.tvSevenDays)?.setText(context.getString(R.string.days, "7"))
    findViewById<TextView>(R.id.tvThirtyDays)?.setText(context.getString(R.string.days, "30"))
    findViewById<TextView>(R.id.tvNinetyDays)?.setText(context.getString(R.string.days, "90"))

    findViewById<TextView>(R.id.tvSevenDays)?.setOnClickListener {
      onShelfLifeListener?.onShelfLifeModeClick("SEVEN_DAYS", 7)
      dismiss()
    }
    findViewById<TextView>(R.id.tvThirtyDays)?.setOnClickListener {
      onShelfLifeListener?.onShelfLifeModeClick("THIRTY_DAYS", 30)
      dismiss()
    }
    findViewById<TextView>(R.id.tvNinetyDays)?.setOnClickListener {
      onShelfLifeListener?.onShelfLifeModeClick("NINETY_DAYS", 90)
      dismiss()
    }
    findViewById<TextView>(R.id.tvCustom)?.setOnClickListener {
      // The custom option passes a fixed 100 as days.
      onShelfLifeListener?.onShelfLifeModeClick("CUSTOM",100)
      dismiss()
    }
    // Cancel dismisses without calling the listener.
    findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
      dismiss()
    }
  }

  /**
   * Without a listener, option clicks only dismiss the sheet.
   */
  fun setOnShelfLifeListener(onShelfLifeListener: OnShelfLifeListener) {
    this.onShelfLifeListener = onShelfLifeListener
  }


}
