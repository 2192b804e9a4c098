/*
 * Shows the signed-in member's VIP status, equity list and voice package balances, loaded through
 * the presenter. initView sets up the views and masks the user code, then starts both queries. The
 * presenter answers through showVipInfo or showVoicePackage on success, or through one of the two
 * error methods. Each answer updates its own error flag, dismisses the loading dialog and calls
 * showNetError, so the error layout reflects both results whatever order they arrive in.
 * onNewIntent runs both queries again.
 */
package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.EquityAdapter
import com.ixvonia.simbox.entity.EquityEntity
import com.ixvonia.simbox.entity.VoicePackageEntity
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MemberHomePresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.MemberHomeView
import com.ixvonia.simbox.widget.PackageProgressView
import kotlinx.android.synthetic.main.act_member_home.*
import org.jetbrains.anko.startActivity
import android.content.Intent
import android.os.Bundle

class MemberHomeActivity : BaseMvpActivity<MemberHomeView, MemberHomePresenter>(), MemberHomeView {
    //------------------------------------------------------------ Private Attribute Region-----------------------------------------------
    private var mImei: String? = null
    /**
     * Set when the VIP query fails and cleared when it succeeds; showNetError reads it together
     * with mIsQueryPackageError.
     */
    private var mIsQueryVipError = false
    private var mIsQueryPackageError = false
    /**
     * Created in initView but shown only from onNewIntent; every presenter callback dismisses it.
     */
    private var mLoadingDialog: Dialog? = null
    private var mLayoutInflater: LayoutInflater? = null
    private var mAdapter: EquityAdapter? = null

    //------------------------------------------------------------ Public Function Region-------------------------------------------
    override fun getPresenterClass(): Class<MemberHomePresenter> {
        return MemberHomePresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.color_fff5f5f5)

        mImei = intent.getStringExtra("imei")

        tvTitle.text = getString(R.string.member_home)
        ivBack.setOnClickListener {
            onBackPressed()
        }

        mLayoutInflater = LayoutInflater.from(mContext)

        // Show the user code with its middle part masked
        val userCode = UKSDKManager.getUserManager().userInfo.userCode
        // Keeps the first three and last four characters, so "13812345678" becomes "138****5678".
        val builder = StringBuilder()
                .append(userCode.subSequence(0, 3))
                .append("****")
                .append(userCode.subSequence(userCode.length - 4, userCode.length))
        tvNickName?.text=builder.toString()
        mLoadingDialog = DialogUtil.createLoadingDialog(mContext, "", false, false)

        tvExpenseRecord.setOnClickListener {
            startActivity<VoicePackageExpenseRecordActivity>()
            overridePendingTransition(0, 0)
        }
        tvPay.setOnClickListener {
            VoicePackagePayActivity.toVoicePackagePayActivity("", this@MemberHomeActivity, "VIP")
            overridePendingTransition(0, 0)
        }

        layoutNetError.visibility = View.GONE

        // Starts empty; showVipInfo fills it with the equity list.
        mAdapter = EquityAdapter(mContext, mutableListOf())
        rvEquity.adapter = mAdapter
        rvEquity.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // The cast requires layoutNetError's parent to be a RelativeLayout; the margin pushes the
        // error view down by d_45.
        val lp = layoutNetError.layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = resources.getDimension(R.dimen.d_45).toInt()
        layoutNetError.layoutParams = lp

        // Both queries start together, and each result touches only its own flag, so either can
        // finish first.
        mPresenter?.getVipInfo()
        mPresenter?.getVoicePackage()
    }

    override fun showVipInfo(expireDate: String?, list: List<EquityEntity>?, state: Int?) {
        mIsQueryVipError = false
        mLoadingDialog?.dismiss()
        // State 1 gives VIP styling with the expiry date. State 0 shows the join text. Any other
        // value, including null, shows the renew text under the normal member type.
        if (state != 1) {
            ivMemberLogo.isSelected = false
            tvMemberType.isSelected = false
            tvMemberType.text = getString(R.string.normal_member_type)
            tvExpireDate.text = ""
            if (state == 0) {
                tvPay.text = getString(R.string.join_vip)
            } else {
                tvPay.text = getString(R.string.renew_vip)
            }
        } else {
            ivMemberLogo.isSelected = true
            tvMemberType.isSelected = true
            tvMemberType.text = getString(R.string.vip_member_type)
            tvExpireDate.text = String.format(getString(R.string.vip_expired), expireDate)
            tvPay.text = getString(R.string.renew_vip)
        }

        // A null list leaves the adapter's current data in place.
        list?.let {
            mAdapter?.setData(it)
        }

        showNetError()
    }

    /**
     * A new intent re-reads the imei, repeats both queries and shows the loading dialog until a
     * callback dismisses it.
     */
    override fun onNewIntent(intent: Intent) {
        mImei = intent.getStringExtra("imei")

        mPresenter?.getVipInfo()
        mPresenter?.getVoicePackage()
        mLoadingDialog?.show()
    }

    override fun tellMeLayout(): Int {
        return R.layout.act_member_home
    }

    /**
     * The title and back button come from the layout itself (tvTitle, ivBack), set up in initView.
     */
    override fun needToolBar(): Boolean {
        return false
    }

    override fun showVoicePackage(list: MutableList<VoicePackageEntity>?) {
        mIsQueryPackageError = false
        mLoadingDialog?.dismiss()
        // Drops packages with a null or empty expiration date, then sorts the rest by the date
        // string. This is plain string order, so it matches time order only when all dates share
        // one fixed-width format.
        list!!.removeAll { TextUtils.isEmpty(it.expirationDate) }
        list?.sortBy {
            it.expirationDate
        }
        // Rows are rebuilt on every call: the title row first, then one progress row per package,
        // so repeated results never pile up.
        llVoiceBalance.removeAllViews()
        val view = mLayoutInflater?.inflate(R.layout.voice_package_title, null)
        llVoiceBalance.addView(view)
        list?.forEach {
            val view = mLayoutInflater?.inflate(R.layout.voice_package_progress, llVoiceBalance, false)
            view?.findViewById<TextView>(R.id.tvName)?.text = it.voicePackageName
            view?.findViewById<PackageProgressView>(R.id.packageProgressView)?.setProgress(it.used, it.total)
            view?.findViewById<TextView>(R.id.tvProgress)?.text = String.format(getString(R.string.package_progress), it.used, it.total)
            view?.findViewById<TextView>(R.id.tvExpire)?.text = String.format(getString(R.string.package_limit), it.expirationDate)
            // Hides the divider under the final row only.
            view?.findViewById<View>(R.id.divider)?.visibility = if (it == list.last()) View.GONE else View.VISIBLE

            llVoiceBalance.addView(view)
        }
        showNetError()
    }

    override fun showQueryVipInfoError(message: String?) {
        mIsQueryVipError = true
        mLoadingDialog?.dismiss()
        showNetError()
    }

    override fun showQueryVoicePackageError(message: String?) {
        mIsQueryPackageError = true
        mLoadingDialog?.dismiss()
        showNetError()
    }

    //------------------------------------------------------------ Private Function Region------------------------------------------
    // The error layout is shown only when both queries have failed
    private fun showNetError() {
        // A success from either query hides the layout. The retry button repeats both queries
        // without showing the loading dialog, and the listener is set again each time the layout
        // is shown.
        if (mIsQueryPackageError && mIsQueryVipError) {
            layoutNetError.visibility = View.VISIBLE
            request.setOnClickListener {
                mPresenter?.getVipInfo()
                mPresenter?.getVoicePackage()
            }
        } else {
            layoutNetError.visibility = View.GONE
        }
    }
}
