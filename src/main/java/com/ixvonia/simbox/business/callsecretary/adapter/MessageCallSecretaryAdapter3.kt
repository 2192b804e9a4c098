/*
 * Binds each cursor row of call-secretary messages to a list item. The item shows the caller name,
 * the number, the time, a call-direction icon and a voice-message button whose look follows the
 * record's ext JSON and its download state. bindView reads the row's columns, parses ext and
 * builds a VoiceParams that it stores as the voice button's tag. It wires click handlers that
 * report dial, play and read events through OnEventListener, or start downloads through
 * DownloadInfoManager. Batch selection lives in checkedMessage, keyed by token; every change is
 * reported through OnCheckedListener. Playback state is shared between bindView and voicePlayState
 * through isPlaying, currentPlayItem, voiceParams and tvDisplay.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CursorAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.common.http.download.DownloadCallBack
import com.ixvonia.sdk.common.http.download.DownloadState
import com.ixvonia.sdk.common.http.download.bean.DownloadInfo
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.bean.VoiceParams
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.DownloadInfoManager
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.getInt
import com.ixvonia.simbox.util.PhoneNumberInfo
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.view.activity.ContactDetail2Activity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Every per-row value is read again from the cursor on each bind. The only state kept across binds
 * is the selection map, editor mode, the offline flag and the playback fields below.
 */
class MessageCallSecretaryAdapter3(context: Context, c: Cursor?, autoRequery: Boolean) : CursorAdapter(context, c, autoRequery) {

    /**
     * Same-day calls use this pattern and any other day uses dateFormat. The English locale keeps
     * the digits and separators the same whatever the device locale is.
     */
    private val timeFormat2 = SimpleDateFormat("HH:mm", Locale.ENGLISH)     // 时间格式：
    private var dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH)
    private var onCheckedListener: OnCheckedListener? = null
    var isOffline = false
    private var showEditor = false
    private var mItemClickListener: OnItemClickListener? = null
    /**
     * Voice button widths in dp, multiplied by display density in setVoiceStateView. MAXDURATION
     * is the duration at which the width reaches MAXLENGTH.
     */
    private val MINLENGTH = 90f
    private val MAXLENGTH = 170f
    private val MAXDURATION = 30f
    /**
     * Written only by voicePlayState. bindView reads it together with currentPlayItem to give the
     * playing look to the row whose fileId matches.
     */
    internal var isPlaying = false
    /**
     * The item view that voicePlayState redraws. It is set by a voice button click, or when a
     * bound row's boxCallId matches voiceParams.
     */
    internal var tvDisplay: View? = null
    private var currentPlayItem: VoiceParams? = null
    /**
     * Params of the last voice button that reached the play branch. It starts empty, so its
     * boxCallId is compared with each bound row's boxCallId.
     */
    internal var voiceParams = VoiceParams()
    internal var onEventListener: OnEventListener? = null
    /**
     * Maps token to Boolean. Unchecking stores false instead of removing the entry, and isChecked,
     * notifyChecked and getCheckedToken all count only true values.
     */
    private val checkedMessage = mutableMapOf<String, Any>()

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {

        // attachToRoot is false because the list adds the view itself; bindView fills it
        // afterwards.
        return LayoutInflater.from(context).inflate(R.layout.item_message_call_secretary3, parent, false)
    }

    /**
     * One layout serves every row, so any recycled view can be bound to any row.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(itemView: View?, context: Context?, cursor: Cursor?) {
        if (cursor == null || cursor.isClosed) return

        val tvContactName: TextView? = itemView?.findViewById(R.id.tv_contact_name)
        val imgBadge: ImageView? = itemView?.findViewById(R.id.imgBadge)
        val tvPhone: TextView? = itemView?.findViewById(R.id.tv_phone)
        val tvTime: TextView? = itemView?.findViewById(R.id.tv_time)
        val btnState: TextView? = itemView?.findViewById(R.id.btnState)
        val btnDial: ImageButton? = itemView?.findViewById(R.id.btnDial)
        val cbSelected: CheckBox? = itemView?.findViewById(R.id.cb_selected)
        val rlTop: View? = itemView?.findViewById(R.id.rlTop)
        val v1: View? = itemView?.findViewById(R.id.v1)
        val v2: View? = itemView?.findViewById(R.id.v2)
        val download_error: ImageView? = itemView?.findViewById(R.id.download_error)
        val download_progress: ProgressBar? = itemView?.findViewById(R.id.download_progress)


        // Columns are looked up by name on every bind. fileId, state and progress go through
        // filterNull, and state and progress through getInt, before they are compared with
        // DownloadState values below.
        val number = cursor.getString(cursor.getColumnIndex("number"))
        val normalizedNumber = cursor.getString(cursor.getColumnIndex("normalizedNumber"))
        val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))
        val imsi = cursor.getString(cursor.getColumnIndex("imsi"))
        val contactName = cursor.getString(cursor.getColumnIndex("contactName"))
        val time = cursor.getString(cursor.getColumnIndex("time"))
        // token keys the selection map and is the id passed to onUpdateRead.
        val token = cursor.getString(cursor.getColumnIndex("token")) // key
        val contactKey = cursor.getString(cursor.getColumnIndex("contactKey"))
        val url = cursor.getString(cursor.getColumnIndex("url"))
        val path = cursor.getString(cursor.getColumnIndex("path"))
        val ext = cursor.getString(cursor.getColumnIndex("ext"))
        val isRead = cursor.getString(cursor.getColumnIndex("isRead"))
        val fileId = filterNull(cursor.getString(cursor.getColumnIndex("fileId")))
        val state = getInt(filterNull(cursor.getString(cursor.getColumnIndex("state"))))
        val progress = getInt(filterNull(cursor.getString(cursor.getColumnIndex("progress"))))

        // A stored contact name wins. Otherwise "anonymous" shows the unknown-number string, and
        // any other number is shown raw with a YellowPageInfo watcher attached.
        if (!TextUtils.isEmpty(contactName)) {
            tvContactName?.text = contactName
        } else {

            if (number == "anonymous") {
                tvContactName?.text = Utils.getApp().getString(R.string.unknown_number);
            } else {
                tvContactName?.text = number
                // The tag is set before the watcher is attached, so the view carries
                // normalizedNumber when setPhoneNumberInfoTextWatcher runs.
                tvContactName?.tag = normalizedNumber
                YellowPageInfo.getInstance()
                    .setPhoneNumberInfoTextWatcher(normalizedNumber, number, tvContactName)
            }
        }

        //不显示回拨按钮
        if (number == "anonymous") {
            btnDial?.visibility = View.INVISIBLE
        } else {
            btnDial?.visibility = View.VISIBLE
        }

        // The badge is hidden only when isRead is exactly "1"; null, "0" or any other text shows
        // it.
        when (isRead) {
            "1" -> imgBadge?.visibility = View.GONE
            else -> imgBadge?.visibility = View.VISIBLE
        }

        setTimeText(time, tvTime)
        // getExt returns a new object, so the forced status writes below change only this bind's
        // copy and not the cursor data.
        var extObject = getExt(ext)
        // Records at least two minutes old with a non-empty ext are forced to the ended call and
        // ended voice mail states, whatever ext says. This means a status that never got its final
        // update does not stay "in progress" forever.
        if (extObject.isNotEmpty() && overTime(time.toLong())) {  //超过两分钟
            extObject["CallStatus"] = "CallEnd"
            extObject["VoiceMailStatus"] = "VoiceMailEnd"
        }
        // A string template turns a missing key into the text "null", and that text is what
        // filterNull receives.
        val msgLen = getInt(filterNull("${extObject["msgLen"]}"))
        val boxCallId = filterNull("${extObject["boxCallId"]}")
        // Kept as the raw value and captured by the dial click, so for an old record it holds the
        // forced "CallEnd".
        var callStatus = extObject["CallStatus"]//CallConnected  CallEnd
        val voiceMailStatus = filterNull("${extObject["VoiceMailStatus"]}") //VoiceMailStart    VoiceMailEnd
        val appCallStatus = filterNull("${extObject["AppCallStatus"]}") //appCallStatus   AppCallOutgoing   其他是来电

        // This one params object is shared by the voice button tag, every setVoiceStateView call
        // and both download callbacks of this bind.
        val params = VoiceParams(
            boxCallId,
            msgLen,
            filterNull(url),
            filterNull(path),
            token,
            fileId,
            voiceMailStatus,
            state,
            progress
        )
        btnState?.tag = params
        // Views are recycled between rows, so tvDisplay is moved to whichever view now shows the
        // last clicked item.
        if (voiceParams.boxCallId == boxCallId) {
            tvDisplay = itemView
        }
        // The checkbox is visible only in editor mode. Its checked state is restored from
        // checkedMessage on every bind, because a recycled view keeps the previous row's state.
        if (cbSelected != null) {
            if (showEditor) {
                cbSelected.visibility = View.VISIBLE
            } else {
                cbSelected.visibility = View.GONE
            }
        }
        cbSelected?.isChecked = isChecked(token)
        // The click listener runs after the box has toggled, so isChecked is already the new
        // value.
        cbSelected?.setOnClickListener {
            putChecked(token, cbSelected.isChecked)
            notifyChecked()
        }
        // The playing row keeps its playing look whatever its download state is; only other rows
        // get the error or progress display.
        if (isPlaying && currentPlayItem?.fileId == params.fileId) {
            setVoiceStateView(VoiceState.VoicePlaying, itemView, params)
        } else {
            // ERROR shows the retry icon and a VoiceExist button.
            if (state == DownloadState.ERROR.state) {
                download_error?.visibility = View.VISIBLE
                setVoiceStateView(VoiceState.VoiceExist, itemView, params)
            } else {
                download_error?.visibility = View.GONE
            }

            if (state == DownloadState.PROGRESS.state) {
                download_progress?.visibility = View.VISIBLE
                setVoiceStateView(VoiceState.VoiceDownload, itemView, params)
            } else {
                download_progress?.visibility = View.GONE
            }

            // This runs after the download checks. For a row with a non-empty ext, the voice state
            // set here replaces the VoiceExist or VoiceDownload set above, while the error and
            // progress icons stay as set.
            try {
                // getExt never returns null; it returns an empty object for a null, empty or
                // unparseable ext, and such an ext is left empty above whatever the record's age.
                if (extObject.isNullOrEmpty()) {
                    // With no ext the row shows no voice and the outgoing icon, and an unread row
                    // is reported through updateRead during this bind.
                    setVoiceStateView(VoiceState.NoVoice, itemView, params)
                    // 改变回拨的状态。
                    btnDial?.setImageResource(R.mipmap.message_call_outgoing)
                    tvPhone?.text = context?.getString(R.string.unknown)
                    // 初始化语音需要更新是否读语音
                    updateRead(token, isRead)
                } else {
                    // CallConnected picks the icon by AppCallStatus: "AppCallOutgoing" gets the
                    // outgoing icon and any other value the receive icon. CallEnd and any other
                    // status get the outgoing icon.
                    if (callStatus == "CallConnected") {
                        // 通话状态是已接通
                        if (appCallStatus == "AppCallOutgoing") {// 呼出是呼出
                            btnDial?.setImageResource(R.mipmap.message_call_outgoing)
                        } else {
                            // 呼入是呼入
                            btnDial?.setImageResource(R.mipmap.message_call_receive)
                        }
                    } else if (callStatus == "CallEnd") {
                        btnDial?.setImageResource(R.mipmap.message_call_outgoing)
                        //不显示回拨按钮
                        if (number == "anonymous") {
                            btnDial?.visibility = View.INVISIBLE
                        } else {
                            btnDial?.visibility = View.VISIBLE
                        }
                    } else {
                        // 暂时是没有通话情况包括无未接来电，也包括呼出
                        btnDial?.setImageResource(R.mipmap.message_call_outgoing)
                    }

                    // "VoiceMailEnd" with msgLen 0 means the voice mail ended without content, so
                    // it shows NoVoice. Any status other than start or end also shows NoVoice.
                    when (voiceMailStatus) {
                        "VoiceMailStart" -> {
                            // 留话没结束
                            setVoiceStateView(VoiceState.LeaveVoice, itemView, params)
                        }
                        "VoiceMailEnd" -> {
                            if (msgLen == 0) {
                                setVoiceStateView(VoiceState.NoVoice, itemView, params)
                            } else {
                                setVoiceStateView(VoiceState.VoiceExist, itemView, params)
                            }
                            //不显示回拨按钮
                            if (number == "anonymous") {
                                btnDial?.visibility = View.INVISIBLE
                            } else {
                                btnDial?.visibility = View.VISIBLE
                            }
                        }
                        else -> {
                            // 留话完毕或者无留话
                            setVoiceStateView(VoiceState.NoVoice, itemView, params)
                        }
                    }
                }
            } catch (e: Exception) {
                //不显示回拨按钮
                if (number == "anonymous") {
                    btnDial?.visibility = View.INVISIBLE
                } else {
                    btnDial?.visibility = View.VISIBLE
                }
                e.printStackTrace()
                setVoiceStateView(VoiceState.NoVoice, itemView, params)
                btnDial?.setImageResource(R.mipmap.message_call_outgoing)
                tvPhone?.text = context?.getString(R.string.unknown)
            }
        }
        //格式化号码
        if (TextUtils.isEmpty(contactName)) {
            tvPhone?.tag = countryCode + normalizedNumber + number + imsi
            PhoneNumberInfo.setPhoneNumberFormattingTextWatcher(
                tvPhone?.context,
                tvPhone,
                countryCode,
                number,
                normalizedNumber,
                imsi
            )
        } else {
            tvPhone?.tag = number + imsi
            PhoneNumberInfo.setPhoneNumberFormattingTextWatcher(
                tvPhone?.context,
                tvPhone,
                number,
                imsi
            )
        }

        // isOffline is read only here, so a change reaches visible rows only after they are bound
        // again.
        if (isOffline) {
            btnDial?.isEnabled = false
            btnState?.isEnabled = false
        } else {
            btnDial?.isEnabled = true
            btnState?.isEnabled = true
        }

        // The last row shows v2 in place of v1. For example, with 5 rows the row at position 4 is
        // the last one.
        if (cursor.position == cursor.count - 1) {
            v1?.visibility = View.GONE
            v2?.visibility = View.VISIBLE
        } else {
            v1?.visibility = View.VISIBLE
            v2?.visibility = View.GONE
        }

        // In editor mode a row click goes through performClick on the checkbox, so the checkbox's
        // own listener updates the map and the count.
        rlTop?.setOnClickListener {
            if (showEditor) {
                cbSelected?.performClick()
            } else {
                toDetails(context, contactKey, number, normalizedNumber, imsi)
            }
        }
        // The row is marked before setShowEditor(true), so the count that setShowEditor reports
        // already includes it. Returning true consumes the press, so no click follows.
        rlTop?.setOnLongClickListener {
            if (!showEditor) {
                putChecked(token, true)
                setShowEditor(true)
                onCheckedListener?.onEnterEditor()
            }
            true
        }

        //拨打电话
        btnDial?.setOnClickListener {
            // The map always carries phone_num and phone_imsi.
            val map = hashMapOf<String, String>()
            map["phone_num"] = number
            map["phone_imsi"] = imsi

            // Example: a CallConnected record one minute old adds boxCallId. A three-minute-old
            // record has been forced to CallEnd during bind, so boxCallId is left out and
            // needUpdateMessage is false.
            val needUpdateMessage = filterNull("$callStatus") == "CallConnected"
            if (needUpdateMessage) {
                map["boxCallId"] = filterNull(boxCallId)
            }
            onEventListener?.onLeftClick(map, needUpdateMessage)
        }

        btnState?.setOnClickListener {
            tvDisplay = itemView
            // The row's params are read back from the view tag set during bind.
            val clickedParams = it.tag as VoiceParams
            if (clickedParams.url.isNullOrEmpty()) {
                // nothing to play without a recording url
            } else {
                Timber.d("btnState   state  = $state")
                // state is the value captured at bind time; later download progress does not
                // change it until the row is bound again.
                if (state == DownloadState.ERROR.state) {
                    //error  单独下载
                    DownloadInfoManager.downloadByFileId(
                        fileId,
                        object : DownloadCallBack {
                            override fun downloadStateUpdate(
                                downloadInfo: DownloadInfo,
                                error: Throwable?
                            ) {
                                if (error == null) {
                                    download_error?.visibility = View.GONE
                                    download_progress?.visibility = View.GONE
                                } else {
                                    download_error?.visibility = View.VISIBLE
                                    download_progress?.visibility = View.GONE
                                }
                                setVoiceStateView(
                                    VoiceState.VoiceExist,
                                    itemView, params
                                )
                            }

                            override fun downloadProgress(mdownloadInfo: DownloadInfo) {

                            }
                        })
                    setVoiceStateView(
                        VoiceState.VoiceDownload,
                        itemView, params
                    )
                } else if (state == DownloadState.PROGRESS.state) {

                } else {
                    // true only when the clicked item is the one that voiceParams marks as
                    // playing. The click then acts as a stop: onRightClick receives true and the
                    // view drops back to VoiceExist. Otherwise it goes to VoicePlaying.
                    val needUpdateMessage =
                        voiceParams.boxCallId == clickedParams.boxCallId && isPlaying
                    // voiceParams is replaced before the listener call, so later binds track this
                    // row through tvDisplay.
                    voiceParams = clickedParams
                    onEventListener!!.onRightClick(clickedParams, needUpdateMessage)
                    updateRead(clickedParams.token, isRead)//更新语音的已读未读
                    if (needUpdateMessage) {//状态转变时再更新
                        setVoiceStateView(
                            VoiceState.VoiceExist,
                            itemView, params
                        )
                    } else {
                        setVoiceStateView(
                            VoiceState.VoicePlaying,
                            itemView, params
                        )
                    }
                }
            }
        }

        // Same retry as the voice button's ERROR branch, but it runs without the url check.
        download_error?.setOnClickListener {
            if (state == DownloadState.ERROR.state) {
                //error  单独下载
                DownloadInfoManager.downloadByFileId(
                    fileId,
                    object : DownloadCallBack {
                        override fun downloadStateUpdate(
                            downloadInfo: DownloadInfo,
                            error: Throwable?
                        ) {
                            if (error == null) {
                                download_error?.visibility = View.GONE
                                download_progress?.visibility = View.GONE
                            } else {
                                download_error?.visibility = View.VISIBLE
                                download_progress?.visibility = View.GONE
                            }
                            setVoiceStateView(
                                VoiceState.VoiceExist,
                                itemView, params
                            )
                        }

                        override fun downloadProgress(mdownloadInfo: DownloadInfo) {

                        }
                    })
                setVoiceStateView(
                    VoiceState.VoiceDownload,
                    itemView, params
                )
            }
        }
    }

    /**
     * Called with playback changes. It records isPlaying and currentPlayItem for later binds and
     * redraws tvDisplay, which must already be set by a voice click or a matching bind. Stopping
     * clears currentPlayItem, so no row keeps the playing look.
     */
    fun voicePlayState(progress: Float, isPlaying: Boolean, params: VoiceParams) {
        Log.e("info", "setDuration  progress = $progress  tvDisplay = $tvDisplay   isPlaying = $isPlaying  params = $params")
        this.isPlaying = isPlaying
        if (!isPlaying) {
            setVoiceStateView(VoiceState.VoiceExist, tvDisplay!!, params)
            currentPlayItem = null
        } else {
            setVoiceStateView(VoiceState.VoicePlaying, tvDisplay!!, params)
            currentPlayItem = params
        }
    }

    fun voicePlayProgress(progress: Float, isPlaying: Boolean, params: VoiceParams) {
        Log.e("info", "setDuration  progress = $progress  tvDisplay = $tvDisplay   isPlaying = $isPlaying  params = $params")
    }

    /**
     * fastjson parse errors are printed and swallowed, so one bad record never stops its row from
     * binding.
     */
    private fun getExt(ext: String?): JSONObject {
        try {
            if (!ext.isNullOrEmpty()) {
                return JSON.parseObject(ext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    /**
     * A token missing from the map, or mapped to false, counts as unchecked.
     */
    private fun isChecked(token: String) = checkedMessage.containsKey(token) && checkedMessage[token] == true

    private fun putChecked(token: String, checked: Boolean) {
        checkedMessage[token] = checked
    }

    fun setListener(listener: OnCheckedListener) {
        onCheckedListener = listener
    }

    /**
     * Leaving editor mode drops every selection. notifyDataSetChanged rebinds visible rows so the
     * checkbox visibility follows, and notifyChecked then reports the new count.
     */
    fun setShowEditor(showEditor: Boolean) {
        this.showEditor = showEditor
        if (!showEditor) {
            checkedMessage.clear()
        }
        notifyDataSetChanged()
        notifyChecked()
    }

    /**
     * With the default true every row is checked; with false the map is cleared.
     */
    fun setAllChecked(allChecked: Boolean = true) {
        putAllChecked(allChecked)
        notifyDataSetChanged()
        notifyChecked()
    }

    private fun putAllChecked(allChecked: Boolean = true) {
        // The cursor position is saved and restored because the same cursor feeds bindView;
        // walking it for tokens must not leave it moved.
        if (cursor != null && allChecked) {
            val position = cursor.position
            if (cursor.moveToFirst()) {
                do {
                    val token = cursor.getString(cursor.getColumnIndex("token"))
                    checkedMessage[token] = true
                } while (cursor.moveToNext())
            }
            cursor.moveToPosition(position)
        } else {
            checkedMessage.clear()
        }
    }

    private fun notifyChecked() {
        // Example: with 5 rows and 5 true entries it reports (5, 5, true); unchecking one gives
        // (5, 4, false).
        val totalCount = count
        var checkedCount = 0
        checkedMessage.values.forEach {
            if (it is Boolean && it) {
                checkedCount++
            }
        }
        onCheckedListener?.notifyChecked(totalCount, checkedCount, totalCount == checkedCount)
    }

    /**
     * mutableMapOf keeps insertion order, so tokens come back in the order they were first
     * checked.
     */
    fun getCheckedToken(): List<String> {
        val tokenList = mutableListOf<String>()
        checkedMessage.forEach {
            val key = it.key
            val value = it.value
            if (value is Boolean && value) {
                tokenList.add(key)
            }
        }
        return tokenList
    }


    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    fun setEventListener(onEventListener: OnEventListener?) {
        this.onEventListener = onEventListener
    }

    /**
     * notifyChecked is called after every selection change, and onEnterEditor is called only from
     * a row long press outside editor mode.
     */
    interface OnCheckedListener {
        fun notifyChecked(totalCount: Int, checkedCount: Int, checkedAll: Boolean)
        fun onEnterEditor()
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)
    }

    /**
     * onLeftClick comes from the dial button, onRightClick from the voice button's play branch and
     * onUpdateRead from updateRead.
     */
    interface OnEventListener {
        fun onLeftClick(map: HashMap<String, String>, needUpdateMessage: Boolean)
        fun onRightClick(params: VoiceParams, currentPlaying: Boolean)
        fun onUpdateRead(token: String)
    }

    /**
     * Reports only when isRead is not exactly "1", so rows already marked read send nothing.
     */
    internal fun updateRead(token: String, isRead: String) {
        if ("1" != isRead) {
            onEventListener?.onUpdateRead(token)
        }
    }

    /**
     * Called by toDetails for a non-anonymous row without a contact key; countryCode is always
     * passed as null.
     */
    interface OnClickItemContactKeyisNullOrEmpty {
        fun onItemClick(
            normalizedNumber: String?,
            number: String?,
            countryCode: String?,
            imsi: String?
        )
    }

    private var onClickItemContactKeyisNullOrEmpty: OnClickItemContactKeyisNullOrEmpty? = null

    fun setOnClickItemContactKeyisNullOrEmpty(listener: OnClickItemContactKeyisNullOrEmpty) {
        onClickItemContactKeyisNullOrEmpty = listener
    }

    /**
     * Anonymous numbers open nothing. A row with no contact key is handed to
     * onClickItemContactKeyisNullOrEmpty, and any other row starts ContactDetail2Activity.
     */
    private fun toDetails(
        context: Context?,
        contactKey: String?,
        number: String?,
        normalizedNumber: String?,
        imsi: String?
    ) {
        if (number == "anonymous") {
            Timber.e("number==KeyCode.ANONYMOUUS_KEY:$number")
            return
        }

        if (contactKey == null || contactKey.isEmpty()) {

            onClickItemContactKeyisNullOrEmpty?.onItemClick(
                normalizedNumber,
                number,
                null,
                imsi
            )
            return
        }
        val intent = Intent(context, ContactDetail2Activity::class.java)
        intent.putExtra(ContactDetail2Activity.TAGID, contactKey)    //提交tagId
        intent.putExtra("imsi", imsi)    //提交imsi
        intent.putExtra("dialNumber", number)    //提交dialNumber
        // imsi.toString() on a null imsi gives "null", which is the text passed to isCardEnable.
        // The extra is true when that card is not enabled.
        intent.putExtra(
            ContactDetail2Activity.IS_OFFLINE_CARD,
            !CardInfoManager.isCardEnable(imsi.toString())
        )    //提交是否离线卡
        context?.startActivity(intent)
    }

    // 判断是否有超过两分钟的就直接识别为结束状态
    fun overTime(time: Long): Boolean {
        val now = System.currentTimeMillis()
        var elapsed = now - time
        if (elapsed >= 120_000) {
            return true
        } else {
            return false
        }
    }

    /**
     * A time that is not a number, or is null, is caught by the try and leaves the text empty.
     */
    private fun setTimeText(time: String, tvTime: TextView?) {
        try {
            val textTime = time.toLong()

            val callDate = Calendar.getInstance()
            callDate.timeInMillis = textTime
            val currentDate = Calendar.getInstance()

            // The year and the day of the year are compared. A match shows only hours and minutes;
            // otherwise the full date is shown.
            val timeText = if (callDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) && callDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
                timeFormat2.format(callDate.time)
            } else {
                dateFormat.format(callDate.time)
            }
            tvTime?.text = timeText
        } catch (e: Exception) {
            e.printStackTrace()
            tvTime?.text = ""
        }
    }

    //设置语音状态
    internal fun setVoiceStateView(voiceState: VoiceState, itemView: View?, voiceParams: VoiceParams) {
        if (itemView == null) return

        val tvVoiceText = itemView?.findViewById<TextView>(R.id.btnState)
        val tvTimeText = itemView?.findViewById<TextView>(R.id.time_text)
        val layoutVoiceBack = itemView?.findViewById<LinearLayout>(R.id.voice_back)
        val drawable: Drawable? = itemView.context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.voice_cricle
            )
        }
        // mutate gives this view its own drawable state, so setColor does not recolour other views
        // that load the same drawable.
        val gradientDrawable = drawable?.mutate() as GradientDrawable

        // Both views are required, because every state writes text to them.
        if (tvVoiceText == null || tvTimeText == null) return


        when (voiceState) {
            VoiceState.NoVoice -> {
                gradientDrawable.setColor(tvVoiceText.context.resources.getColor(R.color.color_fff3f3f3))
                tvVoiceText.text = tvVoiceText.context.getString(R.string.user_no_voice)
                tvTimeText.text = ""
                tvVoiceText.setTextColor(tvVoiceText.context.resources.getColor(R.color.tip_grey_text_color))
                val drawableLeft: Drawable = tvVoiceText.context.resources.getDrawable(R.mipmap.voice_icon_gray)
                drawableLeft.setBounds(
                    0,
                    0,
                    drawableLeft.minimumWidth,
                    drawableLeft.minimumHeight
                )
                tvVoiceText.setCompoundDrawables(
                    drawableLeft,
                    null,
                    null,
                    null
                )

            }
            VoiceState.LeaveVoice -> {
                gradientDrawable.setColor(tvVoiceText.context.resources.getColor(R.color.color_ff1ac0b5))
                tvVoiceText.text = tvVoiceText.context.getString(R.string.user_speaking)
                tvTimeText.text = ""
                tvVoiceText.setTextColor(tvVoiceText.context.resources.getColor(R.color.white))
                val drawableLeft: Drawable = tvVoiceText.context.resources.getDrawable(R.mipmap.voice_icon_white)
                drawableLeft.setBounds(
                    0,
                    0,
                    drawableLeft.minimumWidth,
                    drawableLeft.minimumHeight
                )
                tvVoiceText.setCompoundDrawables(
                    drawableLeft,
                    null,
                    null,
                    null
                )
            }
            VoiceState.VoiceExist -> {
                gradientDrawable.setColor(tvVoiceText.context.resources.getColor(R.color.color_ff1ac0b5))
                tvTimeText.text = voiceParams.duration.toString() + "\""
                tvVoiceText.text = ""
                tvVoiceText.setTextColor(tvVoiceText.context.resources.getColor(R.color.white))
                val drawableLeft: Drawable = tvVoiceText.context.resources.getDrawable(R.mipmap.voice_icon_white)
                drawableLeft.setBounds(
                    0,
                    0,
                    drawableLeft.minimumWidth,
                    drawableLeft.minimumHeight
                )
                tvVoiceText.setCompoundDrawables(
                    drawableLeft,
                    null,
                    null,
                    null
                )
            }
            // The download state changes only the tint and clears both texts. The text colour and
            // left icon keep whatever the view showed before.
            VoiceState.VoiceDownload -> {
                gradientDrawable.setColor(tvVoiceText.context.resources.getColor(R.color.color_ff1ac0b5))
                tvVoiceText.text = ""
                tvTimeText.text = ""
            }
            VoiceState.VoicePlaying -> {
                gradientDrawable.setColor(tvVoiceText.context.resources.getColor(R.color.color_ff1ac0b5))
                tvVoiceText.text = tvVoiceText.context.getString(R.string.voice_playing)
                tvTimeText.text = voiceParams.duration.toString() + "\""
                tvVoiceText.setTextColor(tvVoiceText.context.resources.getColor(R.color.white))
                val drawableLeft: Drawable = tvVoiceText.context.resources.getDrawable(R.mipmap.voice_icon_white)
                drawableLeft.setBounds(
                    0,
                    0,
                    drawableLeft.minimumWidth,
                    drawableLeft.minimumHeight
                )
                tvVoiceText.setCompoundDrawables(
                    drawableLeft,
                    null,
                    null,
                    null
                )
            }

        }
        layoutVoiceBack?.background = gradientDrawable
        val layoutParams = tvVoiceText.layoutParams
        val scale = tvVoiceText.context.resources.displayMetrics.density
        // width = (MINLENGTH + (MAXLENGTH - MINLENGTH) * duration / MAXDURATION) * density.
        // Example: duration 15 at density 2 gives (90 + 80 * 0.5) * 2 = 260 px, and duration 30
        // reaches MAXLENGTH. A duration of 0 or less uses MINLENGTH.
        if (voiceParams.duration > 0) {
            var duration = voiceParams.duration.toFloat()
            layoutParams.width =
                (MINLENGTH * scale + (MAXLENGTH - MINLENGTH) * scale * (1 - (MAXDURATION - duration) / MAXDURATION)).toInt()
            tvVoiceText.layoutParams = layoutParams
        } else {
            layoutParams.width = (MINLENGTH * scale).toInt()
            tvVoiceText.layoutParams = layoutParams
        }
    }
}
