/*
 * Shows a list of help topics and opens a detail screen for the one tapped. Each row's click
 * listener writes its own index, a string from "0" to "12", under the extra key
 * "HelpCenterActivity" into one Intent built for HelpDetailActivity, then hands that Intent to
 * readyGo. HelpDetailActivity reads the same key to pick its section, so the indexes set here and
 * the when branches there must stay in step.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.HelpCenterPresenter
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_help.*

class HelpCenterActivity : BaseMvpActivity<HelpCenterActivity, HelpCenterPresenter>()  {

    // Tells the base class which presenter type pairs with this view.
    override fun getPresenterClass(): Class<HelpCenterPresenter> {
        return HelpCenterPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_help
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        mToolBar.setTitle(R.string.help_center)
        // One Intent is shared by every row, and putExtra with the same key replaces the old
        // value: tapping row "3" and then row "5" leaves the extra holding "5".
        val detailIntent = Intent(this, HelpDetailActivity::class.java)
        layoutBlueCardSlotLight.setOnClickListener {
            // The value is a String, not an Int, because the detail screen reads it with
            // getStringExtra and compares strings.
            detailIntent.putExtra("HelpCenterActivity", "0")
            readyGo(detailIntent)
        }
        layoutSuddenPower.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "1")
            readyGo(detailIntent)
        }

        layoutShowNoCard.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "2")
            readyGo(detailIntent)
        }

        layoutDeviceOnLine.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "3")
            readyGo(detailIntent)
        }

        layoutDeviceOffline.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "4")
            readyGo(detailIntent)
        }

        layoutNoPagerDisplay.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "5")
            readyGo(detailIntent)
        }

        layoutStatusBarBotPrompted.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "6")
            readyGo(detailIntent)
        }

        layoutNoVoicel.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "7")
            readyGo(detailIntent)
        }

        layoutPoorVoiceQuality.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "8")
            readyGo(detailIntent)
        }

        layoutTrafficConsumption.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "9")
            readyGo(detailIntent)
        }

        layoutSupportMultiCard.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "10")
            readyGo(detailIntent)
        }

        layoutDoubleCardSignalRules.setOnClickListener {
            detailIntent.putExtra("HelpCenterActivity", "11")
            readyGo(detailIntent)
        }

        layoutUnableConnectNetwork.setOnClickListener {
            // Highest index sent. A new topic needs a new index here and a matching branch in
            // HelpDetailActivity.
            detailIntent.putExtra("HelpCenterActivity", "12")
            readyGo(detailIntent)
        }
    }



}
