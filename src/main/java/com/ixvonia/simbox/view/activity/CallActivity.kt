/*
 * Runs the full-screen in-call screen for a SIP call. It reads the call details from the launching
 * Intent and shows either the incoming panel or the outgoing/connected controls. Call state
 * arrives through changeStatus. CallPresenter handles the contact and SIM lookups and the
 * end-of-call checks, while LinphoneManager, BluetoothManager and SipPhoneUtil carry out muting,
 * audio routing, answering and termination. The shared fields status, type, isSpeakerEnabled and
 * isMicMuted are written by the click handlers and by changeStatus, then redrawn by
 * refreshInCallActions. When the screen leaves the foreground, a floating call button or a
 * notification keeps the call reachable; onResume removes them again.
 */
package com.ixvonia.simbox.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.callrecording.core.CallRecordManager
import com.ixvonia.simbox.business.callrecording.models.CallRecordTask
import com.ixvonia.simbox.business.diagnosis.bean.DiagnoseType
import com.ixvonia.simbox.dbflow.models.DeviceModel_Table
import com.ixvonia.simbox.events.OnOpenFloatButton
import com.ixvonia.simbox.linphone.BluetoothManager
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.listener.HomeListener
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.permissions.floatwindow.permission.FloatingPermissionCompat
import com.ixvonia.simbox.permissions.notification.permission.NotificationPermissionManager
import com.ixvonia.simbox.presenter.CallPresenter
import com.ixvonia.simbox.rxandroidaudio.RxAudioPlayer
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.NoDoubleClickUtils
import com.ixvonia.simbox.util.PermissionManager
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.ScreenUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.custom.DialingPanel
import com.ixvonia.simbox.view.custom.floatcall.FloatManager
import com.ixvonia.simbox.weex.module.WXOperationModule
import com.ixvonia.simbox.weex.module.WXUtil

import kotlinx.android.synthetic.main.activity_call_new.*
import kotlin.math.abs

/**
 * Implements View.OnClickListener only for the speaker row, which is the one view given `this` as
 * its listener; every other control gets its own listener in initDialView or initKeyBoardView.
 */
class CallActivity : BaseMvpActivity<CallActivity, CallPresenter>(), View.OnClickListener {

    /**
     * Holds one of the Status values. It is written inside changeStatus's UI-thread block and set
     * directly to END by processBackWithNoTip. Once it is END_SOON or END, realHangup,
     * processOnStop and showFloatCallButton all return early.
     */
    var status = 0
    /**
     * Holds Type.INCOMING (0) or Type.DIAL (1) from the Intent and defaults to 0 when the extra is
     * missing. answer() switches it to DIAL, so after answering the connected controls and the
     * DIAL key handling apply.
     */
    var type = 0

    var imsi: String? = null
    /**
     * initArgs always assigns a non-null string here, built by concatenation, which is what lets
     * initView use number!!. Anonymous callers are stored as the literal "anonymous".
     */
    var number: String? = null
    var imei: String? = null
    var boxCallId: String? = null
    /**
     * Only SEND_CALL or RECEIVE_CALL turn on diagnose mode (see isDiagnoseMode); null or any other
     * value gives a normal call.
     */
    var mode: DiagnoseType? = null
    var breakInFlag: String? = null
    /**
     * Reset on every CONNECT; computeConnectedTime measures the elapsed call time from it.
     */
    var startTime = 0L
    var endTime = 0L
    /**
     * Text shown on the floating call button: a status string before the call connects, then the
     * formatted elapsed time; onDestroy clears it.
     */
    private var floatText = ""

    /**
     * True while the DTMF keypad (llConnected) replaces the call controls; the showKeyBoard()
     * method applies whatever this flag holds.
     */
    private var showKeyBoard = false

    private var dialog: Dialog? = null

    /**
     * Set true on CONNECT and not reset in this class, so it records whether the call ever
     * connected.
     */
    var hadConnected = false

    var audioManager : AudioManager? = null
    /**
     * Ring-stream volume sampled in initView; for outgoing calls it is also stored in
     * DataTransfer.curRingVolume.
     */
    var curVolume = 0
    /**
     * Watches Home, Recent and long-Home presses. It is started in initView and stopped in
     * onDestroy.
     */
    private var mHomeListen: HomeListener? = null

    private var mAudioRouteDialog: AudioRouteDialog? = null

    /**
     * Screen wake lock acquired by mackScreenOn when the screen is off and released in onDestroy.
     */
    private var wl: PowerManager.WakeLock? = null

    /**
     * Set once in initArgs as the opposite of isDiagnoseMode().
     */
    var isDiagnoseOff : Boolean = true

    /**
     * Lock state sampled at creation. While it is true, onStop only re-samples it and the Home-key
     * callbacks call processOnStop instead. Once it is false, onStop calls processOnStop itself.
     */
    private var isScreenLock = false
    /**
     * Local copy of the speaker route. refreshInCallActions overwrites it from LinphoneManager, so
     * LinphoneManager's value wins.
     */
    private var isSpeakerEnabled = false
    /**
     * Local mute state. It is read from the core in initView, flipped by toggleMicro, and forced
     * true by refreshInCallActions when RECORD_AUDIO is not granted.
     */
    private var isMicMuted : Boolean = false


    /**
     * Static handle to the live screen. initView sets it before any early return and onDestroy
     * clears it; refreshInCallActions does nothing while it is null.
     */
    companion object {
        var instance : CallActivity? = null

        fun instance(): CallActivity? {
            return instance
        }

        fun isInstanciated(): Boolean {
            return instance != null
        }

    }



    /**
     * Direction codes compared against type. DIAL is a var with a private setter, so it still
     * reads as 1 but is not a constant.
     */
    object Type{
        val INCOMING = 0
        var DIAL = 1
            private set
    }

    /**
     * State codes compared against status. END_SOON means the call was ended locally and the
     * screen finishes at once. END only shows the end text and stops the timer.
     */
    object Status{
        val DIAL = 0
        var RECEIVE = 1
            private set
        var CONNECT = 2
            private set
        var END = 4
            private set
        var END_SOON = 5
            private set
    }

    override fun tellMeLayout() = R.layout.activity_call_new

    override fun getPresenterClass() = CallPresenter::class.java

    override fun needAddToStack() = false

    override fun needToolBar(): Boolean = false

    /**
     * The order of steps matters. initArgs must run before anything reads type, number or mode.
     * The view setup must finish before handleMode disables controls, and handleMode must come
     * after initDialView has attached the record listener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Timber.d("CallActivity initView $this")
        initArgs(intent)
        instance = this
        // onDestroy writes "isCallEnd" as true and nothing in this class sets it back to false.
        // When it is already true, the screen leaves straight away through processBackWithNoTip
        // without touching any views.
        if(SharedPreferencesUtils.getBoolean(this, "isCallEnd")){
            processBackWithNoTip()
            return
        }
        //窗口布局占满屏幕
        window!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        //允许窗口超出屏幕边界
        window!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        //获取屏幕信息
        isScreenLock = ScreenUtils.isScreenLock()


        // initBluetooth runs only when neither headset check reports true.
        val mBluetoothManager = BluetoothManager.getInstance()
        if (!mBluetoothManager.isBluetoothHeadsetAvailable && !mBluetoothManager.isHeadsetConnected) {
            BluetoothManager.getInstance().initBluetooth()
        }

        Timber.e("KeyguardManager:" + ScreenUtils.isScreenLock())
        //允许显示屏幕到锁屏上方
        window!!.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        // Home-type presses only matter when the screen was locked at creation. In that case
        // onStop does not call processOnStop, so these callbacks call it instead.
        mHomeListen = HomeListener(this)
        mHomeListen?.setInterface(object :HomeListener.KeyFun{
            override fun recent() {
                if (isScreenLock) {
                    processOnStop()
                }
            }

            override fun home() {
                if (isScreenLock) {
                    processOnStop()
                }
            }

            override fun longHome() {
                if (isScreenLock) {
                    processOnStop()
                }
            }
        })

        mHomeListen?.startListen()

        Timber.e("KeyguardManager" + ScreenUtils.isScreenLock())

        // The tone generator must be set up before the panel's type, so that keypad presses in the
        // connected state can play DTMF tones.
        dialingPanel.initToneGenerator(this);
        dialingPanel.setType(DialingPanel.Type.CALL_CONNECTED)

        // dialStart and the SIM lookup come first. The contact lookup then reports back through
        // ContactCheckCallBack into contactCheckInvoke, which hides tvTel when the number is not a
        // known contact.
        mPresenter?.dialStart()
        mPresenter?.getSimInfo(imsi)
        switchType()
        // The number!! is valid because initArgs never leaves number null.
        mPresenter?.showContact(number!!, findViewById(R.id.tvRegion), ContactCheckCallBack(this))
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // initDialView forces the speaker off. A few lines later, initView reads the real
        // speakerphone state from AudioManager, and that value replaces isSpeakerEnabled.
        initDialView()
        initKeyBoardView()
        // finish() does not stop initView. The checks below still guard getLc.
        if (!LinphoneService.isReady()) {
            Timber.e("LinphoneService is not ready")
            finish()
        } else if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() == null) {
            Timber.e("lc is not ready")
            finish()
        }
        // The mic state is read only when both checks pass; otherwise isMicMuted keeps its default
        // of false even though finish() has been called.
        if (LinphoneService.isReady() && LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            val lc = LinphoneManager.getLc()
            isMicMuted = lc.isMicMuted
        }
        // Mute is shown through isSelected here. refreshInCallActions mirrors the same flag into
        // isChecked.
        cbSilence?.isSelected = isMicMuted
        cbSilence?.isClickable = false
        // The !! relies on the AUDIO_SERVICE lookup having returned a manager. Ring volume is
        // recorded only for outgoing calls.
        curVolume = audioManager?.getStreamVolume(AudioManager.STREAM_RING)!!
        if (type == Type.DIAL) {
            DataTransfer.curRingVolume = curVolume
        }

        Timber.e("isSpeakerEnabled:" + LinphoneManager.getInstance().isSpeakerEnabled())

        // The actual speakerphone state is pushed back to LinphoneManager, so the core and this
        // screen start from the same route.
        isSpeakerEnabled = audioManager?.isSpeakerphoneOn!!
        LinphoneManager.getInstance().routeAudioToSpeaker(isSpeakerEnabled)

        Timber.d("CallActivity initView  isSpeakerOn = $isSpeakerEnabled")
        refreshInCallActions()

        // Status is reported as on-the-phone only after the UI and audio route are set up.
        LinphoneManager.getInstance().changeStatusToOnThePhone()
        // handleMode runs last, so in diagnose mode its disabled states override everything
        // initView and initDialView set before it.
        handleMode()

        Timber.e("isSpeakerEnabled:" + LinphoneManager.getInstance().isSpeakerEnabled())

    }

    /**
     * A new Intent for the running screen is only logged. initArgs is not run again and setIntent
     * is not called, so every field keeps its values from the first launch.
     */
    override fun onNewIntent(intent: Intent) {
        Timber.e("CallActivity onNewIntent")
    }

    /**
     * Reads the call extras. When an extra is missing, type falls back to 0 (incoming) and the
     * string fields stay null, except number.
     */
    private fun initArgs(intent: Intent) {
        // Keys CURRENT_DIAL_TYPE, CURRENT_DIAL_IMSI, CURRENT_DIAL_NUM, boxCallId and diagnosisType
        // must match those used by whoever starts this screen. The imei key is taken from the
        // DeviceModel_Table imei column alias.
        type = intent.getIntExtra("CURRENT_DIAL_TYPE", 0)
        imsi = intent.getStringExtra("CURRENT_DIAL_IMSI")
        boxCallId = intent.getStringExtra("boxCallId")
        imei = intent.getStringExtra(DeviceModel_Table.imei.nameAlias.nameRaw())
        // The safe cast leaves mode null when the extra is absent or is not a DiagnoseType, which
        // gives a normal call.
        mode = intent.getSerializableExtra("diagnosisType") as? DiagnoseType
        number = "" + intent.getStringExtra("CURRENT_DIAL_NUM")
        breakInFlag = intent.getStringExtra("breakInFlag")
        if(isDiagnoseMode()){
            isDiagnoseOff = false
        }
        // The check runs on the already-concatenated number. A positive result replaces it with
        // "anonymous", which checkIsAn compares against to hide the message button.
        var anonymousNum = SipPhoneUtil.isAnonymousNum(number, false)
        if (anonymousNum){
            number = "anonymous"
        }
    }

    /**
     * In diagnose mode, mute, speaker, keypad and zoom-out are disabled and greyed, and recording
     * is locked on. Normal mode enables the same controls plus the incoming-message button, and
     * keeps their layout colours.
     */
    private fun handleMode() {
        if (isDiagnoseMode()) {
            Timber.d("Diagnose Mode，mode = ${DiagnoseType.SEND_CALL}")
            tv_diagnose_mode.visibility = View.VISIBLE
            //静音
            cbSilence.isEnabled = false
            cbSilence.setTextColor(ContextCompat.getColor(this@CallActivity, R.color.color_66666666))

            //录音
            cbRecord.isChecked = true
            cbRecord.isEnabled = false
            cbRecord.setTextColor(ContextCompat.getColor(this@CallActivity, R.color.green_text_color))

            //扬声器
            ll_speaker.isEnabled = false
            iv_speaker.isEnabled = false
            tv_speaker.setTextColor(ContextCompat.getColor(this@CallActivity,R.color.color_66666666))

            //键盘
            cbKeyboard.isEnabled = false
            cbKeyboard.setTextColor(ContextCompat.getColor(this@CallActivity,R.color.color_66666666))

            //扩展通话
            scaleCall.isEnabled = false
        } else {
            Timber.d("普通模式，非诊断模式")
            tv_diagnose_mode.visibility = View.GONE
            //来电消息
            imgInComingMsg.isEnabled = true
            //静音
            cbSilence.isEnabled = true
            //录音
            cbRecord.isEnabled = true
            //扬声器
            ll_speaker.isEnabled = true
            //键盘
            cbKeyboard.isEnabled = true
            //扩展通话
            scaleCall.isEnabled = true
        }
    }

    /**
     * Flips isMicMuted, applies it with muteMic and mirrors it into cbSilence's selected state.
     * The cbSilence click handler calls this with the box disabled and re-enables the box right
     * after.
     */
    private fun toggleMicro() {
        val lc = LinphoneManager.getLc()
        isMicMuted = !isMicMuted
        lc.muteMic(isMicMuted)
        cbSilence?.isSelected = isMicMuted
    }

    /**
     * Chooses between the incoming panel and the call controls according to type.
     * showKeyBoard(false) and changeStatus(CONNECT) also reach this, so the incoming branch and
     * its permission request can run again.
     */
    private fun switchType() {
        when (type) {
            Type.INCOMING -> {
                LogUtils.d("INCOMING")
                llIncoming?.visibility = View.VISIBLE
                llCall?.visibility = View.GONE
                // Before answering, the floating button shows the receiving status text.
                floatText = getString(R.string.dialing_page_status_receiving)
                number?.let { checkIsAn(it) }
                // RECORD_AUDIO is requested when an incoming call is shown, so the permission can
                // be granted before answering.
                requestAudio()
            }
            Type.DIAL -> {
                LogUtils.d("DIAL, ${llIncoming.visibility}")
                llIncoming?.visibility = View.GONE
                LogUtils.d("DIAL, ${llIncoming.visibility}")
                llCall?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the incoming-message button only for the literal "anonymous" set in initArgs.
     */
    private fun checkIsAn(number : String){
        if("anonymous" == number){
            imgInComingMsg.visibility = View.GONE
        }else{
            imgInComingMsg.visibility = View.VISIBLE
        }
    }

    /**
     * When true, it hides the call, incoming and container panels and shows the keypad. When
     * false, switchType restores the controls for the current type and the container shows again.
     */
    private fun showKeyBoard() {
        if (showKeyBoard) {
            llCallOrIncoming?.visibility = View.GONE
            llCall?.visibility = View.GONE
            llIncoming?.visibility = View.GONE
            llConnected?.visibility = View.VISIBLE
        } else {
            // switchType runs first so that only the panel matching type reappears inside the
            // container.
            switchType()
            llCallOrIncoming?.visibility = View.VISIBLE
            llConnected?.visibility = View.GONE
        }
    }

    /**
     * Wires the call controls once per screen. It also resets the speaker to off, which initView
     * then replaces with the real AudioManager state.
     */
    private fun initDialView() {
        cbKeyboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showKeyBoard = true
                showKeyBoard()
            }

        })

        hangUp2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hangUp()
            }
        })

        // The message button hands this screen to InComingMsgClickListener.
        imgInComingMsg.setOnClickListener(InComingMsgClickListener(this))

        imgToVoiceMail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rejects the call with reason code 802 and its description through realHangup.
                // The button then disables itself, so the reject cannot be sent twice from it.
                realHangup(802,"USER_REJECT_TO_VOICEMAIL")
                imgToVoiceMail.isEnabled = false
            }
        })

        cbSilence.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cbSilence.isEnabled = false
                toggleMicro()
                cbSilence.isEnabled = true
            }
        })

        scaleCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                processZoomOut()
            }
        })

        // Speaker starts off both in the Weex module and in the local flag.
        WXOperationModule().speakerChange(false)
        isSpeakerEnabled = false
        ll_speaker.setOnClickListener(this)

        // The checked state drives recording: checking starts a new CallRecordManager and
        // unchecking stops the latest one. handleMode can trigger this without a user tap.
        cbRecord.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                LogUtils.d(isChecked)
                if (isChecked) {
                    startRecord()
                } else if (!isChecked) {
                    stopRecord()
                }
            }

        })

        hangUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                realHangup()
            }

        })

        receive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                answer()
            }
        })

        refreshInCallActions()
    }

    /**
     * Manual answer. Status becomes RECEIVE, which shows the connecting text. type becomes DIAL so
     * the call controls replace the incoming panel before SipPhoneUtil.answer runs. The timer
     * starts only on a later changeStatus(Status.CONNECT).
     */
    fun answer() {
        // changeStatus posts through runOnUiThread, which runs at once when answer is called on
        // the UI thread.
        changeStatus(Status.RECEIVE)
        type = Type.DIAL
        switchType()
        Timber.d("CallActivity acceptCall: 手动点击按钮接听电话")
        // CURRENT_DIAL_STATUS "CONNECT" and the kNotifi_ConnectCall notification announce the
        // answer to the rest of the app right after SipPhoneUtil.answer.
        SipPhoneUtil.answer()
        SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_DIAL_STATUS", "CONNECT")
        WXUtil.onNotifyAllToWx("kNotifi_ConnectCall", null)
    }

    /**
     * In diagnose mode, hanging up needs confirmation first; otherwise it ends the call straight
     * away.
     */
    fun hangUp() {
        if (isDiagnoseMode()) {
            showHangupDiagnoseDialog()
        } else {
            realHangup()
        }
    }

    /**
     * The No button does nothing and the dialog just closes; only Yes reaches realHangup.
     */
    private fun showHangupDiagnoseDialog() {
        DialogUtil.createConfirmDialog(
                this,
                null,
                getString(R.string.whether_to_exit_self_diagnosis),
                DialogUtil.OnClickNoListener { },
                object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        realHangup()
                    }
                }, false, true)
    }
    /**
     * Ends the call locally with an optional reason code and description, which default to -1 and
     * empty text. Because of the status guard, repeated taps, key presses and the diagnose timer
     * do nothing after the first call. Exceptions inside the block are caught here only when
     * realHangup is called on the UI thread, because otherwise the block runs later.
     */
    fun realHangup(reasonCode: Int = -1, descrition:String = "") {
        Timber.d("click hangUp  status = $status")
        try {
            runOnUiThread {
                // END_SOON or END means a hang-up or call end has already been handled.
                if (status == Status.END_SOON || status == Status.END) {
                    return@runOnUiThread
                }

                // isHangUpSelf is set before terminateCall so that code reacting to the
                // termination can tell the hang-up was local.
                SipPhoneUtil.isHangUpSelf = true
                changeStatus(Status.END_SOON)

                // changeStatus's own runOnUiThread runs at once inside this UI-thread block, so
                // status is already END_SOON and finish() has been requested before the call is
                // terminated.
                SipPhoneUtil.terminateCall(reasonCode,descrition)
                RxAudioPlayer.getInstance().stopPlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("click hangUp  status = $status   error = $e")
        }
    }

    /**
     * The keypad view's Hide button returns to the call controls, and its hang-up ends the call
     * with the default reason and skips the diagnose confirmation.
     */
    private fun initKeyBoardView() {
        tvHide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showKeyBoard = false
                showKeyBoard()
            }

        })

        hangUp3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                realHangup()
            }

        })

    }

    /** Not a contact of the card: the number is already the name, so the second number line goes. */
    internal fun contactCheckInvoke(callBack: ContactCheckCallBack, isContact: Boolean) {
        // Only the not-a-contact case is handled; for contacts tvTel keeps whatever the presenter
        // set.
        if (!isContact) setTvTel(number, false)
    }

    fun setName(name: String?) {
        tvName?.text = name
    }

    fun setTvTel(tel: String?) {
        tvTel?.visibility = View.VISIBLE
        tvTel?.text = tel
    }

    /**
     * state picks VISIBLE or GONE for tvTel, and the text is set either way.
     */
    fun setTvTel(tel: String?, state : Boolean) {
        if(state){
            tvTel?.visibility = View.VISIBLE
        }else{
            tvTel?.visibility = View.GONE
        }
        tvTel?.text = tel
    }

    /**
     * Shows the reject-to-voicemail button only when the device reports support.
     */
    fun hasDeviceSupportSecretary(support: Boolean) {
        imgToVoiceMail?.visibility = if (support) View.VISIBLE else View.GONE
    }

    /**
     * Cleanup runs after super.onDestroy. Each step does nothing harmful when its resource was
     * never created, apart from the release of a wake lock that was never taken here.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopRecord()
        instance = null
        Timber.d("CallActivity onDestroy $this")
        SimboxNotificationManager.cancelCallPageNotification()
        // This flag makes any later initView of this screen leave at once.
        SharedPreferencesUtils.putBoolean(this, "isCallEnd", true)

        mPresenter?.dialEnd()
        // wl is only non-null after mackScreenOn found the screen off.
        wl?.release()

        FloatManager.hideFloatCallButton()
        cancelAudioRouteDialog()
        mHomeListen?.stopListen()

        // Removing the pending task keeps the timer from updating views of a destroyed screen.
        handler.removeCallbacks(computeTimeTask)

        floatText = ""
    }

    /**
     * Only SEND_CALL and RECEIVE_CALL count as diagnose mode. computeConnectedTime repeats the
     * same test inline.
     */
    fun isDiagnoseMode(): Boolean {
        return mode != null && (mode == DiagnoseType.SEND_CALL || mode == DiagnoseType.RECEIVE_CALL)
    }

    /**
     * Every state change goes through here and is applied on the UI thread. DIAL and RECEIVE show
     * status text and the call controls. CONNECT leaves the keypad, stamps startTime and restarts
     * the timer. END_SOON finishes the screen. END stamps endTime, shows the end text, hides the
     * controls and stops the timer. Any other value only updates status.
     */
    @SuppressLint("MissingPermission")
    fun changeStatus(callState: Int) {
        LogUtils.d("CallState = $callState")

        runOnUiThread {

            // status is written inside the posted block, so a caller off the UI thread sees the
            // old value until the block runs.
            status = callState

            when (callState) {
                Status.DIAL -> {
                    tvStatus?.text = getString(R.string.dialing_page_status_dialing)
                    floatText = getString(R.string.dialing_page_status_dialing)
                    llCallOrIncoming?.visibility = View.VISIBLE
                    llConnected?.visibility = View.GONE
                }
                Status.RECEIVE -> {
                    tvStatus?.text = getString(R.string.dialing_page_status_connecting)
                    floatText = getString(R.string.dialing_page_status_connecting)
                    llCallOrIncoming?.visibility = View.VISIBLE
                    llConnected?.visibility = View.GONE
                }
                Status.CONNECT -> {
                    // Clearing the flag and then calling showKeyBoard() brings back the call
                    // controls even if the keypad was open.
                    showKeyBoard = false
                    showKeyBoard()

                    hadConnected = true
                    dialingPanel?.setCallConnected(true)

                    // Every CONNECT resets the start time, so a repeated CONNECT restarts the
                    // shown duration from zero.
                    startTime = TimeUtils.getCurrentMills()

                    // Removing any queued callback before posting leaves at most one pending
                    // computeTimeTask.
                    handler.removeCallbacks(computeTimeTask)

                    handler.post(computeTimeTask)
                }
                // The views are left as they are; onDestroy does the cleanup.
                Status.END_SOON -> {
                    finish()
                }
                // END keeps the screen open; leaving it is up to the user or processBackWithNoTip.
                Status.END -> {
                    endTime = TimeUtils.getCurrentMills()
                    tvStatus?.text = getString(R.string.dialing_page_status_end)
                    floatText = getString(R.string.dialing_page_status_end)
                    llCallOrIncoming?.visibility = View.GONE

                    handler.removeCallbacks(computeTimeTask)
                }
            }
        }
    }

    /**
     * Replaced by every startRecord. stopRecord acts only on the latest manager.
     */
    private var recordManager: CallRecordManager? = null

    private fun startRecord() {
        recordChecked = true
        val format = TimeUtils.getRecordFormat().format(System.currentTimeMillis())
        val dbRecordName = mPresenter?.getRecordName()
        LogUtils.d(format, dbRecordName)
        /*
         *  录音名称格式：
         * （1）有备注名：录音@备注名(号码)_时间
         * （2）没有备注名：录音@号码_时间
         */
        val recordName = if (dbRecordName.isNullOrEmpty()) {
            getString(R.string.record) + "@" + number + "_" + format
        } else {
            getString(R.string.record) + "@" + dbRecordName + "(" + number + ")_" + format
        }
        // The listener must be attached before startRecord so that it receives the task's
        // callbacks.
        val recordTask = CallRecordTask(recordName)
        recordTask.listener = ActivityRecordListener(this)
        recordManager = CallRecordManager(recordTask)
        recordManager?.startRecord(status)
    }

    /**
     * With no manager yet, this only clears recordChecked. onDestroy calls it unconditionally.
     */
    internal fun stopRecord() {
        recordChecked = false
        recordManager?.stopRecord()
    }

    /**
     * When the screen was locked at creation, the first stop only re-samples the lock state. If
     * the screen is now unlocked, later stops fall into the else branch and call processOnStop.
     */
    override fun onStop() {
        super.onStop()
        Timber.d("CallActivity onStop")
        // The Home-key callbacks cover the locked case, because this branch does not call
        // processOnStop.
        if(isScreenLock){
            isScreenLock= ScreenUtils.isScreenLock()
            Timber.e("KeyguardManager:" + ScreenUtils.isScreenLock())
        }else{
            processOnStop()
        }
    }

    /**
     * Each time the screen returns, the following happens in order: the timer restarts if the call
     * is connected, the floating button and notification are removed, the end-of-call check runs,
     * the keypad tone preference (default on) is applied, the microphone permission is asked, and
     * the screen is woken.
     */
    override fun onResume() {
        super.onResume()
        Timber.e("NotificationPermissionManager:check():通知栏权限是否开启"+NotificationPermissionManager.isNotificationEnabled(this))
        Timber.e("FloatingPermissionCompat:Support():悬浮窗是否支持"+FloatingPermissionCompat.get().isSupported())
        Timber.e("FloatingPermissionCompat:Check()悬浮窗权限是否开启"+FloatingPermissionCompat.get().check(this))
        Timber.d("onResume this.status =  $this.status , startTime = $startTime")
        // The timer is re-posted whenever the screen returns during a connected call.
        if (status == Status.CONNECT) {
            handler.removeCallbacks(computeTimeTask)
            handler.post(computeTimeTask)
        }

        processOnResume()
        // KEYBOARD_SOUND defaults to true, so keypad tones play unless they were turned off.
        dialingPanel?.setMDTMFToneEnabled(SharedPreferencesUtils.getBoolean(mContext, "KEYBOARD_SOUND", true))
        requestAudioPermission()
        mackScreenOn()
    }

    /**
     * Asks for RECORD_AUDIO. A grant does nothing further; a denial sends the user to the
     * permission screen through PermissionManager.
     */
    fun requestAudioPermission() {
        PermissionUtil.requestPermissions(this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                object : PermissionUtil.PermissionCallback {
                    override fun onPermissionSuccess(grantPermissions: List<String>?){

                    }

                    override fun onPermissionFail(grantPermissions: List<String>?) {
                        PermissionManager.goToGrantedPermission(this@CallActivity,SimboxApp.instance.getString(R.string.permission_audio_permission_unavailable_title),SimboxApp.instance.getString(R.string.permission_audio_permission_unavailable_content), true, true)
                    }
                }
        )
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so the posted timer task runs on the UI thread.
     */
    val handler = Handler()
    /**
     * The task keeps a reference to this screen; onDestroy and END remove it from the handler.
     */
    val computeTimeTask = ComputeTimeTask(this)
    /**
     * Elapsed time is the absolute span from startTime to now. In diagnose mode, reaching 1000 ×
     * 60 × 2 = 120000 ends the call with reason code 1 and skips the label update. Otherwise both
     * time labels and the floating button get the formatted duration.
     */
    fun computeConnectedTime() {
        var timeSpan = abs(TimeUtils.getTimeSpanByNow(startTime, 1))
        Timber.d("startTime = $startTime , endTime = $endTime , timeSpan = $timeSpan")
        // This is the same test isDiagnoseMode performs.
        if (mode != null && (mode == DiagnoseType.SEND_CALL|| mode == DiagnoseType.RECEIVE_CALL)
                && timeSpan >= 1000 * 60 * 2) {
            Timber.d("hangup call whit diagnose time end, timeSpan = $timeSpan")
            realHangup(1,"hangup call whit diagnose time end, timeSpan = $timeSpan")
            return
        }
        // The duration text is formatted from startTime and reused for both labels and the
        // floating button.
        val tvTimeText = CalendarUtil.formatDialingTime(startTime)
        tvTime?.text = String.format(getString(R.string.dialing_page_status_connected_time), tvTimeText)
        tvTime1?.text = String.format(getString(R.string.dialing_page_status_connected_time), tvTimeText)
        floatText = tvTimeText
        FloatManager.setText(floatText)
    }

    /**
     * Acts only when the screen is off. Any lock still held is released before a new bright,
     * wake-causing lock is acquired. Because acquire() is called without a timeout, the lock stays
     * held until onDestroy or the next call here.
     */
    fun mackScreenOn(){
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // When the screen is already on, no lock is taken.
        if(!pm.isScreenOn){
            wl?.let { if (it.isHeld) it.release() }
            wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl?.acquire()
        }
    }

    /**
     * Keeps the call reachable after the screen leaves the foreground. It does nothing once the
     * call is ending, and otherwise posts the return-to-call notification.
     */
    private fun processOnStop() {
        Timber.d("processOnStop  status = $status")
        if (status == Status.END_SOON || status == Status.END) {
            return
        }
        // The notification is posted before the isFinishing check, so it appears even while the
        // screen is closing.
        SimboxNotificationManager.showEnterCallPage(this, type, imsi, number, false)
        // A finishing screen gets no floating button or permission dialog.
        if (isFinishing) {
            return
        }

        // With overlay permission the floating button shows the current floatText; without it the
        // tip dialog explains how to enable it.
        if(PermissionManager.askFloatPermission(this)){
            FloatManager.showFloatCallButton(this,floatText)
        }else{
            showPermissionTip()
        }

        Timber.d("CallActivity processOnStop")
    }
    var isVibrator = false

    /**
     * Works like processOnStop but posts no notification and shows no tip; without overlay
     * permission it does nothing.
     */
    fun showFloatCallButton() {
       Timber.d("showFloatCallButton  status = $status")
        if (status == Status.END_SOON || status == Status.END) {
            return
        }
        Timber.d("CallActivity showFloatCallButton")
        if (isFinishing) {
            return
        }
        if(PermissionManager.askFloatPermission(this)){
            FloatManager.showFloatCallButton(this,floatText)
        }
    }

    /**
     * Undoes processOnStop when the screen comes back, then lets the presenter check whether the
     * call ended meanwhile.
     */
    private fun processOnResume() {
        Timber.d("processOnResume")
        FloatManager.hideFloatCallButton()
        SimboxNotificationManager.cancelCallPageNotification()
        mPresenter?.checkIfCallIsEnded()
    }

    /**
     * Sends the call screen to the background and leaves only the floating button.
     */
    private fun processZoomOut() {
        // Permission is checked against the application context. Without it, the tip dialog shows
        // and the screen stays in front.
        if (!PermissionManager.askFloatPermission(SimboxApp.instance)) {
            showPermissionTip()
            return
        }
        // moveTaskToBack(true) moves the whole task back, whatever activity sits at its root.
        moveTaskToBack(true)
        if (isFinishing) {
            return
        }
        showFloatCallButton()
    }

    /**
     * Leaves a call that has already ended without any tip. Setting END first makes the hang-up
     * and floating-button guards treat the call as over.
     */
    private fun processBackWithNoTip() {
        status = Status.END
        // With no other tracked screen, the user lands on HomeActivity.
        var toActivity = getTopActivity()
        if (toActivity == null) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            var intent =Intent()
            intent.component = toActivity.componentName
            // FLAG_ACTIVITY_SINGLE_TOP means an activity already at the top of the stack is not
            // created again.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
    }

    /**
     * Request code that links the overlay-settings result back to onActivityResult.
     */
    val REQUEST_FLOAT_CODE  = 101

    /**
     * Returns the tracked top activity. When that is a CallActivity, it is removed from
     * ActivityUtils' list and the next one is returned instead; only one level is skipped this
     * way.
     */
    private fun getTopActivity(): Activity? {
        var toActivity = ActivityUtils.getTopActivity()
        Timber.d("processBackWithNoTip toActivity1 = $toActivity")
        // The is-check also covers this instance itself, which may be on top.
        if (toActivity != null && toActivity is CallActivity) {
            ActivityUtils.removeActivity(toActivity)
            toActivity = ActivityUtils.getTopActivity()
            Timber.d("processBackWithNoTip toActivity2 = $toActivity")
        }
        return toActivity
    }

    /**
     * Shows the overlay-permission tip unless permission already exists or the tip is already
     * showing. Yes opens the overlay settings for this package, and the result comes back through
     * onActivityResult.
     */
    private fun showPermissionTip() {
        if (PermissionManager.askFloatPermission(this)) {
            return
        }
        // The check only looks at the last dialog this method created.
        dialog?.let {
            if (it.isShowing) return // 防止重复弹窗
        }

        val title = getString(R.string.permissions_no_overlay_call_tip)
        val content = getString(R.string.permissions_no_overlay_call_content)
        val contentString = String.format(content, getString(R.string.app_name)) // 动态设置app名称
        // The content string takes the app name as its format argument, so the resource must
        // contain a matching placeholder.
        dialog = DialogUtil.createConfirmDialog(
                this@CallActivity,
                title,
                contentString,
                null,
                object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        val intent: Intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:$packageName"))
                        startActivityForResult(intent, REQUEST_FLOAT_CODE)
                    }
                }, true, true)
        // PermissionTipDismissListener is attached to every tip dialog created here.
        dialog?.setOnDismissListener(PermissionTipDismissListener)
    }

    /**
     * Any return from the overlay settings posts OnOpenFloatButton and closes the tip. resultCode
     * is not examined.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes only reach super.
        if(requestCode == REQUEST_FLOAT_CODE){
            EventBusUtil.post(OnOpenFloatButton())
            if(dialog != null && dialog!!.isShowing()){
                dialog?.dismiss()
                dialog = null
            }
        }
    }

    /**
     * Handles the speaker row. A second click within 400 ms is ignored. With a Bluetooth headset
     * available, the route dialog opens instead of a toggle; otherwise the speaker is toggled
     * through LinphoneManager and the row is redrawn. The row is disabled during the work and
     * enabled again on both paths.
     */
    override fun onClick(v: View?) {
        if(v?.id == R.id.ll_speaker){
            // Rapid repeat clicks return before the row is disabled, so its enabled state stays
            // untouched.
            if (NoDoubleClickUtils.isDoubleClick(400)) {
                return
            }
            ll_speaker.isEnabled = false
            val mBluetoothManager = BluetoothManager.getInstance()
            // With a headset available there are three possible routes, so the dialog lets the
            // user pick one.
            if (mBluetoothManager.isBluetoothHeadsetAvailable) {
                Timber.e("toggling speakerphone not allowed when bluetooth supported.")
                showAudioRouteDialog()
                ll_speaker.isEnabled = true
                return
            }
            // After the toggle, refreshInCallActions re-reads LinphoneManager, so if routing did
            // not take effect the flag is set back.
            isSpeakerEnabled = !isSpeakerEnabled
            LinphoneManager.getInstance().routeAudioToSpeaker(isSpeakerEnabled)
            Timber.e("是否开启免提功能："+audioManager!!.isSpeakerphoneOn)
            refreshInCallActions()
            ll_speaker.isEnabled = true
        }
    }

    /**
     * Every key press is consumed by returning true, so none reaches the default Activity
     * handling. For incoming calls the volume keys only stop the ringtone; after answering they
     * adjust call volume on the Bluetooth or voice-call stream with the system UI shown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Timber.d("onKeyDown keyCode = $keyCode type = $type")
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // type, not status, chooses the behaviour, so an incoming call that has been
                // answered is handled as DIAL.
                if (type == Type.INCOMING) {
                    RxAudioPlayer.getInstance().stopPlay()
                } else if (type == Type.DIAL) {
                    try {
                        val mBluetoothManager = BluetoothManager.getInstance()
                        if (mBluetoothManager.isUsingBluetoothAudioRoute) {
                            // 6 为蓝牙SCO通话音频流
                            manager.adjustStreamVolume(6,
                                    AudioManager.ADJUST_RAISE,
                                    AudioManager.FLAG_SHOW_UI
                            )
                        } else {
                            manager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                    AudioManager.ADJUST_RAISE,
                                    AudioManager.FLAG_SHOW_UI
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (type == Type.INCOMING) {
                    RxAudioPlayer.getInstance().stopPlay()
                } else if (type == Type.DIAL) {
                    try {
                        val mBluetoothManager = BluetoothManager.getInstance()
                        if (mBluetoothManager.isUsingBluetoothAudioRoute) {
                            // 6 为蓝牙SCO通话音频流
                            manager.adjustStreamVolume(6,
                                    AudioManager.ADJUST_LOWER,
                                    AudioManager.FLAG_SHOW_UI
                            )
                        } else {
                            manager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                    AudioManager.ADJUST_LOWER,
                                    AudioManager.FLAG_SHOW_UI
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // The headset button answers an incoming call and hangs up any other call, skipping
            // the diagnose confirmation.
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> if (type == Type.INCOMING) {
                answer()
            } else if (type == Type.DIAL) {
                realHangup()
            }
        }
        // This also consumes keys not listed in the when above.
        return true
    }

    /**
     * Left empty: Back neither finishes the screen nor reaches super.
     */
    override fun onBackPressed() {

    }

    /**
     * Same request as requestAudioPermission; switchType calls it when an incoming call is shown.
     */
    private fun requestAudio() {
        PermissionUtil.requestPermissions(this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                object : PermissionUtil.PermissionCallback {
                    override fun onPermissionSuccess(grantPermissions: List<String>?){

                    }

                    override fun onPermissionFail(grantPermissions: List<String>?) {
                       PermissionManager.goToGrantedPermission(this@CallActivity,SimboxApp.instance.getString(R.string.permission_audio_permission_unavailable_title),SimboxApp.instance.getString(R.string.permission_audio_permission_unavailable_content), true, true)

                    }

                }
        )
    }

    /**
     * Set true by startRecord and false by stopRecord.
     */
    private var recordChecked = false

    /**
     * Redraws mute and speaker from their sources on the UI thread. The try/catch covers only the
     * posting when called from another thread. The icon from the local flag is always replaced by
     * the one from LinphoneManager, which is also copied back. For example, a local true with
     * LinphoneManager false ends with the closed icon and isSpeakerEnabled false.
     */
    fun refreshInCallActions() {
        try {
            if (instance == null) {
                return
            }
            runOnUiThread {
                // Without RECORD_AUDIO the mic is shown as muted, whatever the core reports.
                if ( this@CallActivity.packageManager.checkPermission(android.Manifest.permission.RECORD_AUDIO, this@CallActivity.packageName) != PackageManager.PERMISSION_GRANTED) {
                    isMicMuted = true
                }

                cbSilence?.isChecked = isMicMuted
                // Diagnose mode stops after the mute state, so the greyed speaker set by
                // handleMode is left alone.
                if(isDiagnoseMode()){
                    return@runOnUiThread
                }
                // Whatever this branch draws, the LinphoneManager check right below replaces it.
                if (isSpeakerEnabled) {
                    iv_speaker.background = getDrawable(R.mipmap.speaker_open)
                    tv_speaker.setTextColor(ContextCompat.getColor(this@CallActivity, R.color.light_text_color))
                    isSpeakerEnabled = true
                } else {
                    iv_speaker.background = getDrawable(R.mipmap.speaker_close)
                    tv_speaker.setTextColor(ContextCompat.getColor(this@CallActivity, R.color.light_text_color))
                    isSpeakerEnabled = false
                }
                // LinphoneManager decides both the icon and the local flag.
                if(LinphoneManager.getInstance().isSpeakerEnabled){
                    iv_speaker.background = getDrawable(R.mipmap.speaker_open)
                    tv_speaker.setTextColor(ContextCompat.getColor(this@CallActivity, R.color.light_text_color))
                    isSpeakerEnabled = true
                }else{
                    iv_speaker.background = getDrawable(R.mipmap.speaker_close)
                    tv_speaker.setTextColor(ContextCompat.getColor(this@CallActivity, R.color.light_text_color))
                    isSpeakerEnabled = false
                }
                tv_speaker.setText(getString(R.string.dialing_page_speaker))
                // An active, connected Bluetooth route replaces the speaker icon and relabels the
                // row.
                if (BluetoothManager.getInstance().isUsingBluetoothAudioRoute && BluetoothManager.getInstance().isConnectedBluetooth) {
                    iv_speaker.background = getDrawable(R.mipmap.route_bluetooth_selected)
                    tv_speaker.setText(getString(R.string.audio))
                }
                //修改蓝牙耳机状态的处理
                if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable) {
                   // A headset that is only available still relabels the row, without changing the
                   // icon.
                   tv_speaker.setText(getString(R.string.audio))
                }

                if(audioManager!=null){

                    Timber.e("refreshInCallActions是否开启免提功能："+audioManager?.isSpeakerphoneOn + ":" + LinphoneManager.getInstance().isSpeakerEnabled)
                }
            }
        } catch (e: Exception) {
            Timber.e("refreshInCallActions():" + e.message)
        }
    }

    /**
     * Shows at most one route dialog at a time. Each choice updates the route and then redraws, so
     * isSpeakerEnabled ends up matching LinphoneManager.
     */
    fun showAudioRouteDialog() {
        // A dismissed dialog no longer reports isShowing, so a new one is created in its place.
        if(mAudioRouteDialog!=null&&mAudioRouteDialog?.isShowing!!){
            return
        }
        // Speaker and earpiece set the local flag and LinphoneManager together. Bluetooth routes
        // only if a headset is still available.
        mAudioRouteDialog = AudioRouteDialog(mActivity, object : OnAudioRouteClickListener {
                    override fun onRouteEarpieceAndHeadset() {
                        isSpeakerEnabled =  false
                        LinphoneManager.getInstance().routeAudioToSpeaker(false)
                        if(audioManager!=null){
                            Timber.e("onRouteEarpieceAndHeadset是否开启免提功能："+audioManager!!.isSpeakerphoneOn + ":" + LinphoneManager.getInstance().isSpeakerEnabled)
                        }
                        refreshInCallActions()
                    }

                    override fun onRouteSpeaker() {
                        isSpeakerEnabled =  true
                        LinphoneManager.getInstance().routeAudioToSpeaker(true)
                        if(audioManager!=null){
                            Timber.e("onRouteSpeaker是否开启免提功能："+audioManager!!.isSpeakerphoneOn + ":" + LinphoneManager.getInstance().isSpeakerEnabled)
                        }
                        refreshInCallActions()
                    }

                    // Bluetooth routing leaves isSpeakerEnabled to be corrected by
                    // refreshInCallActions from LinphoneManager.
                    override fun onRouteBluetooth() {
                        val mBluetoothManager = BluetoothManager.getInstance()
                        if (mBluetoothManager.isBluetoothHeadsetAvailable) {
                            BluetoothManager.getInstance().routeAudioToBluetooth()
                        }
                        refreshInCallActions()
                        if(audioManager!=null){
                            Timber.e("onRouteBluetooth是否开启免提功能："+audioManager!!.isSpeakerphoneOn + ":" + LinphoneManager.getInstance().isSpeakerEnabled)
                        }
                    }
                })
        mAudioRouteDialog?.show()
    }

    /**
     * Dismisses and drops any route dialog; onDestroy calls it so no dialog outlives the screen.
     */
    fun cancelAudioRouteDialog() {
        if (mAudioRouteDialog != null) {
            mAudioRouteDialog?.dismiss()
            mAudioRouteDialog = null
        }
    }

    /**
     * Callbacks for the three choices in AudioRouteDialog; showAudioRouteDialog supplies the
     * implementation.
     */
    interface OnAudioRouteClickListener {
        fun onRouteSpeaker()
        fun onRouteEarpieceAndHeadset()
        fun onRouteBluetooth()
    }


    /**
     * A bottom sheet offering speaker, earpiece, Bluetooth or cancel. It is an inner class so it
     * is tied to the activity that shows it.
     */
    inner class AudioRouteDialog(context: Context, mOnAudioRouteClickListener: OnAudioRouteClickListener) :
                BottomSheetDialog(context) {
        init {
            // The content must be set before findViewById can find the rows. The sheet's own
            // background is then made transparent so the layout's background shows.
            setContentView(layoutInflater.inflate(R.layout.dialog_audio_route, null))

            (delegate.findViewById<View>(R.id.design_bottom_sheet))?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))


            // Each row's listener receives this dialog and the callback. The cancel listener
            // receives only the dialog.
            findViewById<TextView>(R.id.routeSpeaker2)?.setOnClickListener(AudioRouteSpeakerListener(this,mOnAudioRouteClickListener))
            findViewById<TextView>(R.id.routeEarpiece2)?.setOnClickListener(AudioRouteEarpieceListener(this, mOnAudioRouteClickListener))
            findViewById<TextView>(R.id.routeBluetooth2)?.setOnClickListener(AudioRouteBluetoothListener(this, mOnAudioRouteClickListener))
            findViewById<TextView>(R.id.tvCancelDialog)?.setOnClickListener(AudioRouteCancelListener(this))
        }

    }




}
