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

    override fun getPresenterClass(): Class<HelpCenterPresenter> {
        return HelpCenterPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_help
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // The back icon calls onBackPressed, so it acts the same as the system back key.
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        mToolBar.setTitle(R.string.help_center)
        // One Intent is shared by every row. Each click overwrites the "HelpCenterActivity" extra
        // before launching, so the detail screen always gets the code of the row last tapped.
        val intentd = Intent(this, HelpDetailActivity::class.java)
        layoutBlueCardSlotLight.setOnClickListener {
            // Codes are strings "0" to "12", read back with getStringExtra. Each code must match a
            // branch in HelpDetailActivity's when, or the detail screen shows no section.
            intentd.putExtra("HelpCenterActivity", "0")
            readyGo(intentd)
        }
        layoutSuddenPower.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "1")
            readyGo(intentd)
        }

        layoutShowNoCard.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "2")
            readyGo(intentd)
        }

        layoutDeviceOnLine.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "3")
            readyGo(intentd)
        }

        layoutDeviceOffline.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "4")
            readyGo(intentd)
        }

        layoutNoPagerDisplay.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "5")
            readyGo(intentd)
        }

        layoutStatusBarBotPrompted.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "6")
            readyGo(intentd)
        }

        layoutNoVoicel.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "7")
            readyGo(intentd)
        }

        layoutPoorVoiceQuality.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "8")
            readyGo(intentd)
        }

        layoutTrafficConsumption.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "9")
            readyGo(intentd)
        }

        layoutSupportMultiCard.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "10")
            readyGo(intentd)
        }

        layoutDoubleCardSignalRules.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "11")
            readyGo(intentd)
        }

        layoutUnableConnectNetwork.setOnClickListener {
            intentd.putExtra("HelpCenterActivity", "12")
            readyGo(intentd)
        }
    }



}
