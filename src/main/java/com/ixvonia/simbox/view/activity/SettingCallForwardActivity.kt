/*
 * Shows up to four SIM card slots of one device, identified by the imei intent extra, and opens
 * call forwarding settings for a tapped card. initView blanks the four card views, asks the
 * presenter for that device's cards and starts a device query. setCards then fills each view by
 * the card's slot number. updateConnected redraws the same stored cards when that device reports a
 * connection.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.aop.OperateSimboxMethodUtils
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SettingCallForwardPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.custom.CardInfoView
import kotlinx.android.synthetic.main.activity_setting_call_forward.*

class SettingCallForwardActivity : BaseMvpActivity<SettingCallForwardActivity, SettingCallForwardPresenter>(), View.OnClickListener {

    // Last list passed to setCards; updateConnected redraws from it.
    var simCards: MutableList<CardInfoModel> = mutableListOf()
    var imei: String? = null
    // setCardName passes connectStatus == "0" to every card view, so with the default "1" that
    // flag is false.
    var connectStatus: String? = "1" //1 connected, 0 disconnected
    override fun getPresenterClass(): Class<SettingCallForwardPresenter> {
        return SettingCallForwardPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_setting_call_forward
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        imei = intent.getStringExtra("imei")
        mToolBar.showLeftImage(R.mipmap.back) {
            onBackPressed()
        }

        mToolBar.setTitle(R.string.call_tranform_setting)
        card1.setOnClickListener(this)
        card2.setOnClickListener(this)
        card3.setOnClickListener(this)
        card4.setOnClickListener(this)
        card1.hidenCardState()
        card2.hidenCardState()
        card3.hidenCardState()
        card4.hidenCardState()
        // Views start empty, labelled slots 1 to 4, until the presenter's cards arrive.
        resetCardInfo()
        mPresenter?.queryCardsByImei(imei)

        DeviceManager.queryDeviceDelay("CALL_FORWARD_DEVICE", 0)

    }

    override fun onClick(v: View?) {
        // Taps are ignored whenever checkCalling reports false.
        if(!OperateSimboxMethodUtils.checkCalling()){
            return
        }

        if(v!=card1 && v!=card2 && v!=card3 && v!=card4){
            return
        }
        
        // The safe cast and null check drop taps on views that have no card data yet.
        val view = v as? CardInfoView
        val info = view?.cardInfo
        if(info==null){
            return
        }
        // A card without a csImei gets a toast and no navigation.
        if(info.csImei.isNullOrEmpty()){
            ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.need_open_simcard))
            return
        }

        val intent = Intent(this, CallForwardActivity::class.java)
        intent.putExtra("imei", info.imei)
        intent.putExtra("imsi", info.imsi)
        intent.putExtra("phone", info.phone)
        intent.putExtra("cardName", info.cardName)
        intent.putExtra("csImei", info.csImei)
        // Only cards with an IMSI open call forwarding
        info.imsi?.let {
            readyGo(this, intent)
        }
    }

    private fun setCardName(card: CardInfoModel){
        // Card slotNo is zero-based: slot "0" fills card1, which resetCardInfo labels "1". Any
        // other slotNo leaves all four views unchanged.
        when(card.slotNo){
            "0"->{
                card1.setData(card, connectStatus=="0")
            }
            "1"->{
                card2.setData(card, connectStatus=="0")
            }
            "2"->{
                card3.setData(card, connectStatus=="0")
            }
            "3"->{
                card4.setData(card, connectStatus=="0")
            }
        }
        // Hiding the state again after setData keeps the state area hidden on every view, as in
        // initView.
        card1.hidenCardState()
        card2.hidenCardState()
        card3.hidenCardState()
        card4.hidenCardState()
    }

    private fun resetCardInfo(){
        card1.resetData(true)
        card1.setSlotNo("1")
        card2.resetData(true)
        card2.setSlotNo("2")
        card3.resetData(true)
        card3.setSlotNo("3")
        card4.resetData(true)
        card4.setSlotNo("4")
    }

    // Replaces the stored list, blanks all four views, then redraws each card, so a slot missing
    // from cards stays blank.
    fun setCards(cards: List<CardInfoModel>){
        simCards.clear()
        simCards.addAll(cards)
        resetCardInfo()
        for(card in cards){
            setCardName(card)
        }
    }

    fun updateConnected(imei : String){
        // Events for another device are ignored.
        if(this.imei!=imei) return
        this.connectStatus = "1"
        // Copies the list first because setCards clears simCards before adding; passing simCards
        // itself would empty it and redraw nothing.
        val cards = mutableListOf<CardInfoModel>()
        cards.addAll(simCards)
        setCards(cards)
    }
}
