/*
 * Shows the call secretary rules as a list and keeps track of which rule is active. Each item has
 * a name and a summary of its rules, one per line. The item whose key is "custom" instead shows an
 * arrow, plus a red dot until it is tapped once. The active rule is kept in each item's `using`
 * flag and in two references: originCallSecretary, the rule that was active when the data was
 * loaded, and markCallSecretary, the rule most recently chosen. Taps and openOrClose report to the
 * listener whether the choice differs from the origin, so updateUsing must run whenever the data
 * is replaced.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRule

class CallSecretaryRuleAdapter : BaseQuickAdapter<CallSecretary, BaseViewHolder>(R.layout.item_call_secretary_rule) {

    // 初始选中的规则
    private var originCallSecretary: CallSecretary? = null
    private var markCallSecretary: CallSecretary? = null // 标记当前规则

    private var listener: CallSecretaryClickListener? = null

    /**
     * Every bind sets both visibility states, so recycled views never keep settings from another
     * item.
     */
    override fun convert(holder: BaseViewHolder?, callSecretary: CallSecretary) {
        holder?.getView<TextView>(R.id.tvRuleName)?.text = callSecretary.name
        val details = getDetails(callSecretary.rules)
        holder?.getView<TextView>(R.id.tvRuleDetails)?.text = details

        val using = callSecretary.using
        holder?.getView<RadioButton>(R.id.cb_selected)?.setChecked(using)
        if (using) {
            holder?.getView<RelativeLayout>(R.id.rlItem)
                    ?.setBackground(mContext.getDrawable(R.drawable.rect_theme_color_no_radius))
            holder?.getView<View>(R.id.mViewBottomShodaw)?.setVisibility(View.VISIBLE)
        } else {
            holder?.getView<RelativeLayout>(R.id.rlItem)
                    ?.setBackground(mContext.getDrawable(R.color.white))
            holder?.getView<View>(R.id.mViewBottomShodaw)?.setVisibility(View.GONE)
        }
        //选中某一项
        holder?.itemView?.setOnClickListener {
            // isChange compares against originCallSecretary, not the previous mark, so the
            // listener learns whether this tap differs from the rule that was active at load time.
            setMark(callSecretary)
            val isChange = isChange(callSecretary)
            // The comparison is case-sensitive, so only the exact key "custom" opens the custom
            // flow.
            if (callSecretary.key.equals("custom", false)) {
                listener?.onCustomInterception(callSecretary)
                holder.getView<ImageView>(R.id.alert_red)?.setVisibility(View.GONE)
                // The flag is global, so after one tap every later bind hides the red dot.
                SharedPreferencesUtils.putBoolean(mContext, "looked", true)
            } else {
                listener?.onItemClick(isChange, callSecretary)
            }
        }
        if (callSecretary.key.equals("custom", false)) {
            holder?.getView<TextView>(R.id.tvRuleDetails)?.setVisibility(View.GONE)
            holder?.getView<ImageView>(R.id.ivNext)?.setVisibility(View.VISIBLE)
            holder?.getView<RadioButton>(R.id.cb_selected)?.setVisibility(View.GONE)
            var looke = SharedPreferencesUtils.getBoolean(mContext, "looked", false)
            if (looke) {
                holder?.getView<ImageView>(R.id.alert_red)?.setVisibility(View.GONE)
            } else {
                holder?.getView<ImageView>(R.id.alert_red)?.setVisibility(View.VISIBLE)

            }
        } else {
            // A non-custom rule shows its summary only when it is active and the summary is not
            // empty.
            holder?.getView<TextView>(R.id.tvRuleDetails)
                    ?.setVisibility(if (using && details.isNotEmpty()) View.VISIBLE else View.GONE)
            // 语音信箱不显示右侧的箭头 只显示单选框
            holder?.getView<ImageView>(R.id.ivNext)?.setVisibility(View.GONE)
            holder?.getView<RadioButton>(R.id.cb_selected)?.setVisibility(if (using) View.VISIBLE else View.GONE)
            holder?.getView<ImageView>(R.id.alert_red)?.setVisibility(View.GONE)

        }
        // This runs after both branches, so the radio button ends up hidden on every item whatever
        // was set above.
        holder?.getView<RadioButton>(R.id.cb_selected)?.setVisibility(View.GONE)
    }

    /**
     * With open false, every flag is cleared and the listener gets isChange true. With open true,
     * the item whose key matches the mark is turned back on and the listener gets isChange(mark).
     * If there is no mark, no item is turned on and the listener is not called.
     */
    fun openOrClose(open: Boolean) {
        for (callSecretary in data) {
            callSecretary.using = false
        }
        if (open) {
            restore()
            markCallSecretary?.let {
                listener?.onClick(isChange(it))
            }
        } else {
            listener?.onClick(true)
        }
        notifyDataSetChanged()
    }

    // 开启后，由于当前停用的规则被保存了。所以原来是哪个规则就开启哪个。
    private fun restore() {
        for (callSecretary in data) {
            // Matching on key rather than on identity still finds the rule after setNewData has
            // replaced the objects.
            if (markCallSecretary != null && markCallSecretary?.key == callSecretary.key) {
                callSecretary.using = true
            }
        }
    }

    /**
     * Rebuilds origin and mark from the using flags of the new list.
     */
    override fun setNewData(data: MutableList<CallSecretary>?) {
        super.setNewData(data)
        updateUsing()
    }

    //保存自定义的修改
    fun setCustomCallSecretary(callSecretary: CallSecretary) {
        // The item keyed "custom" takes the key, name and rules of the argument. If that key is
        // not "custom", later calls and binds no longer treat the item as the custom entry.
        // updateUsing then makes this item both origin and mark, so isChange on it returns false.
        for (data in data) {
            data.using = false
            //自定义Key
            if (data.key.equals("custom", false)) {
                data.using = true
                data.key = callSecretary.key
                data.name = callSecretary.name
                data.rules = callSecretary.rules
            }
        }
        updateUsing()
        notifyDataSetChanged()
    }

    // 原始规则和标记规则是否有变更
    fun isChange(callSecretary: CallSecretary): Boolean {
        // When no item was active at load, every choice counts as a change.
        if (originCallSecretary == null) return true
        return callSecretary.key != originCallSecretary?.key
    }

    /**
     * If several items are using, the last one wins. If none are, origin becomes null but mark
     * keeps its old value.
     */
    fun updateUsing() {
        originCallSecretary = null
        //返回初始化以当前规则为原始规则
        for (callSecretary in data) {
            if(callSecretary.using){
                originCallSecretary = callSecretary
                markCallSecretary = callSecretary
            }
        }
    }

    /**
     * 获取规则主体
     */
    private fun getDetails(rules: List<CallSecretaryRule>?): String {
        // For example, rules A:1 and B:2 give "A:1\r\nB:2". Null or empty rules give "".
        val buffer = StringBuffer()
        if (rules != null) {
            for ((index, rule) in rules.withIndex()) {
                if (index == rules.size - 1) {
                    buffer.append(rule.name + ":" + rule.displayValue)
                } else {
                    buffer.append(rule.name + ":" + rule.displayValue)
                            .append("\r\n")
                }
            }
        }
        return buffer.toString()
    }

    fun setCallSecretaryClickListener(listener: CallSecretaryClickListener?) {
        this.listener = listener
    }

    /**
     * Only the flags change; the adapter is not refreshed here.
     */
    fun setMark(callSecretary: CallSecretary) {
        for (data in data) {
            data.using = false
        }
        callSecretary.using = true
        markCallSecretary = callSecretary
    }

    /**
     * Falls back to the last item only when nothing is marked, and leaves all using flags as they
     * are.
     */
    fun selectDefult(){
        if(markCallSecretary == null){
            if(mData.isNotEmpty()){
                markCallSecretary = mData.last()
            }
        }
    }

    /**
     * onItemClick is called for taps on non-custom items, onCustomInterception for the custom
     * item, and onClick from openOrClose.
     */
    interface CallSecretaryClickListener {
        fun onItemClick(isChange: Boolean, callSecretary: CallSecretary)
        fun onClick(isChange: Boolean)
        fun onCustomInterception(callSecretary: CallSecretary)
    }

}
