/*
 * Shows and manages one box, named by the "imei" intent extra: its firmware version, name, four
 * SIM slots, data-network state and validity period, with actions to rename, restart, update,
 * unbind, toggle cards and send an environment switch. initView reads the extras, builds the
 * static view, wires clicks and then fires presenter requests. Public methods such as setCards,
 * showDeviceVersionInfo, setNetWorkStatus and showBoxValidPeroid take those results and redraw.
 * The fields imei, connectStatus, simCards, version, newVersion and deviceName are the shared
 * state that both the redraws and the click handlers read. A connectStatus of "1" enables the
 * settings rows, while "0" is passed to each card view as its flag.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.func.FilterBSSResultFunc
import com.ixvonia.simbox.R
import com.ixvonia.simbox.aop.OperateSimboxMethodUtils
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.bean.SwitchBoxEnvironmentBean
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.switchbox.bean.request.QueryBoxMessageRequest
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.RequestCode
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.DeviceDetailsPresenter
import com.ixvonia.simbox.remote.common.SystemMessage
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.formatDevVersion
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.readyGoForResult
import com.ixvonia.simbox.util.GsonUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PhoneRomUtil
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.custom.CardInfoView
import com.ixvonia.simbox.view.dialog.DeviceSettingDialog
import com.ixvonia.simbox.view.dialog.SetCardEnableDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_device_details.*

class DeviceDetailsActivity : BaseMvpActivity<DeviceDetailsActivity, DeviceDetailsPresenter>(),
    View.OnClickListener {

    // Set from the "imei" extra. It is passed to every presenter request and outgoing intent; the
    // restart, unbind and card on/off paths assert it non-null with !!.
    var imei: String? = null
    // Holds the last list given to setCards. It is refilled in place rather than replaced, so
    // unBindDevice, showSimSettingDialog and updateConnected all read the same object.
    var simCards = mutableListOf<CardInfoModel>()
    // An empty value means "nothing to show". displayTvDeviceVersion writes version first and then
    // lets a non-empty newVersion overwrite it.
    var newVersion: String? = ""
    var version: String? = ""
    var deviceName: String? = null
    // The "1" default is overwritten in initArgs, so this becomes null when the extra is absent.
    // In that case settings stay disabled and cards get false as their flag.
    var connectStatus: String? = "1"
    // Last value passed to setNetWorkStatus, forwarded to SetUpDataNetworkActivity as
    // "mNetWorkStatus".
    var mNetWorkStatus: Boolean = false


    // The arguments must be read first, because initView prints imei and uses it for the service
    // check, and initData sends it in every request.
    override fun initView(savedInstanceState: Bundle?) {
        intent.apply {
            initArgs(this)
        }
        initView()
        initClickEvent()
        initData()
    }

    private fun initArgs(intent: Intent) {
        imei = intent.getStringExtra("imei")
        connectStatus = intent.getStringExtra("connectStatus")
        LogUtils.d(imei, connectStatus)
    }

    private fun initView() {
        // The light status bar is skipped only when the phone check is true and the SDK level is
        // exactly LOLLIPOP_MR1 (API 22).
        if (!(PhoneRomUtil.isCoolpadMaxPhone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            StatusBarUtil.StatusBarLightMode(this)
        }
        deviceDialog = DeviceSettingDialog(this)
        mToolBar.showLeftImage(R.mipmap.back,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })

        mToolBar.setTitle(R.string.device_details_title)
        tvDeviceImei.text = "$imei"
        // Slots start as empty placeholders labelled "1" to "4" until setCards delivers real
        // cards.
        resetCardInfo()

        resetView()

        // Boxes with a forever service have nothing to renew, so the service row is hidden.
        if (UserSubscriptionUtil.isForeverService(imei)) {
            rlSimboxService.visibility = View.GONE
        } else {
            rlSimboxService.visibility = View.VISIBLE
        }

        // The environment switch row is hidden whenever this Constants check is true.
        // displayTvDeviceVersion applies the same check to the data-network row.
        if (Constants.isSAAS1Glocalme()) {
            switchBoxEnvironment.visibility = View.GONE
        } else {
            switchBoxEnvironment.visibility = View.VISIBLE
        }
    }

    private fun initClickEvent() {
        rlDeviceSetting.setOnClickListener(this)
        llDeviceName.setOnClickListener(this)
        llDeviceRestart.setOnClickListener(this)
        llDeviceUpdate.setOnClickListener(this)
        unbindDevice.setOnClickListener(this)
        llSetUpDataNetwork?.setOnClickListener(this)

        card1.setOnClickListener(this)
        card2.setOnClickListener(this)
        card3.setOnClickListener(this)
        card4.setOnClickListener(this)

        rlSimboxService.setOnClickListener(this)
        switchBoxEnvironment.setOnClickListener(this)
    }

    // These requests are asynchronous, and their order here does not fix the order in which
    // results arrive. DeviceManager gets a tag and a delay of 0.
    private fun initData() {
        mPresenter?.queryRemoteSimNetworkInfo(imei)
        mPresenter?.getDeviceSipAccount(imei)
        mPresenter?.queryDeviceByImei(imei)
        mPresenter?.queryCardsByImei(imei)
        DeviceManager.queryDeviceDelay(
            "device_Detail",
            0
        )
        mPresenter?.showBoxValidPeroid(imei)
    }

    // Redraws version, badge and name from the cached fields each time the screen returns to the
    // foreground.
    override fun onResume() {
        super.onResume()
        displayTvDeviceVersion()
    }

    // Example: with version "A" and newVersion "" the text is the current-version string. With
    // both set, the update string for newVersion replaces it, because it is written second.
    fun displayTvDeviceVersion(){
        if (!TextUtils.isEmpty(version)) {
            tvDeviceVersion.text = getString(
                R.string.device_details_version,
                formatDevVersion(version)
            )
        }
        if (!TextUtils.isEmpty(newVersion)) {
            tvDeviceVersion.text =
                getString(R.string.find_firmware_update_version_1, formatDevVersion(newVersion))
        }

        // Whether the red dot shows is decided by DataTransfer from imei and newVersion, not by
        // newVersion alone.
        showNewVersionBadge(DataTransfer.ifShowDevNewViewTip(imei, newVersion))

        if (Constants.isSAAS1Glocalme()) {
            llSetUpDataNetwork.visibility = View.GONE
        } else {
            llSetUpDataNetwork.visibility = View.VISIBLE
        }

        tvDeviceName.text = deviceName
    }

    override fun getPresenterClass() = DeviceDetailsPresenter::class.java

    override fun tellMeLayout() = R.layout.activity_device_details

    override fun onClick(v: View?) {
        // Card taps are gated by checkCalling. A card whose imsi is in the offline list is
        // ignored, so offline cards cannot be opened.
        if (v == card1 || v == card2 || v == card3 || v == card4) {
            if (!OperateSimboxMethodUtils.checkCalling()) return
            if (v is CardInfoView) {
                val cardInfo = v.cardInfo
                if (!CardInfoManager.getOffLineImsis().contains(cardInfo?.imsi)) {
                    val cardSettingIntent = Intent(this, SimCardSettingActivity::class.java)
                    cardSettingIntent.putExtra("cardInfo", cardInfo as Serializable?)
                    readyGo(this, cardSettingIntent)
                }
            }
        } else if (v == unbindDevice) {
            unBindDevice()
        } else if (v == llDeviceUpdate) {
            deviceUpdate()
        } else if (v == llDeviceRestart) {
            restartDevice()
        } else if (v == llDeviceName) {
            // Started for result. onActivityResult reads "deviceName" back from it under
            // RequestCode.START_MODIFY_PAGE.
            val modifyIntent = Intent(mActivity, ModifyActivity::class.java)
            modifyIntent.putExtra(ModifyActivity.TYPE, ModifyActivity.TYPE_MODIFY_DEVICE_NAME)
            modifyIntent.putExtra("imei", imei)
            modifyIntent.putExtra("deviceName", deviceName)
            readyGoForResult(modifyIntent, RequestCode.START_MODIFY_PAGE)
        }
        else if (v == rlDeviceSetting) {
            showSimSettingDialog()
        }else if(v == rlSimboxService){
            Timber.d("rlSimboxService clicked")
            val simboxServiceIntent = Intent(mActivity, SimboxServiceActivity::class.java)
            simboxServiceIntent.putExtra("imei", imei)
            simboxServiceIntent.putExtra("from", "DeviceDetailsActivity")
            this.mActivity.startActivity(simboxServiceIntent)
        }else if(v == llSetUpDataNetwork){
            Timber.d("llSetUpDataNetwork clicked")
            val setUpDataNetworkIntent = Intent(mActivity, SetUpDataNetworkActivity::class.java)
            setUpDataNetworkIntent.putExtra("imei", imei)
            setUpDataNetworkIntent.putExtra("mNetWorkStatus", mNetWorkStatus)
            this.mActivity.startActivity(setUpDataNetworkIntent)
        }else if(v == switchBoxEnvironment){
            // An inner class, so its options can call this activity's sendMessage.
            val dialog = SwitchBoxEnvironmentDialog(this)
            dialog.show()
        }
    }



    // Same checkCalling gate as the other actions, then opens call-forward settings for this imei.
    private fun tranformSetting() {
        if (OperateSimboxMethodUtils.checkCalling()) {
            Timber.d("rlTranformSetting clicked")
            val settingCallForwardIntent = Intent(mActivity, SettingCallForwardActivity::class.java)
            settingCallForwardIntent.putExtra("imei", imei)
            readyGo(this, settingCallForwardIntent)
        }
    }


    private fun deviceUpdate() {
        if (OperateSimboxMethodUtils.checkCalling()) {
            Timber.d("llDeviceUpdate clicked")
            val firmwareUpdateIntent = Intent(mActivity, FirmwareUpdateActivity::class.java)
            firmwareUpdateIntent.putExtra("imei", imei)
            readyGo(this, firmwareUpdateIntent)
        }
    }

    // Asks for confirmation (empty title) before calling the presenter; nothing happens on cancel.
    private fun restartDevice() {
        if (OperateSimboxMethodUtils.checkCalling()) {
            DialogUtil.createConfirmDialog(
                this,
                "",
                getString(R.string.device_details_restart_tip),
                null,
                object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        mPresenter?.restartDevice(imei!!)
                    }
                },
                true, true
            )
        }
    }

    // The dialog text depends on the cards. If any card has trafficShareDirection 0 and a non-zero
    // trafficShare or flowShare, the titled unbind_device_tips warning is shown. Example:
    // direction 0, trafficShare 0, flowShare 5 gives the warning. Otherwise, including an empty
    // simCards, the plain tip appears. Both paths call presenter unBindDevice on yes.
    private fun unBindDevice() {
        if (simCards.any { it.trafficShareDirection == 0 && (it.trafficShare != 0 || it.flowShare != 0) }) {
            if (OperateSimboxMethodUtils.checkCalling()) {
                DialogUtil.createConfirmDialog(this, getString(R.string.device_unbind),
                    getString(R.string.unbind_device_tips),
                    object : DialogUtil.OnClickNoListener {
                        override fun onClickNo() {
                        }
                    },
                    object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            mPresenter?.unBindDevice(imei!!)
                        }
                    },
                    true, true
                )
            }
        } else {
            if (OperateSimboxMethodUtils.checkCalling()) {
                DialogUtil.createConfirmDialog(
                    this,
                    "",
                    getString(R.string.device_details_unbind_tip),
                    null,
                    object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            mPresenter?.unBindDevice(imei!!)
                        }
                    },
                    true, true
                )
            }
        }
    }

    // Settings turn on only when at least one card exists and connectStatus is "1". Example: three
    // cards with status null leaves them disabled.
    fun setCards(cards: List<CardInfoModel>) {
        simCards.apply {
            clear()
            // clear() runs before addAll, so passing simCards itself would leave it empty.
            // updateConnected copies into a new list for this reason.
            addAll(cards)
        }
        setSettingEnabled(simCards.isNotEmpty() && connectStatus == "1")
        Timber.d("获取到的所有的卡的个数 = ${simCards.size}, 当前设备连接状态, connectStatus = $connectStatus")
        // All four slots are reset before drawing, so a slot missing from the new list does not
        // keep stale data.
        resetCardInfo()
        cards.forEach {
            setCardName(it)
        }

    }

    // Sets isChecked and enabled on the given card objects themselves: true when csImei is
    // non-empty, false when it is null or empty. Returns a new list holding the same objects.
    private fun getConvertData(tempCards: List<CardInfoModel>): List<CardInfoModel> {
        val cardList = mutableListOf<CardInfoModel>()
        tempCards.forEach {
            if (it.csImei.isNullOrEmpty()) {
                it.isChecked = false
                it.enabled = false
            } else {
                it.isChecked = true
                it.enabled = true
            }
            cardList.add(it)
        }
        return cardList
    }

    // Both branches set the same enabled flags. They differ only in text colours: hint colour when
    // disabled, default or light when enabled. The data-network row follows the same state.
    private fun setSettingEnabled(enable: Boolean) {
        if (!enable) {
            rlDeviceSetting?.isEnabled = enable
            imgSettingNext?.isEnabled = enable
            rlTranformSetting?.isEnabled = enable
            ivtvTranformNext?.isEnabled = enable
            rlVoiceMessageSetting?.isEnabled = enable
            ivVoiceMessage?.isEnabled = enable

            tvTip1?.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color))
            tvTip2?.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color))
            tvTranform?.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color))
            tvTranformDetail?.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color))
            tvVoiceMessage?.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color))
            tvVoiceMessageDetail?.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color))
            setSetUpDataNetworkEnabled(enable)
        } else {
            rlDeviceSetting?.isEnabled = enable
            imgSettingNext?.isEnabled = enable
            rlTranformSetting?.isEnabled = enable
            ivtvTranformNext?.isEnabled = enable
            rlVoiceMessageSetting?.isEnabled = enable
            ivVoiceMessage?.isEnabled = enable

            tvTip1?.setTextColor(ContextCompat.getColor(this, R.color.default_text_color))
            tvTip2?.setTextColor(ContextCompat.getColor(this, R.color.light_text_color))
            tvTranform?.setTextColor(ContextCompat.getColor(this, R.color.default_text_color))
            tvTranformDetail?.setTextColor(ContextCompat.getColor(this, R.color.light_text_color))
            tvVoiceMessage?.setTextColor(ContextCompat.getColor(this, R.color.default_text_color))
            tvVoiceMessageDetail?.setTextColor(ContextCompat.getColor(this, R.color.light_text_color))
            setSetUpDataNetworkEnabled(enable)
        }
    }

    private fun setSetUpDataNetworkEnabled(enable: Boolean) {
        if (!enable) {
            llSetUpDataNetwork?.isEnabled = enable
            tvSetUpDataNetwork?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.hint_text_color
                )
            )
            tvSetUpDataNetworkDetail?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.hint_text_color
                )
            )
        } else {
            llSetUpDataNetwork?.isEnabled = enable
            tvSetUpDataNetwork?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.default_text_color
                )
            )
            tvSetUpDataNetworkDetail?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.light_text_color
                )
            )
        }
    }

    // Makes the name, restart, update and unbind rows usable again. updateConnected calls it again
    // when the connection state changes.
    private fun resetView() {
        unbindDevice.isEnabled = true

        llDeviceName.isEnabled = true
        imgDeviceNameNext.isEnabled = true
        tvDeviceNameTip.setTextColor(ContextCompat.getColor(this, R.color.default_text_color))

        llDeviceRestart.isEnabled = true
        imgDeviceRestartNext.isEnabled = true
        tvDeviceRestart.setTextColor(ContextCompat.getColor(this, R.color.default_text_color))

        llDeviceUpdate.isEnabled = true
        imgDeviceUpdateNext.isEnabled = true
        tvDeviceUpdate.setTextColor(ContextCompat.getColor(this, R.color.default_text_color))
    }

    // slotNo is zero-based ("0" to "3") while the slot labels are "1" to "4". Any other slotNo
    // draws nothing. The boolean is true only when connectStatus is "0".
    private fun setCardName(card: CardInfoModel) {
        when (card.slotNo) {
            "0" -> {
                card1.setData(card, connectStatus == "0")
            }
            "1" -> {
                card2.setData(card, connectStatus == "0")
            }
            "2" -> {
                card3.setData(card, connectStatus == "0")
            }
            "3" -> {
                card4.setData(card, connectStatus == "0")
            }
        }
    }

    // true shows the "used" text in the mark colour; false shows "not enabled" in the light
    // colour.
    fun setNetWorkStatus(state: Boolean) {
        this.mNetWorkStatus = state
        if (state) {
            tvSetUpDataNetworkState.setTextColor(ContextCompat.getColor(mActivity, R.color.mark_text_color))
            tvSetUpDataNetworkState.text = getString(R.string.device_details_card_used)
        } else {
            tvSetUpDataNetworkState.setTextColor(ContextCompat.getColor(mActivity, R.color.light_text_color))
            tvSetUpDataNetworkState.text = getString(R.string.not_enabled)
        }
    }

    // Clears every slot, labels it with its one-based number and hides the network indicator.
    // setCards then fills in the slots that have data.
    private fun resetCardInfo() {
        card1.resetData()
        card1.setSlotNo("1")
        card2.resetData()
        card2.setSlotNo("2")
        card3.resetData()
        card3.setSlotNo("3")
        card4.resetData()
        card4.setSlotNo("4")

        card1.setNetVisiable(false)
        card2.setNetVisiable(false)
        card3.setNetVisiable(false)
        card4.setNetVisiable(false)
    }

    // Only a successful rename result is handled. A missing "deviceName" extra sets the name to
    // null.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.START_MODIFY_PAGE && resultCode == Activity.RESULT_OK) {
            deviceName = data?.getStringExtra("deviceName")
            tvDeviceName.text = deviceName
        }
    }

    var deviceDialog: DeviceSettingDialog? = null

    // Cards with pin equal to 1 are left out of the dialog. The dialog returns checked and
    // unchecked string lists, which go to onOffImsi together.
    private fun showSimSettingDialog() {
        val list = mutableListOf<CardInfoModel>()
        simCards.forEach {
            if (it.pin != 1) {
                list.add(it)
            }
        }
        if (OperateSimboxMethodUtils.checkCalling()) {
            val dialog1 = SetCardEnableDialog(list, this)
            dialog1.setCallBack(object : SetCardEnableDialog.CallBack {
                override fun result(
                    checkList: List<String>,
                    unCheckLit: List<String>
                ) {
                    mPresenter?.onOffImsi(
                        imei!!,
                        checkList as MutableList<String>,
                        unCheckLit as MutableList<String>
                    )
                }
            })
            dialog1.show()
        }
    }

    // Ignores updates for other boxes and repeats of the current state. On a real change it
    // restores the rows and redraws the cards from a copy of simCards, so setCards' clear() does
    // not empty its own input.
    fun updateConnected(imei: String, deviceSipState: String) {
        if (this.imei == imei) {
            if(connectStatus != deviceSipState){
                connectStatus = deviceSipState
                resetView()
                val list = mutableListOf<CardInfoModel>()
                list.addAll(simCards)
                setCards(list)
            }
        }
    }

    // Each field goes through filterNull before use. If imei is null, imei.toString() gives
    // "null", which does not equal null, so updateConnected does nothing.
    fun showDeviceVersionInfo(device: DeviceModel) {
        this.version = device.version.filterNull()
        this.newVersion = device.new_version.filterNull()
        this.deviceName = device.deviceName.filterNull()
        tvDeviceName.text = deviceName //显示最新的设备名称
        val deviceSipState = device.deviceSipState.filterNull()
        displayTvDeviceVersion()
        updateConnected(imei.toString(), deviceSipState)
    }

    // Does nothing when imei is null. It queries the box on the io scheduler and handles the
    // result on the main thread. Loading is shown on subscribe and hidden in doFinally, on both
    // success and error.
    fun sendMessage(msg:String){
        imei?.let {
            val disposable = HttpService.queryUserInfoWithBox(
                QueryBoxMessageRequest(it))
                .map(FilterBSSResultFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer{
                    showLoading(false)
                })
                .doFinally{
                    hideLoading()
                }
                .subscribe(
                    { result ->
                        val devices = result.data
                        // Only the first returned device is used; an empty list sends nothing. The
                        // message is the JSON of SwitchBoxEnvironmentBean, sent over SIP text to
                        // that device's modemSipCode.
                        if (devices?.size!! > 0) {
                            val data = devices?.get(0)
                            val sipNum = data?.modemSipCode
                            SipPhoneUtil.sendTextMessage(
                                sipNum,
                                GsonUtils.toJson(SwitchBoxEnvironmentBean(msg = msg)),
                                SystemMessage().defaultParam
                            )
                        }
                        Log.d("sendMessage", result.toString()) }
                ) { error ->
                    Log.d("sendMessage", error.toString()) }
            // The subscription is kept in mCompositeDisposable along with the activity's others.
            // Errors are only logged.
            mCompositeDisposable?.add(disposable)
        }


    }
    // Shows or hides the update badge.
    fun showNewVersionBadge(show: Boolean) {
        vUpdateBadge.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Displays the presenter-built spannable validity text as is.
    fun showBoxValidPeroid(text: SpannableStringBuilder) {
        tvValidPeriod.text = text
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus after the base class has finished its own teardown.
        EventBusUtil.unregister(this)
    }

    // A bottom sheet whose four options send "1", "2", "3" and "4" through sendMessage and then
    // close.
    inner class SwitchBoxEnvironmentDialog(context: Context) : BottomSheetDialog(context) {

        init {
            val view = layoutInflater.inflate(R.layout.switch_box_environment, null)
            setContentView(view)
            val parent = delegate.findViewById<View?>(
                com.ixvonia.simbox.R.id.design_bottom_sheet
            )
            // The sheet's container is made transparent so that only the inflated layout's own
            // background shows.
            parent?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
            findViewById<TextView>(R.id.switchToSaas1)?.setOnClickListener {
                sendMessage("1")
                dismiss()
            }
            findViewById<TextView>(R.id.switchToSaas2)?.setOnClickListener {
                sendMessage("2")
                dismiss()
            }
            findViewById<TextView>(R.id.switchToSaas3Test)?.setOnClickListener {
                sendMessage("3")
                dismiss()
            }
            findViewById<TextView>(R.id.switchToSaas3Dev)?.setOnClickListener {
                sendMessage("4")
                dismiss()
            }
        }
    }

}
