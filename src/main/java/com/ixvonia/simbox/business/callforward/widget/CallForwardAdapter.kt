/*
 * Shows a flat list that mixes device title rows and card rows, with two view types registered in
 * init; convert branches on the holder's view type and casts the item to match. Card rows fill a
 * CardInfoView and show the next arrow. On click, and only when checkCalling passes, a card row
 * needs a non-empty csImei and a non-null imsi; it then packs the card fields into a Bundle and
 * opens CallForwardActivity. Device rows expand or collapse their child rows through the base
 * adapter and draw the icon and line from isExpanded. connectStatus is read at bind time, so a
 * change shows only after the rows are bound again.
 */
package com.ixvonia.simbox.business.callforward.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.aop.OperateSimboxMethodUtils
import com.ixvonia.simbox.bean.CardInfoItem
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.CallForwardActivity
import com.ixvonia.simbox.view.custom.CardInfoView

/**
 * 呼叫转移的卡片列表，按设备分组
 */
class CallForwardAdapter(val context: Context, var list: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {
    /**
     * These numbers are compared with helper.itemViewType, which the base adapter takes from each
     * item's itemType, so items must use the same values to reach a branch.
     */
    private val TYPE_CARD_INFO = 0
    private val TYPE_DEVICE_INFO = 1
    /**
     * Only "0" makes setData receive true; the default "1", null or any other value passes false.
     */
    var connectStatus: String? = "1"

    init {
        addItemType(TYPE_CARD_INFO, R.layout.card_info_content_item) //卡片信息
        addItemType(TYPE_DEVICE_INFO, R.layout.device_info_title_item) //设备标题
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val mType =
            helper.itemViewType
        when (mType) {
            TYPE_CARD_INFO -> {
                Timber.d( "TYPE_CARD_INFO")
                item as CardInfoItem
                val cardModel = item.model
                val cardInfoView = helper.getView<CardInfoView>(R.id.card)
                // Holders are recycled, so the card is reset before each bind; otherwise a row
                // could keep values from the item it showed before.
                cardInfoView.resetData(View.GONE)
                val slotNo = cardModel.slotNo
                // A slot number such as "2" is shown as "3"; a null slotNo skips setSlotNo and
                // leaves the label as resetData left it.
                slotNo?.let { cardInfoView.setSlotNo(slotNo2Real(it).toString()) }
                cardInfoView.setData(cardModel, connectStatus == "0")//卡模块的布局。卡信息更新

                val tvCardState = cardInfoView.findViewById<TextView>(R.id.tvCardState)
                tvCardState.visibility = View.GONE
                val imgNext = cardInfoView.findViewById<ImageView>(R.id.imgNext)
                imgNext.visibility = View.VISIBLE
                // The listener captures this bind's cardModel, and each rebind replaces it with a
                // listener for the new item.
                cardInfoView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (OperateSimboxMethodUtils.checkCalling()) {
                            val cardInfo = cardModel
                            // The toast appears only for a missing csImei; a missing imsi on the
                            // next line returns silently.
                            if (cardInfo.csImei.isNullOrEmpty()) {
                                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.need_open_simcard))
                                return
                            }
                            val imsi = cardInfo.imsi ?: return
                            val bundle = Bundle()
                            // imei, phone and cardName can be null and are stored as null under
                            // their keys.
                            bundle.putString("imei", cardInfo.imei)
                            bundle.putString("imsi", imsi)
                            bundle.putString("phone", cardInfo.phone)
                            bundle.putString("cardName", cardInfo.cardName)
                            bundle.putString("csImei", cardInfo.csImei)
                            ActivityUtils.startActivity(bundle, CallForwardActivity::class.java)
                        }
                    }
                })
                // This view is hidden when the item directly above is a device title. Otherwise it
                // is set back to visible.
                val view = helper.getView<View>(R.id.card_info_content_item)
                if (view != null) {
                    LogUtils.d(helper.layoutPosition, getLastItem(mData, helper.layoutPosition))
                    // This reads mData at layoutPosition - 1; with a list of zero or one items the
                    // helper returns null and the view is made visible.
                    val last = getLastItem(mData, helper.layoutPosition)
                    if (last != null && last.itemType == TYPE_DEVICE_INFO){
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                    }
                }
            }
            TYPE_DEVICE_INFO -> {
                Timber.d( "TYPE_DEVICE_INFO")
                item as DeviceInfoItem
                helper.setText(R.id.deviceName, item.cardName)
                val deviceLine = helper.getView<View>(R.id.deviceLine)
                // INVISIBLE keeps the line's space, so the row height stays the same in both
                // states.
                deviceLine.visibility = if (item.isExpanded()) View.VISIBLE else View.INVISIBLE
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The position is read at click time rather than bind time, because
                        // earlier expands and collapses insert or remove the child rows above it.
                        val pos = helper.adapterPosition
                        Timber.d( "Level TYPE_DEVICE_INFO item pos: " + pos+"  , "+item.isExpanded())
                        if (item.isExpanded()) {
                            collapse(pos, false)//用于折叠子项
                        } else {
                            expand(pos, false)//用于打开子项
                        }
                    }
                })
                if (item.isExpanded()) {
                    helper.getView<ImageView>(R.id.imgExpand).setImageResource(R.mipmap.collapse)
                } else {
                    helper.getView<ImageView>(R.id.imgExpand).setImageResource(R.mipmap.expand)
                }

                // Only the row at position 0 hides the top divider; every other title row shows
                // it, and the else branch matters because holders are reused.
                if (helper.layoutPosition == 0){
                    val line = helper.getView<LinearLayout>(R.id.divider_header)
                    line.visibility = View.GONE
                }else{
                    val line = helper.getView<LinearLayout>(R.id.divider_header)
                    line.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Maps "0".."3" to 1..4, for example "3" → 4; any other string, including an empty one, gives
     * 0.
     */
    fun slotNo2Real(slotNo :String) :Int{
        return when(slotNo){
            "0" -> 1
            "1" -> 2
            "2" -> 3
            "3" -> 4
            else -> 0
        }
    }

    /**
     * When the list has more than one item, the item just before position is returned; smaller
     * lists always give null.
     */
    private fun getLastItem(list : List<MultiItemEntity>, position: Int) : MultiItemEntity?{

        if (list.size <= 1)
            return null

        return list[position-1]
    }

    /**
     * Slots are numbered 1, 2, 3… in list order. Unlike convert, the click reads cardView.cardInfo
     * when it happens, so a view that has no data yet does nothing.
     */
    private fun cardInit(cardViewList: List<CardInfoView>) {
        var index = 0
        for (cardView in cardViewList) {
            cardView.resetData(View.GONE)
            index++
            cardView.setSlotNo(index.toString())
            cardView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (OperateSimboxMethodUtils.checkCalling()) {
                        val cardInfo = cardView.cardInfo ?: return

                        if (cardInfo.csImei.isNullOrEmpty()) {
                            ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.need_open_simcard))
                            return
                        }

                        val imsi = cardInfo.imsi ?: return
                        val bundle = Bundle()
                        bundle.putString("imei", cardInfo.imei)
                        bundle.putString("imsi", imsi)
                        bundle.putString("phone", cardInfo.phone)
                        bundle.putString("cardName", cardInfo.cardName)
                        bundle.putString("csImei", cardInfo.csImei)
                        ActivityUtils.startActivity(bundle, CallForwardActivity::class.java)
                    }
                }
            })
        }
    }

    /**
     * 折叠一级所有项
     */
    fun collapseAll() {
        // The loop calls collapse on every index from 0 up to twice the current item count; for
        // example, 3 rows give calls for 0 through 5.
        var pos = itemCount * 2
        for (i in 0 until pos) {
            collapse(i)//用于折叠子项
        }
    }
}
