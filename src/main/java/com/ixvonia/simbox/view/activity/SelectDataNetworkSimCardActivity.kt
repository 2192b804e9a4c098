/*
 * Lets the user choose which of up to four SIM slots on a device, identified by the "imei" extra,
 * carries data traffic. initView wires the four CardInfoView rows and asks the presenter for the
 * device's cards. setCards stores the card list it is given, blanks every row and then fills the
 * row that matches each card's slot. Tapping a row toggles its checkbox, clears the other three
 * and passes the card's imei and imsi to the presenter. setResult hands an imsi back to the caller
 * with result code 200 and closes the screen.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SelectDataNetworkSimCardPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.CardInfoView
import kotlinx.android.synthetic.main.activity_select_data_network_sim_card.*

class SelectDataNetworkSimCardActivity : BaseMvpActivity<SelectDataNetworkSimCardActivity, SelectDataNetworkSimCardPresenter>(),
    View.OnClickListener {

    var imei: String? = null
    // Holds the list from the last setCards call; each call replaces it completely instead of
    // merging.
    var simCards = mutableListOf<CardInfoModel>()
    // Compared with "0" for every card in setCardName; with this initial "1", every row gets false
    // as the second setData argument.
    var connectStatus: String? = "1";

    override fun getPresenterClass(): Class<SelectDataNetworkSimCardPresenter> {
        return SelectDataNetworkSimCardPresenter::class.java;
    }

    override fun initView(savedInstanceState: Bundle?) {



        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        mToolBar.setTitle(R.string.mobile_network)

        // May be null if the caller left out the extra; it goes to queryData unchanged.
        imei = intent.getStringExtra("imei");

        card1.setOnClickListener(this)
        card2.setOnClickListener(this)
        card3.setOnClickListener(this)
        card4.setOnClickListener(this)

        mPresenter?.queryData(imei);
    }


    override fun onClick(v: View?) {

        // The four branches differ only in which row is toggled and which three are cleared, so
        // after any tap at most one row is checked; the tapped row may end up unchecked.
        when (v) {
            card1 -> {
                var cardInfo = (v as CardInfoView).cardInfo;
                v.setCbSelected(!v.getCbSelected())
                // This runs whether the tap checked or unchecked the row, and the presenter gets
                // only the identifiers, not the new checkbox state. The row must hold a card whose
                // imei and imsi are both set, or the !! throws a NullPointerException.
                mPresenter?.onOffNetWork(cardInfo!!.imei!!, cardInfo!!.imsi!!)
                card2.setCbSelected(false)
                card3.setCbSelected(false)
                card4.setCbSelected(false)
            }
            card2 -> {
                var cardInfo = (v as CardInfoView).cardInfo;
                v.setCbSelected(!v.getCbSelected())
                mPresenter?.onOffNetWork(cardInfo!!.imei!!, cardInfo!!.imsi!!)
                card1.setCbSelected(false)
                card3.setCbSelected(false)
                card4.setCbSelected(false)
            }
            card3 -> {
                var cardInfo = (v as CardInfoView).cardInfo;
                v.setCbSelected(!v.getCbSelected())
                mPresenter?.onOffNetWork(cardInfo!!.imei!!, cardInfo!!.imsi!!)
                card2.setCbSelected(false)
                card1.setCbSelected(false)
                card4.setCbSelected(false)
            }
            card4 -> {
                var cardInfo = (v as CardInfoView).cardInfo;
                v.setCbSelected(!v.getCbSelected())
                mPresenter?.onOffNetWork(cardInfo!!.imei!!, cardInfo!!.imsi!!)
                card2.setCbSelected(false)
                card3.setCbSelected(false)
                card1.setCbSelected(false)
            }
        }
    }

    // Resetting before filling clears rows whose slot is no longer in the list. A card whose
    // slotNo is outside "0" to "3" is kept in simCards but appears in no row.
    fun setCards(cards: List<CardInfoModel>) {

        simCards.clear()
        simCards.addAll(cards);
        resetCardInfo()
        cards.forEach() {sim ->
            setCardName(sim);
        }
    }

    // The row labels run from "1" to "4", while setCardName matches slotNo values from "0" to "3".
    // For example, a card with slotNo "0" appears in the row labelled "1".
    private fun resetCardInfo(){
        card1.resetData()
        card1.setSlotNo("1")
        card2.resetData()
        card2.setSlotNo("2")
        card3.resetData()
        card3.setSlotNo("3")
        card4.resetData()
        card4.setSlotNo("4")
        card1.setSelectShow(true)
        card2.setSelectShow(true)
        card3.setSelectShow(true)
        card4.setSelectShow(true)
    }

    // A card whose networkStatus is false gets its row checked, and true or null leaves the row
    // unchecked. If two cards share a slotNo, the one later in the list decides the row.
    private fun setCardName(card: CardInfoModel) {

        when (card.slotNo) {
            "0" -> {
                card1.setData(card,connectStatus.equals("0"));
                if (card.networkStatus == false) {
                    card1.setCbSelected(true)
                } else {
                    card1.setCbSelected(false)
                }
            }
            "1" -> {
                card2.setData(card,connectStatus.equals("0"));
                if (card.networkStatus == false) {
                    card2.setCbSelected(true)
                } else {
                    card2.setCbSelected(false)
                }
            }
            "2" -> {
                card3.setData(card,connectStatus.equals("0"));
                if (card.networkStatus == false) {
                    card3.setCbSelected(true)
                } else {
                    card3.setCbSelected(false)
                }
            }
            "3" -> {
                card4.setData(card,connectStatus.equals("0"));
                if (card.networkStatus == false) {
                    card4.setCbSelected(true)
                } else {
                    card4.setCbSelected(false)
                }
            }
        }
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_select_data_network_sim_card
    }

    // Result code 200 with an "imsi" extra is the exact combination that
    // SetUpDataNetworkActivity.onActivityResult checks before it looks up that card.
    fun setResult(onImsi: String) {
        var intent = Intent();
        intent.putExtra("imsi", onImsi);
        setResult(200, intent);
        finish();
    }

}
