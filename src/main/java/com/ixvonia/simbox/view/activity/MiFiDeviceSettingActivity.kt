/*
 * Shows the details screen for a MiFi device: its name, IMEI, two SIM card slots, and actions to
 * unbind the device or buy service. initView runs initArgs, initToolBar, initData and initEvent in
 * that order, and initData asks the presenter to check the package, the device and the cards by
 * IMEI. The presenter's connectStatus is state shared across calls: updateConnected writes it and
 * setCardName reads it. Because of this, cards drawn before the status arrives use the old value.
 * Buying service opens MiFiServiceActivity with request code 2000, and a result code of 2000
 * closes this screen.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.aop.OperateSimboxMethodUtils
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MiFiDeviceSettingPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.CardInfoView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_mi_fi_device_setting.*

import org.jetbrains.anko.startActivityForResult

/**
 * WI-FI 的设备页面
 * */
class MiFiDeviceSettingActivity : BaseMvpActivity<MiFiDeviceSettingActivity, MiFiDeviceSettingPresenter>(),
    View.OnClickListener {

    override fun tellMeLayout(): Int = R.layout.activity_mi_fi_device_setting

    override fun getPresenterClass(): Class<MiFiDeviceSettingPresenter> = MiFiDeviceSettingPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initArgs()
        initToolBar()
        initData()
        initEvent()
    }

    //初始化参数
    private fun initArgs() {
    }

    //初始化标题
    private fun initToolBar() {
        mToolBar?.run {
            showLeftImage(R.mipmap.back, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
            // The right toolbar title opens the purchase screen, but it is hidden right away and
            // setPackageViewVisible hides it again.
            findViewById<TextView>(R.id.rightTitle)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startMiFiService()
                }
            })
            findViewById<TextView>(R.id.rightTitle)?.paint?.setFakeBoldText(true)
            findViewById<TextView>(R.id.rightTitle)?.setVisibility(View.GONE)
            setTitle(getString(R.string.device_details))
        }
    }

    private fun initData() {
        mPresenter?.checkHasPackage()
        mPresenter?.queryDeviceByImei()
        mPresenter?.queryCardsByImei()
    }

    private fun initEvent() {
        unbindDevice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                unBindDeviceDialog()
            }
        })
        card1.setOnClickListener(this)
        card2.setOnClickListener(this)
        Purchase.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Card taps are ignored unless OperateSimboxMethodUtils.checkCalling() returns true. A
        // card whose IMSI is in the offline list does not open its settings.
        if (v == card1 || v == card2) {
            if (!OperateSimboxMethodUtils.checkCalling()) {
                return
            }
            if (v is CardInfoView) {
                val cardInfo = v.cardInfo
                if (!CardInfoManager.getOffLineImsis().contains(cardInfo?.imsi)) {
                    var intent = Intent(this, SimCardSettingActivity::class.java)
                    // The card model goes to SimCardSettingActivity as a Serializable extra under
                    // the key "cardInfo".
                    intent.putExtra("cardInfo", cardInfo as Serializable?)
                    readyGo(intent)
                }
            }
        } else if (v == Purchase) {
            startMiFiService()
        }
    }

    private fun unBindDeviceDialog() {
        // The same checkCalling gate applies here; only confirming the dialog asks the presenter
        // to unbind, and cancelling does nothing.
        if (OperateSimboxMethodUtils.checkCalling()) {
            DialogUtil.createConfirmDialog(this,
                getString(R.string.device_unbind),
                getString(R.string.device_details_unbind_tip),
                object :DialogUtil.OnClickNoListener{
                    override fun onClickNo() {//取消按钮事件

                    }
                },
                object :DialogUtil.OnClickYesListener{
                    override fun onClickYes() { // 解绑设备
                        mPresenter?.unBindDevice()
                    }
                }, true, true)
        }
    }

    private fun showNotPackageServiceDialog() {
        // This prompt has an empty title and no cancel listener; confirming opens the purchase
        // screen.
        DialogUtil.createConfirmDialog(this,
            "",
            getString(R.string.want_to_purchase_mifi_service),
            null, object :DialogUtil.OnClickYesListener{
                override fun onClickYes() {
                    startMiFiService()
                }
            }, true, true)
    }

    private fun startMiFiService() {
        // Request code 2000 pairs with the check in onActivityResult. The presenter's imei is
        // passed even if it is null.
        startActivityForResult<MiFiServiceActivity>(2000, Pair("imei", mPresenter?.imei))
    }

    /**
     * state 为 true 时弹窗提示购买服务
     * */
    fun setPackageViewVisible(state: Boolean) {
        // The right title is made visible and relabelled, then hidden again at the end in every
        // case. So the only lasting effect of state is whether the purchase prompt appears.
        rightTitle?.visibility = View.VISIBLE
        rightTitle?.text = getString(R.string.purchasing_services)
        if(state){
            showNotPackageServiceDialog()
        }
        rightTitle?.visibility = View.GONE
    }

    fun setDeviceName(msg: String) {
        tvDeviceName.text = msg
    }

    fun showDeviceVersionInfo(device: DeviceModel) {
        var deviceSipState = filterNull(device.deviceSipState)
        // The SIP state is passed through filterNull before use, and the presenter's imei is used
        // as the key for the comparison.
        updateConnected(mPresenter?.imei.toString(), deviceSipState)
    }

    fun updateConnected(imei: String, deviceSipState: String) {
        // connectStatus is written only when the IMEI matches the presenter's and the value
        // actually changes.
        if (mPresenter?.imei == imei && mPresenter?.connectStatus != deviceSipState) {
            mPresenter?.connectStatus = deviceSipState
        }
    }

    fun setDeviceImei(msg: String) {
        tvDeviceImei.text = msg
    }

    fun setCards(cards: MutableList<CardInfoModel>) {
        Timber.d("获取到的所有的卡的个数 = ${cards.size}, 当前设备连接状态, connectStatus = ${mPresenter?.connectStatus}")
        //显示卡信息之前先重置
        resetCardInfo()
        cards.forEach {
            setCardName(it)
        }
    }

    private fun resetCardInfo() {
        card1.resetData()
        card1.setSlotNo("1")
        card2.resetData()
        card2.setSlotNo("2")
        card1.setNetVisiable(false)
        card2.setNetVisiable(false)
    }

    private fun setCardName(card: CardInfoModel) {
        // slotNo "0" fills card1 (labelled slot "1") and "1" fills card2 (labelled "2"); any other
        // slotNo is skipped. Each card's flag is true only when connectStatus is "0".
        when (card.slotNo) {
            "0" -> {
                card1.isMiFiDevice(true)
                card1.setData(card, mPresenter?.connectStatus == "0")
            }
            "1" -> {
                card2.isMiFiDevice(true)
                card2.setData(card, mPresenter?.connectStatus == "0")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the purchase flow started with 2000 and answering with result 2000 closes this
        // screen. For example, request 2000 with result RESULT_OK leaves it open.
        if (requestCode == 2000 && resultCode == 2000) {
            finish()
        }
    }

}
