/*
 * Shows and edits the four call-forwarding rules of one SIM card: unconditional, busy, no answer
 * and unreachable, identified by cfType 0, 1, 2 and 3. initArgs reads the card's identifiers from
 * the launching intent. initView wires the row clicks and both dialogs and then asks the presenter
 * to query every rule. Results come back through the public methods initSearch,
 * queryCallForwardResult, settingCallForwardResult and deleteCallForwardResult. Each successful
 * query sets one of four flags, and the loading dialog closes once all four are set or once a
 * timer fires; after the timer fires, isTimedOut makes the result handlers drop late replies. A
 * stored preference flag for unconditional forwarding greys out the other three rows.
 */
package com.ixvonia.simbox.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callforward.db.CallForwardEntity
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.StateEventListener
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CallForwardPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.GeoUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.ifNotNull
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.dialog.CallForwardLoadingDialog
import com.ixvonia.simbox.view.dialog.SettingCallForwardDialog

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_call_forward.*

import java.util.Locale
import java.util.concurrent.TimeUnit

//呼叫转移界面
class CallForwardActivity : BaseMvpActivity<CallForwardActivity, CallForwardPresenter>(), View.OnClickListener {

    /**
     * Card identifiers copied from the launching intent by initArgs. imsi and csImei must both be
     * non-null for any query, set or delete request to be sent, because every request path goes
     * through ifNotNull on them.
     */
    private var imei: String? = null
    private var cardName: String? = ""
    private var imsi: String? = ""
    private var phone: String? = ""
    private var csImei: String? = ""

    /**
     * Per-type completion flags for the query pass: true once a successful result for that cfType
     * has been shown, false after a failed one. isQueryFinish needs all four, and queryFailed uses
     * them to mark only the rows that never answered.
     */
    var queryBusy = false
    var queryNoAnswer = false
    var queryNoConnect = false
    var queryAll = false

    /**
     * Card network kind passed to initSearch. "1" routes row clicks to the separate CDMA screen;
     * any other value opens the in-place setting dialog.
     */
    var networkType: String? = null

    /**
     * Title colours for disabled and enabled rows, read from the application resources when the
     * activity is constructed.
     */
    private val grayTextColor = Utils.getApp().resources.getColor(R.color.text_Grey)
    private val normalTextColor = Utils.getApp().resources.getColor(R.color.contents_text)

    // 呼叫转移弹框
    var settingDialog: SettingCallForwardDialog? = null
    // 呼叫转移 加载弹框
    var callLoadingDialog: CallForwardLoadingDialog? = null

    /**
     * Number written into a row after a successful set result. The setting dialog callbacks fill
     * it before the request is sent, so it must be set before settingCallForwardResult runs.
     */
    var settingNumber: String? = null
    /**
     * Time in milliseconds of the last accepted click, used by isFasterClick.
     */
    private var lastClick = 0L

    /**
     * Seconds the loading dialog may stay open before the timer in showLoadingDialog declares a
     * timeout. subscribe holds that timer so dissmissLoadingDialog can cancel it. isTimedOut is
     * set when the timer fires and makes the three result handlers drop replies until the next
     * showLoadingDialog clears it.
     */
    var connectTimeout = 30L
    var subscribe: Disposable? = null
    var isTimedOut = false

    /**
     * Switches the page between its content and its state views; its ExceptionState event retries
     * the query.
     */
    var stateManager: StateManager? = null

    var newType: String? = null

    /**
     * Preference key for the unconditional-forwarding flag. The set and delete success handlers
     * and queryAll write it; the other three query handlers read it to decide whether their rows
     * stay enabled.
     */
    private val CALL_FORWARD_ALL_KEY = imsi + "CallForwardAll"

    /**
     * initArgs must run before queryMmiCode, which sends nothing while imsi or csImei is null. The
     * dialogs are built before the query starts, so that results and user actions find them in
     * place.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initArgs(intent)

        linkUp?.setOnClickListener(this)
        noAnswered?.setOnClickListener(this)
        noConnect?.setOnClickListener(this)
        forwardAll?.setOnClickListener(this)
        LogUtils.d(imsi, csImei)
        initDialog()
        queryMmiCode()
    }

    /**
     * Starts the query of all forwarding rules. It does nothing if either identifier is missing,
     * and it is also the retry action of the exception state.
     */
    private fun queryMmiCode() {
        ifNotNull(imsi, csImei) { imsi, csImei ->
            mPresenter?.queryCallForward(imsi, csImei)
        }
    }


    override fun getPresenterClass(): Class<CallForwardPresenter> {
        return CallForwardPresenter::class.java
    }

    /**
     * Shows the loading dialog with the given text and starts a one-shot timeout of connectTimeout
     * seconds. If the dialog is still showing when the timer fires, the page is marked timed out,
     * a toast appears and the dialog closes. subType 3 also marks every unanswered query row as
     * failed. Example: with the default 30 s, if only types 0 and 1 answered, the unconditional
     * and busy rows keep their results and the no-answer and unreachable rows show the failure
     * text.
     */
    fun showLoadingDialog(cancelByTouch : Boolean = true, cancelByBack : Boolean = true,subType : Int,title: String,content: String) {
        // Cleared so that replies to this new operation are handled again.
        isTimedOut = false
        callLoadingDialog?.setCancelable(cancelByBack)
        callLoadingDialog?.setCanceledOnTouchOutside(cancelByTouch)
        callLoadingDialog?.mTvTitle?.text = title
        callLoadingDialog?.mTvMsg?.text = content
        callLoadingDialog?.show()

        subscribe = Observable.timer(connectTimeout,TimeUnit.SECONDS)
            .compose(RxUtil.io_main())
            .subscribe({
                // The showing check keeps the timer from reporting a timeout after the dialog was
                // already closed in some other way.
                if(callLoadingDialog?.isShowing == true){
                    isTimedOut = true
                    ToastUtils.showShort(R.string.connection_timeout)
                    callLoadingDialog?.dismiss()
                    // 查询超时时标记未返回的项为查询失败
                    if (subType == 3) {
                        queryFailed()
                    }
                }

            },{it.printStackTrace()})
        // Adds the timer to mCompositeDisposable together with the activity's other subscriptions.
        subscribe?.run { mCompositeDisposable?.add(this) }
    }

    /**
     * Closes the loading dialog and cancels the pending timeout, so a finished operation cannot
     * later be reported as timed out.
     */
    fun dissmissLoadingDialog() {
        callLoadingDialog?.dismiss()
        subscribe?.dispose()
    }

    /**
     * True only when a successful result has arrived for all four cfTypes. A failed result clears
     * its flag, so this check never closes the dialog during a pass that had a failure.
     */
    fun isQueryFinish() : Boolean {
        return queryBusy && queryNoAnswer && queryNoConnect && queryAll
    }

    /**
     * Builds the setting dialog, whose callbacks turn user actions into presenter requests, and
     * the loading dialog with its back-key handling. The callbacks read imsi and csImei when they
     * are invoked, not when they are built.
     */
    private fun initDialog(){
        //呼叫转移设置弹框
        settingDialog = SettingCallForwardDialog()
            .setOnItemClickListener(object : SettingCallForwardDialog.OnChildItemClickListener {
                // Validates the typed number, parses it with libphonenumber using China as the
                // default region, and sends an update for this cfType. An invalid number only
                // shows a toast and sends nothing, while settingNumber still holds the raw input.
                override fun onDone(cfType: Int,phoneNumber: String) {
                    ifNotNull(imsi, csImei) { imsi, csImei ->
                        settingNumber = phoneNumber
                        val result : Boolean = GeoUtil.checkPhoneNumber(Utils.getApp(),phoneNumber,null)
                        if (result) {
                            val phoneNumberUtil = PhoneNumberUtil.getInstance()
                            var phoneNumber2: Phonenumber.PhoneNumber? = null
                            phoneNumber2 = phoneNumberUtil.parse(phoneNumber, Locale.CHINA.getCountry())
                            val countryCode = phoneNumber2.getCountryCode()
                            LogUtils.d(phoneNumber2.getNationalNumber(), phoneNumber2.getNationalNumber(), phoneNumber2.getNumberOfLeadingZeros(), phoneNumber2.clearNumberOfLeadingZeros())
                            val tel =phoneNumber2.getNationalNumber().toString()
                            // The display form is the country code followed by the national
                            // number, with no plus sign. For example, country code 86 and national
                            // number 13800000000 give 8613800000000.
                            settingNumber = "" + countryCode + tel
                            LogUtils.d("CallForward Num = " + MD5Util.MD5(tel)+ " countryCode = " + countryCode)
                            // The request carries the number as typed, together with the parsed
                            // country code. settingNumber is used only for the row text after a
                            // successful reply.
                            mPresenter?.updateCallForward(imsi,csImei, arrayOf(cfType.toString()), countryCode, arrayOf(phoneNumber))
                        } else {
                            ToastUtils.showShort(R.string.phone_number_mismatch)
                        }
                        LogUtils.d(settingNumber)
                    }
                }

                // Turning a rule off sends a delete for just this cfType; the number argument is
                // not used.
                override fun onClose(cfType: Int,phoneNumber: String) {
                    ifNotNull(imsi, csImei) { imsi, csImei ->
                        mPresenter?.deleteCallForward(imsi,csImei, arrayOf(cfType.toString()))
                    }
                }

                // Same validation and request as onDone, but the display number gets a leading
                // plus, so the same input shows as +8613800000000.
                override fun onUpdate(cfType: Int,phoneNumber: String) {
                    ifNotNull(imsi, csImei) { imsi, csImei ->
                        settingNumber = phoneNumber
                        val result : Boolean = GeoUtil.checkPhoneNumber(Utils.getApp(),phoneNumber,null)
                        if (result) {
                            val phoneNumberUtil = PhoneNumberUtil.getInstance()
                            val phoneNumber2: Phonenumber.PhoneNumber
                            phoneNumber2 = phoneNumberUtil.parse(phoneNumber, Locale.CHINA.getCountry())
                            val countryCode = phoneNumber2.getCountryCode()
                            LogUtils.d(phoneNumber2.getNationalNumber(), phoneNumber2.getNationalNumber(), phoneNumber2.getNumberOfLeadingZeros(), phoneNumber2.clearNumberOfLeadingZeros())
                            val tel =phoneNumber2.getNationalNumber().toString()
                            settingNumber = "+" + countryCode + tel
                            LogUtils.d("CallForward Num = " + MD5Util.MD5(tel)+ " countryCode = " + countryCode)
                            mPresenter?.updateCallForward(imsi,csImei, arrayOf(cfType.toString()), countryCode, arrayOf(phoneNumber))
                        } else {
                            ToastUtils.showShort(R.string.phone_number_mismatch)
                        }
                        LogUtils.d(settingNumber)
                    }
                }

                // Opens the number picker with request code 200, which onActivityResult handles,
                // and closes the dialog so it can be reopened with the picked number.
                override fun onSelect() {
                    val bundle = Bundle()
                    bundle.putString("imsi",imsi)
                    ActivityUtils.startActivityForResult(bundle,
                        this@CallForwardActivity,CallForwardSelectNumberActivity::class.java,200)
                    settingDialog?.dismiss()
                }
            })

        // 加载弹框
        callLoadingDialog = CallForwardLoadingDialog(this);
        // 点击物理返回键
        callLoadingDialog?.setOnKeyListener(
            object : DialogInterface.OnKeyListener {
                // The back key on the loading dialog leaves the whole screen, not just the dialog.
                // The repeatCount check ignores auto-repeat events of a held key. Returning false
                // leaves the event to the dialog's own handling as well.
                override fun onKey(di: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if (keyEvent?.repeatCount == 0) {
                            callLoadingDialog?.dismiss()
                            finish()
                        }
                    }
                    return false
                }
            })

    }

    /**
     * Receives the picked number from CallForwardSelectNumberActivity and reopens the setting
     * dialog filled with it. Cancelled results and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                data?.run {
                    val phoneNumber = getStringExtra(CallForwardSelectNumberActivity.TELNUMBER)
                    LogUtils.d(phoneNumber)
                    settingDialog?.dismiss()
                    settingDialog?.setEditNumber(phoneNumber)
                    settingDialog?.showDialog(this@CallForwardActivity.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Prepares the rows for the card type before results arrive. For "1" it hides the status texts
     * and the unreachable row and leaves the rows clickable for the CDMA screen. For "0" it
     * disables all four rows, greys their titles and shows the searching text until each query
     * result re-enables its row. Any other value shows the exception state, whose retry runs the
     * query again.
     */
    fun initSearch(networkType: String,csImei : String) {
        this.networkType = networkType
        when (networkType) {
            "1" -> {
                Timber.d("判断是电信卡")
                noConnect.visibility = View.GONE
                tvLinkUp.visibility = View.GONE
                tvNoAnswer.visibility = View.GONE
                tvForwardAll.visibility = View.GONE
            }
            "0" -> {
                linkUp.setEnabled(false)
                tvLinkUpTitle.setTextColor(grayTextColor)
                tvLinkUp.setText(getString(R.string.searching))
                noAnswered.setEnabled(false)
                tvNoAnsweredTitle.setTextColor(grayTextColor)
                tvNoAnswer.setText(getString(R.string.searching))
                noConnect.setEnabled(false)
                tvNoConnectTitle.setTextColor(grayTextColor)
                tvNoConnect.setText(getString(R.string.searching))
                forwardAll.setEnabled(false)
                tvForwardAllTitle.setTextColor(grayTextColor)
                tvForwardAll.setText(getString(R.string.searching))
            }
            else -> {
                stateManager?.showState("ExceptionState")
                Timber.d("网络判断错误！")
            }
        }

    }

    /**
     * Reads the card identifiers from the intent extras. A missing extra or a null intent leaves
     * the field null.
     */
    private fun initArgs(intent: Intent?) {
        cardName = intent?.getStringExtra("cardName")
        imsi = intent?.getStringExtra("imsi")
        imei = intent?.getStringExtra("imei")
        phone = intent?.getStringExtra("phone")
        csImei = intent?.getStringExtra("csImei")
    }

    /**
     * Sets up the toolbar and the state manager. parentView is the whole page and
     * callFrowardContent is the part replaced by state views. Only the ExceptionState event is
     * handled, by sending the query again.
     */
    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar?.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })

        mToolBar?.setTitle(getString(R.string.call_forwarding))

        stateManager = StateManager.newInstance(this,StateRepository(this))
        stateManager?.overallView = parentView

        stateManager?.contentView = callFrowardContent

        stateManager?.setStateEventListener(object :StateEventListener{
            override fun onEventListener(someThing: String?, view: View?) {
                when(someThing){
                    "ExceptionState" -> {
                        queryMmiCode()
                    }
                }
            }

        })
    }

    /**
     * Clicks are ignored until imsi is known. Each row maps to a cfType: forwardAll 0, linkUp 1,
     * noAnswered 2, noConnect 3. When networkType is "1" the row opens the CDMA screen. Otherwise
     * the setting dialog gets the same cfType and title and opens with the row's current number.
     */
    private fun onViewClicked(view: View) {

        LogUtils.d(view.id)
        if (imsi != null) {
            if (networkType == "1") {
                when (view.id) {
                    R.id.linkUp -> {
                        goCdmaCallForward(1.toString(),getString(R.string.line_up))
                    }
                    R.id.forwardAll -> {
                        goCdmaCallForward(0.toString(),getString(R.string.Transfer_unconditional_call))
                    }
                    R.id.noAnswered -> {
                        goCdmaCallForward(2.toString(),getString(R.string.Transfer_when_unanswered))
                    }
                    R.id.noConnect -> {
                        goCdmaCallForward(3.toString(),getString(R.string.Transfer_when_unable_to_connect))
                    }
                }
            } else {
                when (view.id) {
                    R.id.linkUp -> {
                        settingDialog?.setCfType_2(1)
                        settingDialog?.setTitle(getString(R.string.line_up))
                        showSettingDialog(tvLinkUpNumber)
                    }
                    R.id.forwardAll -> {
                        settingDialog?.setTitle(getString(R.string.Transfer_unconditional_call))
                        settingDialog?.setCfType_2(0)
                        showSettingDialog(tvForwardAllNumber)
                    }
                    R.id.noAnswered -> {
                        settingDialog?.setCfType_2(2)
                        settingDialog?.setTitle(getString(R.string.Transfer_when_unanswered))
                        showSettingDialog(tvNoAnswerNumber)
                    }
                    R.id.noConnect -> {
                        settingDialog?.setTitle(getString(R.string.Transfer_when_unable_to_connect))
                        settingDialog?.setCfType_2(3)
                        showSettingDialog(tvNoConnectNumber)
                    }
                }
            }
        }
    }

    /**
     * cfType travels as a string extra, together with imsi and the row title.
     */
    private fun goCdmaCallForward(cfType: String,title: String) {
        val intent = Intent(this@CallForwardActivity,CdmaCallForwardingActivity::class.java)
        intent.putExtra("imsi", imsi)
        intent.putExtra("cfType",cfType)
        intent.putExtra("title",title)
        readyGo(this@CallForwardActivity,intent)
    }

    //弹出输入手机号码对话框
    private fun showSettingDialog(numberText: TextView) {
        // A row that already shows a number opens the dialog with setEditDone(true) and that
        // number. An empty row opens it with false and a blank number.
        val tel = numberText.text.toString().trim()
        if (tel.isNotEmpty()) {
            settingDialog?.setEditDone(true)?.setEditNumber(tel)
        }else{
            settingDialog?.setEditDone(false)?.setEditNumber("")
        }
        settingDialog?.showDialog(supportFragmentManager)
    }

    /**
     * Debounce: a click within 500 ms of the last accepted one is rejected and does not move
     * lastClick. Example: after a click accepted at 1000 ms, a click at 1300 is dropped and one at
     * 1600 is accepted.
     */
    private fun isFasterClick() : Boolean {
        val time = System.currentTimeMillis()
        if (time - lastClick < 500) {
            return true
        }
        lastClick = time
        return false
    }

    override fun onClick(v: View) {
        if(!isFasterClick()){
            onViewClicked(v)
        }

    }

    /**
     * 查询呼叫转移返回
     */
    fun queryCallForwardResult(item: CallForwardEntity){
        // Replies that arrive after a timeout are dropped, so they cannot overwrite rows already
        // marked failed.
        if(isTimedOut) return
        // A message starting with CALL_FORWARD_ERROR means the query failed: the type's flag is
        // cleared, the row shows the failure text and the loading dialog stays open. Otherwise the
        // flag is set and the type-specific handler fills the row; that handler also closes the
        // dialog once all four types have succeeded. Unknown cfTypes are ignored.
        if (item.message?.startsWith(Constants.CALL_FORWARD_ERROR) == true) {
            Timber.d("callforward item.cfType = " + item.cfType + "  查询呼叫转移  失败，"+" message = "+item.message)
            when(item.cfType) {
                0 -> {
                    this.queryAll = false
                    tvForwardAll.setText(getString(R.string.query_fail))
                    tvForwardAllNumber.setText("")
                }
                1 -> {
                    this.queryBusy = false
                    tvLinkUp.setText(getString(R.string.query_fail))
                    tvLinkUpNumber.setText("")
                }
                2 -> {
                    this.queryNoAnswer = false
                    tvNoAnswer.setText(getString(R.string.query_fail))
                    tvNoAnswerNumber.setText("")
                }
                3 -> {
                    this.queryNoConnect = false
                    tvNoConnect.setText(getString(R.string.query_fail))
                    tvNoConnectNumber.setText("")
                }

            }

        } else {
            Timber.d("callforward item.cfType = " + item.cfType + "  查询呼叫转移  成功，"+" message = "+item.message)
            when(item.cfType) {
                0 -> {
                    this.queryAll = true
                    queryAll(item)
                }
                1 -> {
                    this.queryBusy = true
                    queryBusy(item)
                }
                2 -> {
                    this.queryNoAnswer = true
                    queryNoAnswer(item)
                }
                3 -> {
                    this.queryNoConnect = true
                    queryNoConnected(item)
                }

            }
        }
    }

    /**
     * 设置呼叫转移返回
     */
    fun settingCallForwardResult(item: CallForwardEntity) {
        // Replies that arrive after a timeout are ignored here too.
        if(isTimedOut) return
        // Set replies act only when state is 2; any other state changes nothing and leaves the
        // loading dialog and its timer running. On failure the row shows the setting-failure text.
        // On success it shows settingNumber, and for cfType 0 the unconditional flag is stored and
        // the other three rows are disabled.
        if (item.message?.startsWith(Constants.CALL_FORWARD_ERROR) == true) {
            Timber.d("callforward item.cfType = " + item.cfType + "  设置呼叫转移  失败，"+" message = "+item.message)
            when(item.cfType) {
                0 -> {
                    if (item.state == 2) {
                        tvForwardAll.text = getString(R.string.callforward_setting_fail)
                        tvForwardAllNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                1 -> {
                    if (item.state == 2) {
                        tvLinkUp.text = getString(R.string.callforward_setting_fail)
                        tvLinkUpNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                2 -> {
                    if (item.state == 2) {
                        tvNoAnswer.text = getString(R.string.callforward_setting_fail)
                        tvNoAnswerNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                3 -> {
                    if (item.state == 2) {
                        tvNoConnect.text = getString(R.string.callforward_setting_fail)
                        tvNoConnectNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }

            }

        } else {
            Timber.d("callforward item.cfType = " + item.cfType + "  设置呼叫转移  成功，"+" message = "+item.message)
            when(item.cfType) {
                0 -> {
                    if (item.state == 2) {
                        tvForwardAll.setText(getString(R.string.call_forwarding_number))
                        tvForwardAllNumber.text = settingNumber
                        SharedPreferencesUtils.putBoolean(this,CALL_FORWARD_ALL_KEY, true)
                        processCallForwardAll(true)
                        dissmissLoadingDialog()
                    }
                }
                1 -> {
                    if (item.state == 2) {
                        tvLinkUp.setText(getString(R.string.call_forwarding_number))
                        tvLinkUpNumber.text = settingNumber
                        dissmissLoadingDialog()
                    }
                }
                2 -> {
                    if (item.state == 2) {
                        tvNoAnswer.setText(getString(R.string.call_forwarding_number))
                        tvNoAnswerNumber.text = settingNumber
                        dissmissLoadingDialog()
                    }
                }
                3 -> {
                    if (item.state == 2) {
                        tvNoConnect.setText(getString(R.string.call_forwarding_number))
                        tvNoConnectNumber.text = settingNumber
                        dissmissLoadingDialog()
                    }
                }

            }
        }
    }

    /**
     * 取消呼叫转移返回
     */
    fun deleteCallForwardResult(item: CallForwardEntity) {
        if(isTimedOut) return
        // Same structure as settingCallForwardResult, and only state 2 is acted on. A successful
        // delete shows the not-enabled text and clears the number. For cfType 0 it also clears the
        // stored flag and re-enables the other three rows.
        if (item.message?.startsWith(Constants.CALL_FORWARD_ERROR) == true) {
            Timber.d("callforward item.cfType = " + item.cfType + "  取消呼叫转移  失败，"+" message = "+item.message)
            when(item.cfType) {
                0 -> {
                    if (item.state == 2) {
                        tvForwardAll.text = getString(R.string.callforward_setting_fail)
                        tvForwardAllNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                1 -> {
                    if (item.state == 2) {
                        tvLinkUp.text = getString(R.string.callforward_setting_fail)
                        tvLinkUpNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                2 -> {
                    if (item.state == 2) {
                        tvNoAnswer.text = getString(R.string.callforward_setting_fail)
                        tvNoAnswerNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                3 -> {
                    if (item.state == 2) {
                        tvNoConnect.text = getString(R.string.callforward_setting_fail)
                        tvNoConnectNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }

            }

        } else {
            Timber.d("callforward item.cfType = " + item.cfType + "  取消呼叫转移  成功，"+" message = "+item.message)
            when(item.cfType) {
                0 -> {
                    if (item.state == 2) {
                        tvForwardAll.text = Utils.getApp().getString(R.string.not_enabled)
                        tvForwardAllNumber.setText("")
                        SharedPreferencesUtils.putBoolean(this,CALL_FORWARD_ALL_KEY, false)
                        processCallForwardAll(false)
                        dissmissLoadingDialog()
                    }
                }
                1 -> {
                    if (item.state == 2) {
                        tvLinkUp.text = Utils.getApp().getString(R.string.not_enabled)
                        tvLinkUpNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                2 -> {
                    if (item.state == 2) {
                        tvNoAnswer.text = Utils.getApp().getString(R.string.not_enabled)
                        tvNoAnswerNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }
                3 -> {
                    if (item.state == 2) {
                        tvNoConnect.text = Utils.getApp().getString(R.string.not_enabled)
                        tvNoConnectNumber.setText("")
                        dissmissLoadingDialog()
                    }
                }

            }
        }
    }

    /**
     * 查询呼叫转移 遇忙转移
     */
    private fun queryBusy(item: CallForwardEntity) {
        LogUtils.d("遇忙转移", item)
        queryBusy = true
        // The enabled state comes from the stored unconditional flag, not from this reply, so the
        // row stays disabled while unconditional forwarding is on.
        if (SharedPreferencesUtils.getBoolean(this,CALL_FORWARD_ALL_KEY, false)) {
            linkUp.setEnabled(false)
            tvLinkUpTitle.setTextColor(grayTextColor)
        } else {
            tvLinkUpTitle.setTextColor(normalTextColor)
            linkUp.setEnabled(true)
        }
        // A number is shown only when state is 2 and telNumber is neither null nor the literal
        // text "null"; every other reply shows not enabled.
        if (item.telNumber == null || item.telNumber == "null" || item.state != 2) {
            tvLinkUp.setText(getString(R.string.not_enabled))
            tvLinkUpNumber.text = ""
        } else {
            tvLinkUp.setText(getString(R.string.call_forwarding_number))
            tvLinkUpNumber.text = item.telNumber
        }
        // Closes the loading dialog only when this is the last of the four types to succeed.
        if (isQueryFinish()) {
            Timber.d("callforward  查询完成")
            dissmissLoadingDialog()
        }
    }

    /**
     * 查询呼叫转移 无应答转移
     */
    private fun queryNoAnswer(item: CallForwardEntity) {
        // Same rules as queryBusy, applied to the no-answer row.
        LogUtils.d("无应答转移", item)
        queryNoAnswer = true
        if (SharedPreferencesUtils.getBoolean(this,CALL_FORWARD_ALL_KEY, false)) {
            noAnswered.setEnabled(false)
            tvNoAnsweredTitle.setTextColor(grayTextColor)
        } else {
            tvNoAnsweredTitle.setTextColor(normalTextColor)
            noAnswered.setEnabled(true)
        }
        if (item.telNumber == null || item.telNumber == "null" || item.state != 2) {
            tvNoAnswer.setText(getString(R.string.not_enabled))
            tvNoAnswerNumber.text = ""
        } else {
            tvNoAnswer.setText(getString(R.string.call_forwarding_number))
            tvNoAnswerNumber.text = item.telNumber
        }
        if (isQueryFinish()) {
            Timber.d("callforward  查询完成")
            dissmissLoadingDialog()
        }
    }

    /**
     * 查询呼叫转移 无法接通转移
     */
    private fun queryNoConnected(item: CallForwardEntity) {
        // Same rules as queryBusy, applied to the unreachable row.
        LogUtils.d("无法接通转移", item)
        queryNoConnect = true
        if (SharedPreferencesUtils.getBoolean(this,CALL_FORWARD_ALL_KEY, false)) {
            noConnect.setEnabled(false)
            tvNoConnectTitle.setTextColor(grayTextColor)
        } else {
            tvNoConnectTitle.setTextColor(normalTextColor)
            noConnect.setEnabled(true)
        }
        if (item.telNumber == null || item.telNumber == "null" || item.state != 2) {
            tvNoConnect.setText(getString(R.string.not_enabled))
            tvNoConnectNumber.text = ""
        } else {
            tvNoConnect.setText(getString(R.string.call_forwarding_number))
            tvNoConnectNumber.text = item.telNumber
        }
        if (isQueryFinish()) {
            Timber.d("callforward  查询完成")
            dissmissLoadingDialog()
        }
    }

    /**
     * Turning unconditional forwarding on disables and greys the busy, no-answer and unreachable
     * rows; turning it off re-enables them. The unconditional row itself is not touched.
     */
    fun processCallForwardAll(callForward : Boolean) {
        if (callForward) {
            linkUp.setEnabled(false)
            tvLinkUpTitle.setTextColor(grayTextColor)
            noAnswered.setEnabled(false)
            tvNoAnsweredTitle.setTextColor(grayTextColor)
            noConnect.setEnabled(false)
            tvNoConnectTitle.setTextColor(grayTextColor)
        } else {
            linkUp.setEnabled(true)
            tvLinkUpTitle.setTextColor(normalTextColor)
            noAnswered.setEnabled(true)
            tvNoAnsweredTitle.setTextColor(normalTextColor)
            noConnect.setEnabled(true)
            tvNoConnectTitle.setTextColor(normalTextColor)
        }

    }

    /**
     * 查询呼叫转移 呼叫转移所有
     */
    private fun queryAll(item: CallForwardEntity) {
        // Always re-enables the unconditional row, then brings the screen and the stored flag in
        // line with the reply: a usable number turns the flag on and disables the other rows. The
        // other handlers read the stored flag, so their enabled state depends on whether this
        // reply was processed before theirs.
        LogUtils.d("转移所有", item)
        queryAll = true
        forwardAll.setEnabled(true)
        tvForwardAllTitle.setTextColor(normalTextColor)
        if (item.telNumber == null || item.telNumber == "null" || item.state != 2) {
            tvForwardAll.setText(getString(R.string.not_enabled))
            tvForwardAllNumber.text = ""
            processCallForwardAll(false)
            SharedPreferencesUtils.putBoolean(this,CALL_FORWARD_ALL_KEY, false)
        } else {
            tvForwardAll.setText(getString(R.string.call_forwarding_number))
            tvForwardAllNumber.text = item.telNumber
            processCallForwardAll(true)
            SharedPreferencesUtils.putBoolean(this,CALL_FORWARD_ALL_KEY, true)
        }
        if (isQueryFinish()) {
            Timber.d("callforward  查询完成")
            dissmissLoadingDialog()
        }
    }

    /**
     * Called only from the timeout when subType is 3. It marks every row whose query never
     * succeeded as failed and leaves successful rows as they are. The flags themselves stay false.
     */
    private fun queryFailed() {
        if (!queryBusy) {
            tvLinkUp.setText(getString(R.string.query_fail))
            tvLinkUpNumber.text = ""
            Timber.d("callforward  queryBusy 查询超时")
        }
        if (!queryNoAnswer) {
            tvNoAnswer.setText(getString(R.string.query_fail))
            tvNoAnswerNumber.text = ""
            Timber.d("callforward  queryNoAnswer 查询超时")
        }
        if (!queryNoConnect) {
            tvNoConnect.setText(getString(R.string.query_fail))
            tvNoConnectNumber.text = ""
            Timber.d("callforward  queryNoConnect 查询超时")
        }
        if (!queryAll) {
            tvForwardAll.setText(getString(R.string.query_fail))
            tvForwardAllNumber.text = ""
            Timber.d("callforward  queryAll 查询超时")
        }
    }

    /**
     * 显示不支持当前卡dialog
     */
    fun showDisableCardTips() {
        // One-button dialog saying the card is not supported; confirming closes the screen.
        val disableCardTipsDialog : Dialog? = DialogUtil.createOneButtonDialog(this,"",getString(R.string.international_card_not_support),object : DialogUtil.OnClickYesListener{
            override fun onClickYes() {
                finish()
            }
        },false,true)
        // The back key closes the dialog and the screen, the same as confirming; auto-repeat
        // events are ignored.
        disableCardTipsDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent?.repeatCount == 0) {
                        disableCardTipsDialog.dismiss()
                        finish()
                    }
                }
                return false
            }
        })

    }

    /**
     * Layout providing the synthetic view references, such as linkUp and tvLinkUp, that the
     * methods above use.
     */
    override fun tellMeLayout(): Int {
        return R.layout.activity_call_forward
    }

}
