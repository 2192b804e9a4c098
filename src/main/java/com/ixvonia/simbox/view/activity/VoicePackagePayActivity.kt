/*
 * Runs the screen for choosing and paying for a package for the device whose imei arrives in the
 * launching Intent. initView asks the presenter for packages, and showPackage receives them as a
 * map keyed by package type ("VIP" or "VOICE"). setView then builds one price tile per GoodsVo of
 * currentPackageType and clicks the first tile. PriceClickListener records the tile's position in
 * index and updates the pay button. Pressing pay queries the balance, the presenter answers
 * through toPay, and that opens the pay-method dialog. The shared fields currentPackageType,
 * mapData, listGoods and index must stay consistent, because toPay looks up the chosen item again
 * from them.
 */
package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.EquityAdapter
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PackagePayPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.PackagePayView
import com.ixvonia.simbox.view.dialog.PayDialogUtil

import java.util.SortedMap

import kotlinx.android.synthetic.main.act_voice_package_pay.*
import org.jetbrains.anko.startActivity

class VoicePackagePayActivity : BaseMvpActivity<PackagePayView, PackagePayPresenter>(), PackagePayView {

    companion object {
        /**
         * The "type" extra becomes the initial currentPackageType in initView, so it should match
         * a key of the package map for tiles to appear.
         */
        fun toVoicePackagePayActivity(imei: String, ctx: Context, type: String) {
            val intent = Intent(ctx, VoicePackagePayActivity::class.java)
            intent.putExtra("imei", imei)
            intent.putExtra("type", type)
            ctx.startActivity(intent)
        }
    }

    inner class IndicatorClickListener : View.OnClickListener {

        /**
         * Switching tabs clears the current selection and rebuilds the tiles; any view other than
         * tvVip counts as the "VOICE" tab.
         */
        override fun onClick(v: View?) {
            currentPackageType = if (v?.id != R.id.tvVip) {
                "VOICE"
            } else {
                "VIP"
            }
            // Clearing index makes the pay click handler skip the balance query until a tile is
            // chosen again.
            index = null
            tvPay.isEnabled = false
            tvPay.text = getString(R.string.pay)
            tvRules.text = ""
            tvWarn.text = ""
            tvTips.visibility = View.GONE
            rvEquity.visibility = View.GONE
            setView()
        }
    }

    inner class PriceClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // Only the clicked tile and its three text views end up selected; every other child of
            // llPrice is deselected.
            for (i in 0 until llPrice.childCount) {
                val child = llPrice.getChildAt(i)
                child.isSelected = v == child
                child.findViewById<TextView>(R.id.tv1).isSelected = v == child
                child.findViewById<TextView>(R.id.tv2).isSelected = v == child
                child.findViewById<TextView>(R.id.tvDuration).isSelected = v == child
            }
            // The tag is the tile's position, set in setView, so index points into the listGoods
            // built for the current type.
            index = v?.tag as Int
            val data = listGoods?.get(index!!)
            // Equity tips and the equity list are shown only on the VIP tab, although the adapter
            // receives the item's equities on either tab.
            if (TextUtils.equals("VIP", currentPackageType)) {
                tvTips.visibility = View.VISIBLE
                rvEquity.visibility = View.VISIBLE
            } else {
                tvTips.visibility = View.GONE
                rvEquity.visibility = View.GONE
            }

            tvWarn.text = GoodsVo.getDescription(data!!)
            tvRules.text = getString(R.string.terms_conditions)
            // Pay is enabled only for items GoodsVo.isNotLimit accepts, so limited tiles can be
            // selected but not bought.
            tvPay.isEnabled = listGoods?.get(index!!)?.let { GoodsVo.isNotLimit(it) }!!
            // The label is the pay string, a space, a colon and the price, for example "Pay :9.9".
            tvPay.text = java.lang.String.format("%s :%s", getString(R.string.pay),
                listGoods?.get(index!!)?.let { GoodsVo.getPrice(it) }
            )
            data.equitiesInfoList?.let { mAdapter?.setData(it) }
        }
    }

    var inflater: LayoutInflater? = null
    var currentPackageType: String? =null
    /**
     * Maps a package type string to its goods, in the order those goods are shown as tiles.
     */
    var mapData: SortedMap<String, List<GoodsVo>>? = null
    var listGoods: List<GoodsVo>? = null
    /**
     * Position of the selected item in listGoods; null means nothing is selected.
     */
    var index: Int? = null
    var imei: String? = null
    var mLoadIngDialog: Dialog? = null
    var mAdapter: EquityAdapter? = null

    override fun getPresenterClass(): Class<PackagePayPresenter> {
        return PackagePayPresenter::class.java
    }

    override fun showLoading() {
        // The dialog is built on first use, and later calls only show it again.
        if (mLoadIngDialog == null) {
            mLoadIngDialog = DialogUtil.createLoadingDialog(mContext, "", false, false)
        } else mLoadIngDialog?.show()
    }

    /**
     * On success the member home screen opens with the same imei, without a transition animation,
     * and this screen finishes.
     */
    override fun showBuyPackageSuccess() {
        mLoadIngDialog?.dismiss()
        startActivity<MemberHomeActivity>("imei" to imei)
        overridePendingTransition(0,0)
        ToastUtils.makeToastOnUIShort(getString(R.string.pay_success))
        finish()
    }

    override fun showBuyPackageFail(message: String?) {
        mLoadIngDialog?.dismiss()
        ToastUtils.makeToastOnUIShort(message)
    }

    /**
     * Hides the retry overlay and rebuilds the tiles for whichever tab is current.
     */
    override fun showPackage(map: SortedMap<String, List<GoodsVo>>?) {
        layoutNetError.visibility = View.GONE
        mLoadIngDialog?.dismiss()
        mapData = map
        setView()
    }

    private fun setView() {
        // With no package type (for example, no "type" extra), nothing is drawn and the map is
        // only stored.
        if (TextUtils.isEmpty(currentPackageType)) return
        val isVip = TextUtils.equals("VIP", currentPackageType)
        tvVip.isSelected = isVip
        tvPackage.isSelected = !isVip
        // If the map has no entry for this type, listGoods is null, no tiles are added and nothing
        // is auto-selected.
        listGoods = mapData?.get(currentPackageType)
        llPrice.removeAllViews()
        listGoods?.apply {
            for (i in 0 until this.size) {
                val data = this[i]
                val view = inflater?.inflate(
                    R.layout.act_voice_package_pay_price, llPrice, false)
                val isAvailable = GoodsVo.isNotLimit(data)
                view?.rootView?.apply {
                    findViewById<TextView?>(R.id.tv1)?.text = data.goodsName
                }
                view?.rootView?.apply {
                    findViewById<TextView?>(R.id.tv2)?.text = GoodsVo.getDisplayPrice(data)
                }
                // Unavailable items get a fixed grey background and grey text instead of the
                // selector resources, so they don't show a selected state.
                if (!isAvailable) {
                    view?.rootView?.setBackgroundResource(R.drawable.shape_3)
                    view?.rootView?.findViewById<TextView>(R.id.tv2)
                        ?.setTextColor(resources.getColor(R.color.color_ff999999))
                    view?.rootView?.findViewById<TextView>(R.id.tv1)
                        ?.setTextColor(resources.getColor(R.color.color_ff999999))
                } else {
                    view?.rootView?.isEnabled = true
                    view?.rootView?.setBackgroundResource(R.drawable.voice_package_price_tag_bg_selector)
                    view?.rootView?.findViewById<TextView>(R.id.tv2)
                        ?.setTextColor(resources.getColorStateList(R.color.selector_p))
                    view?.rootView?.findViewById<TextView>(R.id.tv1)
                        ?.setTextColor(resources.getColorStateList(R.color.selector_duration))
                }

                // The original price and discount badge appear only when the price strings differ,
                // for example goodsPrice "9.9" and originalPrice "19.9"; equal strings hide both.
                if (!TextUtils.equals(data.goodsPrice, data.originalPrice)) {
                    view?.rootView?.findViewById<TextView>(R.id.tv3)?.text =
                        GoodsVo.getDisplayOriginPrice(data)
                    view?.rootView?.findViewById<TextView?>(R.id.tvDiscount)?.visibility =
                        View.VISIBLE
                } else {
                    view?.rootView?.findViewById<TextView>(R.id.tvDiscount)?.visibility = View.GONE
                    view?.rootView?.findViewById<TextView>(R.id.tv3)?.text = ""
                }

                // The validity line is hidden when effectiveDuration is empty or exactly "0".
                if (!TextUtils.isEmpty(data.effectiveDuration) && !TextUtils.equals(
                        data.effectiveDuration,
                        "0"
                    )
                ) {
                    view?.rootView?.findViewById<TextView>(R.id.tvDuration)?.visibility =
                        View.VISIBLE
                    view?.rootView?.findViewById<TextView>(R.id.tvDuration)?.isEnabled =
                        isAvailable
                    view?.rootView?.findViewById<TextView>(R.id.tvDuration)?.text =
                        String.format(
                            getString(R.string.validity),
                            data.effectiveDuration
                        )
                } else {
                    view?.rootView?.findViewById<TextView>(R.id.tvDuration)?.visibility = View.GONE
                }

                // The tag holds the item's position in listGoods
                view?.rootView?.tag = i
                // Every tile, available or not, gets a click listener; availability is enforced
                // only through the pay button's enabled state.
                view?.rootView?.setOnClickListener(PriceClickListener())
                view?.rootView?.isSoundEffectsEnabled = false
                llPrice.addView(view)
            }
        }
        // Auto-clicking the first tile runs PriceClickListener, so the warning, rules and pay
        // label are filled without user input.
        if (llPrice.childCount > 0) {
            llPrice.getChildAt(0).performClick()
        }
    }

    override fun toPay(balance: BalanceInfo?) {
        mLoadIngDialog?.dismiss()
        // The selected item is read again from mapData using the current type and index, so those
        // must not change between the pay click and this callback.
        val vo = mPresenter!!.viewGoods(mapData!![currentPackageType]?.get(index!!))
        // A non-null balance is passed as a flag to the dialog, and the chosen method is forwarded
        // to pay, with an empty string when imei is missing.
        PayDialogUtil.choosePayMethod(this, balance != null, vo) { mPresenter?.pay(this, it, imei ?: "", vo) }
    }


    override fun showError(s: String?) {
        mLoadIngDialog?.dismiss()
        ToastUtils.makeToastOnUIShort(getString(R.string.network_exception))
        layoutNetError.visibility = View.VISIBLE
        // setOnClickListener replaces any earlier retry handler, so repeated errors don't stack
        // requests; retry uses the same "SIMBOX" query as initView.
        request.setOnClickListener {
            mPresenter?.getPackage("SIMBOX")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.color_fff5f5f5)
        imei = intent.getStringExtra("imei")
        tvTitle.text = getString(R.string.buy_package)
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // The inflater must exist before showPackage calls setView, because every tile is inflated
        // through it.
        inflater = LayoutInflater.from(mContext)
        tvPay.isEnabled = false
        showLoading()
        mPresenter?.getPackage("SIMBOX")
        val listener = IndicatorClickListener()
        tvVip.setOnClickListener(listener)
        tvPackage.setOnClickListener(listener)
        tvPay.setOnClickListener {
            showLoading()
            // The balance is queried only when a selection exists for the current type; the
            // presenter's answer comes back through toPay.
            if (index != null && mapData != null && mapData!![currentPackageType] != null) {
                mPresenter?.queryBalance()
            }
        }
        mAdapter = EquityAdapter(mContext, arrayListOf())
        rvEquity.adapter = mAdapter
        rvEquity.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

        tvPay.text = getString(R.string.pay)
        // The package type is assigned after the package request is made; setView returns early
        // whenever this is still empty.
        currentPackageType = intent.getStringExtra("type")
        val lp: RelativeLayout.LayoutParams = layoutNetError.layoutParams as RelativeLayout.LayoutParams
        // Pushes the retry overlay down by the d_45 dimension.
        lp.topMargin = resources.getDimension(R.dimen.d_45).toInt()
        layoutNetError.layoutParams = lp
        layoutNetError.visibility = View.GONE
    }

    override fun needToolBar(): Boolean = false

    override fun tellMeLayout(): Int {
        return R.layout.act_voice_package_pay
    }

}
