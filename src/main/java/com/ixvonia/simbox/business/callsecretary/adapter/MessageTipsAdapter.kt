/*
 * Shows tips as a single-choice list, with a radio button visible only on the checked row. Items
 * with a key take their label from a string resource. Items without a key use the toneName text
 * for the current app language and are matched by toneCode. setNewData checks the item matching
 * the given language and stores that language as currentLang. A tap moves the check, redraws the
 * list, and tells the listener whether the tapped item differs from currentLang.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.bean.MessageTips
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageConstants

class MessageTipsAdapter : BaseQuickAdapter<MessageTips, BaseViewHolder>(R.layout.item_message_tips) {

    private var listener: MessageTipClickListener? = null
    private var currentLang: String? = ""

    override fun convert(holder: BaseViewHolder?, messageTips: MessageTips) {
        if(messageTips.key!=null){
            // nameRes is forced non-null here, so every item with a key must carry a resource id.
            holder?.getView<TextView>(R.id.tvName)?.setText(mContext.getString(messageTips.nameRes!!))
            holder?.getView<RadioButton>(R.id.cb_selected)?.setChecked(messageTips.checked)
            // Hiding the radio button unless it is checked leaves a visible mark only on the
            // selected row.
            holder?.getView<RadioButton>(R.id.cb_selected)?.setVisibility(if(messageTips.checked) View.VISIBLE else View.GONE)
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setMark(messageTips)
                    // currentLang is not changed by a tap, so with currentLang "en", tapping "fr"
                    // reports true and tapping "en" afterwards reports false.
                    listener?.onClick(messageTips.key != currentLang, messageTips)
                }
            })
            holder?.getView<View>(R.id.mLine)?.setVisibility(if (isLastItem(messageTips)) View.GONE else View.VISIBLE)
        }else{
            // Only English and simplified and traditional Chinese set the label; any other
            // language leaves tvName as it was.
            val langTypeUpType = SimboxLanguageManager.getLangTypeUpType()
            if(langTypeUpType == LanguageConstants.ENGLISH){
                holder?.getView<TextView>(R.id.tvName)?.setText(messageTips.toneName?.en)
            }else if(langTypeUpType == LanguageConstants.SIMPLIFIED_CHINESE){
                holder?.getView<TextView>(R.id.tvName)?.setText(messageTips.toneName?.cn)
            }else if(langTypeUpType == LanguageConstants.TRADITIONAL_CHINESE){
                holder?.getView<TextView>(R.id.tvName)?.setText(messageTips.toneName?.tw)
            }
            holder?.getView<RadioButton>(R.id.cb_selected)?.setChecked(messageTips.checked)
            holder?.getView<RadioButton>(R.id.cb_selected)?.setVisibility(if(messageTips.checked) View.VISIBLE else View.GONE)
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setMark(messageTips)
                    listener?.onClick(messageTips.toneCode != currentLang, messageTips)
                }
            })
            // Same last-row test as isLastItem but matched on toneCode, so the divider is hidden
            // under the final row.
            holder?.getView<View>(R.id.mLine)?.setVisibility(if (data.isNotEmpty() && data.last().toneCode == messageTips.toneCode) View.GONE else View.VISIBLE)
        }
    }

    /**
     * 是否为最后一条消息
     */
    private fun isLastItem(messageTips: MessageTips):Boolean{
        // If several items share the last item's key, each of them counts as last and hides its
        // divider.
        return data.isNotEmpty() && data.last().key == messageTips.key
    }

    fun setNewData(data: List<MessageTips>?, lang: String?) {
        // An empty lang clears currentLang and leaves the checked flags untouched; a null lang is
        // not equal to "", so it unchecks all items and matches none.
        if(""!=lang){
            currentLang = lang
            data?.forEach {
                it.checked = false
                // An item is checked if its key or its toneCode equals lang; if several match, all
                // are checked and getChecked returns the first.
                if(it.key!=null && it.key == lang){
                    it.checked=true
                }
                if(it.toneCode!=null && it.toneCode == lang){
                    it.checked=true
                }
            }
        }else{
            currentLang = ""
        }
        super.setNewData(data)
    }

    /**
     * 记录设置的监听器
     */
    fun setMessageTipsClickListener(listener: MessageTipClickListener?) {
        this.listener = listener
    }

    private fun setMark(messageTips: MessageTips) {
        // Clearing every flag first leaves exactly one checked item, and the full redraw updates
        // the mark on every row.
        data.forEach { it.checked = false }
        messageTips.checked = true
        notifyDataSetChanged()
    }

    fun getChecked(): MessageTips? {
        // Returns null when nothing is checked, e.g. after setNewData with a language no item
        // matches.
        return data.find { it.checked }
    }

    /*****************************接口**********************/
    interface MessageTipClickListener {
        fun onClick(isChange: Boolean, messageTips: MessageTips)
    }

}
