/*
 * Shows one SMS conversation, tied to a phone number and a SIM identified by its IMSI, and lets
 * the user pick or type a recipient, send and resend texts, and play voice messages with the audio
 * route following the proximity sensor and headset. Startup and onNewIntent both run initData to
 * read intent extras into the shared fields (number, imsi, contactName, contactKey), then initView
 * to wire listeners and adapters, then ask MessageChatPresenter to load messages. The presenter's
 * results come back through public methods such as updateMsg, which refills the datas list the
 * MessageAdapter displays. Long-press or select-all puts the screen into a selection mode, driven
 * by the visibility of rl_edit and LLEdit. In that mode the bottom bar deletes, copies, forwards
 * or marks the checked rows by their rowid. Offline conversations and the anonymous and system
 * numbers use reduced layouts, and these are re-applied after every layout change.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.os.PowerManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.DividerItemDecoration
import com.ixvonia.simbox.adapter.MessageAdapter
import com.ixvonia.simbox.adapter.MessageContactAdapter
import com.ixvonia.simbox.bean.Contact
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.constants.RequestCode
import com.ixvonia.simbox.dbflow.manager.DownloadInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.events.OnVoiceChecked
import com.ixvonia.simbox.listener.HeadsetPlugReceiverObserverManager
import com.ixvonia.simbox.model.SelectedPhoneModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.presenter.MessageChatPresenter
import com.ixvonia.simbox.repository.MessageRepository
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.ClipboardUtils
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ExoPlayerManager
import com.ixvonia.simbox.util.JSonUtil
import com.ixvonia.simbox.util.JumpUtils
import com.ixvonia.simbox.util.KeyboardUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.MccTable
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.dip2px
import com.ixvonia.simbox.util.hideSoftInput
import com.ixvonia.simbox.util.ifNotNull
import com.ixvonia.simbox.util.readyGoForResult
import com.ixvonia.simbox.view.custom.FlowEditText
import com.ixvonia.simbox.weex.module.WXUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_message_chat.*
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for every button in the layout, the headset plug observer for voice
 * playback routing and the proximity sensor listener.
 */
class MessageChatActivity : BaseMvpActivity<MessageChatActivity, MessageChatPresenter>(), View.OnClickListener, HeadsetPlugReceiverObserverManager.OnHeadsetPlugListener
    , SensorEventListener {
    var adapter: MessageAdapter? = null
    private var isForward = false
    // The same list instance is passed to MessageAdapter, so updateMsg clears and refills it in
    // place rather than replacing it; voice taps and search scrolling index into it by adapter
    // position.
    private val datas = ArrayList<MutableMap<String, String>>()
    var contactAdapter: MessageContactAdapter? = null
    // Rowid strings of the currently checked messages; switchSelect and chageMarkView2 rebuild it
    // from the adapter's check flags, and chageMarkView empties it.
    private var selectIds = ArrayList<String>()
    // Written only by setMsgSelectedShow; onBackPressed reads it to decide whether Back leaves
    // selection mode or closes the screen.
    private var mIsShowMsgSelected = false
    // Collects text to pre-fill the input box when forwarding; initData empties it first so text
    // from an earlier intent is not carried over.
    private val messagesContent = StringBuffer()
    var number: String? = null
    var mNormalizedNumber: String? = null
    var imsi: String? = null
    var contactKey: String? = null
    var contactName: String? = null
    var contact: String? = null // 包含number，imsi, contactKey, contactName
    var content: String? = null // 默认显示输入框中的内容
    // True while the recipient is still typed into flowEditText; initDataView sets it false once a
    // number is known, and from then on the send button stops reading the recipient from the
    // chips.
    private var isEdit: Boolean = true
    // Rowid of a message reached from search; scrollToSearchMessage uses it to place that message
    // at the top of the list.
    private var searchRowId: String? = null
    // Adapter position of the voice message now playing, or null when nothing plays; a second tap
    // on the same position stops playback instead of restarting it.
    var playPosition: Int? = null
    var isOffline: Boolean = false//是否是离线会话
    // Given by the intent or derived from number and IMSI; imgMore falls back to the IMSI's
    // country only when this is null.
    var countryCode : String? = ""

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var powerManager: PowerManager? = null
    // Proximity screen-off lock; setScreenOn releases and nulls it, and setScreenOff creates a new
    // one when it is null.
    private var wakeLock: PowerManager.WakeLock? = null
    private val TAG = javaClass.name
    // Recipients returned by the contact picker when it sends a list; they switch flowEditText to
    // multiple mode.
    var contacts: ArrayList<SelectedPhoneModel> = arrayListOf()

    override fun tellMeLayout(): Int {
        return R.layout.activity_message_chat
    }

    override fun getPresenterClass(): Class<MessageChatPresenter> {
        return MessageChatPresenter::class.java
    }


    // initData must run before initView, because initView scrolls to the end of datas and the
    // recipient views depend on the intent fields. The presenter then gets the SIM index and
    // message reload with the values initData produced. After the reload the normalized number is
    // formatted again from imsi and number, replacing any value from the intent; this needs imsi
    // to be non-null whenever number is non-empty, since the !! calls throw otherwise.
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.StatusBarLightMode(this)

        initData(intent)
        initView()
        mPresenter?.querySimIndex(imsi)
        mPresenter?.reloadMessages(number, mNormalizedNumber, imsi)
        if (!TextUtils.isEmpty(number)) {
            mNormalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi!!, number!!)
        }
        //注册耳机插拔状态的监听
        HeadsetPlugReceiverObserverManager.getInstance().register(this)
        registerSensor()
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Created at startup so the first near reading from the proximity sensor can turn the
        // screen off straight away.
        wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG)
    }

    // Handles a new intent delivered to a running instance by re-reading extras, re-wiring views
    // and reloading, in the same order as the first start but without registering the headset and
    // sensor listeners again.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData(intent)
        initView()
        mPresenter?.querySimIndex(imsi)
        mPresenter?.reloadMessages(number, mNormalizedNumber, imsi)
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Only the IMSI is kept across recreation; the other conversation fields come back from
        // the intent.
        outState?.putString("imsi",imsi)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState?.getString("imsi")?.let { imsi = it }
    }

    // Connects every clickable view to onClick and builds both lists. It also registers a keyboard
    // listener so that opening the soft keyboard scrolls to the newest message, which keeps the
    // last message above the input box.
    private fun initView() {
        imgAdd.setOnClickListener(this)
        imgBack.setOnClickListener(this)
        imgBack1.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        imgCall.setOnClickListener(this)
        imgMore.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
        LLLike.setOnClickListener(this)
        LLCopyText.setOnClickListener(this)
        mTvSelectedCancel.setOnClickListener(this)
        mTvSelect.setOnClickListener(this)
        LLForward.setOnClickListener(this)
        initMessageList()
        initContactList()
        recyclerView.scrollToPosition(datas.size - 1)
        KeyboardUtils.registerSoftInputChangedListener(this, object: KeyboardUtils.OnSoftInputChangedListener{
            override fun onSoftInputChanged(i: Int) {
                if(KeyboardUtils.isSoftInputVisible(this@MessageChatActivity)){
                    recyclerView.scrollToPosition(datas.size - 1)
                }
            }
        })
        // The full contact list is requested only when the suggestion list is hidden, so moving
        // focus back to the field does not reset a search already showing.
        flowEditText.setOnFlowEditTextFocusChangeListener(object : FlowEditText.OnFlowEditTextFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (recyclerViewContact.visibility == View.GONE){
                        mPresenter?.searchContact("", imsi) //EditView获得焦点，且联系人列表隐藏，自动显示所有联系人
                    }
                }
            }
        })
        flowEditText.setOnFlowListener(object : FlowEditText.OnFlowListener {
            override fun afterTextChanged(phone: String?) {
                // Typed text is trimmed and its inner spaces removed before searching; for example
                // " 138 0013" is searched as "1380013". Once the field has lost focus, a text
                // change hides the suggestions instead.
                if (flowEditText.isFocus) {
                    mPresenter?.searchContact(phone?.trim()?.replace(" ",""), imsi)
                }else{
                    recyclerViewContact.visibility = View.GONE
                }
            }

            /**
            文字修改后再选联系人
             */
            override fun interruptSetText(): Boolean {
                // findLast walks from the end, and its predicate writes number on every step. On a
                // match, number holds the matched entry's number. On no match, the assignment after
                // the check overwrites it with the typed text.
                var matchedContact : Map<String,String>? = contactAdapter!!.contacts.findLast {
                    number = it["number"] as String
                    number == flowEditText.inputView.text.toString()
                }
                // On a match the chip is rebuilt with the contact's name and key, the suggestions
                // are closed and true is returned to FlowEditText.
                if (matchedContact != null) {
                    contactName = matchedContact["contactName"]
                    contactKey = matchedContact["contactKey"]
                    flowEditText.setText(number, contactName, contactKey)
                    hideRecyclerViewContact()
                    return true
                }
                // With no match, the raw typed text becomes the recipient number; contactName and
                // contactKey keep whatever values they held before, and setTitle redraws the
                // header.
                number = flowEditText.inputView.text.toString()
                setTitle()
                return false
            }
        })
    }

    // Reads all conversation extras from the intent into the fields, derives missing values and
    // pre-fills the input box for forwarding. Each extra is re-read, so a missing extra clears the
    // field it feeds.
    private fun initData(intent: Intent) {
        messagesContent.setLength(0)

        // A forward extra sets a one-shot flag that the forward block below consumes by filling
        // the input box.
        if (intent.getStringExtra("forward") != null) {
            isForward = true
            val content = intent.getStringExtra("forward")
            messagesContent.append(content)
        }
        isOffline = intent.getBooleanExtra("isOffline", false)
        contactKey = intent.getStringExtra("contactKey")
        contactName = intent.getStringExtra("contactName")
        number = intent.getStringExtra("number")
        mNormalizedNumber = intent.getStringExtra("normalizedNumber")
        imsi = intent.getStringExtra("imsi")
        // The subscription helper's SMS IMSI changes only when the intent carries one; a missing
        // extra leaves the earlier value in place.
        imsi?.let { UserSubscriptionUtil.smsImsi = it }
        content = intent.getStringExtra("content")
        countryCode = intent.getStringExtra("countryCode")
        // The country code is derived only when the extra is missing or empty and both number and
        // imsi are non-null; otherwise it stays as the intent gave it.
        if(countryCode.isNullOrEmpty()){
            ifNotNull(number, imsi) { number, imsi ->  countryCode = PhoneUtils.getPhoneNumberCountryCode(imsi,number).toString()}
        }
        if (!TextUtils.isEmpty(number) && TextUtils.isEmpty(mNormalizedNumber)) {
            mNormalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi!!, number!!)
        }
        // Runs before the forward handling below, so the header is set even if the message query
        // fails.
        initDataView()
        //转发多选的数据
        val selectIds = intent.getStringArrayListExtra(MessageSelectContactActivity.MESSAGEIDS)
        if (selectIds != null && !selectIds.isEmpty()) {
            val ids = ArrayList<Int>()
            for (i in selectIds.indices) {
                ids.add(Integer.valueOf(selectIds[i]))
            }
            val selectData = SQLite.select().from(MessageModel::class.java).where(MessageModel_Table.rowid.`in`(ids)).queryList()

            if (selectData != null && !selectData.isEmpty()) {

                for (msg in selectData) {
                    messagesContent.append(msg.text + "\n")

                }
            }
            Timber.e(messagesContent.toString())
            ed_input.setText(messagesContent.toString())
            ed_input.setSelection(messagesContent.toString().length)
        }
        //转发单条信息的数据
        if (isForward) {
            // Puts the forwarded text into the input box with the cursor at its end, then clears
            // the flag so a later intent without a forward extra does not repeat this.
            ed_input.setText(messagesContent.toString())
            ed_input.setSelection(messagesContent.toString().length)
            isForward = false
        }
        searchRowId = intent.getStringExtra("rowid")
        Timber.d("SearchRowId = " + searchRowId)
    }

    // With a known number it locks the recipient, shows the fixed header and builds the contact
    // JSON. Without one it focuses the recipient editor. The offline, system and anonymous checks
    // run last so that they override the visibility set earlier.
    private fun initDataView() {
        if (!number.isNullOrEmpty()) {
            isEdit = false
            ll_contact_old.visibility = View.VISIBLE
            ll_contact_new.visibility = View.GONE
            // The literal "anonymous" number shows the unknown-number label in both header lines.
            if (number == "anonymous") {
                tv_contacts_name.text = getString(R.string.unknown_number)
                tv_contacts_phone.text = getString(R.string.unknown_number)
            } else {
                tv_contacts_name.text = number
                tv_contacts_phone.text = number
            }
            // When a saved name exists it replaces the number in the title, and the phone row is
            // shown under it.
            if (!contactName.isNullOrEmpty()) {
                tv_contacts_name.text = contactName
                ll_contact_old_phone.visibility = View.VISIBLE
            }
            contact = JSonUtil.toJsonString(Contact(number, imsi, contactName, contactKey))
        } else {
            flowEditText?.requestFocus()
        }
        setYellowPageNumberInfo()

        if (isOffline) {
            //离线卡隐藏输入框
            ll_message_input.visibility = View.GONE
            imgCall.visibility = View.GONE
            imgMore.visibility = View.GONE
        }

        // A draft passed in the content extra is placed into the input box; a null extra leaves
        // the box unchanged.
        if (content != null) {
            ed_input.setText(content)
        }
        setSystemMessageStyle()
        anonymousNumViewInit()
    }

    // Only for a known number: it forces the fixed header and runs updateContactName of a
    // YellowPageNumberInfoUpdater bound to this activity inside mainScope.
    private fun setYellowPageNumberInfo() {
        if (!number.isNullOrEmpty()) {
            ll_contact_old.visibility = View.VISIBLE
            ll_contact_new.visibility = View.GONE
            mainScope.launch { with(YellowPageNumberInfoUpdater(this@MessageChatActivity)) { updateContactName() } }
        }
    }

    private fun setSystemMessageStyle() {
        // This fixed number and contact key pair marks the system conversation, which gets no
        // input box, no call or more buttons and no phone row.
        if (number == "GlocalMe Call" && contactKey == "-012343210" ){//系统会话的样式
            ll_message_input.visibility=View.GONE
            imgCall.visibility = View.GONE
            imgMore.visibility = View.GONE
            ll_contact_old_phone.visibility = View.GONE
        }
    }
     /*
     隐藏联系人列表并清空
    * */
    fun hideRecyclerViewContact(){
        recyclerViewContact.visibility = View.GONE
        contactAdapter?.clearContacts()
    }

    // Called after every layout switch, because setOnLineState and setMsgSelectedShow show the
    // input box again.
    private fun anonymousNumViewInit() {
        if (number == "anonymous") {
            //匿名号码隐藏输入框
            ll_message_input.visibility = View.GONE
            imgCall.visibility = View.GONE
            imgMore.visibility = View.GONE
        }
    }

    /**
     * 消息列表配置
     */
    private fun initMessageList() {
        //初始化消息列表
        LogUtils.d(datas.size, isOffline)
        // The adapter gets isOffline, and exactly one of the two listeners below is installed
        // depending on it. The offline one hides forward, delete and mark, and does nothing on
        // resend or re-download.
        adapter = MessageAdapter(datas, isOffline, this)
        if (!isOffline) {
            adapter?.setListener(object : MessageAdapter.OnItemClickListener {
                override fun onLongClick(message: MutableMap<String, String>?) {
                    // Sets the row's check flag and switches the bars into selection mode by
                    // setting view visibility directly; chageMarkView2 then recounts the checked
                    // rows and updates the mark button and counter.
                    message!!["checked_true"] = "true"
                    adapter!!.notifyDataSetChanged()
                    rl_edit.visibility = View.VISIBLE
                    ll_message_input.visibility = View.GONE
                    ll_contact_new.visibility = View.GONE
                    LLEdit.visibility = View.VISIBLE
                    ll_contact_old.visibility = View.GONE
                    chageMarkView2(message)
                }

                override fun onResendClick(message: MutableMap<String, String>) {
                    // Resend goes through the presenter together with this conversation's IMSI.
                    mPresenter?.reSendMessage(message, imsi)
                }

                override fun onCheckBoxStateChange(message: MutableMap<String, String>?) {
                    chageMarkView2(message)
                }

                override fun onReDownloadClick(message: MutableMap<String, String>?) {
                    val fileId = message!!["fileId"]
                    // Restarts the attachment download through the download manager, passing the
                    // row's fileId converted to a string.
                    DownloadInfoManager.downloadByFileId(fileId.toString(), null)
                }
            })
        }

        if (isOffline) {
            adapter?.setListener(object : MessageAdapter.OnItemClickListener {
                override fun onLongClick(message: MutableMap<String, String>?) {
                    if (message != null) {
                        // Offline long-press sets the flag without redrawing the list; only copy
                        // stays available in its bottom bar.
                        message["checked_true"] = "true"
                    }
                    rl_edit.visibility = View.VISIBLE
                    ll_message_input.visibility = View.GONE
                    LLForward.visibility = View.GONE
                    tv_delete.visibility = View.GONE
                    LLCopyText.visibility = View.VISIBLE
                    LLLike.visibility = View.GONE
                    LLEdit.visibility = View.VISIBLE
                    chageMarkView2(message)
                }

                override fun onCheckBoxStateChange(message: MutableMap<String, String>?) {
                    chageMarkView2(message)
                }

                override fun onReDownloadClick(message: MutableMap<String, String>?) {

                }

                override fun onResendClick(message: MutableMap<String, String>) {

                }
            })
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        //触摸列表时隐藏软键盘
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideSoftInput(this@MessageChatActivity, v!!)
                return false
            }
        })

        // A tap on a voice row plays that row's file unless the same position is already playing.
        // For example, tapping position 3 with nothing playing starts it and sets playPosition to
        // 3; tapping 3 again stops playback, resets the animation to frame 0 and clears
        // playPosition. Tapping 5 during 3 plays 5. A missing path becomes an empty string.
        adapter?.setOnItemClickListener(object : MessageAdapter.OnClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, view: View, position: Int) {
                val path = datas[position]["path"] ?: ""
                if (playPosition == null || playPosition!! != position) {
                    // The row stays disabled until the first player callback enables it again,
                    // which blocks repeated taps while playback starts.
                    viewClickable(view, false)
                    Timber.d("语音文件path  =  $path")
                    playSound(path, view)
                    playPosition = position
                } else {
                    ExoPlayerManager.stop()
                    animation?.stop()
                    animation?.selectDrawable(0)
                    playPosition = null
                }
            }
        })
    }

    // Frame animation of the voice row now playing. It is kept in a field so that the tap handler,
    // the player callbacks and onStop can stop it and reset it to frame 0.
    var animation: AnimationDrawable? = null
    private fun viewClickable(view: View, clickable: Boolean) {
        view.isEnabled = clickable
        view.isClickable = clickable
    }

    // Plays the file at path through ExoPlayerManager and updates the tapped row from the player
    // callbacks. An error or the end of playback resets the animation and playPosition, and every
    // callback enables the row again.
    private fun playSound(path: String, view: View) {
        Timber.d("调用playSound  播放语音")
        ExoPlayerManager.play(Uri.fromFile(File(path)), object : EventProxy() {
            override fun onPlayerError(error: ExoPlaybackException?) {
                super.onPlayerError(error)
                viewClickable(view, true)
                animation?.stop()
                animation?.selectDrawable(0)
                playPosition = null
                Timber.e("onPlayerError  error = $error")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                viewClickable(view, true)
                Timber.e("onPlayerStateChanged  playWhenReady = $playWhenReady" + "   playbackState = $playbackState")
                if (playWhenReady) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                        }
                        Player.STATE_BUFFERING -> {
                        }
                        // When playback becomes ready, any animation left from an earlier row is
                        // stopped before this row's recorder animation is taken and started.
                        Player.STATE_READY -> {
                            //播放状态 : 开启动画
                            animation?.stop()
                            animation?.selectDrawable(0)
                            animation = view.findViewById<View>(R.id.id_recorder_anim)?.background as AnimationDrawable
                            animation?.start()
                        }
                        Player.STATE_ENDED -> {
                            animation?.stop()
                            animation?.selectDrawable(0)
                            playPosition = null
                        }
                    }
                } else {
                    //播放暂停
                    animation?.stop()
                    animation?.selectDrawable(0)
                    playPosition = null
                }
            }
        })
    }

    /**
     * 联系人列表
     */
    private fun initContactList() {
        //初始化联系人列表
        contactAdapter = MessageContactAdapter(this)
        contactAdapter?.setListener(object : MessageContactAdapter.OnItemClickListener {
            override fun onItemClick(map: Map<String, String>) {
                number = map["number"]
                contactName = map["contactName"]
                contactKey = map["contactKey"]
                // The chip is written through setTextWithNoWatcher rather than setText.
                flowEditText.setTextWithNoWatcher(number, contactName, contactKey)
                hideRecyclerViewContact()
                ed_input.requestFocus()
            }
        })
        recyclerViewContact.adapter = contactAdapter
        recyclerViewContact.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //触摸列表时隐藏软键盘
        recyclerViewContact.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideSoftInput(this@MessageChatActivity, v!!)
                return false
            }
        })

        // The divider is added only when none exists, because onNewIntent calls initContactList
        // again on the same RecyclerView.
        if (recyclerViewContact.itemDecorationCount == 0) recyclerViewContact.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dip2px(15f), dip2px(15f)))

        if(flowEditText.isFocus){
            Timber.e("flowEditText.isFocus:${flowEditText.isFocus}")
        }
    }

    // Redraws the header after the recipient changes. If selection mode is showing, it first
    // returns to the online layout. The system-style and contact-name refresh run last.
    fun setTitle() {
        if (LLEdit.visibility == View.VISIBLE) {
            setOnLineState()
        }
        if (!number.isNullOrEmpty()) {
            ll_contact_old.visibility = View.VISIBLE
            ll_contact_new.visibility = View.GONE
            if (number == "anonymous") {
                tv_contacts_name.text = getString(R.string.unknown_number)
                tv_contacts_phone.text = getString(R.string.unknown_number)
            } else {
                tv_contacts_name.text = number
                tv_contacts_phone.text = number
            }
        }

        if (contactName.isNullOrEmpty()) {
            ll_contact_old_phone.visibility = View.GONE
        } else {
            tv_contacts_name.text = contactName
            ll_contact_old_phone.visibility = View.VISIBLE
        }

        setSystemMessageStyle()
        setYellowPageNumberInfo()
    }

    // Posts to the UI thread, so it may be called from any thread.
    fun enabledSend(enable: Boolean) {
        runOnUiThread{
            tv_send.isEnabled = enable
        }
    }

    /**
     * 设置消息选择模式的显示效果
     *
     * @param isShow
     */
    private fun setMsgSelectedShow(isShow: Boolean) {
        mIsShowMsgSelected = isShow
        if (mIsShowMsgSelected) {
            rl_edit.visibility = View.VISIBLE
            ll_message_input.visibility = View.GONE
            ll_contact_new.visibility = View.GONE
            LLEdit.visibility = View.VISIBLE
            ll_contact_old.visibility = View.GONE
            chageMarkView()
        } else {
            rl_edit.visibility = View.GONE
            ll_message_input.visibility = View.VISIBLE
            ll_contact_new.visibility = View.VISIBLE
            LLEdit.visibility = View.GONE
            setSystemMessageStyle()
            anonymousNumViewInit()
        }
    }

    // Handles every button by view id. Several selection actions finish by calling
    // onClick(mTvSelectedCancel) to leave selection mode through the same path as the cancel
    // button.
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.imgAdd -> {//点击添加联系人
                val intent = Intent(mContext, MessageSelectContactActivity::class.java)
                intent.putExtra("multable", false)
                intent.putExtra("imsi", imsi)
                intent.putExtra("isOffline", isOffline)
                readyGoForResult(intent, RequestCode.START_MESSAGE_CONTACT_PAGE)
            }
            v?.id == R.id.imgBack || v?.id == R.id.imgBack1 -> {//点击"返回"
                hideSoftInput(this, v)
                onBackPressed()
            }
            v?.id == R.id.tv_send -> {// 点击"发送"
                LogUtils.d(number, content, contactKey, contactName, contact)
                // While the recipient is editable, only the first chip is used. With no chips,
                // number, contactKey and contactName are set to null before being sent to the
                // presenter.
                if (isEdit) {
                    if (flowEditText.isFocus)ed_input.requestFocus()
                    if (!flowEditText.data.isEmpty()){
                        number = flowEditText.data[0]["number"]
                        contactKey = flowEditText.data[0]["contactKey"]
                        contactName = flowEditText.data[0]["contactName"]
                    }else {
                        number = null
                        contactKey = null
                        contactName = null
                    }
                }
                // Leading and trailing whitespace is removed from the message; the presenter
                // receives the trimmed text.
                val sendContent = ed_input.text.toString().trim()
                Timber.e("MessageChatActivity flowEditText: data" + flowEditText.data)
                Timber.d("MessageChatActivity sendMessage: 手动点击按钮发送短信")
                LogUtils.d(number, content, contactKey, contactName, contact)
                mPresenter?.sendMessage(sendContent, number, imsi, contactName, contactKey)
            }
            v?.id == R.id.imgCall -> {//点击"拨打电话"
                doCall(imsi, number)
            }
            v?.id == R.id.imgMore -> // 点击"更多"，进入详情页
                if (contactKey.isNullOrEmpty()) {
                    if (countryCode == null){
                        val mcc = Integer.valueOf(imsi?.substring(0, 3))
                        var country = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.app, CountryCodePicker.Language.CHINESE_SIMPLIFIED,
                            MccTable.isoForMcc(mcc))
                        JumpUtils.setOnClickItemContactKeyisNullOrEmptyPhoneNumberInfo(mContext,mNormalizedNumber,number,country.phoneCode,imsi,isOffline)
                    }else{
                        JumpUtils.setOnClickItemContactKeyisNullOrEmptyPhoneNumberInfo(mContext,mNormalizedNumber,number,countryCode,imsi,isOffline)
                    }
                } else {
                    // A saved contact opens the contact detail page with its key, the IMSI and the
                    // offline flag.
                    val bundle = Bundle()
                    bundle.putSerializable(ContactDetail2Activity.TAGID, contactKey)
                    bundle.putString("imsi", imsi)
                    bundle.putBoolean("isOffline", isOffline)
                    bundle.putBoolean(ContactDetail2Activity.IS_OFFLINE_CARD, isOffline)
                    ActivityUtils.startActivity(bundle, ContactDetail2Activity::class.java)

                }
        //删除
            v?.id == R.id.tv_delete -> {
                // The confirm dialog only schedules the delete; selection mode is left right away,
                // before the user answers.
                val messages = adapter?.checkedMessage
                if (messages != null) {
                    if (!messages.isEmpty()) {
                        showDeleteMsgDialog(messages)
                    }
                }
                onClick(mTvSelectedCancel)
            }
            // Copies the checked messages' text, as built by the repository from their rowids, to
            // the clipboard. Online it then leaves selection mode; offline it reloads and resets
            // the view itself.
            v?.id == R.id.LLCopyText -> {
                val messages = adapter?.checkedMessage
                // 复制消息
                if (messages != null) {
                    if (!messages.isEmpty()) {
                        val rowIds = ArrayList<String?>()
                        for (map in messages) {

                            rowIds.add(map["rowid"])
                        }
                        val content = MessageRepository.getInstance().copyText(rowIds)
                        ClipboardUtils.copyText(content)
                        ToastUtils.showShort(R.string.copy_clipe_ok)
                    }
                }
                if (!isOffline) {//线上模式
                    onClick(mTvSelectedCancel)
                } else {//离线模式
                    mPresenter?.queryMsg(number, mNormalizedNumber, imsi)
                    chageMarkView()
                    setOffLineState()
                }
            }
            // Builds the forwarded text, closes this screen and opens a new chat screen with the
            // text in the forward extra and no number. initData then pre-fills the input while the
            // user picks a recipient.
            v?.id == R.id.LLForward -> {
                //跳转到消息会话,初始化选择窗口
                val messages = adapter?.checkedMessage
                // 转发消息
                if (messages != null) {
                    if (!messages.isEmpty()) {
                        val rowIds = ArrayList<String?>()
                        for (map in messages) {
                            rowIds.add(map["rowid"])
                        }
                        val content = MessageRepository.getInstance().copyText(rowIds)
                        finish()
                        //复制全部内容至文本框
                        val intent = Intent(mContext, MessageChatActivity::class.java)
                        intent.putExtra("forward", content)
                        intent.putExtra("imsi", imsi)
                        intent.putExtra("isOffline", isOffline)
                        mContext.startActivity(intent)
                    }
                }
                // 关闭多选状态
                onClick(mTvSelectedCancel)
            }
            // The mark button's selected state decides the action for every checked row: selected
            // removes the mark, otherwise it adds one. chageMarkView2 keeps that state in line
            // with the checked rows.
            v?.id == R.id.LLLike -> {
                val messages = adapter?.checkedMessage
                // 收藏、取消收藏消息
                if (messages != null) {
                    if (!messages.isEmpty()) {
                        val rowIds = ArrayList<String?>()
                        for (map in messages) {
                            rowIds.add(map["rowid"])
                        }
                        for(row in rowIds){
                            if (tvLike.isSelected) {
                                MessageRepository.getInstance().canelItemMark(row)
                            } else {
                                MessageRepository.getInstance().addItemMark(row)
                            }
                        }

                    }
                    // 关闭多选状态
                    onClick(mTvSelectedCancel)
                }
            }
            // Leaves selection mode by reloading messages, resetting the counters and mark button,
            // and restoring the layout for the mode. It then sends the edit-message notification
            // through WXUtil.
            v?.id == R.id.mTvSelectedCancel -> {
                mPresenter?.queryMsg(number, mNormalizedNumber, imsi)
                chageMarkView()
                if (isOffline) {
                    setOffLineState()
                } else {
                    setOnLineState()
                }
                WXUtil.onNotifyAllToWx("kNotifi_EditMsg", null)
            }
            v?.id == R.id.mTvSelect -> switchSelect()
        }
    }

    // Leaving the foreground releases the player, resets the voice animation and releases the
    // proximity wake lock, so the screen is not left off.
    override fun onStop() {
        super.onStop()
        Timber.d("调用PlayerManager , 停止播放语音")

        ExoPlayerManager.release()
        animation?.stop()
        animation?.selectDrawable(0)
        playPosition = null
        setScreenOn()
    }

    // Normal online layout: input shown, selection bars hidden, then the system and anonymous
    // restrictions applied again.
    fun setOnLineState() {
        rl_edit.visibility = View.GONE
        ll_message_input.visibility = View.VISIBLE
        LLEdit.visibility = View.GONE
        ll_contact_old.visibility = View.VISIBLE
        ll_contact_new.visibility = View.GONE
        setSystemMessageStyle()
        anonymousNumViewInit()
    }

    // Same as the online layout but with the input box hidden, since offline conversations cannot
    // send.
    fun setOffLineState() {
        rl_edit.visibility = View.GONE
        ll_message_input.visibility = View.GONE
        LLEdit.visibility = View.GONE
        ll_contact_old.visibility = View.VISIBLE
        ll_contact_new.visibility = View.GONE
        setSystemMessageStyle()
        anonymousNumViewInit()
    }

    // Tells switchSelect which way to toggle and is kept in step with the select-all label.
    var isSelectAll: Boolean = false
    private var checkedCount: Int = 0
    // Toggles between all checked and none checked by writing each message's check flag, then
    // redraws. After that it counts checked messages whose msgFrom is "2", which marks voice
    // messages, and posts OnVoiceChecked with the result. For example, selecting all of 5 messages
    // sets checkedCount to 5, and the event is true if any of them is voice.
    private fun switchSelect() {
        selectIds.clear()
        val adapter = adapter ?: return
        if (!isSelectAll) {
            val len = adapter.messages!!.size
            for (i in 0 until len) {
                this.adapter?.messages?.get(i)?.set("checked_true", "true")
                val rowid = this.adapter?.messages?.get(i)?.get("rowid")
                selectIds.add(rowid.toString())
            }
            checkedCount = adapter.messages!!.size
            mTvSelect.text = getString(R.string.cancel_select_all)
            isSelectAll = true
        } else {
            val len = adapter.messages!!.size
            for (i in 0 until len) {
                this.adapter?.messages?.get(i)?.set("checked_true", "false")
            }
            checkedCount = 0
            mTvSelect.text = getString(R.string.select_all)
            isSelectAll = false
        }

        adapter.notifyDataSetChanged()

        // Fills the checked-count label with the count as text.
        mTvSelected.text = String.format(getString(R.string.message_checked_count), "" + checkedCount)
        var hasVoice = false
        for (map in adapter.checkedMessage!!) {
            if ("true" == map["checked_true"]) {
                val msgType = Integer.valueOf(map["msgFrom"])
                // 2 表示语音消息
                if (msgType != null && 2 == msgType) {
                    hasVoice = true
                }
            }

        }
        LogUtils.d(hasVoice)
        EventBusUtil.post(OnVoiceChecked(hasVoice))
    }

    // Recounts the checked messages after a long-press or checkbox change. It rebuilds selectIds
    // and sets the mark button and the select-all label from the counts.
    private fun chageMarkView2(message: MutableMap<String, String>?) {
        selectIds.clear()
        val len = adapter?.messages?.size!!
        var count = 0
        var collected_count = 0
        // The button shows "cancel mark" only when at least one checked message is collected and
        // all checked messages are. For example, 3 checked with 3 collected gives cancel, and 3
        // checked with 2 collected gives add. A message that is collected, checked and the only
        // checked one takes a shortcut: count is fixed at 1 and the scan is skipped, so selectIds
        // stays empty.
        if ("1" == message?.get("isCollect") && "true" == message?.get("checked_true") && adapter?.messages?.count { "true" == it?.get("checked_true") } == 1) {
            tvLike.setSelected(true)
            tvLike.setText(R.string.cancelmark)
            count = 1
        } else {
            for (i in 0 until len) {
                val isCollect = this.adapter?.messages?.get(i)?.get("isCollect")
                if ("1" == isCollect) {
                    val checked = this.adapter?.messages?.get(i)?.get("checked_true")
                    if ("true" == checked) {
                        collected_count++
                    }
                }
                val checked = this.adapter?.messages?.get(i)?.get("checked_true")
                if ("true" == checked) {
                    count++
                    val rowid = this.adapter?.messages?.get(i)?.get("rowid")
                    selectIds.add(rowid.toString())
                }
            }
            if (collected_count > 0 && count == collected_count) {
                tvLike.setSelected(true)
                tvLike.setText(R.string.cancelmark)
            } else {
                tvLike.setSelected(false)
                tvLike.setText(R.string.addmark)
            }
        }
        // The label reads "cancel select all" only when every message is checked; for example, 4
        // of 4 checked. In the single-collected shortcut count is 1, so this holds only for a
        // one-message list.
        if (count == len) {
            mTvSelect.text = getString(R.string.cancel_select_all)
            isSelectAll = true
        } else {
            mTvSelect.text = getString(R.string.select_all)
            isSelectAll = false
        }
        mTvSelected.text = String.format(getString(R.string.message_checked_count), "" + count)
    }

    // Resets the selection UI. The mark button starts from whether the repository reports any
    // collected message for this number, and the counters, select-all state and selectIds are
    // cleared.
    private fun chageMarkView() {
        if (MessageRepository.getInstance().hasCollect(number)) {
            tvLike.setSelected(true)
            tvLike.setText(R.string.cancelmark)
        } else {
            tvLike.setSelected(false)
            tvLike.setText(R.string.addmark)
        }
        mTvSelect.text = getString(R.string.select_all)
        mTvSelected.text = ""
        checkedCount = 0
        isSelectAll = false
        selectIds.clear()
    }

    // The cardStatus tag, "1" offline and "0" online, is written on the calling thread. The list
    // swap and scroll run on the UI thread, because the adapter reads datas there.
    fun updateMsg(messages: MutableList<MutableMap<String, String>>) {

        //更新数据
        for (map in messages) {
            if (isOffline) {
                map["cardStatus"] = "1"
            } else {
                map["cardStatus"] = "0"
            }
        }
        runOnUiThread {
            datas.clear()
            datas.addAll(messages)
            adapter?.hideWindow()
            adapter?.notifyData(datas)
            //刷新消息列表，移动到最后一条消息
            recyclerView.scrollToPosition(datas.size - 1)
        }
    }

    // Replaces the conversation fields and redraws the header; it does not reload messages.
    fun setInitData(number: String?, imsi: String?, contactName: String?, contactKey: String?) {

        this.number = number
        this.imsi = imsi
        this.contactName = contactName
        this.contactKey = contactKey

        initDataView()
    }

    /**
     * 拨打电话
     *
     * @param imsi
     * @param num
     */
    fun doCall(imsi: String?, num: String?) {
        if (imsi.isNullOrEmpty()){
            Timber.e("MessageChatActivity doCall imsi is null or empty")
            return
        }
        if (num.isNullOrEmpty()){
            Timber.e("MessageChatActivity doCall num is null or empty")
            return
        }
        val disposable: Disposable = RXSQLite.rx(SQLite.select()
                .from(CardInfoModel::class.java).where(CardInfoModel_Table.imsi.eq(imsi)))
                .queryList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<MutableList<CardInfoModel>> {
                    if (it.isNullOrEmpty()) {
                        Timber.d("not found simCard")
                    } else {
                        val phoneNumber = hashMapOf(
                                "phone_num" to num,
                                "phone_imsi" to imsi
                        )
                        SimCallManager.checkAndCall(this, phoneNumber)
                                .subscribe(
                                        { },
                                        { Timber.e("MessageChatActivity checkAndCall failed: $it") }
                                )
                    }
                }, Consumer<Throwable> { Timber.e("MessageChatActivity doCall failed: $it") })
        mCompositeDisposable?.add(disposable)
    }

    /**
     * 删除多选的内容
     *
     * @param messages
     */
    private fun showDeleteMsgDialog(messages: List<MutableMap<String, String>>) {
        // The presenter deletes the messages only when the user confirms.
        DialogUtil.createConfirmDialog(this, 0, R.string.message_delete_confirm, null, DialogUtil.OnClickYesListener {
            mPresenter?.deleteMessages(messages)
        }, true, true)
    }

    // In selection mode Back clears the adapter's selection display and the popup and restores the
    // normal layout instead of closing.
    override fun onBackPressed() {
        if (mIsShowMsgSelected) {
            adapter?.setShowSelected(false)
            setMsgSelectedShow(false)
            adapter?.hideWindow()
            adapter?.notifyDataSetChanged()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the adapter's popup so it does not stay over the screen after it is paused.
        adapter?.hideWindow()
    }

    // Unregisters the keyboard, headset and sensor listeners and releases the player. onStop has
    // already released the wake lock.
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(this)
        //取消注册耳机监听的广播
        HeadsetPlugReceiverObserverManager.getInstance().unregister(this)

        ExoPlayerManager.release()
        sensorManager?.unregisterListener(this)
    }

    // Any touch-down anywhere closes the adapter's popup, and the event is still delivered as
    // usual.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            adapter?.hideWindow()
        }
        return super.dispatchTouchEvent(ev)
    }

    // A result from the contact picker replaces the recipient with the chosen number, name and
    // key. If it also carries a contacts list, flowEditText switches to multiple mode and shows
    // all of them. Focus then moves to the message input.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RequestCode.START_MESSAGE_CONTACT_PAGE && resultCode == Activity.RESULT_OK) {
            number = data?.getStringExtra("number")
            contactName = data?.getStringExtra("contactName")
            contactKey = data?.getStringExtra("contactKey")
            flowEditText?.setTextWithNoWatcher(number, contactName, contactKey)
            var listSelectedContact: ArrayList<SelectedPhoneModel>? = data?.getParcelableArrayListExtra<SelectedPhoneModel>("contacts")
            if (listSelectedContact != null) {
                contacts = ArrayList(listSelectedContact)

                flowEditText.setMultiple(true)
                flowEditText.setTextWithNoWatcher(contacts)
            }

            ed_input?.requestFocus()
        }

    }


    /**
     * 定位会话并滚动到搜索的短信所在的位置
     */
    fun scrollToSearchMessage() {

        if (!searchRowId.isNullOrEmpty()) {
            Timber.d("SearchRowId = " + searchRowId)
            LogUtils.d(datas.size)
            for (item in datas.withIndex()) {
                LogUtils.d(item.value.values)
                var position: Int? = null
                LogUtils.d(item.value["rowid"])
                if (item.value["rowid"] == searchRowId) {
                    position = item.index
                }
                if (position != null) {
                    Timber.d("找到对应的短信， 其position = $position")
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                }
            }
        }
    }

    // Only in selection mode: hides forward, copy and mark while a voice message is checked, and
    // shows them again otherwise.
    fun containVoiceMessage(contain: Boolean) {
        if (rl_edit.visibility == View.VISIBLE) {
            if (contain){
                findViewById<LinearLayout>(R.id.LLForward)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.LLCopyText)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.LLLike)?.visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.LLForward)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.LLCopyText)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.LLLike)?.visibility = View.VISIBLE
            }
        }
    }

    // Only in selection mode: enables the bottom actions when at least one message is checked and
    // disables them otherwise.
    fun messageCheckedState(checked: Boolean) {
        if (rl_edit.visibility == View.VISIBLE) {
            if (checked){
                findViewById<LinearLayout>(R.id.LLForward)?.isEnabled = true
                findViewById<LinearLayout>(R.id.LLCopyText)?.isEnabled = true
                findViewById<LinearLayout>(R.id.LLLike)?.isEnabled = true
                findViewById<LinearLayout>(R.id.tv_delete)?.isEnabled = true

            }else{
                findViewById<LinearLayout>(R.id.LLForward)?.isEnabled = false
                findViewById<LinearLayout>(R.id.LLCopyText)?.isEnabled = false
                findViewById<LinearLayout>(R.id.LLLike)?.isEnabled = false
                findViewById<LinearLayout>(R.id.tv_delete)?.isEnabled = false
            }
        }
    }

    // A proximity reading equal to the sensor's maximum range counts as far away, and any other
    // value counts as near. While a clip plays, far switches to the speaker with the screen on and
    // near switches to the earpiece with the screen off. When prepared but not playing, only far
    // is handled. A plugged-in wired headset skips all of this.
    override fun onSensorChanged(event: SensorEvent) {
        val value = event.values[0]

        // 耳机插入后关闭 跳过处理
        if (ExoPlayerManager.isWiredHeadsetOn) return
        // 耳机未插入进行处理
        if (ExoPlayerManager.isPrepared()) {
            // 正在播放
            if (ExoPlayerManager.isPlaying()) {
                // 远离手机, 切换到扬声器
                if (sensor != null && value == sensor!!.maximumRange) {
                    ExoPlayerManager.changeToSpeaker()
                    setScreenOn()
                } else {// 贴近手机, 切换到听筒
                    ExoPlayerManager.changeToReceiver()
                    setScreenOff()
                }
            } else {
                if (sensor != null && value == sensor!!.maximumRange) {
                    ExoPlayerManager.changeToSpeaker()
                    setScreenOn()
                }
            }
        }
    }

    // Creates a new lock when setScreenOn has discarded the last one, then acquires it so the
    // proximity sensor turns the screen off.
    private fun setScreenOff() {
        if (wakeLock == null) {
            wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG)
        }
        wakeLock?.acquire()
    }

    // Turning off reference counting before release means one release frees the lock however many
    // times setScreenOff acquired it. Nulling it makes the next setScreenOff create a fresh lock.
    private fun setScreenOn() {
        if (wakeLock != null) {
            wakeLock?.setReferenceCounted(false)
            wakeLock?.release()
            wakeLock = null
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}


    // Registers this activity for the default proximity sensor at normal delay; onDestroy
    // unregisters it.
    private fun registerSensor() {
        // 获取传感器管理对象
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // 获取距离传感器对象
        sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY) // 获取距离传感器
        // 注册传感器事件监听和传感器对象 第三个参数代表刷新率
        sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 耳机插入
     */
    override fun onConnected() {
        // Plugging in a headset moves playback to the headset.
        ExoPlayerManager.changeToHeadset()
    }

    /**
     * 耳机拔出
     */
    override fun onDisConnected() {
        // Unplugging the headset sends playback to the speaker.
        ExoPlayerManager.changeToSpeaker()
    }

    // The layout has its own header, so the base class adds no toolbar.
    override fun needToolBar(): Boolean {
        return false
    }
}
