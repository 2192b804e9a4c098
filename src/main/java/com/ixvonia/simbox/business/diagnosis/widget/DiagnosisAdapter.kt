/*
 * Binds a diagnosis list made of device header rows and card rows. Tapping a header expands or
 * collapses its cards. A card row fills a CardInfoView from its model and forwards taps to the
 * registered CardClickListener. How each card is drawn depends on connectStatus and on the row
 * above it.
 */
package com.ixvonia.simbox.business.diagnosis.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.CardInfoItem
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.business.common.TypeKey
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.custom.CardInfoView

class DiagnosisAdapter(val context: Context, var list: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {
    private var listener: CardClickListener? = null
    /**
     * Only "0" makes setData receive true; the default "1" binds every card with false.
     */
    var connectStatus: String? = "1"
    init {
        // 0: card info item, 1: device info item
        addItemType(TypeKey.TYPE_CARD_INFO, R.layout.card_info_content_item)
        addItemType(TypeKey.TYPE_DEVICE_INFO, R.layout.device_name_diagnose_item)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType){
            TypeKey.TYPE_DEVICE_INFO->{
                Timber.d("TYPE_DEVICE_INFO")
                item as DeviceInfoItem
                helper.setText(R.id.deviceName, item.cardName)
                // adapterPosition is read at tap time, so the toggle hits the row's current index
                // after other groups have expanded or collapsed.
                helper.itemView.setOnClickListener {
                    val pos = helper.adapterPosition
                    Timber.d("Level TYPE_DEVICE_INFO item pos: $pos  , ${item.isExpanded}")
                    if (item.isExpanded) {
                        collapse(pos, false)
                    } else {
                        expand(pos, false)
                    }
                }
            }
            TypeKey.TYPE_CARD_INFO -> {
                Timber.d("TYPE_CARD_INFO")
                item as CardInfoItem
                val card = helper.getView<CardInfoView>(R.id.card)
                card?.let {
                    val model = item.model
                    // Views are recycled, so the card is reset before it is rebound.
                    card.resetData(View.GONE)
                    // Zero-based slot text is shown one-based, e.g. "2" shows as 3; a null slot
                    // keeps the label set by the reset.
                    model.slotNo?.let { card.setSlotNo(slotNo2Real(it).toString()) }
                    card.setData(model,connectStatus == "0")

                    val status = card.findViewById<TextView>(R.id.tvCardState)
                    status.visibility = View.GONE
                    val next = card.findViewById<ImageView>(R.id.imgNext)
                    next.visibility = View.VISIBLE
                    card.setOnClickListener {
                        listener?.onCardClicked(card.cardInfo)
                    }
                }
                val devInfo = helper.getView<View>(R.id.devInfo)
                devInfo?.let {
                    LogUtils.d(helper.layoutPosition, getLastItem(mData, helper.layoutPosition))
                    val lastItem = getLastItem(mData,helper.layoutPosition)
                    // A card directly under its device header hides the device-info block, and
                    // later cards in the group show it. For rows [device, card, card], row 1 hides
                    // it and row 2 shows it.
                    if(lastItem?.itemType == TypeKey.TYPE_DEVICE_INFO) {
                        it.visibility = View.GONE // hide the device info layout
                    } else {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
    /**
     * Returns the entry before position, or null when the list has one entry or none.
     */
    private fun getLastItem(list : List<MultiItemEntity>, position: Int): MultiItemEntity? {
        return if(list.size > 1){
            list[position-1]
        }else{
            null
        }
    }
    /**
     * Resets each card view and numbers the slots from 1 in list order.
     */
    private fun cardInit(cardViewList : List<CardInfoView>){
        cardViewList.forEachIndexed { index, cardInfoView ->
            cardInfoView.resetData(View.GONE)
            cardInfoView.setSlotNo("${index + 1}")
            cardInfoView.setOnClickListener {
                listener?.onCardClicked(cardInfoView.cardInfo)
            }
        }

    }

    /**
     * Maps "0" to "3" onto 1 to 4; any other text yields 0.
     */
    fun slotNo2Real(slotNo : String) : Int{
        return when(slotNo){
            "0" -> 1
            "1" -> 2
            "2" -> 3
            "3" -> 4
            else -> 0
        }
    }

    fun setCardClickListener(listener: CardClickListener){
        this.listener = listener
    }

    /**
     * Calls collapse on each index from 0 up to twice the current item count.
     */
    fun collapseAll(){
        val itemCount = itemCount * 2
        for(i in 0 until itemCount)
            collapse(i)
    }

    interface CardClickListener{
        fun onCardClicked(cardInfo: CardInfoModel?)
    }
}
