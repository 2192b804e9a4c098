/*
 * Renders each DeviceWithCards as a device row: name, IMEI, a logo and slot layout chosen by
 * device type, a new-version tip, four SIM slot indicators, a service-expiry line and a status
 * label. convert looks up the cards for slot numbers "0" to "3" and passes each one to parseCard
 * with the device's online flag. That flag decides the slot's state icon, network mark and signal
 * bars. checkDeviceState runs last and maps the state DeviceManager derives from the queried
 * device state to an icon, text and colour. Every view access goes through a null-safe holder, so
 * a null holder skips the binding.
 */
package com.ixvonia.simbox.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.box.bean.DeviceWithCards
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.trafficshare.bean.DeviceProfessionState
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.Utils

class PersonalDeviceListAdapter : BaseQuickAdapter<DeviceWithCards, BaseViewHolder>(R.layout.item_list_device) {

    override fun convert(helper: BaseViewHolder?, item: DeviceWithCards) {
        // This one string is shown as the device ID and is also the key for both subscription
        // lookups below.
        val IMEI = item.deviceModel.imei.toString()
        val onLine = item.deviceModel.isOnLine

        //网络状态
        val tvDevNetStatus = helper?.getView<TextView>(R.id.tvDevNetStatus)

        //在线状态图标
        val devOnlineImg = helper?.getView<ImageView>(R.id.ic_device_online)


        //设置设备昵称
        val deviceName = if (TextUtils.isEmpty(filterNull(item.deviceModel.deviceName)))
            "" else
            item.deviceModel.deviceName
        helper?.getView<TextView>(R.id.tvDeviceName)?.text = deviceName
        //设置设备IMEI
        helper?.getView<TextView>(R.id.tvDeviceId)?.text = IMEI

        //设置图标
        helper?.let { h ->
            h.itemView.context?.let { ctx ->
                Glide.with(ctx).load(R.mipmap.box).into(h.getView<ImageView>(R.id.ivDeviceLogo))
            }
        }

        //设置types
        if (item.deviceModel.deviceType == "SIMBOX") {
            helper?.let { h ->
                h.itemView.context?.let { ctx ->
                    Glide.with(ctx).load(R.mipmap.box).into(h.getView<ImageView>(R.id.ivDeviceLogo))
                }
            }
            // Visibility is set in both branches because holders are recycled: a row that last
            // showed a MiFi must have its slots shown again.
            helper?.getView<RelativeLayout>(R.id.rlCardThreeSignal)?.visibility = View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.rlCardFourSignal)?.visibility = View.VISIBLE
        } else {
            helper?.let { h ->
                h.itemView.context?.let { ctx ->
                    Glide.with(ctx).load(R.mipmap.mifi).into(h.getView<ImageView>(R.id.ivDeviceLogo))
                }
            }
            helper?.getView<RelativeLayout>(R.id.rlCardThreeSignal)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.rlCardFourSignal)?.visibility = View.GONE
        }

        //设置是否显示新版本主页面提示
        val isNewVersionTip = DataTransfer.ifShowDevNewViewTip(item.deviceModel.imei, item.deviceModel.new_version)
        // The tip visibility is set both ways, so a recycled row never keeps a tip meant for
        // another device.
        if (isNewVersionTip) {
            helper?.getView<View>(R.id.item_list_device_new_version_tip_rl)?.visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.item_list_device_new_version_tip_rl)?.visibility = View.GONE
        }

        /**
         * 设置卡槽信息
         */
        val simList = item.cards

        //设置卡槽一
        var simBoxOne: CardInfoModel? = getCardBySlotNo("0", simList)
        parseCard(
            helper?.getView(R.id.ivCardOneState),
            helper?.getView(R.id.ivCardOneSignal),
            helper?.getView(R.id.oneNetwork),
            simBoxOne,
            onLine
        )

        //设置卡槽二
        var simBoxTwo: CardInfoModel? = getCardBySlotNo("1", simList)
        parseCard(
            helper?.getView(R.id.ivCardTwoState),
            helper?.getView(R.id.ivCardTwoSignal),
            helper?.getView(R.id.twoNetwork),
            simBoxTwo,
            onLine
        )

        //设置卡槽三
        var simBoxThree: CardInfoModel? = getCardBySlotNo("2", simList)
        parseCard(
            helper?.getView(R.id.ivCardThreeState),
            helper?.getView(R.id.ivCardThreeSignal),
            helper?.getView(R.id.threeNetwork),
            simBoxThree,
            onLine
        )

        //设置卡槽四
        var simBoxFour: CardInfoModel? = getCardBySlotNo("3", simList)
        parseCard(
            helper?.getView(R.id.ivCardFourState),
            helper?.getView(R.id.ivCardFourSignal),
            helper?.getView(R.id.fourNetwork),
            simBoxFour,
            onLine
        )

        //设置有效期
        val isForeverService = UserSubscriptionUtil.isForeverService(IMEI)
        // A forever service hides the expiry line entirely. Otherwise the line is shown again and
        // its text is rebuilt for this IMEI.
        if (isForeverService) {
            //永久
            helper?.getView<TextView>(R.id.tvServiceExpires)?.visibility = View.GONE
        } else {
            //时间
            helper?.getView<TextView>(R.id.tvServiceExpires)?.visibility = View.VISIBLE
            // The current_goods_valid_time string is formatted with an empty argument.
            // UserSubscriptionUtil then builds the displayed expiry text from that template and
            // the IMEI.
            val tempString = SimboxApp.instance.getString(R.string.current_goods_valid_time, "")
            val device_goods_span = UserSubscriptionUtil.getPersonDeviceListAdapterServiceText(tempString, IMEI)
            Timber.d("device_goods_span = " + device_goods_span)
            helper?.getView<TextView>(R.id.tvServiceExpires)?.text = device_goods_span
        }

        // The status runs after the slots. Its icon and text come only from the queried device
        // state, not from the onLine flag used for the slots.
        checkDeviceState(item, devOnlineImg, tvDevNetStatus)
    }


    /**
     * 设置设备状态
     */
    private fun checkDeviceState(
        item: DeviceWithCards,
        ivDeviceOnline: ImageView?,
        tvDeviceStatus: TextView?
    ) {
        // With a null imei the method returns without touching the icon or the text.
        if (null != item.deviceModel.imei) {
            var deviceServiceState = DeviceManager.getDeviceProfessionState(item.queryDeviceStateModel)
            //操作根据 "判断设备的状态" 来判断
            when (deviceServiceState) {
                DeviceProfessionState.Offline -> {
                    ivDeviceOnline?.visibility = View.VISIBLE
                    ivDeviceOnline?.setImageResource(R.mipmap.device_outline)
                    //设置文字为  "离线" 灰色
                    tvDeviceStatus?.text = Utils.getApp().getString(R.string.device_outline)
                    tvDeviceStatus?.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.light_text_color
                        )
                    )
                }

                DeviceProfessionState.Online -> {
                    ivDeviceOnline?.setImageResource(R.mipmap.device_online)
                    ivDeviceOnline?.visibility = View.VISIBLE
                    //设置文字为  "在线" 蓝色
                    tvDeviceStatus?.text = Utils.getApp().getString(R.string.device_online)
                    if (item.deviceModel.deviceType == "MIFI") {
                        // getHasMiFiService takes no device argument, so every online MIFI row
                        // gets the same answer from it.
                        if (MiFiManager.getHasMiFiService()) {
                            tvDeviceStatus?.text = Utils.getApp().getString(R.string.device_online)
                            tvDeviceStatus?.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.blue_text_color
                                )
                            )
                        } else {
                            tvDeviceStatus?.text = Utils.getApp().getString(R.string.not_buy)
                            tvDeviceStatus?.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.light_text_color
                                )
                            )
                        }

                    } else {
                        tvDeviceStatus?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.blue_text_color
                            )
                        )
                    }

                }

                // The icon is set to the online image, matching the blue text.
                DeviceProfessionState.ServiceExpires -> {
                    ivDeviceOnline?.setImageResource(R.mipmap.device_online)
                    ivDeviceOnline?.visibility = View.VISIBLE
                    //设置文字为   "服务到期" 蓝色
                    tvDeviceStatus?.text = Utils.getApp().getString(R.string.service_expires)
                    tvDeviceStatus?.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.blue_text_color
                        )
                    )
                }

                DeviceProfessionState.DuringUpgrade -> {
                    //设置文字为   "升级中"
                    tvDeviceStatus?.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.mark_text_color
                        )
                    )
                    // Hiding the icon here is why the other branches set it VISIBLE again on
                    // recycled holders.
                    ivDeviceOnline?.visibility = View.GONE
                    tvDeviceStatus?.text = Utils.getApp().getString(R.string.during_upgrade)
                }

                else -> {
                    // Unknown states clear only the text; the icon and the text colour keep
                    // whatever the holder had.
                    tvDeviceStatus?.text = ""
                }
            }
        }
    }

    /**
     * Scans the whole list and keeps the last match, so if two cards share a slotNo the later one
     * is shown. An empty list or no match returns null.
     */
    private fun getCardBySlotNo(slotNo: String, sims: List<CardInfoModel>): CardInfoModel? {
        var simBox: CardInfoModel? = null
        for (cardInfoModel in sims) {
            if (cardInfoModel.slotNo == slotNo) {
                simBox = cardInfoModel
            }
        }
        return simBox
    }


    /**
     * stateView is the slot state icon, signalView the signal bars, and networkView the network
     * mark. A card that is absent or disabled shows the state icon and zero bars.
     */
    private fun parseCard(
        stateView: ImageView?, signalView: ImageView?, networkView: ImageView?,
        sim: CardInfoModel?, devOnLine: Boolean
    ) {
        LogUtils.d(sim, devOnLine)
        // The zero-bar image is used for signal 0, for out-of-range signals, for an offline
        // device, and for absent or disabled cards.
        val res = R.mipmap.signal_0
        //1 判断卡是否使能
        if (sim != null && sim.isEnabled) {
            // An enabled card hides the slot's state icon; it is shown again only if the device is
            // offline.
            stateView?.visibility = View.GONE
            //2. 判断网络状态
            //是否注网
            if (sim.networkStatus) {
                networkView?.visibility = View.GONE
            } else {
                networkView?.visibility = View.GONE
            }
            //3. 判断信号
            when (sim.signal) {
                0 -> {
                    signalView?.let { imgView ->
                        Glide.with(imgView.context).load(res).into(imgView)
                    }
                }

                1 -> {
                    signalView?.let { imgView ->
                        Glide.with(imgView.context).load(R.mipmap.signal_1).into(imgView)
                    }
                }

                2 -> {
                    signalView?.let { imgView ->
                        Glide.with(imgView.context).load(R.mipmap.signal_2).into(imgView)
                    }
                }

                3 -> {
                    signalView?.let { imgView ->
                        Glide.with(imgView.context).load(R.mipmap.signal_3).into(imgView)
                    }
                }

                4 -> {
                    signalView?.let { imgView ->
                        Glide.with(imgView.context).load(R.mipmap.signal_4).into(imgView)
                    }
                }

                5 -> {
                    signalView?.let { imgView ->
                        Glide.with(imgView.context).load(R.mipmap.signal_5).into(imgView)
                    }
                }

                else -> {
                    signalView?.let { imgView ->
                        Glide.with(imgView.context).load(res).into(imgView)
                    }
                }
            }
            //非在线模式
            if (!devOnLine) {
                stateView?.visibility = View.VISIBLE
                signalView?.let { imgView ->
                    Glide.with(imgView.context).load(res).into(imgView)
                }
            }

        } else {
            // Besides the state icon and zero bars, the network mark is also hidden here.
            stateView?.visibility = View.VISIBLE
            networkView?.visibility = View.GONE
            signalView?.let { imgView ->
                Glide.with(imgView.context).load(res).into(imgView)
            }
        }
    }
}
