/*
 * Shows a bottom-sheet list of custom interception rules and reports the one the user taps. The
 * init block calls init(), which fills the list through the adapter with the given rules and
 * value, sizes the window and shows the dialog straight away. A tap passes the rule to the
 * listener and then dismisses the sheet.
 */
package com.ixvonia.simbox.business.callsecretary.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.adapter.SelectCustomInterceptionRuleAdapter
import com.ixvonia.simbox.business.callsecretary.bean.CustomInterceptionRule
import com.ixvonia.simbox.util.Utils

class CustomInterceptionRuleDialog(
        context: Context,
        private val value:Int,
        private val rules:List<CustomInterceptionRule>
) : BottomSheetDialog(context){
    /**
     * The listener is read when a rule is tapped. A listener set after construction, while the
     * sheet is already showing, still receives the click.
     */
    interface OnCustomInterceptionRule{
        fun onClick(callSecretaryRule: CustomInterceptionRule)
    }
    private var mContext: Context
    private var adapter:SelectCustomInterceptionRuleAdapter?=null

    private var listener:OnCustomInterceptionRule?=null

    fun setOnCustomInterceptionRuleListener(listener: OnCustomInterceptionRule){
        this.listener = listener
    }

    fun init(){
        val view =
                layoutInflater.inflate(
                        R.layout.layout_custom_interception_rule,
                        null
                )
        setContentView(view)
        // Makes the bottom-sheet container transparent, so only the inflated layout's own
        // background shows.
        val parent = delegate.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
        val ruleList = findViewById<RecyclerView>(R.id.lv_rules)
        adapter=SelectCustomInterceptionRuleAdapter(value)
        ruleList?.layoutManager = LinearLayoutManager(mContext,)
        ruleList?.adapter=adapter
        adapter?.setNewData(rules)
        adapter?.setSelectCustomInterceptionRuleClickListener(object :SelectCustomInterceptionRuleAdapter.SelectCustomInterceptionRuleClickListener{
            override fun onClick(callSecretaryRule: CustomInterceptionRule) {
                listener?.onClick(callSecretaryRule)
                dismiss()
            }
        })
        window!!.attributes = window!!.attributes.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        show()
    }

    /**
     * This block is declared after adapter and listener, so their null initializers run first. If
     * it were placed above them, those initializers would reset the adapter that init() has just
     * set.
     */
    init {
        this.mContext = context
        init()
    }


}
