/*
 * Lists the rules of a custom interception, showing each rule's name and display value and passing
 * taps to the listener. Titles and dividers are chosen by position: the title shows only on the
 * item at index 1, and the divider is hidden on the last item.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRule

class CustomInterceptionAdapter : BaseQuickAdapter<CallSecretaryRule, BaseViewHolder>(R.layout.layout_custom_interception) {

    private var listener: CallSecretaryClickListener? = null


    override fun convert(holder: BaseViewHolder?, callSecretary: CallSecretaryRule) {
        // indexOf uses equals, so a rule equal to an earlier one resolves to the earlier index.
        if(mData.indexOf(callSecretary) == 1){
            holder?.getView<TextView>(R.id.title_text)?.setVisibility(View.VISIBLE)
        } else {
            holder?.getView<TextView>(R.id.title_text)?.setVisibility(View.GONE)
        }
        holder?.getView<TextView>(R.id.tvName)?.text = callSecretary.name
        holder?.getView<TextView>(R.id.tvDisplayValue)?.text = callSecretary.displayValue

        holder?.itemView?.setOnClickListener {
            listener?.onClick(callSecretary)
        }
        // Also compared by equals, so any item equal to the last one loses its divider too.
        holder?.getView<View>(R.id.line)?.visibility = if(callSecretary == data.last()){
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun setCallSecretaryClickListener(listener: CallSecretaryClickListener?) {
        this.listener = listener
    }

    interface CallSecretaryClickListener {
        fun onClick(callSecretaryRule: CallSecretaryRule)
    }
}
