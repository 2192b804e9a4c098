/*
 * Shows one SIM card's settings and lets the user rename it, change its number, switch it on or
 * off, and start, accept, refuse or end voice/traffic sharing or data sharing. The card arrives as
 * a serialized CardInfoModel and is kept in cardInfo, which every click handler reads to choose
 * its branch. User actions are passed to SimCardSettingPresenter, which reports back through the
 * public methods here, such as trafficShareOnSuccess, queryCardInfoByImsi and
 * queryDeviceInfoByImei. Those callbacks update cardInfo's share fields and the share views, then
 * request a delayed device refresh. Which sharing controls are visible is worked out from
 * trafficShareDirection, trafficShare, flowShare and pullOut in resetViewStateWithCardInfo.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.trafficshare.http.response.DataTrafficShareResponse
import com.ixvonia.simbox.business.trafficshare.http.response.TrafficShareConfirmResponse
import com.ixvonia.simbox.business.trafficshare.http.response.TrafficShareOffResponse
import com.ixvonia.simbox.business.trafficshare.http.response.TrafficShareOnResponse
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.RequestCode
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SimCardSettingPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.KeyboardUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.RegexUtil
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.readyGoForResult

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_simcard_setting.*
import kotlinx.android.synthetic.main.dialog_traffic_share_select.*
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the checked-change listener itself, so setSwitchState can detach and reattach the
 * same instance around programmatic changes to the enable switch.
 */
class SimCardSettingActivity : BaseMvpActivity<SimCardSettingActivity, SimCardSettingPresenter>(), CompoundButton.OnCheckedChangeListener {
    override fun getPresenterClass()= SimCardSettingPresenter::class.java

    /**
     * Set in initArgs and replaced by queryCardInfoByImsi; the share callbacks also change its
     * trafficShare and flowShare locally, so later clicks take the matching end-share branch
     * before any refresh arrives.
     */
    var cardInfo: CardInfoModel? = null
    /**
     * Set only by queryDeviceInfoByImei; nothing else in this class reads it.
     */
    var deviceInfo: DeviceModel? = null
    /**
     * Copied from the device's flowShare, with 0 when that is null; while it is 0 the data-share
     * row in TrafficShareSelectDialog is hidden.
     */
    private var deviceFlowShare: Int = 0
    /**
     * Holds the account dialog built by voiceTrafficShare, so onActivityResult can write the
     * chosen country code into it and the presenter callbacks can dismiss it or show the account
     * error inside it.
     */
    private var shareDialog: Dialog? = null

    companion object {
        /**
         * Used only as selectors for endShare, not as values stored on the card.
         */
        const val DATA_SHARE = 0
        const val TRAFFIC_SHARE = 1
    }

    /**
     * Arguments are read first because initView, initListener and displayEnabledView all read
     * cardInfo.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        mToolBar.setTitle(R.string.sim_setting_title)
        // Paired with the unregister call in onDestroy; onSimRefresh only receives events while
        // registered.
        EventBusUtil.register(this)
        initArgs(intent)
        initView()
        initData()
        initListener()
        displayEnabledView()
    }

    private fun initData() {
    }

    override fun tellMeLayout(): Int = R.layout.activity_simcard_setting

    private fun initArgs(intent: Intent) {
        cardInfo = intent.getSerializableExtra("cardInfo") as CardInfoModel
        LogUtils.d(cardInfo)
        if (cardInfo == null) {
            Timber.d("CardInfo is null , page error")
            finish()
        }
    }

    /**
     * Asks the presenter for the enabled cards on this card's IMEI and counts entries whose IMSI
     * matches. If any match, the row is shown and the switch is checked when at least one match is
     * enabled. Example: two matching entries, one enabled, gives matchCount 2 and isEnable true.
     */
    fun displayEnabledView() {
        mPresenter?.getAllEnabledCardsInfo(cardInfo?.imei) {
            var matchCount = 0
            var isEnable = false
            it.forEach { model ->
                if (model.imsi == cardInfo?.imsi) {
                    matchCount++
                    if (model.isEnabled) {
                        isEnable = true
                    }
                }
            }
            // With no matching entry the enable row is hidden entirely, rather than shown
            // unchecked.
            if (matchCount != 0) {
                setSwitchState(isEnable)
                enabled_view.visibility = View.VISIBLE
            } else {
                enabled_view.visibility = View.GONE
            }
            setMiFiView()
        }
    }

    private fun setMiFiView() {
        mainScope.launch {
        }
    }

    override fun onResume() {
        super.onResume()
        setMiFiView()
    }

    /**
     * A nonzero trafficShareDirection, or no card, hides the share button and lays out the views
     * straight from the card. Direction 0 instead asks the presenter for the device by IMEI and
     * leaves the share views to its reply.
     */
    private fun initView() {
        tvCardName.text = cardInfo?.cardName
        tvCardPhone.text = cardInfo?.phone ?: ""
        if (cardInfo == null || cardInfo!!.trafficShareDirection != 0) {
            shareCardSetting?.visibility = View.GONE
            cardInfo?.let {
                resetViewStateWithCardInfo(it)
            }
        } else {
            cardInfo?.imei?.let {
                mPresenter?.queryDeviceInfo(it)
            }
        }
    }

    /**
     * A true result lays out the share views from cardInfo; false only hides the share button.
     */
    fun shouldHideShareView(result: Boolean) {
        if (result) {
            cardInfo?.let {
                resetViewStateWithCardInfo(it)
            }
        } else {
            shareCardSetting?.visibility = View.GONE
        }
    }

    private fun initListener() {
        swtBtnCardEnable.setOnCheckedChangeListener(this)
        // Both rows open ModifyActivity with the same extras and request code; only the TYPE extra
        // differs. The edited name and phone come back in onActivityResult.
        rlUpdateName.setOnClickListener {
            val intent = Intent(mActivity, ModifyActivity::class.java)
            intent.putExtra(ModifyActivity.TYPE, ModifyActivity.TYPE_MODIFY_CARD_NAME)
            intent.putExtra("imei", cardInfo?.imei)
            intent.putExtra("imsi", cardInfo?.imsi)
            intent.putExtra("phone", cardInfo?.phone)
            intent.putExtra("cardName", cardInfo?.cardName)
            this.readyGoForResult(intent, RequestCode.START_MODIFY_PAGE)
        }
        rlUpdatePhone.setOnClickListener {
            val intent = Intent(mActivity, ModifyActivity::class.java)
            intent.putExtra(ModifyActivity.TYPE, ModifyActivity.TYPE_MODIFY_CARD_PHONE)
            intent.putExtra("imei", cardInfo?.imei)
            intent.putExtra("imsi", cardInfo?.imsi)
            intent.putExtra("phone", cardInfo?.phone)
            intent.putExtra("cardName", cardInfo?.cardName)
            this.readyGoForResult(intent, RequestCode.START_MODIFY_PAGE)
        }
        // Blocked while a call is in progress. Otherwise trafficShare 0 with nonzero flowShare
        // ends data sharing, trafficShare 1 with flowShare 0 ends traffic sharing, and both 0
        // opens the share picker. Other combinations, such as trafficShare 2, and a null cardInfo
        // do nothing here.
        shareCardSetting?.setOnClickListener {

            if (SipPhoneUtil.isInCall()) {
                ToastUtils.makeToastOnUIShort(
                    SimboxApp.getInstance().getResources()
                        .getString(R.string.dialing_again_with_one_doing_tip)
                )
                return@setOnClickListener
            }

            if (cardInfo?.trafficShare == 0 && cardInfo?.flowShare != 0) {
                endShare(DATA_SHARE)
                return@setOnClickListener
            }
            if (cardInfo?.trafficShare == 1 && cardInfo?.flowShare == 0) {
                endShare(TRAFFIC_SHARE)
                return@setOnClickListener
            }
            if (cardInfo?.trafficShare == 0 && cardInfo?.flowShare == 0) {
                startShare()
            }
        }
        llAcceptShare?.setOnClickListener {
            acceptShare()
        }

        // Unlike the share button, any nonzero trafficShare with flowShare 0 ends traffic sharing,
        // so an accepted share (trafficShare 2) can be ended from this row.
        llEndShare?.setOnClickListener {
            if (cardInfo?.trafficShare == 0 && cardInfo?.flowShare != 0) {
                endShare(DATA_SHARE)
                return@setOnClickListener
            }
            if (cardInfo?.trafficShare != 0 && cardInfo?.flowShare == 0) {
                endShare(TRAFFIC_SHARE)
                return@setOnClickListener
            }
        }

        llRefuseShare?.setOnClickListener {
            refuseShare()
        }
    }

    /**
     * The switch state is not applied here; the requested state goes to ImsiListCheckedAction
     * together with the enabled-card list fetched for this IMEI.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mPresenter?.getAllEnabledCardsInfo(cardInfo?.imei, ImsiListCheckedAction(this, isChecked))
    }

    /**
     * The listener is removed around the assignment so a programmatic change does not call
     * onCheckedChanged and send another presenter request.
     */
    fun setSwitchState(isChecked: Boolean) {
        swtBtnCardEnable.setOnCheckedChangeListener(null)
        swtBtnCardEnable.isChecked = isChecked
        swtBtnCardEnable.setOnCheckedChangeListener(this)
    }

    /**
     * Must differ from RequestCode.START_MODIFY_PAGE, because onActivityResult branches on the
     * request code alone.
     */
    private val SELECT_COUNTRY_CODE_REQUEST_CODE = 12364//选择国际代码回执
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult , requestCode = $requestCode , resultCode = $resultCode , data = $data")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.START_MODIFY_PAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from ModifyActivity is expected to carry both cardName and phone;
                // the non-null assertions throw if either extra is missing.
                cardInfo?.cardName = data?.getStringExtra("cardName")!!
                cardInfo?.phone = data.getStringExtra("phone")!!

                tvCardName.text = cardInfo?.cardName
                tvCardPhone.text = cardInfo?.phone
            }
        } else if (requestCode == SELECT_COUNTRY_CODE_REQUEST_CODE) {//选择国家代码
            if (resultCode == Activity.RESULT_OK) {
                try {
                    LogUtils.d(data?.getIntExtra("COUNTRY_CODE", 0),data?.getStringExtra("COUNTRY_NAME"),data?.getStringExtra("IOS2"))
                    // A missing COUNTRY_CODE reads as 0 and becomes "0", which falls back to the
                    // user's account country code and then to an empty string. Example: extra 44
                    // gives "44"; no extra gives "0", then the account code.
                    var code: String? = data?.getIntExtra("COUNTRY_CODE", 0)?.toString()
                    if(code == null || code.isNullOrBlank() || code == "0") {
                        code = UKSDKManager.getUserManager().userInfo.countryCode
                    }
                    if (code.isNullOrEmpty()) {
                        Timber.d("select country code  is null or empty")
                        code = ""
                    }
                    // Written into the open account dialog, where the confirm handler reads it as
                    // the prefix for phone accounts.
                    shareDialog?.findViewById<TextView>(R.id.tvCountryCode)?.text = code
                    Timber.d("select country code = $code  ，text = ${findViewById<TextView>(R.id.tvCountryCode)?.text}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs after every result, whatever the request code.
        setMiFiView()
    }

    private fun showBottomDialog() {
        TrafficShareSelectDialog(this).show()
    }

    /**
     * Bottom sheet offering voice/traffic sharing always, and data sharing only when the device
     * allows flow sharing, the card exists, the card is not already flow-sharing, and the constant
     * check returns false.
     */
    inner class TrafficShareSelectDialog(context: Context) : BottomSheetDialog(context) {
        val activity: SimCardSettingActivity get() = this@SimCardSettingActivity
        init {
            setContentView(layoutInflater.inflate(R.layout.dialog_traffic_share_select, null))
            // Clears the background of the sheet container so only the inflated layout draws a
            // background.
            delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
            llShareVoiceTraffic?.setOnClickListener {
                // Both options dismiss the sheet before starting the next step, so the sheet is
                // gone when the account dialog or the presenter request begins.
                dismiss()
                voiceTrafficShare()
            }
            Timber.d("TrafficShareSelectDialog  deviceFlowShare = $deviceFlowShare  , cardFlowShare = ${cardInfo?.flowShare}")
            if (deviceFlowShare == 0 || cardInfo == null || cardInfo!!.flowShare != 0 || Constants.isSAAS1Glocalme()) {
                llShareDataTraffic.visibility = View.GONE
                lineOne.visibility = View.GONE
            }
            llShareDataTraffic?.setOnClickListener {
                dismiss()
                dataTrafficShare()
            }

            tvCancelDialog?.setOnClickListener {
                dismiss()
            }
        }
    }


    /**
     * The country-code prefix is filled from the user's account, then the card's countryCode, then
     * "86". A new dialog is created on each call and replaces shareDialog.
     */
    fun voiceTrafficShare() {
        shareDialog = createFillAccountDialog()
        val etFillAccount = shareDialog?.findViewById<EditText>(R.id.etAccount)
        val tvState = shareDialog?.findViewById<TextView>(R.id.tvAccountState)
        val selectCountryCode = shareDialog?.findViewById<LinearLayout>(R.id.llSelectCountryCode)
        val countryCode = shareDialog?.findViewById<TextView>(R.id.tvCountryCode)
        tvState?.visibility = View.GONE //account gone

        val confirm = shareDialog?.findViewById<Button>(R.id.btnConfirm)
        val cancel = shareDialog?.findViewById<Button>(R.id.btnCancel)
        var code = UKSDKManager.getUserManager().userInfo.countryCode
        if (code.isBlank()) {
            code = cardInfo?.countryCode ?: "86"
        }
        if (code.isNotEmpty()) {
            countryCode?.text = code
        }
        cancel?.setOnClickListener {
            shareDialog?.dismiss()
        }
        selectCountryCode?.setOnClickListener {
            startActivityForResult(Intent(this, SelectCountryCodeActivity::class.java), SELECT_COUNTRY_CODE_REQUEST_CODE)
        }
        // Checks run in order: blank input gives a toast; digits-only input takes the phone path;
        // anything else takes the email path. A phone number is sent as code plus number, e.g.
        // code "44" and input "7700900123" become "447700900123".
        confirm?.setOnClickListener lit@{
            val accountData = etFillAccount?.text.toString()
            // Read from the dialog text, which a country selection in onActivityResult may have
            // changed since the dialog opened.
            val code = countryCode?.text?.toString() ?: UKSDKManager.getUserManager().userInfo.countryCode
            Timber.d("accountData = $accountData")
            if (accountData.isBlank()) {
                ToastUtils.showShort(getString(R.string.account_must_not_be_null))
                return@lit
            }
            //卡所在设备是否在线
            val deviceOnline = DeviceManager.getCacheDevices().any { deviceModel ->
                deviceModel.isOnLine && deviceModel.imei == cardInfo?.imei
            }
            Timber.d("code = $code ,accountData = $accountData " )
            if (isNumber(accountData)) { //输入的是电话号码
                Timber.d("input account is phoneNumber")
                // Both the pattern on the joined string and the libphonenumber check on the
                // separate parts must pass; either failure shows the account error in the dialog.
                if (!Pattern.matches("(\\+[0-9]+[\\- \\.]?)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9]{3,16})", "$code$accountData")
                    || !checkPhoneNumber(accountData,code)) {
                    shareDialog?.let {
                        it.findViewById<TextView>(R.id.tvAccountState)?.visibility = View.VISIBLE
                    }
                    shareDialog?.let {
                        it.findViewById<TextView>(R.id.tvAccountState)?.text = getString(R.string.the_account_does_not_exist)
                    }
                    Timber.d("phoneNumber is error number")
                    return@lit
                } else {
                    // Self-sharing is detected by comparing the joined code and number with the
                    // login code exactly as stored.
                    if (("$code$accountData" == UKSDKManager.getUserManager().userInfo.loginCode)) {
                        shareDialog?.let {
                            it.findViewById<TextView>(R.id.tvAccountState)?.visibility = View.VISIBLE
                        }
                        shareDialog?.let {
                            it.findViewById<TextView>(R.id.tvAccountState)?.text = getString(R.string.can_not_share_to_self)
                        }
                        return@lit
                    } else {
                        if (!deviceOnline || cardInfo?.isEnabled != true) {//启用
                            ToastUtils.showShort(getString(R.string.not_enabled))
                            return@lit
                        }
                        // The dialog stays open; trafficShareOnSuccess dismisses it, and
                        // trafficShareOnAccountNotExist shows the error inside it.
                        mPresenter?.trafficShareOn(cardInfo?.imei, cardInfo?.imsi, "$code$accountData")
                    }
                }
            } else { //输入的是邮箱
                Timber.d("input account is email")
                if (!RegexUtil.isEmail(accountData)) {
                    shareDialog?.let {
                        it.findViewById<TextView>(R.id.tvAccountState)?.visibility = View.VISIBLE
                    }
                    shareDialog?.let {
                        it.findViewById<TextView>(R.id.tvAccountState)?.text = getString(R.string.the_account_does_not_exist)
                    }
                    return@lit
                }
                // An email is compared with the login code by exact, case-sensitive string
                // equality.
                if (accountData == UKSDKManager.getUserManager().userInfo.loginCode) {
                    shareDialog?.let {
                        it.findViewById<TextView>(R.id.tvAccountState)?.visibility = View.VISIBLE
                    }
                    shareDialog?.let {
                        it.findViewById<TextView>(R.id.tvAccountState)?.text = getString(R.string.can_not_share_to_self)
                    }
                    return@lit
                } else {
                    if (!deviceOnline || cardInfo?.isEnabled != true) {//启用
                        ToastUtils.showShort(getString(R.string.not_enabled))
                        return@lit
                    }
                    mPresenter?.trafficShareOn(cardInfo?.imei, cardInfo?.imsi, accountData)
                }
            }
        }
        //输入账户时
        etFillAccount?.addTextChangedListener(object : TextWatcher {
            // The country picker is visible only while the text is digits-only; an empty field
            // also counts, because the pattern allows zero digits.
            override fun afterTextChanged(s: Editable?) {
                if (isNumber(s.toString())) {
                    selectCountryCode?.visibility = View.VISIBLE
                } else {
                    selectCountryCode?.visibility = View.GONE
                }
            }

            // Any edit hides an account error shown by a previous confirm.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (tvState?.visibility == View.VISIBLE) {
                    tvState.visibility = View.GONE
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // The soft keyboard is toggled on show and again on dismiss, so both listeners are needed
        // to leave it as it was.
        shareDialog?.setOnShowListener { KeyboardUtils.showSoftInputUsingToggle(this) }
        shareDialog?.setOnDismissListener { KeyboardUtils.hideSoftInputUsingToggle(this) }
        shareDialog?.show()
    }

    /**
     * Returns true for an empty string too; voiceTrafficShare rejects blank input before calling
     * this.
     */
    private fun isNumber(account: String): Boolean {
        return Regex("^[0-9]*$").matches(account)
    }

    /**
     * The window is 85% of the screen width with content height, e.g. 1080 px wide gives 918 px. A
     * tap outside does not close it.
     */
    private fun createFillAccountDialog(): Dialog {
        val widthPx = resources.displayMetrics.widthPixels
        val dialog = Dialog(this, R.style.Dialog)
        dialog.setContentView(R.layout.dialog_traffic_share_input_account)
        val params = dialog.window!!.attributes
        params.width = (widthPx * 0.85).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    private fun startShare() {
        showBottomDialog()
    }

    /**
     * Both cases show a confirm dialog with one empty callback and one that calls the presenter.
     * Data sharing ends by IMEI and IMSI, traffic sharing by IMSI only.
     */
    private fun endShare(type: Int) {
        when (type) {
            DATA_SHARE -> {
                DialogUtil.createConfirmDialog(this, null,
                        getString(R.string.whether_to_end_data_sharing),
                        { }, {
                    mPresenter?.dataSharingOff(cardInfo?.imei, cardInfo?.imsi)
                }, false, true)
            }
            TRAFFIC_SHARE -> {
                DialogUtil.createConfirmDialog(this, null,
                        getString(R.string.whether_to_end_traffic_sharing),
                        { }, {
                    mPresenter?.endTrafficShare(cardInfo?.imsi)
                }, false, true)
            }
        }
    }

    /**
     * Accepting needs both IMEI and IMSI, while refuseShare sends only the IMSI.
     */
    private fun acceptShare() {
        //accept
        mPresenter?.acceptShare(cardInfo?.imei, cardInfo?.imsi)
    }

    private fun refuseShare() {
        mPresenter?.refuseShare(cardInfo?.imsi)
    }

    fun dataTrafficShare() {
        mPresenter?.dataSharingOn(cardInfo?.imei, cardInfo?.imsi)
    }

    //流量分享成功
    fun trafficShareOnSuccess(bssResult: BSSResult<TrafficShareOnResponse>) {
        // Setting trafficShare to 1 makes both the share button and the end row take the
        // end-traffic-share branch on their next click.
        LogUtils.json(bssResult)
        shareDialog?.dismiss()
        cardInfo?.trafficShare = 1
        tvShareState.visibility = View.VISIBLE
        llEndShare.visibility = View.VISIBLE
        cardInfoChange("trafficShareOnSuccess")
    }

    //流量停止分享成功
    fun trafficShareOffSuccess(bssResult: BSSResult<TrafficShareOffResponse>) {
        // The local state is cleared before finishing, so the page closes rather than showing the
        // cleared state.
        llEndShare.visibility = View.GONE
        tvShareState.visibility = View.GONE
        cardInfo?.trafficShare = 0
        cardInfoChange("trafficShareOffSuccess")
        finish()
    }

    //流量分享确认成功
    fun trafficShareConfirmSuccess(bssResult: BSSResult<TrafficShareConfirmResponse>) {
        // trafficShare 2 is what resetViewStateWithCardInfo maps, for direction 1, to showing only
        // the end row.
        llAcceptShare.visibility = View.GONE
        llRefuseShare.visibility = View.GONE
        llEndShare.visibility = View.VISIBLE
        cardInfo?.trafficShare = 2
        cardInfoChange("trafficShareConfirmSuccess")
    }

    //流量分享拒绝
    fun trafficShareRefuseSuccess(bssResult: BSSResult<TrafficShareOffResponse>) {
        llAcceptShare.visibility = View.GONE
        llRefuseShare.visibility = View.GONE
        cardInfo?.trafficShare = 0
        cardInfoChange("trafficShareRefuseSuccess")
        finish()
    }

    /**
     * flowShare 1 makes the end row choose data sharing; the share button is hidden, and both
     * callbacks of the dialog shown here are empty.
     */
    fun dataShareStartSuccess(result: BSSResult<DataTrafficShareResponse>) {
        cardInfo?.flowShare = 1
        llEndShare.visibility = View.VISIBLE
        shareCardSetting.visibility = View.GONE
        DialogUtil.createConfirmDialog(this, null,
                getString(R.string.open_datashare_success),
                getString(R.string.cancel),
                getString(R.string.apply_immediately),
                { }
                , { }, false, true)
        cardInfoChange("dataShareStartSuccess")
    }

    /**
     * The result may be null and is not read; the card is updated and the page closes.
     */
    fun dataShareOffSuccess(result: BSSResult<DataTrafficShareResponse>?) {
        cardInfo?.flowShare = 0
        cardInfoChange("dataShareOffSuccess")
        finish()
    }

    /**
     * The string is only passed to DeviceManager as a tag for the refresh queued 100 ms later; the
     * local cardInfo changes stay in place until then.
     */
    private fun cardInfoChange(type: String) {
         DeviceManager.queryDeviceDelay(type, 100L)//延迟获取
    }

    /**
     * pullOut is read from the cardInfo field, not the parameter; both callers make them the same
     * card first. A pulled-out card hides every share control and stops there.
     */
    private fun resetViewStateWithCardInfo(card: CardInfoModel) {
        LogUtils.d("resetViewStateWithCardInfo ,card = $card")
        if (cardInfo?.pullOut == 1) {
            shareCardSetting.visibility = View.GONE
            tvShareState.visibility = View.GONE
            llEndShare.visibility = View.GONE
            llAcceptShare.visibility = View.GONE
            llRefuseShare.visibility = View.GONE
            return
        }
        // Direction 0 shows the outgoing controls: flowShare 0 with trafficShare 1 or 2 shows the
        // share and end rows; trafficShare 0 with flowShare 1 or 2 shows only the end row.
        // Example: flowShare 0 and trafficShare 2 shows the end row and the receiver account text.
        // Directions other than 0 or 1 change nothing.
        when (card.trafficShareDirection) {
            0 -> {
                tvShareState.visibility = View.GONE
                when {
                    card.flowShare == 0 && card.trafficShare == 1 -> {
                        llEndShare.visibility = View.VISIBLE
                        tvShareState.visibility = View.VISIBLE
                        shareCardSetting.visibility = View.VISIBLE
                        tvCardNumber.visibility = View.GONE
                    }
                    card.flowShare == 0 && card.trafficShare == 2 -> {
                        llEndShare.visibility = View.VISIBLE
                        tvShareState.visibility = View.GONE
                        shareCardSetting.visibility = View.VISIBLE
                        tvCardNumber.text = getString(R.string.share_to, card.receiverAppAccount)
                    }
                    card.trafficShare == 0 && card.flowShare == 1 -> {
                        llEndShare.visibility = View.VISIBLE
                        tvShareState.visibility = View.GONE
                        shareCardSetting.visibility = View.GONE
                    }
                    card.trafficShare == 0 && card.flowShare == 2 -> {
                        llEndShare.visibility = View.VISIBLE
                        tvShareState.visibility = View.GONE
                        shareCardSetting.visibility = View.GONE
                    }
                    else -> {
                        tvCardNumber.visibility = View.GONE
                        llEndShare.visibility = View.GONE
                        tvShareState.visibility = View.GONE
                        shareCardSetting.visibility = View.VISIBLE
                    }
                }
            }
            // Direction 1 shows the incoming controls: accept and refuse while trafficShare is 1,
            // only the end row at 2, and nothing otherwise.
            1 -> {
                tvShareState.visibility = View.GONE
                shareCardSetting.visibility = View.GONE
                when (card.trafficShare) {
                    1 -> {
                        llEndShare.visibility = View.GONE
                        llAcceptShare.visibility = View.VISIBLE
                        llRefuseShare.visibility = View.VISIBLE
                    }
                    2 -> {
                        llEndShare.visibility = View.VISIBLE
                        llAcceptShare.visibility = View.GONE
                        llRefuseShare.visibility = View.GONE
                    }
                    else -> {
                        llEndShare.visibility = View.GONE
                        llAcceptShare.visibility = View.GONE
                        llRefuseShare.visibility = View.GONE
                    }
                }
            }
        }
    }

   //查询SIM卡信息，刷新显示
    fun queryCardInfoByImsi(card: CardInfoModel?) {
        // A null result keeps the current card and views. A pulled-out card closes the page after
        // cardInfo has been replaced.
        if (card == null) {
            Timber.d("queryCardInfoByImsi result is null")
            return
        }
        LogUtils.d("cardInfo update = $card")
        cardInfo = card
        if (card.pullOut == 1) {
            Timber.d("card pullout, finsh activity")
            finish()
            return
        }
        resetViewStateWithCardInfo(card)

    }

    /**
     * Only deviceFlowShare affects the UI, and only when TrafficShareSelectDialog is next built.
     */
    fun queryDeviceInfoByImei(device: DeviceModel) {
        deviceInfo = device
        deviceFlowShare = device.flowShare ?: 0
    }

    /**
     * Asks for fresh card data, then closes the page if this IMSI is among the offline IMSIs. The
     * query is issued before finish, so its reply may arrive after the page closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh) {
        Timber.d("SimCardSettingActivity  OnSimRefresh  卡信息刷新")
        mPresenter?.queryCardInfo(cardInfo?.imsi)
        //移除出mifi
        if(cardInfo?.imsi  in CardInfoManager.getOffLineImsis()){
            finish();
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Shows the account error in the open account dialog and leaves it open so the user can
     * correct the input.
     */
    fun trafficShareOnAccountNotExist() {
        shareDialog?.let {
            it.findViewById<TextView>(R.id.tvAccountState)?.visibility = View.VISIBLE
        }
        shareDialog?.let {
            it.findViewById<TextView>(R.id.tvAccountState)?.text = getString(R.string.the_account_does_not_exist)
        }
    }

    /**
     * Builds a libphonenumber PhoneNumber from the numeric code and the national number, then asks
     * whether it is valid. Any exception, such as a code that does not parse as Int or a number
     * too long for Long, returns false. Example: "44" and "7700900123" are checked as country 44
     * with national number 7700900123.
     */
    fun checkPhoneNumber(accountData: String, countryCode: String): Boolean { //国际号验证
        try {
            val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
            val phone: Phonenumber.PhoneNumber = Phonenumber.PhoneNumber()
            phone.countryCode = countryCode.toInt()
            phone.nationalNumber = accountData.toLong()
            return phoneUtil.isValidNumber(phone)
        }catch (e:Exception){ }
        return false
    }

}
