/*
 * A RelativeLayout that inflates card_info_view into itself and shows one SIM slot: card name,
 * number, a state label, a share marker, a next arrow and a selection checkbox. setData fills
 * these views from a CardInfoModel. It asks CardInfoManager for a CardProfessionState, which picks
 * the number line, the state text and its colour. The resetData overloads return the row to a
 * disabled or plain "no card" look. isMiFiDevice(...) is read only in setData's Enabled branch, so
 * it must be called before setData to take effect. setSelectShow switches between arrow-and-state
 * mode and checkbox mode.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.trafficshare.bean.CardProfessionState
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.Utils

import kotlinx.android.synthetic.main.card_info_view.view.*

class CardInfoView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(mContext, attrs, defStyleAttr) {
    /**
     * 卡信息
     */
    var cardInfo: CardInfoModel? = null
        // Assigned only by setData; neither resetData overload writes it.
        private set

    /**
     * 是否是MIFI设备
     */
    private var isMiFiDevice: Boolean = false

    /**
     * 重置数据
     */
    fun resetData(showImgNext: Int = VISIBLE) {
        // This overload always disables the row, slot and arrow, and lets the caller choose the
        // arrow visibility, for example GONE to hide it.
        isEnabled = false
        imgNext.visibility = showImgNext
        tvSlot.isEnabled = false
        imgNext.isEnabled = false
        tvCardName.text = ""
        tvCardName.visibility = GONE
        tvCardNumber.setText(R.string.device_details_no_card)
        tvCardNumber.visibility = VISIBLE
        tvCardState.visibility = GONE
        tvCardShareState.visibility = GONE
    }

    /**
     * 重置数据
     */
    fun resetData(state: Boolean) {
        // Unlike the Int overload, this leaves the arrow's visibility alone and takes enablement
        // from state, so resetData(true) gives an enabled "no card" row.
        isEnabled = state
        tvSlot.isEnabled = state
        imgNext.isEnabled = state
        tvCardName.text = ""
        tvCardName.visibility = GONE
        tvCardNumber.setText(R.string.device_details_no_card)
        tvCardNumber.visibility = VISIBLE
        tvCardState.visibility = GONE
        tvCardShareState.visibility = GONE
    }

    /**
     * 设置数据
     */
    fun setData(card: CardInfoModel, isUpdating: Boolean = false) {
        cardInfo = card
        isEnabled = true
        val name = card.cardName
        val number = card.phone
        val imei = card.csImei
        val pin = card.pin
        setSimSignal(card.signal.toString())
        llCard.isEnabled = true
        tvSlot.isEnabled = true
        imgNext.isEnabled = true
        tvCardName.text = name
        tvCardName.visibility = VISIBLE
        // The derived state drives both the number line and the state label below.
        var cardProfessionState = CardInfoManager.getCardProfessionState(card)
        // A PIN-locked card hides its real name and number, and the row is disabled again even
        // though it was enabled above.
        if (cardProfessionState == CardProfessionState.PinLocking) {
            tvCardName.text = Utils.getApp().getString(R.string.unknow)
            tvCardNumber.visibility = VISIBLE
            tvCardNumber.text = Utils.getApp().getString(R.string.pin_locked)
            isEnabled = false
        } else if (!number.isNullOrEmpty()) {
            tvCardNumber.visibility = VISIBLE
            tvCardNumber.text = number
        } else {
            tvCardNumber.visibility = GONE
        }
        tvCardState.visibility = VISIBLE

        // The share marker shows only for trafficShare 1 or 2; 0 or 3, for example, hides it.
        tvCardShareState.visibility =
            if (card.trafficShare == 2 || card.trafficShare == 1) VISIBLE else GONE
        LogUtils.d(card.trafficShareDirection, card.trafficShare)

        // The arrow is shown first, and only the None branch hides it again.
        tvCardState?.let { tvCardState: TextView ->
            setNetVisiable(true)
            when (cardProfessionState) {
                CardProfessionState.Enabled -> {
                    // On MiFi devices Enabled splits on csNetState: true shows the in-use text,
                    // false shows registering in another colour. Other devices always show the
                    // in-use text.
                    if (this.isMiFiDevice) {
                        if (card.csNetState) {
                            tvCardState.text =
                                Utils.getApp().getString(R.string.device_details_card_used)
                            tvCardState.setTextColor(tvCardState.resources.getColor(R.color.mark_text_color))
                        } else {
                            tvCardState.text =
                                Utils.getApp().getString(R.string.registering)
                            tvCardState.setTextColor(
                                tvCardState.resources.getColor(R.color.color_ff1ac0b5)
                            )
                        }
                    } else {
                        tvCardState.text =
                            Utils.getApp().getString(R.string.device_details_card_used)
                        tvCardState.setTextColor(tvCardState.resources.getColor(R.color.mark_text_color))
                    }
                }
                CardProfessionState.NotEnabled -> {
                    tvCardState.text = Utils.getApp().getString(R.string.not_enabled)
                    tvCardState.setTextColor(tvCardState.resources.getColor(R.color.color_ff999999))
                    setNetVisiable(true)
                }
                CardProfessionState.PendingConfirmation -> {
                    tvCardState.text =
                        Utils.getApp().getString(R.string.waiting_for_traffic_share_confirm)
                    tvCardState.setTextColor(tvCardState.resources.getColor(R.color.color_ff999999))
                }
                CardProfessionState.Sharing -> {
                    tvCardState.text = Utils.getApp().getString(R.string.sharing)
                    tvCardState.setTextColor(tvCardState.resources.getColor(R.color.color_ff999999))
                }
                CardProfessionState.DataShare -> {
                    tvCardState.text = Utils.getApp().getString(R.string.data_share)
                    tvCardState.setTextColor(tvCardState.resources.getColor(R.color.color_ff999999))
                }
                CardProfessionState.PinLocking -> {
                    tvCardState.text = Utils.getApp().getString(R.string.pin_locked)
                    tvCardState.setTextColor(tvCardState.resources.getColor(R.color.color_ff999999))
                }
                // None empties the label but leaves it VISIBLE from the step above, so an empty
                // label stays in the layout.
                CardProfessionState.None -> {
                    tvCardState.text = ""
                    setNetVisiable(false)
                }
                else -> {}
            }
        }

        // Runs after the state when, so an updating card always ends disabled with a greyed state
        // colour, whatever the state chose.
        if (isUpdating) {
            isEnabled = false
            imgNext.isEnabled = false
            tvSlot.isEnabled = false
            tvCardState.setTextColor(ContextCompat.getColor(context, R.color.light_text_color))
        }
        // The name colour is set on every call, so a row reused after an update gets back the
        // default colour.
        tvCardName.setTextColor(
            ContextCompat.getColor(
                context,
                if (isUpdating) R.color.hint_text_color else R.color.default_text_color
            )
        )
    }

    /**
     * 隐藏卡片状态
     */
    fun hidenCardState() {
        tvCardState.visibility = View.GONE
    }

    init {
        // attachToRoot true makes the layout's views children of this view; the synthetic view
        // references in the other methods resolve against them.
        LayoutInflater.from(mContext).inflate(R.layout.card_info_view, this, true)
    }

    fun setSlotNo(slotNo: String) {
        tvSlot.text = slotNo
    }

    private fun getSignalImg(csg: String?): Drawable {
        // Signal strings map "0" to one bar up to "3" and "4" sharing the full image; any other
        // value, null included, gets the no-signal image.
        when (csg) {
            "0" -> return context.resources.getDrawable(R.mipmap.sim_signal_1)
            "1" -> return context.resources.getDrawable(R.mipmap.sim_signal_2)
            "2" -> return context.resources.getDrawable(R.mipmap.sim_signal_3)
            "3", "4" -> return context.resources.getDrawable(R.mipmap.sim_signal_4)
        }
        return context.resources.getDrawable(R.mipmap.sim_signal_none)
    }

    private fun setSimSignal(csg: String) {
    }

    // true swaps the arrow and state label for the checkbox; false shows both again, even if
    // setData had hidden the arrow.
    fun setSelectShow(state: Boolean) {
        if (state) {
            imgNext.visibility = View.GONE
            tvCardState.visibility = View.GONE
            cbSelected.visibility = View.VISIBLE
        } else {
            imgNext.visibility = View.VISIBLE
            tvCardState.visibility = View.VISIBLE
            cbSelected.visibility = View.GONE
        }
    }

    fun setCbSelected(state: Boolean) {
        cbSelected.isChecked = state
    }

    fun getCbSelected(): Boolean {
        return cbSelected.isChecked
    }

    // Changes only imgNext's visibility.
    fun setNetVisiable(isVisible: Boolean) {
        imgNext.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun isMiFiDevice(isMiFiDevice: Boolean) {
        this.isMiFiDevice = isMiFiDevice
    }
}
