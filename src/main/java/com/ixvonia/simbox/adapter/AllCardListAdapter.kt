/*
 * Binds each CardInfoModel to a SIM card row by first asking CardInfoManager for a profession
 * state and a usable flag, then setting every view in the row from those two values. The IMSI
 * picks the carrier icon. While the card is PIN locked, the name is replaced by a placeholder and
 * the phone number is hidden. The usable flag picks one of the two shared backgrounds. A MiFi IMEI
 * list, set through setMiFiImeiList, is read only during binding and only changes the status label
 * of Enabled cards.
 */
package com.ixvonia.simbox.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.trafficshare.bean.CardProfessionState.*
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.isMobile
import com.ixvonia.simbox.util.isTelecom
import com.ixvonia.simbox.util.isUnicom
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.Utils

class AllCardListAdapter : BaseQuickAdapter<CardInfoModel, BaseViewHolder>(R.layout.item_my_sim_card) {
    /**
     * Both backgrounds are loaded once per adapter; each bind gives the row its own copy built
     * from their shared state instead of looking them up again.
     */
    private val whiteBg = Utils.getApp().getDrawable(R.color.white)
    private val grayBg = Utils.getApp().getDrawable(R.color.bg_color)

    /**
     * IMEIs checked against each card's imei, only when an Enabled card's status label is chosen.
     */
    private val mMiFiImeiList: MutableList<String> = arrayListOf()

    /**
     * Replaces the contents in place without notifying the adapter, so rows already on screen keep
     * their old label until they are bound again.
     */
    fun setMiFiImeiList(data:List<String>) {
        mMiFiImeiList.clear()
        mMiFiImeiList.addAll(data)
    }

    override fun convert(helper: BaseViewHolder?, item: CardInfoModel?) {
        if (item == null) return
        LogUtils.d("imsi = ${item.imsi} , cardName = ${item.cardName} , phone = ${item.phone} ,shareSate = ${item.trafficShareDirection}")
        // Both values are computed once per bind, and every view below uses the same pair, so the
        // row stays consistent with itself.
        val cardState = CardInfoManager.getCardProfessionState(item)
        val canUse = CardInfoManager.cardCanUse(cardState, item)

        // A PIN-locked row is disabled; every other state leaves it enabled.
        helper?.itemView?.isEnabled = cardState != PinLocking
        helper?.getView<ImageView>(R.id.ivCardType)?.apply {
            // Show the default icon when the IMSI is unknown
            item.imsi.let { imsi ->
                setImageResource(
                    when {
                        // The checks run top to bottom and the first match wins, so an IMSI
                        // passing more than one carrier test gets the Telecom icon.
                        imsi == null -> R.mipmap.sim_default_outline_unchecked
                        imsi.isTelecom() -> R.mipmap.sim_dianxin_outline_unchecked
                        imsi.isUnicom() -> R.mipmap.sim_liantong_outline_unchecked
                        imsi.isMobile() -> R.mipmap.sim_yidong_outline_unchecked
                        else -> R.mipmap.sim_default_outline_unchecked
                    })
            }
        }
        helper?.getView<TextView>(R.id.tvCardName)?.apply {
            // While PIN locked the real name is withheld; otherwise a null or blank cardName, such
            // as " ", falls back to corporation.
            val str = if (cardState == PinLocking)
                Utils.getApp().getString(R.string.unknow)
            else
                (if (item.cardName.isNullOrBlank()) item.corporation else item.cardName)
            text = str
        }
        helper?.getView<TextView>(R.id.tvCardSelect)?.apply {
            // Only trafficShare values 1 and 2 show the marker; 0 or any other value hides it.
            visibility = if (item.trafficShare == 2 || item.trafficShare == 1)  View.VISIBLE else View.GONE
        }

        helper?.getView<TextView>(R.id.tvPhone)?.apply {
            if (!item.phone.isNullOrBlank() && cardState != PinLocking) {
                visibility = View.VISIBLE
                text = item.phone

            } else
                visibility = View.GONE
        }

        helper?.getView<ConstraintLayout>(R.id.clCard)?.apply {
            // A single Drawable instance holds its own bounds and view callback, so attaching one
            // instance to several rows would let them overwrite each other. A null drawable clears
            // the background.
            background = (if (canUse) whiteBg else grayBg)?.constantState?.newDrawable()
        }
        helper?.getView<TextView>(R.id.tvSharing)?.apply {
            LogUtils.d(item.trafficShareDirection,item.trafficShare)
            when (cardState) {
                Enabled -> {
                    // An Enabled card in the MiFi list shows the registering label in its own
                    // color until csNetState is true; an Enabled card outside the list always
                    // shows the in-use label.
                    if (mMiFiImeiList.size > 0 && mMiFiImeiList.contains(item.imei)) {
                        if (item.csNetState) {
                            text = Utils.getApp().getString(R.string.device_details_card_used)
                            setTextColor(resources.getColor(R.color.mark_text_color))
                        } else {
                            text = Utils.getApp().getString(R.string.registering)
                            setTextColor(resources.getColor(R.color.color_ff1ac0b5))
                        }
                    } else {
                        text = Utils.getApp().getString(R.string.device_details_card_used)
                        setTextColor(resources.getColor(R.color.mark_text_color))
                    }
                }
                NotEnabled -> {
                    text = Utils.getApp().getString(R.string.not_enabled)
                    setTextColor(resources.getColor(R.color.color_ff999999))
                }
                PendingConfirmation -> {
                    text = Utils.getApp().getString(R.string.waiting_for_traffic_share_confirm)
                    setTextColor(resources.getColor(R.color.color_ff999999))
                }
                Sharing -> {
                    text = Utils.getApp().getString(R.string.sharing)
                    setTextColor(resources.getColor(R.color.color_ff999999))
                }
                DataShare -> {
                    text = Utils.getApp().getString(R.string.data_share)
                    setTextColor(resources.getColor(R.color.color_ff999999))
                }
                PinLocking -> {
                    text = Utils.getApp().getString(R.string.pin_locked)
                    setTextColor(resources.getColor(R.color.color_ff999999))
                }
                // None empties the text but leaves the text color as it was.
                None -> text = ""
            }
        }

    }
}
