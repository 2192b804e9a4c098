/*
 * Shows the about screen: app version, links to the agreement and privacy pages, a feedback entry
 * and a manual update check. initView wires a click listener for each row. The agreement and
 * policy rows open the same PrivacyAndAgreementActivity, differing only in the protocol extra.
 * Tapping the version-update row asks the presenter to check and hides the badge at once.
 * showUpdateDialog and showAppUpdateBadge are public and are not called from inside this class,
 * apart from the badge being hidden on that tap.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.update.UpdateManager
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.AboutUsPresenter
import com.ixvonia.simbox.presenter.FeedbackPresenter
import com.ixvonia.simbox.util.getVersion
import com.ixvonia.simbox.util.getVersionWithPrefix
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.dialog.UpdateDialogUtil
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseMvpActivity<AboutUsActivity, AboutUsPresenter>() {

    override fun getPresenterClass(): Class<AboutUsPresenter> = AboutUsPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back) { onBackPressed() }
        mToolBar.setTitle(R.string.about_us)

        // tvVersion shows the plain version and tvVersion1 shows the prefixed form.
        tvVersion.text = getVersion()
        llUserAgreement.setOnClickListener {
            val intent = Intent().apply {
                setClass(mActivity, PrivacyAndAgreementActivity::class.java)
                // Only this extra tells the target page to show the agreement rather than the
                // policy.
                putExtra(PrivacyAndAgreementActivity.PROTOCOL_KEY_PROTOCOL, PrivacyAndAgreementActivity.PROTOCOL_TYPE_AGREEMENT)
            }
            readyGo(this, intent)
        }
        llUserPolicy.setOnClickListener {
            val intent = Intent().apply {
                setClass(mActivity, PrivacyAndAgreementActivity::class.java)
                putExtra(PrivacyAndAgreementActivity.PROTOCOL_KEY_PROTOCOL, PrivacyAndAgreementActivity.PROTOCOL_TYPE_POLICY)
            }
            readyGo(this, intent)
        }
        tvVersion1.text = getVersionWithPrefix()

        llQuestion.setOnClickListener {
            val intent = Intent().apply {
                setClass(mActivity, FeedbackActivity::class.java)
                // The feedback page opens with the business feedback type preselected.
                putExtra(FeedbackPresenter.FEEDBACK_TYPE, FeedbackPresenter.FEEDBACK_TYPE_BUSNIESS)
            }
            readyGo(this, intent)
        }

        llVersionUpdate.setOnClickListener {
            Timber.d("llVersionUpdate clicked")
            // If mPresenter is null, no check runs, yet the badge below is still hidden.
            mPresenter?.checkUpdate(true)
            // The badge is cleared on every tap, whether or not an update is later found.
            showAppUpdateBadge(false)
        }
    }

    fun showUpdateDialog(versionRes: VersionRes) {
        val ver = versionRes.VER
        val desc = versionRes.DESC
        // A null description becomes an empty string before it reaches the dialog.
        val safeDesc = desc?: ""
        UpdateDialogUtil.createUpdateDialog(this, safeDesc, versionRes.isForceUpdate,
            object : UpdateDialogUtil.UpdateDialogClickListener {
                override fun onConfirm() {
                    // Confirming opens the app detail page for this app's own package name, with
                    // an empty third argument.
                    UpdateManager.launchAppDetail(this@AboutUsActivity, packageName, "")
                }

                // Closing the dialog triggers no action here.
                override fun onClose() {
                }
            })
    }

    fun showAppUpdateBadge(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        tvBadge.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_about_us
    }
}
