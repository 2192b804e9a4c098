/*
 * Renders an expandable list of device title rows and the SIM card rows under them, where each
 * card row toggles that card's voicemail indicator. Tapping a title row expands or collapses its
 * children through the base adapter's expand and collapse. A card tap needs
 * OperateSimboxMethodUtils.checkCalling() to return true and a non-empty csImei. It then flips
 * voiceMailInd on the model, redraws the list and passes the new value to the SwitchListener.
 * connectStatus is read at bind time to decide the flag passed to each card view.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.aop.OperateSimboxMethodUtils
import com.ixvonia.simbox.bean.CardInfoItem
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.VoiceMessageSettingView

class VoiceMessageAdapter (val context: Context, var list: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {

    var mSwitchListener: SwitchListener? = null

    /**
     * Only the value "0" makes convert pass true to VoiceMessageSettingView.setData; the default
     * "1" and any other value pass false.
     */
    var connectStatus:String? = "1"

    init {
        // 0: card info item, 1: device title item
        addItemType(0,R.layout.card_info_content_voice_item)
        addItemType(1,R.layout.device_info_title_item)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType) {
            1 -> {
                Timber.d("TYPE_DEVICE_INFO")
                val lv0Item: DeviceInfoItem = item as DeviceInfoItem
                helper.setText(R.id.deviceName, lv0Item.cardName)

                val view = helper.getView<View>(R.id.deviceLine)
                view.visibility = if (lv0Item.isExpanded) View.VISIBLE else View.INVISIBLE
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The position is read at click time, not bind time, so it follows shifts
                        // made by earlier expand or collapse calls.
                        val pos = helper.getAdapterPosition()
                        Timber.d("Level TYPE_DEVICE_INFO item pos: " + pos + "  , " + item.isExpanded)
                        if (item.isExpanded) {
                            collapse(pos, false)
                        } else {
                            expand(pos, false)
                        }
                    }
                })

                if (lv0Item.isExpanded) {
                    helper.getView<ImageView>(R.id.imgExpand)
                        .setImageResource(R.mipmap.collapse)
                } else {
                    helper.getView<ImageView>(R.id.imgExpand).setImageResource(R.mipmap.expand)
                }
            }
            0 -> {
                Timber.d("TYPE_CARD_INFO")
                val item = item as CardInfoItem
                val card = helper.getView<VoiceMessageSettingView>(R.id.card)
                val model = item.model
                // Card views are recycled, so old state is cleared before this card's slot, data
                // and switch state are applied.
                card.resetData()
                model.slotNo?.let { card.setSlotNo(slotNo2Real(it).toString()) }
                card.setData(model,connectStatus == "0")
                card.setSwitchState(model.voiceMailInd)

                card.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        if(OperateSimboxMethodUtils.checkCalling()){
                            if(model.csImei.isNullOrEmpty()){
                                ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(
                                R.string.need_open_simcard))
                            } else {
                                val imsi = model.imsi
                                imsi?.let {
                                    val voiceMailInd = model.voiceMailInd
                                    // item.model and model are the same object, so the flip lands
                                    // in the model before the redraw. The listener then gets the
                                    // new value, for example true when voicemail was off.
                                    item.model.voiceMailInd = !voiceMailInd
                                    notifyDataSetChanged()

                                    mSwitchListener?.switch_(model,it,!voiceMailInd)
                                }
                            }
                        }

                    }
                })
                val emptyView = helper?.getView<View>(R.id.emptyView)
                if(emptyView != null){
                    LogUtils.d(helper.layoutPosition, getLastItem(mData, helper.layoutPosition))
                    val nextItem = getLastItem(mData, helper.layoutPosition)
                    // Hide the spacer when the previous item is a device title
                    if(nextItem?.itemType == 1){
                        emptyView.visibility = View.GONE
                    }
                }
            }
        }
    }

    fun setSwitchListener(listener: SwitchListener){
        mSwitchListener = listener
    }

    interface SwitchListener{
        fun switch_(cardInfo: CardInfoModel, imsi:String, open:Boolean)
    }

    /**
     * Maps the zero-based slot strings "0" to "3" onto 1 to 4; anything else gives 0, whereas
     * SimSettingAdapter shows 4 for unknown slots.
     */
    fun slotNo2Real(slotNo:String):Int{
        return when(slotNo){
            "0" -> 1
            "1" -> 2
            "2" -> 3
            "3" -> 4
            else -> 0
        }
    }

    /**
     * Returns the item just before position, or null when the list holds at most one item.
     */
    private fun getLastItem(list: List<MultiItemEntity>, position: Int):MultiItemEntity? {
        if(list.size<=1) return null
        return list[position-1]
    }

    fun collapseAll() {
        // The range is fixed when the loop starts, at twice the item count before any collapse,
        // for example 0 to 11 for six items, even as collapsing shrinks the list.
        for (i in 0 until itemCount * 2) {
            collapse(i)
        }
    }
}
