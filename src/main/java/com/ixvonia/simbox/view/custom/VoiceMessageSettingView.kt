/*
 * Displays one SIM slot row, inflated from a layout, with a slot label, card name, phone number
 * and a switch. setData fills the row from a CardInfoModel and keeps that model for getCardInfo.
 * It also disables the row when the PIN is locked or an update is running. The resetData variants
 * switch the row to the no-card text instead, while setSlotNo and setSwitchState set the label and
 * switch separately.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.Utils

class VoiceMessageSettingView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(mContext, attrs, defStyleAttr) {

    /**
     * Last card passed to setData; null until then, and resetData does not clear it.
     */
    private var cardInfo:CardInfoModel? = null

    init {
        LayoutInflater.from(mContext).inflate(R.layout.adapter_voice_message_setting, this, true)
    }

    /**
     * No-card state: the row and slot label are disabled, the name is emptied and hidden, and the
     * number line shows the no-card string.
     */
    fun resetData(){
        this.isEnabled = false
        findViewById<TextView>(R.id.tvSlot).isEnabled = false
        findViewById<TextView>(R.id.tvCardName).text = ""
        findViewById<TextView>(R.id.tvCardName).visibility = View.GONE
        findViewById<TextView>(R.id.tvCardNumber).setText(R.string.device_details_no_card)
        findViewById<TextView>(R.id.tvCardNumber).visibility = View.VISIBLE
    }

    /**
     * Shows the same no-card text as resetData(), but the row and slot label are enabled or
     * disabled according to state.
     */
    fun resetData(state: Boolean){
        this.isEnabled = state
        findViewById<TextView>(R.id.tvSlot).isEnabled = state
        findViewById<TextView>(R.id.tvCardName).text = ""
        findViewById<TextView>(R.id.tvCardName).isEnabled
        findViewById<TextView>(R.id.tvCardName).visibility = View.GONE
        findViewById<TextView>(R.id.tvCardNumber).setText(R.string.device_details_no_card)
        findViewById<TextView>(R.id.tvCardNumber).visibility = View.VISIBLE
    }

    fun setSwitchState(state:Boolean){
        findViewById<Switch>(R.id.switchButton).isChecked = state
    }

    fun setData(card: CardInfoModel,isUpdating:Boolean = false){
        cardInfo = card
        LogUtils.d(cardInfo)
        // Enabled first, then possibly disabled again by the PIN-locked or updating branches
        // below.
        this.isEnabled = true
        val cardName = card.cardName
        val phoneNumber = card.phone
        val csImei = card.csImei
        val pin = card.pin
        setSimSignal(card.signal.toString())
        findViewById<ConstraintLayout>(R.id.llCard).isEnabled = true
        findViewById<TextView>(R.id.tvSlot).isEnabled = true

        findViewById<TextView>(R.id.tvCardName).text = cardName
        findViewById<TextView>(R.id.tvCardName).visibility = View.VISIBLE

        // pin == 1 is treated as PIN-locked: the name shows the unknown string, the number line
        // shows the locked message and the row is disabled.
        if (pin == 1) {
            findViewById<TextView>(R.id.tvCardName).text = Utils.getApp().getString(R.string.unknow)
            findViewById<TextView>(R.id.tvCardNumber).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCardNumber).text = Utils.getApp().getString(R.string.pin_locked)
            this.isEnabled = false
        } else {
            // Otherwise the number line is shown only when a phone number is present, and hidden
            // when it is null or empty.
            if (!phoneNumber.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvCardNumber).text = phoneNumber
                findViewById<TextView>(R.id.tvCardNumber).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvCardNumber).visibility = View.GONE
            }
        }

        // Updating disables the row and slot label even for an unlocked card, and the name text is
        // then drawn in the hint colour.
        if (isUpdating){
            this.isEnabled = false
            findViewById<TextView>(R.id.tvSlot).isEnabled = false
        }

        findViewById<TextView>(R.id.tvCardName).setTextColor(ContextCompat.getColor(context,if(isUpdating)R.color.hint_text_color else R.color.default_text_color))
    }

    fun setSlotNo(slotNo:String){
        findViewById<TextView>(R.id.tvSlot).text = slotNo
    }

    /**
     * Returns the model from the last setData call after logging it.
     */
    fun getCardInfo():CardInfoModel?{
        LogUtils.d(cardInfo)
        return cardInfo
    }

    private fun setSimSignal(csg:String?){

    }

    private fun getSignalImg(csg:String?):Drawable{
        csg?.let {
            when(it){
                "0" ->{
                    return  context.resources.getDrawable(R.mipmap.sim_signal_1,null)
                }
                "1"->{
                    return  context.resources.getDrawable(R.mipmap.sim_signal_2,null)
                }
                "2"->{
                    return  context.resources.getDrawable(R.mipmap.sim_signal_3,null)
                }
                "3"->{
                    return  context.resources.getDrawable(R.mipmap.sim_signal_4,null)
                }
                "4"->{
                    return  context.resources.getDrawable(R.mipmap.sim_signal_4,null)
                }
                else->{
                    return  context.resources.getDrawable(R.mipmap.sim_signal_none,null);
                }
            }
        }
        return  context.resources.getDrawable(R.mipmap.sim_signal_none,null);
    }

}
