/*
 * Shows the answer for one help topic chosen on the list screen. initView reads the string extra
 * "HelpCenterActivity", and a when block maps "0" through "12" to one show method each. Each show
 * method looks up one LinearLayout section of activity_help_center by id and sets it VISIBLE. Only
 * the matched section is changed; the others keep the visibility the layout gives them.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.HelpDetailPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_help_center.*

class HelpDetailActivity : BaseMvpActivity<HelpDetailActivity, HelpDetailPresenter>() {

    // Presenter type paired with this view for the base class.
    override fun getPresenterClass(): Class<HelpDetailPresenter> {
        return HelpDetailPresenter::class.java
    }

    // Holds every topic section; each show method below picks one of them by id.
    override fun tellMeLayout(): Int {
        return R.layout.activity_help_center
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // The back icon runs the same onBackPressed path as the system back button.
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar.setTitle(R.string.details_of_the_problem)
        // getStringExtra returns null when the key is absent. The when below then matches no
        // branch, and no section is revealed.
        val detail = intent.getStringExtra("HelpCenterActivity");
        // There is no else branch, so a value outside "0".."12", such as "13", leaves only the
        // toolbar title on screen. Matching is by string, so "07" would not match "7".
        when(detail)
        {
            "0" -> showlayoutBlueCardSlotLightDetail()
            "1" -> showLayoutSuddenPowerDetail()
            "2" -> showLayoutShowNoCardDetail()
            "3" -> showLayoutDeviceOnLineDetail()
            "4" -> showLayoutDeviceOfflineDetail()
            "5" -> showLayoutNoPagerDisplayDetail()
            "6" -> showLayoutStatusBarBotPromptedDetail()
            "7" -> showLayoutNoVoicelDetail()
            "8" -> showLayoutPoorVoiceQualityDetail()
            "9" -> showLayoutTrafficConsumption()
            "10" -> showLayoutSupportMultiCardRules()
            "11" -> showLayoutDoubleCardSignalRules()
            "12" -> showLayoutUnableConnectNetworkDetail()
        }
    }

    // For example, "0" from the list reveals layoutBlueCardSlotLightDetail and nothing else.
    fun showlayoutBlueCardSlotLightDetail() {
        val detailBlueCardSlotLight = findViewById<LinearLayout>(R.id.layoutBlueCardSlotLightDetail)
        detailBlueCardSlotLight.visibility = View.VISIBLE
    }

    fun showLayoutSuddenPowerDetail() {
        val detailSuddenPower = findViewById<LinearLayout>(R.id.layoutSuddenPowerDetail)
        detailSuddenPower.visibility = View.VISIBLE
    }

    fun showLayoutShowNoCardDetail() {
        val detailShowNoCard = findViewById<LinearLayout>(R.id.layoutShowNoCardDetail)
        detailShowNoCard.visibility = View.VISIBLE
    }

    fun showLayoutDeviceOnLineDetail() {
        val detailDeviceOnLine = findViewById<LinearLayout>(R.id.layoutDeviceOnLineDetail)
        detailDeviceOnLine.visibility = View.VISIBLE
    }

    fun showLayoutDeviceOfflineDetail() {
        val detailDeviceOffline = findViewById<LinearLayout>(R.id.layoutDeviceOfflineDetail)
        detailDeviceOffline.visibility = View.VISIBLE
    }

    fun showLayoutNoPagerDisplayDetail() {
        // The id begins with a lowercase segment, layoutnoPagerDisplayDetail, and must match the
        // layout exactly.
        val detailNoPagerDisplay = findViewById<LinearLayout>(R.id.layoutnoPagerDisplayDetail)
        detailNoPagerDisplay.visibility = View.VISIBLE
    }

    fun showLayoutStatusBarBotPromptedDetail() {
        // The id reads layoutstatusBarNotPromptedDetail, which differs from this method's name, so
        // search by the id when editing the layout.
        val detailStatusBarBotPromptedDetail = findViewById<LinearLayout>(R.id.layoutstatusBarNotPromptedDetail)
        detailStatusBarBotPromptedDetail.visibility = View.VISIBLE
    }

    fun showLayoutNoVoicelDetail() {
        val detailNoVoicel = findViewById<LinearLayout>(R.id.layoutNoVoiceDetail)
        detailNoVoicel.visibility = View.VISIBLE
    }

    fun showLayoutPoorVoiceQualityDetail() {
        val detailPoorVoiceQuality = findViewById<LinearLayout>(R.id.layoutPoorVoiceQualityDetail)
        detailPoorVoiceQuality.visibility = View.VISIBLE
    }

    fun showLayoutTrafficConsumption() {
        val detailTrafficConsumption = findViewById<LinearLayout>(R.id.layoutTrafficConsumptionDetail)
        detailTrafficConsumption.visibility = View.VISIBLE
    }

    fun showLayoutSupportMultiCardRules() {
        val detailSupportMultiCardRulesDetail = findViewById<LinearLayout>(R.id.layoutSupportMultiCardRulesDetail)
        detailSupportMultiCardRulesDetail.visibility = View.VISIBLE
    }

    fun showLayoutDoubleCardSignalRules() {
        val detailDoubleCardSignalRulesDetail = findViewById<LinearLayout>(R.id.layoutDoubleCardSignalRulesDetail)
        detailDoubleCardSignalRulesDetail.visibility = View.VISIBLE
    }

    // Branch "12", the highest index HelpCenterActivity sends.
    fun showLayoutUnableConnectNetworkDetail() {
        val detailUnableConnectNetwork = findViewById<LinearLayout>(R.id.layoutUnableConnectNetworkDetail)
        detailUnableConnectNetwork.visibility = View.VISIBLE
    }

}
