/*
 * Shows the device packages for one device, passed in by its IMEI, and drives the purchase.
 * initView asks the presenter for the package map, and the presenter answers through showPackage
 * or showError. showPackage stores the map and calls setView, which builds one price tile per
 * package and clicks the first tile. A tile click records index and updates the pay button.
 * Pressing pay asks the presenter for the balance, then toPay opens the pay-method dialog, and
 * success ends in showBuyPackageSuccess.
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

import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PackagePayPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.PackagePayView
import com.ixvonia.simbox.view.dialog.PayDialogUtil

import java.util.SortedMap

import kotlinx.android.synthetic.main.act_voice_package_pay.*
import org.jetbrains.anko.startActivity

class DevicePackagePayActivity : BaseMvpActivity<PackagePayView, PackagePayPresenter>(), PackagePayView {

    /**
     * Position of the selected tile in listGoods, read from the tile's tag. It stays null until a
     * tile is clicked, and the pay button checks for that.
     */
    private var index: Int? = null
    private var inflater: LayoutInflater? = null
    /**
     * Package lists keyed by package type, as the presenter delivers them. setView and toPay both
     * look up entries in it with currentPackageType.
     */
    private var mapData: SortedMap<String, List<GoodsVo>>? = null
    private var listGoods: List<GoodsVo>? = null
    /**
     * Key into mapData for the tiles on screen. showPackage sets it to "DEVICE", and setView does
     * nothing while it is empty.
     */
    private var currentPackageType: String? = null
    private var mLoadIngDialog: Dialog? = null
    private var imei: String? = null

    companion object {
        /**
         * The IMEI goes into the "imei" extra, which initView reads back. Later it is passed to
         * the presenter's pay call.
         */
        fun toDevicePackagePayActivity(imei: String,ctx: Context) {
            val intent = Intent(ctx, DevicePackagePayActivity::class.java)
            intent.putExtra("imei", imei)
            ctx.startActivity(intent)
        }
    }

    override fun getPresenterClass(): Class<PackagePayPresenter> {
        return PackagePayPresenter::class.java
    }

    /**
     * The first call only creates the dialog through DialogUtil. Later calls show the dialog that
     * already exists.
     */
    override fun showLoading() {
        if (mLoadIngDialog == null) {
            mLoadIngDialog = DialogUtil.createLoadingDialog(getMContext(), "", false, false)
        } else {
            mLoadIngDialog?.show()
        }
    }

    /**
     * Looks up the chosen goods with currentPackageType and index, which the pay button confirmed
     * are set. balance != null tells the dialog whether a balance is available. The chosen method
     * is then passed to pay, with an empty IMEI if none was given.
     */
    override fun toPay(balance: BalanceInfo?) {
        mLoadIngDialog?.dismiss()
        val vo = mPresenter!!.viewGoods(mapData!![currentPackageType]?.get(index!!))
        PayDialogUtil.choosePayMethod(this, balance != null, vo) { mPresenter?.pay(this, it, imei ?: "", vo) }
    }


    /**
     * Opens HomeActivity with the GoToPersonal extra and posts OnDeviceRefresh so listeners reload
     * device data.
     */
    override fun showBuyPackageSuccess() {
        mLoadIngDialog?.dismiss()
        startActivity<HomeActivity>("GoToPersonal" to true)
        EventBusUtil.post(OnDeviceRefresh())
        ToastUtils.makeToastOnUIShort(getString(R.string.pay_success))
    }

    /**
     * The presenter's message is not shown. A fixed string resource is shown instead.
     */
    override fun showBuyPackageFail(message: String?) {
        mLoadIngDialog?.dismiss()
        ToastUtils.makeToastOnUIShort(getString(R.string.get_package_fail))
    }

    override fun showPackage(map: SortedMap<String, List<GoodsVo>>?) {
        layoutNetError.visibility = View.GONE
        mLoadIngDialog?.dismiss()
        // The type is fixed to "DEVICE". In setView this makes vipVisibility false, which hides
        // tvTips and selects tvPackage.
        currentPackageType = "DEVICE"
        mapData = map
        setView()
        if (llPrice.childCount > 0) {
            llPrice.getChildAt(0).performClick()
        }
    }

    private fun setView() {
        if (TextUtils.isEmpty(currentPackageType)) {
            return
        }
        val vipVisibility = TextUtils.equals("VIP",currentPackageType)
        tvTips.visibility = if (vipVisibility) View.VISIBLE else View.GONE
        tvVip.isSelected = vipVisibility
        tvPackage.isSelected = !vipVisibility

        // If the map has no entry for the type, count is 0 and llPrice is left empty.
        listGoods = mapData?.get(currentPackageType)

        llPrice.removeAllViews()
        val count = listGoods?.size ?: 0
        for (i in 0 until count) {
            val goodsVo = listGoods?.get(i)

            // The view is inflated with llPrice as parent but not attached, so the layout params
            // are right. It is added by hand at the end of the loop.
            val button = inflater?.inflate(R.layout.act_voice_package_pay_price, llPrice, false)
            val notLimit = GoodsVo.isNotLimit(goodsVo!!)

            button?.rootView?.findViewById<TextView>(R.id.tv1)?.text =
                    goodsVo?.goodsName
            button?.rootView?.findViewById<TextView>(R.id.tv2)?.text =
                    GoodsVo.getDisplayPrice(goodsVo)

            // A package that is not isNotLimit gets a fixed grey background and text colours.
            // Otherwise it gets selectors, which follow the isSelected state set by
            // PriceClickListener.
            if (!notLimit) {
                button?.rootView?.setBackgroundResource(R.drawable.shape_3)
                button?.rootView?.findViewById<TextView>(R.id.tv2)?.setTextColor(resources.getColor(R.color.color_ff999999))
                button?.rootView?.findViewById<TextView>(R.id.tv1)?.setTextColor(resources.getColor(R.color.color_ff999999))

            } else {
                button?.rootView?.setBackgroundResource(R.drawable.voice_package_price_tag_bg_selector)
                button?.rootView?.findViewById<TextView>(R.id.tv2)?.setTextColor(resources.getColorStateList(R.color.selector_p))
                button?.rootView?.findViewById<TextView>(R.id.tv1)?.setTextColor(resources.getColorStateList(R.color.selector_duration))
            }

            // The prices are compared as strings, so equal values written differently still count
            // as a discount.
            if (TextUtils.equals(goodsVo?.goodsPrice, goodsVo?.originalPrice)) {
                button?.rootView?.findViewById<TextView>(R.id.tvDiscount)?.visibility = View.GONE
                button?.rootView?.findViewById<TextView>(R.id.tv3)?.text =
                        ""
            } else {
                button?.rootView?.findViewById<TextView>(R.id.tv3)?.text =
                        GoodsVo.getDisplayOriginPrice(goodsVo)
                button?.rootView?.findViewById<TextView>(R.id.tvDiscount)?.visibility = View.VISIBLE
            }

            // The duration text is disabled for limited packages, like the rest of the tile's
            // styling.
            button?.rootView?.findViewById<TextView>(R.id.tvDuration)?.apply {
                if (!TextUtils.isEmpty(goodsVo?.effectiveDuration)) {
                    this.visibility = View.VISIBLE
                    isEnabled = notLimit
                    text = String.format(getString(R.string.validity), goodsVo?.effectiveDuration)
                } else {
                    this.visibility = View.GONE
                }
            }

            // The tag stores the list position, which PriceClickListener casts back to Int to use
            // as index.
            button?.rootView?.tag = i
            button?.rootView?.setOnClickListener(PriceClickListener())
            button?.rootView?.isSoundEffectsEnabled = false
            llPrice?.addView(button)
        }
        // Clicking the first tile selects it at once, so the pay button gets a price and an
        // enabled state.
        if (llPrice.childCount > 0) {
            llPrice.getChildAt(0).performClick()
        }
    }

    /**
     * The retry button requests "SIMBOX" packages again, just as initView does.
     */
    override fun showError(s: String?) {
        mLoadIngDialog?.dismiss()
        layoutNetError.visibility = View.VISIBLE
        request.setOnClickListener { mPresenter?.getPackage("SIMBOX") }
    }

    /**
     * Each tile gets its own instance. They all share the activity's index, listGoods and pay
     * button.
     */
    inner class PriceClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            for (i in 0 until llPrice.childCount) {
                val childAt = llPrice.getChildAt(i)
                // Only the tile clicked is selected. This works like a radio group across all the
                // children of llPrice.
                childAt.isSelected = v == childAt
            }
            index = v?.tag as Int
            val goodsVo = listGoods?.get(index!!)

            tvWarn?.text = GoodsVo.getDescription(goodsVo!!)
            tvRules?.text = getString(R.string.terms_conditions)
            // The pay button is enabled only for packages that GoodsVo.isNotLimit accepts.
            // Clicking a limited tile disables it.
            tvPay?.isEnabled = listGoods?.get(index!!)?.let { GoodsVo.isNotLimit(it) }!!
            // For example, with a pay string "Pay" and a price "9.9", this gives "Pay :9.9".
            tvPay?.text = String.format("%s :%s", getString(R.string.pay), listGoods?.get(index!!)?.let { GoodsVo.getPrice(it) }  )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.color_fff5f5f5)
        imei = intent.getStringExtra("imei")
        tvTitle?.text = getString(R.string.device_package)
        ivBack?.setOnClickListener { onBackPressed() }
        inflater = LayoutInflater.from(getMContext())
        tvPay?.isEnabled = false //获取套餐成功后才能点击
        showLoading()
        mPresenter?.getPackage("SIMBOX")

        ll_indicator.visibility = View.GONE
        tvDevice.visibility = View.VISIBLE

        // The loading dialog is shown before the check. If nothing is selected, the listener
        // returns before queryBalance, so toPay is never reached.
        tvPay.setOnClickListener {
            showLoading()
            if (index == null ||mapData ==null ||(mapData!![currentPackageType] ==null)) {
                return@setOnClickListener
            }
            mPresenter?.queryBalance()
        }

        layoutNetError.visibility = View.GONE
        tvPay.text = getString(R.string.pay)
        // The error layout is assumed to sit in a RelativeLayout. Its top margin is moved down by
        // the d_45 dimension.
        layoutNetError.layoutParams =
                (layoutNetError.layoutParams as RelativeLayout.LayoutParams).also {
                    it.topMargin = resources.getDimension(R.dimen.d_45).toInt()
                }
        layoutNetError.visibility = View.GONE
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun tellMeLayout(): Int {
        return R.layout.act_voice_package_pay
    }
}
