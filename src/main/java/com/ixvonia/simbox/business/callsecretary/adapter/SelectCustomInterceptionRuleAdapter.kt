/*
 * Lists custom interception rules by name, colouring the row whose code equals key as selected and
 * every other row as unselected. A tap only hands the rule to the listener. The adapter never
 * changes key itself, so moving the highlight needs key to be set and the list redrawn.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.bean.CustomInterceptionRule
import org.jetbrains.anko.textColor

class SelectCustomInterceptionRuleAdapter(key:Int) : BaseQuickAdapter<CustomInterceptionRule, BaseViewHolder>(R.layout.item_custom_interception_rule) {
    private var listener: SelectCustomInterceptionRuleClickListener? = null
    var key:Int=key
    override fun convert(holder: BaseViewHolder?, callSecretary: CustomInterceptionRule) {
        holder?.getView<TextView>(R.id.tvRule)?.setText(callSecretary.name)
        //设置选中样式
        if(key == callSecretary.code){
            holder?.getView<TextView>(R.id.tvRule)?.textColor= mContext.resources.getColor(R.color.color_ff1ac0b5)
        }else{//设置未选中样式
            holder?.getView<TextView>(R.id.tvRule)?.textColor=mContext.resources.getColor(R.color.color_f3)
        }
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The highlight does not move here, because key and the row colours stay as they
                // are.
                listener?.onClick(callSecretary)
            }
        })
    }

    fun setSelectCustomInterceptionRuleClickListener(listener: SelectCustomInterceptionRuleClickListener?) {
        this.listener = listener
    }

    interface SelectCustomInterceptionRuleClickListener {
        fun onClick(callSecretaryRule: CustomInterceptionRule)
    }

}
