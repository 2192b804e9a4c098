/*
 * Shows purchasable service packages in a three-column grid, lets the user pick one and starts
 * payment for it. The activity keeps no list of its own: initAdapter stores the adapter in the
 * presenter's mAdapter over the presenter's mData, so both sides share one list and one selection
 * index. initView sets up the views and adapter before initData starts the query, with the loading
 * view over mContent until setData or the no-argument showError replaces it. Tapping a cell
 * enables the pay button, whose click copies the chosen GoodsVo into a ViewGoodsVo for buyGoodsVo;
 * the other public methods only update views or show toasts.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.MiFiServiceAdapter
import com.ixvonia.simbox.adapter.MiFiServiceAdapterViewHolder
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MiFiServicePresenter
import com.ixvonia.simbox.util.PrivacyStringUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.formatNumber
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.dialog.PayDialogUtil

class MiFiServiceActivity : BaseMvpActivity<MiFiServiceActivity, MiFiServicePresenter>() {

    override fun getPresenterClass(): Class<MiFiServicePresenter> =
        MiFiServicePresenter::class.java

    private fun initArgs() {
    }

    override fun tellMeLayout(): Int = R.layout.activity_mi_fi_service

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initArgs()
        initToolBar()
        initView()
        initEvent()
        initAdapter()
        // The helper is bound to mContent before the loading view is shown, so the loading, data
        // and error states all appear in that container.
        varyViewHelper?.bindView(findViewById<RelativeLayout>(R.id.mContent))
        varyViewHelper?.showLoadingView()
        initData()
    }

    private fun initToolBar() {
        findViewById<ToolBar>(R.id.mToolBar)?.run {
            showLeftImage(R.mipmap.back) {
                onBackPressed()
            }
            findViewById<TextView>(R.id.rightTitle)?.visibility = View.GONE
            setTitle(getString(R.string.mifi_service))
        }
    }

    private fun initData() {
        mPresenter?.queryUseService(true)
    }

    private fun initEvent() {
        findViewById<Button>(R.id.mBtnPay).apply {
            // The button stays disabled until a grid item is tapped; initAdapter also dims it to
            // 0.4 alpha, and the item click listener restores it.
            isEnabled = false
            setOnClickListener {
                val selectedIndex = mPresenter?.mAdapter?.selectedIndex
                // If selectedIndex is null, it is null and every copied field, including pkDesc,
                // stays null.
                val it = selectedIndex?.let { index -> mPresenter?.mData?.get(index) }
                val vo = UserSubscriptionUtil.ViewGoodsVo()
                vo.currencyType = it?.currencyType
                vo.goodsId = it?.goodsId
                vo.goodsName = it?.goodsName
                vo.goodsPrice = it?.goodsPrice
                // pkDesc is read from the goods' attribute map and is null when that key is
                // absent.
                vo.pkDesc = it?.attrMap?.get("pkDesc")
                mPresenter?.buyGoodsVo(vo)
            }
        }

        findViewById<TextView>(R.id.mTvMiFiAgreement).setOnClickListener {

        }

    }

    private fun initView() {
        findViewById<TextView>(R.id.tvAccount)?.text = getString(R.string.dear)
        // For PHONE logins the account line shows the formatted number with all spaces removed;
        // any other loginType shows userCode passed through getPrivacyEmail.
        when (UKSDKManager.getUserManager().userInfo.loginType) {
            "PHONE" -> {
                findViewById<TextView>(R.id.tvAccount)?.text =
                    getString(R.string.dear) + formatNumber(UKSDKManager.getUserManager().userInfo.countryCode,
                        UKSDKManager.getUserManager().userInfo.userCode
                    ).replace(" ","")
            }
            else -> {
                findViewById<TextView>(R.id.tvAccount)?.text =
                    getString(R.string.dear) + PrivacyStringUtil.getPrivacyEmail(
                        UKSDKManager.getUserManager().userInfo.userCode
                    ).replace(" ","")
            }
        }
    }

    fun settingFinish()
    {
        // The launching activity receives result code 2000 with an empty Intent before this screen
        // closes.
        setResult(2000, Intent())
        finish()
    }


    fun initAdapter() {
        val layoutManager = GridLayoutManager(mContext,3)
        // The adapter wraps the presenter's own list, so setData's clear and addAll followed by
        // notifyDataSetChanged refresh the grid without a new adapter.
        mPresenter?.mAdapter = MiFiServiceAdapter(mActivity, mPresenter?.mData)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.run {
            this.layoutManager = layoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mPresenter?.mAdapter
        }
        mPresenter?.mAdapter?.setOnItemClickListener(object : MiFiServiceAdapter.OnItemClickListener {
            override fun OnItemClick(view: View, holder: MiFiServiceAdapterViewHolder?, i: Int) {
                mPresenter?.mAdapter?.selectedIndex = i
                // The price is divided by 100 before display, so a goodsPrice of 1999 shows as
                // 19.99; if the item or its price is null, the label shows "null".
                findViewById<TextView>(R.id.mTvLost).text = (mPresenter?.mData?.get(i)?.goodsPrice?.toDouble()?.div(100)).toString()
                findViewById<TextView>(R.id.mTvMoneyCy).text = mPresenter?.mData?.get(i)?.currencyType.toString()
                findViewById<Button>(R.id.mBtnPay)?.run {
                    alpha = 1f
                }
                findViewById<Button>(R.id.mBtnPay).isEnabled = true
            }
        })
        mPresenter?.mAdapter?.notifyDataSetChanged()
        findViewById<Button>(R.id.mBtnPay)?.run {
            alpha = 0.4f
        }
    }

    fun setCurrencyType(msg : String) {
        findViewById<TextView>(R.id.mTvMoneyCy).text = msg
    }

    fun setData(mData: List<GoodsVo>?) {
        // The list is cleared even when mData is null, so a null argument empties the grid and
        // still switches to the data view.
        mPresenter?.mData?.clear()
        if(mData != null) {
            mPresenter?.mData?.addAll(mData)
        }
        mPresenter?.mAdapter?.notifyDataSetChanged()
        varyViewHelper?.showDataView()
    }


    /**
     * This overload replaces the content with the error view, while the String overload below only
     * shows a toast and leaves the current view in place.
     */
    fun showError() {
        varyViewHelper?.showErrorView()
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun showValidPeriod(str : CharSequence) {
        try {
            findViewById<TextView>(R.id.mTvValidPeriod)?.text = str
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    fun toastMsg(msg: String){
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun toastPayFail() {
        ToastUtils.makeToastOnUIShort(getString(R.string.pay_failed))
    }

    fun showPayDialog(
        balanceInfo: BalanceInfo?,
        imei: String,
        goodsVo: UserSubscriptionUtil.ViewGoodsVo
    ) {
        // The second argument is true only when balance information was supplied; the chosen
        // method is passed to the presenter's pay together with imei.
        PayDialogUtil.choosePayMethod(this, balanceInfo != null, goodsVo) { mPresenter?.pay(this, imei, it) }
    }

    override fun onRetry() {
        super.onRetry()
        // Retry runs the same query as first launch, with the same true argument.
        initData()
    }
}
