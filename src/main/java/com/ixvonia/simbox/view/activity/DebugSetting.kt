/*
 * Developer screen for testing: its buttons switch the backend environment, place and end SIP
 * calls, send a debug command to every device, simulate incoming messages and toggle the
 * voice-mail flag. Switching environment is an ordered sequence. It logs out, stores the chosen
 * key, reconfigures Constants and the SDK, then has each API service reset so new requests use the
 * new configuration. Device commands run through an Rx chain whose subscription joins the
 * activity's composite disposable.
 */
package com.ixvonia.simbox.view.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.banner.service.BannerApiService
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.business.callforward.service.CallForwardService
import com.ixvonia.simbox.business.callquality.score.service.CallQualityAssessmentService
import com.ixvonia.simbox.business.language.server.service.UpdateLanguageService
import com.ixvonia.simbox.business.numbertag.service.NumberTagService
import com.ixvonia.simbox.business.payment.service.PayService
import com.ixvonia.simbox.business.push.server.service.UpdatePushTokenService
import com.ixvonia.simbox.business.simcardnetwork.services.SimCardNetWorkService
import com.ixvonia.simbox.business.statistics.configurationcenter.service.ConfigurationCenterService
import com.ixvonia.simbox.business.subscription.service.SubscriptionService
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.synccontact.util.SyncContactRetrofit
import com.ixvonia.simbox.business.update.UpdateManager
import com.ixvonia.simbox.business.uploadfile.services.UploadFileService
import com.ixvonia.simbox.business.userconfig.service.UserConfigApiService
import com.ixvonia.simbox.business.box.bean.CmdDevice
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.http.request.LogoutRequest
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.DebugUtil
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.weex.module.WXOperationModule
import kotlinx.android.synthetic.main.activity_debug_setting.*
import kotlinx.android.synthetic.main.debug_receive_message.*

class DebugSetting: BaseActivity() {
    companion object{
        const val VOICE_SETTING:String = "VOICE_SETTING";
        const val VOICE_OPEN:String = "VOICE_OPEN";

    }
    // Binds each control. Every environment button passes a fixed key string to switchEnvironment,
    // so adding an environment means adding a button and its key here.
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar.setTitle("开发者模式")
        saas1Glocalme.setOnClickListener {
            switchEnvironment("EnvironmentSAAS1Glocalme")
        }
        saas1Simbox.setOnClickListener {
            switchEnvironment("EnvironmentSAAS1SimBox")
        }
        saas2Glocalme.setOnClickListener {
            switchEnvironment("EnvironmentSAAS2Glocalme")
        }
        saas3TestGlocalme.setOnClickListener {
            switchEnvironment("EnvironmentSAAS3Test")
        }
        saas3TestSimBox.setOnClickListener {
            switchEnvironment("EnvironmentSAAS3TestSimbox")
        }
        saas3Developer.setOnClickListener{
            switchEnvironment("EnvironmentSAAS3Developer")
        }
        btCall.setOnClickListener { doCall() }
        btTerminateCall.setOnClickListener { SipPhoneUtil.terminateCall(-1, "") }
        sipcode.text = UKSDKManager.userManager.userInfo.sipCode.toString()
        boxDebug.setOnClickListener { boxDebug() }
        doTest.setOnClickListener { doTest() }
        receiveMessage.setOnClickListener { receiveMessage() }
        // The switch starts from the in-memory Constants.VOICE_SETTING, so it reflects the flag as
        // it was when the screen was built.
        voiceDeBug.isChecked = Constants.VOICE_SETTING
        // While Constants.isSAAS1Glocalme() is true, flipping the switch leaves
        // Constants.VOICE_SETTING and the toast untouched. Only the switch's own checked state
        // changes.
        voiceDeBug.setOnCheckedChangeListener { buttonView, isChecked ->
            if (Constants.isSAAS1Glocalme()) {
            } else {
                if (isChecked) {
                    Constants.VOICE_SETTING = isChecked
                    ToastUtils.showShort("语音信箱打开")
                } else {
                    Constants.VOICE_SETTING = isChecked
                    ToastUtils.showShort("语音信箱关闭")
                }
            }
        }

        mEncryptedDB.setOnClickListener {
        }
    }
    // Only writes to the log: Timber notes the click, and LogUtils prints what
    // CalendarUtil.getFormatHMS returns for 5002.
    fun doTest(){
        Timber.d("testButton clicked")
        LogUtils.d(CalendarUtil.getFormatHMS(5002))
    }
    // Marks one card as a PIN card by setting pin to 1 on rows matching a fixed IMSI. It then logs
    // every CardInfoModel row and posts OnSimRefresh. The update runs first so subscribers
    // reloading on the event read the changed row.
    fun modifyCardToPinCard(){
        SQLite.update(
            CardInfoModel::class.java)
            .set(CardInfoModel_Table.pin.eq(1))
            .where(CardInfoModel_Table.imsi.eq("460110580891864")).executeUpdateDelete()
        val list = SQLite.select().from(CardInfoModel::class.java).queryList()
        LogUtils.d(list)
        EventBusUtil.post(OnSimRefresh())
    }

    // Opens the bottom sheet used to fake incoming system or normal messages.
    private fun receiveMessage() {
        MessageCollectsDialog(this).show()
    }

    // getDevices emits a device list, and map sends CMD_DEBUG to each device that has an IMEI.
    // Devices with a null IMEI are skipped.
    private fun boxDebug() {
        // send the debug command to every known device
        var disposable = DeviceManager.getDevices().map {devices->
                devices.forEach { box->
                    box.imei?.let { DeviceManager.cmdDevice(it, CmdDevice.CMD_DEBUG) }
        }}.compose(RxUtil.io_main()).subscribe({
            // Success and error are only logged, so nothing on screen shows whether the commands
            // went out.
            Timber.d("boxDebug_over")
        },{
            Timber.d("boxDebug_over error $it")
        })
        // If mCompositeDisposable is null, the safe call skips this step and the subscription is
        // not tracked.
        mCompositeDisposable?.add(disposable)
    }

    // Logout runs first, while the old environment is still configured. The key is then stored
    // under "KEY_ENVIRONMENT", e.g. "EnvironmentSAAS3Developer" for the developer button.
    // Constants and the SDK config are switched before the resetApi calls so each service resets
    // after the new configuration is in place. The WXOperationModule logout comes last.
    private fun switchEnvironment(environment: String) {
        HttpUtil.loginOut(LogoutRequest(),null)
        SharedPreferencesUtils.putString(SimboxApp.getInstance(),"KEY_ENVIRONMENT",environment)
        Constants.environment.switchEnvironment(environment,true)
        UKSDKManager.updateSBConfig(Constants.environment.getSBConfig())
        BannerApiService.resetApi()
        HttpService.resetApi()
        BlackService.resetApi()
        UploadFileService.resetApi()
        SyncContactRetrofit.getInstance().resetApi()
        NumberTagService.resetApi()
        CallForwardService.resetApi()
        CallQualityAssessmentService.resetApi()
        ConfigurationCenterService.resetApi()
        PayService.resetApi()
        SubscriptionService.resetApi()
        UpdateLanguageService.resetApi()
        UpdateManager.resetApi()
        UpdatePushTokenService.resetApi()
        UploadFileService.resetApi()
        SyncContactApiService.resetApi()
        SimCardNetWorkService.resetApi()
        UserConfigApiService.resetApi()
        WXOperationModule().logout(this)
    }

    // An empty SIP field ends the method without calling. The number is passed as typed, even when
    // empty, and the phone_imsi entry is always an empty string.
    private fun doCall() {
        val sip = edSip.text.toString()
        if (sip.isEmpty()) return
        val num = edNumber.text.toString()
        SipPhoneUtil.doCall(sip, hashMapOf(
            "phone_imsi" to "",
            "phone_num" to num
        ))
    }

    // Layout resource for this screen; the synthetic view properties in initView refer to views in
    // activity_debug_setting.
    override fun tellMeLayout(): Int {
        return R.layout.activity_debug_setting
    }

    // Bottom sheet with two buttons that build a fake incoming message from the number and IMSI
    // fields.
    inner class MessageCollectsDialog(context: Context) : BottomSheetDialog(context) {
        init {
            val contentView = layoutInflater.inflate(R.layout.debug_receive_message, null)
            setContentView(contentView)
            // Makes the sheet container's background transparent so only the inflated layout's
            // background shows. If no design_bottom_sheet view is found, the safe call skips this
            // step.
            delegate.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))

            // Passes the number, true and the IMSI text to DebugUtil.receiveSysMessage, then
            // closes the sheet so each tap sends one message.
            sysMessage.setOnClickListener {
                DebugUtil.receiveSysMessage(number.text.toString(),true,etImsi.text.toString())
                dismiss()
            }

            // Same flow as the system button, but it calls receiveNormalMessage with only the
            // number and the IMSI.
            normalMessage.setOnClickListener {
                DebugUtil.receiveNormalMessage(number.text.toString(),etImsi.text.toString())
                dismiss()
            }
        }
    }
}
