/*
 * Binds each device row of a list to its views: device name, online or upgrading status, IMEI, a
 * new-version badge, subscription validity text and one signal icon for each of four SIM slots.
 * The row item comes in through convert, which reads the device model and its card list. It passes
 * each slot's card to parseCard, and getCardBySlotNo finds the card for a slot number. Because row
 * views are reused, every branch sets both the shown and the hidden state of each view it touches.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.box.bean.DeviceWithCards
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.filterNull

class DeviceListAdapter : CommonAdapter<DeviceWithCards> {

    constructor(mContext: Context, layoutId: Int, mInflater: LayoutInflater, mDatas: MutableList<DeviceWithCards>) : super(
        mContext,
        layoutId,
        mInflater,
        mDatas
    )


    /**
     * Convenience constructor that uses the item_list_device layout and an inflater built from the
     * given context.
     */
    constructor(mContext: Context, mDatas: MutableList<DeviceWithCards>
    ) : this(mContext, R.layout.item_list_device, LayoutInflater.from(mContext), mDatas)

    /**
     * Replaces the backing list's contents in place rather than swapping the reference, then asks
     * the list to redraw.
     */
    fun setDatas(datas: MutableList<DeviceWithCards>) {
        mDatas.clear()
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Steps run in order, and later steps override earlier ones: the upgrading check comes after
     * the online check, so an upgrading device shows the upgrading text in blue and hides the
     * online icon whether it is online or not.
     */
    override fun convert(holder: ViewHolder?, deviceWithCards: DeviceWithCards) {
        var imei = deviceWithCards.deviceModel.imei.toString()
        //设备名
        if (TextUtils.isEmpty(deviceWithCards.deviceModel.deviceName.filterNull())) {
            // A blank name still writes an empty text so a reused row does not keep the previous
            // device's name.
            holder?.convertView?.findViewById<TextView>(R.id.tvDeviceName)?.text = ""
        } else {
            holder?.convertView?.findViewById<TextView>(R.id.tvDeviceName)?.text = deviceWithCards.deviceModel.deviceName
        }
        //在线状态
        if (deviceWithCards.deviceModel.isOnLine) {
            holder?.convertView?.findViewById<ImageView>(R.id.onLineView)?.setImageResource(R.mipmap.device_online)
            holder?.convertView?.findViewById<TextView>(R.id.deviceStatus)?.setTextColor(
                ContextCompat.getColor(mContext, R.color.blue_text_color)
            )
            holder?.convertView?.findViewById<TextView>(R.id.deviceStatus)?.text =
                mContext.resources.getString(R.string.device_online)
        } else {
            holder?.convertView?.findViewById<ImageView>(R.id.onLineView)?.setImageResource(R.mipmap.device_outline)
            holder?.convertView?.findViewById<TextView>(R.id.deviceStatus)?.setTextColor(
                ContextCompat.getColor(mContext, R.color.light_text_color)
            )
            holder?.convertView?.findViewById<TextView>(R.id.deviceStatus)?.text =
                mContext.resources.getString(R.string.device_outline)
        }
        //IMEI
        holder?.convertView?.findViewById<TextView>(R.id.tvImei)?.text = imei
        //类型
        holder?.convertView?.findViewById<ImageView>(R.id.deviceType)?.setImageResource(R.mipmap.box)

        //升级中状态
        if (deviceWithCards.deviceModel.isUpdating) {
            // While upgrading, the online or offline icon is hidden, and the status text set in
            // the online branch is replaced.
            holder?.convertView?.findViewById<ImageView>(R.id.onLineView)?.visibility = View.GONE

            holder?.convertView?.findViewById<TextView>(R.id.deviceStatus)?.setTextColor(
                ContextCompat.getColor(mContext, R.color.blue_text_color)
            )
            holder?.convertView?.findViewById<TextView>(R.id.deviceStatus)?.text =
                mContext.resources.getString(R.string.device_details_updating)
        } else {
            // Reused rows may have had the icon hidden by an upgrading device, so it is shown
            // again here.
            holder?.convertView?.findViewById<ImageView>(R.id.onLineView)?.visibility = View.VISIBLE
        }

        //新版本提示红点显示
        if (DataTransfer.ifShowDevNewViewTip(deviceWithCards.deviceModel.imei, deviceWithCards.deviceModel.new_version)) {
            // The badge's visibility depends on DataTransfer's check of this device's IMEI against
            // its new_version value.
            holder?.convertView?.findViewById<ImageView>(R.id.vUpdateBadge)?.visibility = View.VISIBLE

        } else {
            holder?.convertView?.findViewById<ImageView>(R.id.vUpdateBadge)?.visibility = View.GONE
        }

        //判断在线显示卡信号
        val cardList = deviceWithCards.cards
        // Slot numbers "0" to "3" map, in order, to the one, two, three and four signal view
        // pairs.
        val sim1 = getCardBySlotNo("0", cardList)
        parseCard(
            holder?.convertView?.findViewById(R.id.oneSignalNone),
            holder?.convertView?.findViewById(R.id.oneSignal),
            sim1,
            deviceWithCards.deviceModel.isOnLine
        )
        val sim2 = getCardBySlotNo("1", cardList)
        parseCard(
            holder?.convertView?.findViewById(R.id.twoSignalNone),
            holder?.convertView?.findViewById(R.id.twoSignal),
            sim2,
            deviceWithCards.deviceModel.isOnLine
        )
        val sim3 = getCardBySlotNo("2", cardList)
        parseCard(
            holder?.convertView?.findViewById(R.id.threeSignalNone),
            holder?.convertView?.findViewById(R.id.threeSignal),
            sim3,
            deviceWithCards.deviceModel.isOnLine
        )
        val sim4 = getCardBySlotNo("3", cardList)
        parseCard(
            holder?.convertView?.findViewById(R.id.fourSignalNone),
            holder?.convertView?.findViewById(R.id.fourSignal),
            sim4,
            deviceWithCards.deviceModel.isOnLine
        )

        //如果是永久套餐，则不显示有效期
        if (UserSubscriptionUtil.isForeverService(imei)) {
            // Devices with a permanent service show no validity line.
            holder?.convertView?.findViewById<TextView>(R.id.tvSubValid)?.visibility = View.GONE
        } else {
            holder?.convertView?.findViewById<TextView>(R.id.tvSubValid)?.visibility = View.VISIBLE
            //获取字符串模版
            val beginTime = ""
            // The string resource is filled as a template, and UserSubscriptionUtil builds the
            // styled text for this IMEI from it.
            val msgText = SimboxApp.instance.getString(R.string.current_goods_valid_time, beginTime)
            //构造子组件
            val priceGoodSpanString: SpannableStringBuilder = UserSubscriptionUtil.getPersonDeviceListAdapterServiceText(msgText, imei)
            Timber.d("device_goods_span = $priceGoodSpanString")
            holder?.convertView?.findViewById<TextView>(R.id.tvSubValid)?.text = priceGoodSpanString
        }
    }

    /**
     * Scans the whole list without stopping early, so if two cards share a slot the later one
     * wins; for example, cards in slots "1", "0", "1" give the third card for "1". Returns null
     * when no card matches, and that includes an empty list.
     */
    private fun getCardBySlotNo(slot: String, cards: List<CardInfoModel>): CardInfoModel? {
        var card: CardInfoModel? = null
        cards.forEach {
            if (it.slotNo == slot) {
                card = it
            }
        }

        return card
    }

    /**
     * Shows the no-signal overlay and level-0 icon when the slot has no card. Otherwise it hides
     * the overlay and picks an icon for signal levels 0 to 5. Any other value, such as 7 or -1,
     * falls back to level 0.
     */
    private fun parseCard(noSignalView: ImageView?, signalView: ImageView?, sim: CardInfoModel?, devOnLine: Boolean) {
        if (sim == null) {
            noSignalView?.visibility = View.VISIBLE
            signalView?.setImageResource(R.mipmap.signal_0)

        } else {
            noSignalView?.visibility = View.GONE
            //0 - 没有信号 1 - 很差 2 - 差 3 - 一般 4 - 好 5 - 很好
            when (sim.signal) {
                0 -> {
                    signalView?.setImageResource(R.mipmap.signal_0)
                }
                1 -> {
                    signalView?.setImageResource(R.mipmap.signal_1)
                }
                2 -> {
                    signalView?.setImageResource(R.mipmap.signal_2)
                }
                3 -> {
                    signalView?.setImageResource(R.mipmap.signal_3)
                }
                4 -> {
                    signalView?.setImageResource(R.mipmap.signal_4)
                }
                5 -> {
                    signalView?.setImageResource(R.mipmap.signal_5)
                }
                else -> {
                    signalView?.setImageResource(R.mipmap.signal_0)
                }
            }
            // Runs after the level is chosen, so an offline device with a card at signal 4 still
            // ends up showing the level-0 icon.
            if (!devOnLine) {
                //离线卡状态取0
                signalView?.setImageResource(R.mipmap.signal_0)
            }

        }
    }

}
