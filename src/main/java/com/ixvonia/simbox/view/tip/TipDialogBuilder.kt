/*
 * Collects optional TipDialog settings through chained setters that each return this. build()
 * hands all the settings to the TipDialog constructor, which does all the view work at that point.
 * Any setter that is never called leaves its value null, and TipDialog treats null as "omit this
 * part" or "keep the default".
 */
package com.ixvonia.simbox.view.tip

import android.content.Context
import android.view.View

class TipDialogBuilder(private val context: Context) {
    private var title: String? = null
    private var content: String? = null
    private var selects: Array<out BtnBean>? = null
    private var customView: View? = null
    private var click: ((TipDialog, Int) -> Unit)? = null
    private var canceledOnTouchOutside: Boolean? = null
    private var cancelable: Boolean? = null
    private var dismiss: (() -> Unit)? = null

    /**
     * Each call creates a new TipDialog from the current values, and those values stay set for any
     * later build.
     */
    fun build(): TipDialog {
        return TipDialog(
          context,
          title, content, selects, customView, click, canceledOnTouchOutside, cancelable, dismiss)
    }

    fun title(title: String): TipDialogBuilder {
        this.title = title;
        return this
    }

    fun content(content: String): TipDialogBuilder {
        this.content = content;
        return this
    }

    /**
     * Stores the vararg array itself. A call with no arguments gives an empty non-null array,
     * which shows the button row with no buttons in it.
     */
    fun selects(vararg selects: BtnBean): TipDialogBuilder {
        this.selects = selects;
        return this
    }

    fun customView(customView: View): TipDialogBuilder {
        this.customView = customView;
        return this
    }

    fun click(click: (TipDialog, Int) -> Unit): TipDialogBuilder {
        this.click = click;
        return this
    }

    fun canceledOnTouchOutside(canceledOnTouchOutside: Boolean): TipDialogBuilder {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this
    }

    fun cancelable(cancelable: Boolean): TipDialogBuilder {
        this.cancelable = cancelable;
        return this
    }

    fun dismiss(d: (() -> Unit)): TipDialogBuilder {
        this.dismiss = d
        return this
    }
}
