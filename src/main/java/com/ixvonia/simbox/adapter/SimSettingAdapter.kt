/*
 * Shows one row per SIM card with a slot number, a name and an optional phone, and lets the user
 * check at most two cards. A checkbox click updates the card model first. changeData then
 * recomputes every card's enabled flag and calls notifyDataSetChanged, so convert redraws all rows
 * from the models. Cards with a nonzero flowShare are forced disabled and greyed. Checked counts
 * skip cards whose pin is 1.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.view.dialog.SimSettingDialog

class SimSettingAdapter(
    mContext: Context,
    layoutId: Int,
    mInflater: LayoutInflater,
    mDatas: MutableList<CardInfoModel>
) : CommonAdapter<CardInfoModel>(mContext,layoutId,mInflater,mDatas) {

    private var listener: OnItemClickListener? = null
    private var onItemClickListener: SimSettingDialog.OnItemClickListener? = null

    constructor(mContext: Context,mDatas: MutableList<CardInfoModel>):this(mContext,
        R.layout.item_sim_setting,
        LayoutInflater.from(mContext),
        mDatas)

    fun setListener(listener: OnItemClickListener){
        this.listener = listener
    }

    fun setDatas(datas: List<CardInfoModel>){
        mDatas.clear()
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder?, card: CardInfoModel) {
        // Shown slot numbers are one-based: "0" shows 1 and "2" shows 3, while any other value,
        // including null or "3", shows 4.
        val slot = when(card.slotNo){
            "0" -> 1
            "1" -> 2
            "2" -> 3
            else -> 4
        }
        holder?.convertView?.findViewById<TextView>(R.id.tvSlot)?.text = slot.toString()
        holder?.convertView?.findViewById<TextView>(R.id.tvCardName)?.text = card.cardName
        // A card named X with phone 123 reads "X(123)"; a null or empty phone leaves the name as
        // it is.
        if(!card.phone.isNullOrEmpty()){
            holder?.convertView?.findViewById<TextView>(R.id.tvCardName)?.append("(${card.phone})")
        }

        // This writes into the model, so the enabled branch below greys a flow-shared card even
        // after changeData has set its enabled flag back to true.
        if(card.flowShare != 0){
            card.enabled = false
        }
        var isChecked = card.isChecked
        var enabled = card.enabled

        holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.isChecked = isChecked
        // Rows are recycled, so the row and checkbox are re-enabled here before the flowShare
        // check below may disable them again.
        holder?.convertView?.isEnabled = true
        holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.isEnabled = true
        if(card.flowShare != 0){
            holder?.convertView?.isEnabled = false
            holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.isEnabled = false
            holder?.convertView?.findViewById<TextView>(R.id.tvSlot)?.setTextColor(
            ContextCompat.getColor(mContext, R.color.hint_text_color))
            holder?.convertView?.findViewById<TextView>(R.id.tvCardName)?.setTextColor(
            ContextCompat.getColor(mContext, R.color.hint_text_color))
        }
        // The enabled flag only changes the text colours and the slot label's enabled state; the
        // checkbox stays clickable, so the two-card cap is enforced in the click handler instead.
        if(enabled){
            holder?.convertView?.findViewById<TextView>(R.id.tvSlot)?.isEnabled = true
            holder?.convertView?.findViewById<TextView>(R.id.tvSlot)?.setTextColor(
            ContextCompat.getColor(mContext, R.color.light_text_color))
            holder?.convertView?.findViewById<TextView>(R.id.tvCardName)?.setTextColor(
            ContextCompat.getColor(mContext, R.color.default_text_color))
        }else{
            holder?.convertView?.findViewById<TextView>(R.id.tvSlot)?.isEnabled = false
            holder?.convertView?.findViewById<TextView>(R.id.tvSlot)?.setTextColor(ContextCompat.getColor(mContext, R.color.hint_text_color))
            holder?.convertView?.findViewById<TextView>(R.id.tvCardName)?.setTextColor(ContextCompat.getColor(mContext, R.color.hint_text_color))
        }

        holder?.convertView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.performClick()
            }
        })

        holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The CheckBox has already toggled when this runs. Below two checked cards, the
                // new state is copied into the model. At two or more, only an uncheck is copied,
                // so a third check is dropped and the rebind from changeData resets the box to
                // unchecked.
                if(getAllChecked().size < 2){
                    card.isChecked = holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)!!.isChecked
                } else {
                    val click = holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)!!.isChecked
                    if(!click){ // 点击取消
                        card.isChecked = holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)!!.isChecked
                    }
                }
               changeData()
               listener?.onItemClick(card.imsi)
            }
        })

    }

    // Once two cards are checked, only the checked ones stay enabled
    private fun changeData(){
        // Example: with cards A and B checked, C and D get enabled false and show hint colours;
        // unchecking B drops the count to 1 and every card is enabled again.
        if(getAllChecked().size >= 2){
            for (e in mDatas){
                e.enabled = e.isChecked
            }
        } else{
            for (e in mDatas){
                e.enabled = true
            }
        }
        notifyDataSetChanged()
    }

    fun changeItem(imsi: String){
        var count = getAllChecked().size
        for (e in mDatas){
            e.enabled = e.isChecked
            if(imsi==e.imsi){
                e.isChecked = false
                e.enabled = false
            }
        }
        notifyDataSetChanged()
    }


    /**
     * The JvmName annotations keep these getters from clashing on the JVM with the getAllChecked
     * and getAllUnChecked functions of the same signature.
     */
    val allChecked: List<CardInfoModel> @JvmName("allCheckedProperty") get() = getAllChecked()
    val allUnChecked: List<CardInfoModel> @JvmName("allUnCheckedProperty") get() = getAllUnChecked()

    /**
     * Cards with pin equal to 1 are never counted, so they do not count toward the two-card cap.
     */
    fun getAllChecked():List<CardInfoModel>{
        val cards = mutableListOf<CardInfoModel>()
        for (model in mDatas) {
            if (model.isChecked && model.pin != 1) cards.add(model)
        }
        return cards
    }

    fun getHasMasterCardChecked():Boolean{
        var hasMaster = false
        for (model in mDatas) {
            if (model.isChecked && model.pin != 1 && model.isMasterCard) hasMaster = true
        }
        return hasMaster
    }

    fun getAllUnChecked():List<CardInfoModel>{
        val uncheckCards = mutableListOf<CardInfoModel>()
        for (model in mDatas) {
            if (!model.isChecked) uncheckCards.add(model)
        }
        return uncheckCards
    }

    interface OnItemClickListener{
        fun onItemClick(imsi: String?)
    }

    fun setOnItemClickListener(listener: SimSettingDialog.OnItemClickListener){
        onItemClickListener = listener
    }

}
