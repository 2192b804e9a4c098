/*
 * Shows the offers for one box as a selectable list and drives their purchase through the
 * presenter. initView builds the list with a header tip and a footer buy button, then asks the
 * presenter for the offer list; the presenter answers through showData, showEmpty or
 * showErrorLayout. Tapping a row selects one offer, recorded by goodsId in selectGoodsId, and
 * restyles the footer button from that offer's state. The buy button hands the selected offer to
 * the presenter. showPayDialog lets the user pick a payment method, and pay runs the payment and,
 * if it went through, asks the presenter for the bought services.
 */
package com.ixvonia.simbox.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.commonAdapter.BaseAdapterHelper
import com.ixvonia.simbox.business.commonAdapter.CommonAdapter
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.payment.util.PayUtil
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil.ViewGoodsVo
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SimboxServicePresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.dialog.PayDialogUtil

import kotlinx.android.synthetic.main.activity_subscription.*

import java.util.ArrayList

class SimboxServiceActivity : BaseMvpActivity<SimboxServiceActivity, SimboxServicePresenter>() {
    var headerView: View? = null
    var footView: View? = null
    private var mAdapter: SimboxServiceAdapter? = null
    /**
     * True only while the selected offer has state 1, when the button reads as a renewal; it is
     * set in showBuyButton and cleared by resetBuyButton.
     */
    var reFee: Boolean = false
    /**
     * goodsId of the selected offer, null until a row is tapped. It outlives list reloads, so
     * showData and getSelectGood find the selection by id rather than by the row object.
     */
    var selectGoodsId: String? = null

    override fun getPresenterClass(): Class<SimboxServicePresenter> = SimboxServicePresenter::class.java

    @SuppressLint("InflateParams")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar.setTitle(R.string.simbox_service)

        mAdapter = SimboxServiceAdapter(this, ArrayList())
        mAdapter?.simboxServiceActivity = this
        headerView = layoutInflater.inflate(R.layout.activity_subscription_lv_tip, null)
        footView = layoutInflater.inflate(R.layout.activity_subscription_buy_button, null)
        // Header and footer are added before the adapter is set, which older ListView versions
        // require; the footer holds the buy button that is later looked up by id.
        listView.addHeaderView(headerView)
        listView.addFooterView(footView)
        listView.adapter = mAdapter

        layoutUserSubscribe.setOnClickListener {
            toSubscriptionPage()
        }
        // If nothing is selected, getSelectGood returns null and that null is passed on to
        // buyGoodsVo as is.
        footView?.findViewById<TextView>(R.id.btBuy)?.let {
            it.setOnClickListener {
                val selectGoodsVo = getSelectGood()
                Timber.d("buy  $selectGoodsVo")
                mPresenter?.buyGoodsVo(selectGoodsVo)
            }
        }
        mPresenter?.queryDSDSOfferListInfo()
    }

    /**
     * Returns the first list item whose goodsId equals selectGoodsId; with no selection or no
     * match, the result is null.
     */
    private fun getSelectGood(): ViewGoodsVo? {
        return mAdapter?.getData()?.find {
            return@find it.goodsId == selectGoodsId
        }
    }

    fun showValidPeriod(str: CharSequence) {
        tvValidPeriod.text = str
    }

    /**
     * Only this state makes layoutUserSubscribe clickable; the empty and error layouts both turn
     * it off.
     */
    fun showDataView() {
        layoutEmpty.visibility = View.GONE
        layoutError.visibility = View.GONE
        listView.visibility = View.VISIBLE
        layoutUserSubscribe.isClickable = true
    }

    fun showEmpty() {
        layoutEmpty.visibility = View.VISIBLE
        btSubscribe.visibility=View.GONE
        layoutError.visibility = View.GONE
        listView.visibility = View.GONE
        layoutUserSubscribe.isClickable = false
    }

    fun showErrorLayout() {
        layoutEmpty.visibility = View.GONE
        layoutError.visibility = View.VISIBLE
        // The retry listener is set again on each call and repeats the same offer list request
        // that initView makes.
        request.setOnClickListener {
            mPresenter?.queryDSDSOfferListInfo()
        }
        listView.visibility = View.GONE
        layoutUserSubscribe.isClickable = false
    }

    /**
     * Row adapter that shows price and selection for each offer and handles row taps, which change
     * the activity's selectGoodsId and footer button.
     */
    inner class SimboxServiceAdapter(ctx: Context, layoutId: Int, data: List<ViewGoodsVo>) : CommonAdapter<ViewGoodsVo>(ctx, layoutId, data) {
        var simboxServiceActivity: SimboxServiceActivity? = null
        var context: Context? = null

        /**
         * Fixes the row layout and keeps ctx, which onUpdate needs for every color and drawable
         * lookup.
         */
        constructor(ctx: Context, data: List<ViewGoodsVo>) : this(ctx, R.layout.activity_subscription_item, data) {
            context = ctx
        }

        override fun onUpdate(helper: BaseAdapterHelper?, item: ViewGoodsVo?, position: Int) {
            val currentItem = item
            val state = currentItem?.state
            val checked = currentItem?.checked

            helper?.setOnClickListener(R.id.itemRoot, View.OnClickListener {
                onItemClick(currentItem, position)
            })
            helper?.setText(R.id.tvSubscriptionName, currentItem?.goodsName)
            helper?.setText(R.id.tvContentDes, currentItem?.pkDesc)
            helper?.setText(R.id.tvPriceSymbol, currentItem?.currencyType?.toUpperCase())
            // goodsPrice is divided by 100 and shown with two decimals, e.g. "1999" becomes
            // "19.99"; a null price shows "0.00".
            helper?.setText(R.id.tvPrice, String.format("%.2f", (item?.goodsPrice?.toDouble() ?: 0.0) / 100))
            // A checked row shows its description and gets a filled background with white text,
            // except state 2, which gets the gray background and gray text. A row whose checked
            // flag is null gets no style changes here.
            if (checked != null && checked) {
                helper?.getView<TextView>(R.id.tvContentDes)?.visibility = View.VISIBLE
                val bgDrawable = when(state){
                    -1 -> ContextCompat.getDrawable(context!!,R.drawable.btn_normal)
                    1 -> ContextCompat.getDrawable(context!!,R.drawable.btn_normal)
                    2 -> ContextCompat.getDrawable(context!!,R.drawable.btn_gray)
                    else ->  ContextCompat.getDrawable(context!!,R.drawable.btn_normal)
                }
                val textColor = when(state){
                    -1 -> ContextCompat.getColor(context!!,R.color.white)
                    1 -> ContextCompat.getColor(context!!,R.color.white)
                    2 -> ContextCompat.getColor(context!!,R.color.color_ffCBCBCB)
                    else ->  ContextCompat.getColor(context!!,R.color.white)
                }
                val priceColor = when(state){
                    -1 -> ContextCompat.getColor(context!!,R.color.white)
                    1 -> ContextCompat.getColor(context!!,R.color.white)
                    2 -> ContextCompat.getColor(context!!,R.color.color_ffCBCBCB)
                    else ->  ContextCompat.getColor(context!!,R.color.white)
                }
                helper?.setBackground(R.id.itemView, bgDrawable!!)
                helper?.setTextColor(R.id.tvSubscriptionName, priceColor)
                helper?.setTextColor(R.id.tvContentDes, priceColor)
                helper?.setTextColor(R.id.tvPriceSymbol, textColor)
                helper?.setTextColor(R.id.tvPrice, textColor)

            } else if (checked != null) {
                // An unchecked row hides the description and always gets the gray background; only
                // its text colors depend on state, and state 2 is gray.
                helper?.getView<TextView>(R.id.tvContentDes)?.visibility = View.GONE
                val textColor = when(state){
                    -1 -> ContextCompat.getColor(context!!,R.color.color_ff333333)
                    1 -> ContextCompat.getColor(context!!,R.color.color_ff333333)
                    2 -> ContextCompat.getColor(context!!,R.color.color_ffCBCBCB)
                    else ->  ContextCompat.getColor(context!!,R.color.color_ff333333)
                }
                val priceColor = when(state){
                    -1 -> ContextCompat.getColor(context!!,R.color.color_ff1ac0b5)
                    1 -> ContextCompat.getColor(context!!,R.color.color_ff1ac0b5)
                    2 -> ContextCompat.getColor(context!!,R.color.color_ffCBCBCB)
                    else ->  ContextCompat.getColor(context!!,R.color.color_ff1ac0b5)
                }
                helper?.setBackgroundRes(R.id.itemView, R.drawable.btn_gray)
                helper?.setTextColor(R.id.tvSubscriptionName, textColor)
                helper?.setTextColor(R.id.tvContentDes, priceColor)
                helper?.setTextColor(R.id.tvPriceSymbol, priceColor)
                helper?.setTextColor(R.id.tvPrice, priceColor)
            }
        }

        fun onItemClick(currentItem: ViewGoodsVo?, position: Int) {
            // An out-of-range position is only logged; the method carries on regardless.
            if (!(position >= 0 && position < this?.data?.size!!)) {LogUtils.d("onItemClick, (position >= 0 && position < this?.data?.size!!) == false")}
            // Tapping the row that is already selected does nothing.
            if (currentItem?.checked!!) {
                LogUtils.d("currentItem  is checked")
                return
            }
            // state 2: bought but not yet activated, cannot be selected
            if (currentItem?.state == 2) {
                LogUtils.d("onItemClick, (currentItem?.state == ViewGoodsSate.buyEdAndNotActivated)=true")
                return
            }
            // This must run before selectGoodsId changes below. getSelectGood still finds the
            // previous selection by the old id and unchecks it, so only one row stays checked.
            // notifyDataSetChanged then redraws every row with the new flags.
            getSelectGood()?.checked = false
            currentItem?.checked = true
            notifyDataSetChanged()
            selectGoodsId = currentItem?.goodsId
            // For example, state 1 turns the footer into a clickable renewal button.
            simboxServiceActivity?.showBuyButton(currentItem?.state)
            Timber.d("selectGoodsId = $selectGoodsId")
        }
    }

    fun toastMsg(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun toastPayFail(){
        ToastUtils.makeToastOnUIShort(getString(R.string.pay_failed))
    }

    /**
     * Null or empty data shows the empty layout and leaves the adapter's previous rows in place.
     */
    fun showData(data: MutableList<ViewGoodsVo>?) {
        Timber.d("showData")
        if (data.isNullOrEmpty()) {
            showEmpty()
            return
        }
        // Each checked flag is rebuilt from selectGoodsId. A selection survives a reload when the
        // same goodsId comes back and is dropped when it does not.
        data?.forEach {
            it.checked = it.goodsId == selectGoodsId
        }
        showDataView()
        mAdapter?.replaceAll(data)
    }

    @SuppressLint("SetTextI18n")
    private fun showBuyButton(state: Int?) {
        Timber.d("showBuyButton_state=$state")
        val tvBuy = footView?.findViewById<TextView>(R.id.btBuy)
        // State 2 makes the button unclickable and gray. State 1 shows the renewal text and sets
        // reFee, and any other state, null included, shows the buy-now text.
        tvBuy?.isClickable = state != 2
        tvBuy?.background = if (state == 2) getDrawable(R.drawable.btn_subscription_gray) else getDrawable(R.drawable.btn_normal)
        tvBuy?.text = if (state == 1) getString(R.string.renewal_fee) else  getString(R.string.but_now)
        reFee = state == 1
        // Text is white for states 1, 0 and -1 and dark otherwise, so state 2 and null get dark
        // text.
        val color = when(state){
            1-> UserSubscriptionUtil.getColor(this, R.color.white)
            0-> UserSubscriptionUtil.getColor(this, R.color.white)
            -1-> UserSubscriptionUtil.getColor(this, R.color.white)
            else -> UserSubscriptionUtil.getColor(this, R.color.color_ff333333)
        }
        tvBuy?.setTextColor(color)
    }

    /**
     * Puts the button back into the same disabled gray look that state 2 gives and clears reFee.
     * It does not touch selectGoodsId or the rows' checked flags.
     */
    fun resetBuyButton() {
        val tvBuy = footView?.findViewById<TextView>(R.id.btBuy)
        tvBuy?.isClickable = false
        tvBuy?.background = getDrawable(R.drawable.btn_subscription_gray)
        tvBuy?.text = getString(R.string.but_now)
        tvBuy?.setTextColor(UserSubscriptionUtil.getColor(this, R.color.color_ff333333))
        reFee = false
    }

    fun showPayDialog(balanceInfo: BalanceInfo?, imei: String, goodsVo: ViewGoodsVo) {
        // The dialog is told whether balance information exists; the method the user picks is
        // passed to pay together with the same imei and offer.
        PayDialogUtil.choosePayMethod(this, balanceInfo != null, goodsVo) { pay(it, imei, goodsVo) }
    }

    // A paid answer is checked against the services that the server holds for the box (queryBuyEd).
    private fun pay(payMethod: String, imei: String, goodsVo: ViewGoodsVo) {
        // The loading indicator is hidden here only on failure or error; when paid is true it is
        // left shown and queryBuyEd is called.
        showLoading(false, false)
        // The subscription is handed to the presenter through addSubscribe, and the pre-pay
        // callback does nothing.
        mPresenter?.addSubscribe(PayUtil.pay(this, payMethod, imei, goodsVo, object : PayUtil.IPrePayListener {
            override fun onPrePay() {
            }
        }).subscribe({ paid ->
            if (paid) {
                mPresenter?.queryBuyEd()
            } else {
                hideLoading()
                toastPayFail()
            }
        }, { e ->
            hideLoading()
            // A ServerException shows its own message; any other error shows the generic
            // payment-failed text.
            if (e is ServerException) toastMsg(e.message + "") else toastPayFail()
        }))
    }

    /**
     * The success dialog's button leads to the same activation screen as tapping
     * layoutUserSubscribe.
     */
    fun showPaySuccessDialogToActivate() {
        PayDialogUtil.showPaySuccessDialogToActivate(this, false, object : PayDialogUtil.OnPaySuccessListener {
            override fun onClick() {
                toSubscriptionPage()
            }
        })
    }

    fun showPaySuccessDialogNotActive() {
        PayDialogUtil.createPaySuccessNotToActiveDialog(this, false)
    }

    /**
     * The box's imei is read from the presenter and sent under the key "imei"; it is null when
     * mPresenter is null.
     */
    fun toSubscriptionPage() {
        val intent = Intent(mActivity, SubscriptionActiveActivity::class.java)
        intent.putExtra("imei", mPresenter?.imei)
        readyGo(this, intent)
    }

    override fun tellMeLayout(): Int = R.layout.activity_subscription

}
