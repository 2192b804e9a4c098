/*
 * Builds a bottom-anchored tip dialog, as wide as the screen, from the comm_dialog_tip layout, and
 * fills it in completely inside the constructor using the values TipDialogBuilder passes through.
 * Each optional part (title, content, button row, custom view) is made visible only when its
 * argument is non-null. A null argument leaves that part at the layout's own visibility. The click
 * callback receives the dialog and the tapped button's string resource id rather than its
 * position, so callers compare against the ids they passed in.
 */
package com.ixvonia.simbox.view.tip

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.ScreenUtils
import com.ixvonia.simbox.util.SizeUtils

class TipDialog(context: Context,
                title: String?, content: String?, selects: Array<out BtnBean>?,
                customView: View?,
                click: ((TipDialog, Int) -> Unit)?,
                canceledOnTouchOutside: Boolean?,
                cancelable: Boolean?,
                dismiss: (() -> Unit)?) :
    Dialog(context, R.style.dialog_default) {

    companion object {
        fun builder(context: Context): TipDialogBuilder {
            return TipDialogBuilder(context)
        }
    }

    init {
        setContentView(R.layout.comm_dialog_tip)
        window?.attributes?.apply {
            width = (1f * ScreenUtils.getScreenWidth()).toInt()
        }
        window?.setGravity(Gravity.BOTTOM)
        if (title != null) {
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (content != null) {
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content).text = content
        }
        if (selects != null) {
            findViewById<LinearLayout>(R.id.ll_selects).visibility = View.VISIBLE
            // All buttons share one LayoutParams. Width 0 with weight 1 gives each button an equal
            // share of the row, so three buttons each take a third, each with a 5dp top and bottom
            // margin.
            val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            val m = SizeUtils.dp2px(5f)
            lp.weight = 1f
            lp.topMargin = m
            lp.bottomMargin = m
            for (i in selects.indices) {
                val select = TextView(context)
                select.setText(selects[i].stringId)
                select.textSize = 16f
                select.gravity = Gravity.CENTER
                select.setTextColor(context.resources.getColor(selects[i].colorId))
                select.setOnClickListener {
                    // Sends stringId, so two buttons with the same string id look the same to the
                    // callback.
                    click?.invoke(this, selects[i].stringId)
                }
                findViewById<LinearLayout>(R.id.ll_selects).addView(select, lp)
                // A 0.5dp by 14dp divider, coloured like the first button, is added only right
                // after the first button and only when there are two or more buttons. With three
                // buttons, the second and third have no divider between them.
                if (selects.size > 1) {
                    if (i == 0) {
                        val lpView = LinearLayout.LayoutParams(SizeUtils.dp2px(0.5f),
                           SizeUtils.dp2px(14f))
                        val view = View(context)
                        view.setBackgroundColor(context.resources.getColor(selects[i].colorId))
                        findViewById<LinearLayout>(R.id.ll_selects).addView(view, lpView)
                    }
                }
            }
        }

        if (customView != null) {
            findViewById<FrameLayout>(R.id.fl_custom).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_custom).addView(customView)
        }

        // A null value keeps the Dialog's default for these two flags instead of forcing one.
        if (canceledOnTouchOutside != null) {
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        if (cancelable != null) {
            setCancelable(cancelable)
        }
        if (dismiss != null) {
            setOnDismissListener {
                dismiss.invoke()
            }
        }
    }

}
