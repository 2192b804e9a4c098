/*
 * Shows call-secretary records from a database cursor as list rows, with call-back and listen
 * buttons and optional multi-selection. bindView reads one row, parses its ext JSON into call and
 * voicemail statuses, and uses them to choose button labels, enabled states and which parts are
 * visible. Selection is kept in checkedMessage, keyed by row token, and counts are reported
 * through OnCheckedListener each time they change. Playback progress is drawn on one row's state
 * view, held in tvDisplay; setDuration pushes player progress into the shared fields that
 * showDisplay reads. setEventListener must be called before a listen button is tapped, because
 * that handler dereferences the listener with !!.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CursorAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.common.http.download.DownloadState
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callsecretary.bean.VoiceParams
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.DownloadInfoManager
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.getInt
import com.ixvonia.simbox.util.PhoneNumberInfo
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity
import com.ixvonia.simbox.view.activity.ContactDetail2Activity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Each row is bound straight from the cursor, and column values are read by name. The adapter adds
 * selection, playback and download display on top of the base CursorAdapter.
 */
class MessageCallSecretaryAdapter2(context: Context, c: Cursor?, autoRequery: Boolean) :
    CursorAdapter(context, c, autoRequery) {
    /**
     * Uses a 24-hour clock with an English locale, so the time always uses ASCII digits.
     */
    private val timeFormat2 = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    /**
     * bindView and isShowTimeStamp share this pattern, so the day-header check compares the same
     * text that the row shows.
     */
    private var dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)
    /**
     * When true, checkboxes are visible and tapping a row toggles its checkbox instead of opening
     * contact details.
     */
    private var showEditor = false
    private var onCheckedListener: OnCheckedListener? = null
    /**
     * Only entries whose value is Boolean true count as selected. A token stored with false counts
     * as unselected. The map is cleared when the editor closes.
     */
    private val checkedMessage: MutableMap<String, Any?> = mutableMapOf() //选中的消息

    private var mItemClickListener: OnItemClickListener? = null
    private var onEventListener: OnEventListener? = null
    /**
     * When true, the end of bindView disables both call buttons, overriding whatever the status
     * branches set.
     */
    var isOffline = false


    interface OnEventListener {
        /**右侧按钮（播放）*/
        fun onRightClick(params: VoiceParams, currentPlaying: Boolean)
        /**左侧按钮（拨打电话）*/
        fun onLeftClick(map: HashMap<String, String>, needUpdateMessage: Boolean)
    }
    /**
     * All rows share a single layout, which matches getItemViewType always returning 0.
     */
    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.item_message_call_secretary, parent,false)
    }

    /**
     * The cursor must already sit on the row to bind. The cursor is moved away briefly for the
     * date check and then restored to this row.
     */
    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        if (cursor == null || cursor.isClosed){
            return
        }

        val tvDate = view?.findViewById<TextView>(R.id.tv_date)
        val tvName = view?.findViewById<TextView>(R.id.tv_name)
        val tvTime = view?.findViewById<TextView>(R.id.tv_time)
        val tvPhone = view?.findViewById<TextView>(R.id.tv_phone)
        val tvState = view?.findViewById<TextView>(R.id.tvState)
        val tvCall = view?.findViewById<TextView>(R.id.tvCall)
        val tvCall2 = view?.findViewById<TextView>(R.id.tvCall2)
        val tvListener = view?.findViewById<TextView>(R.id.tvListener)
        val tvDownloadState = view?.findViewById<TextView>(R.id.tvDownloadState)
        val cbSelected = view?.findViewById<CheckBox>(R.id.cb_selected)
        val rlTop = view?.findViewById<View>(R.id.rlTop)
        val llBottom = view?.findViewById<View>(R.id.llBottom)

        val number = cursor.getString(cursor.getColumnIndex("number"))
        val normalizedNumber = cursor.getString(cursor.getColumnIndex("normalizedNumber"))
        val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))
        val imsi = cursor.getString(cursor.getColumnIndex("imsi"))
        val contactName = cursor.getString(cursor.getColumnIndex("contactName"))
        val time = cursor.getString(cursor.getColumnIndex("time"))
        val token = cursor.getString(cursor.getColumnIndex("token"))
        val contactKey = cursor.getString(cursor.getColumnIndex("contactKey"))
        val voiceUrl = cursor.getString(cursor.getColumnIndex("url"))
        val voicePath = cursor.getString(cursor.getColumnIndex("path"))
        val ext = cursor.getString(cursor.getColumnIndex("ext"))
        // state goes through filterNull and getInt, and the result is compared with DownloadState
        // values in the listen handler and in showDownloadInfo.
        val fileId = filterNull(cursor.getString(cursor.getColumnIndex("fileId")))
        val state = getInt(filterNull(cursor.getString(cursor.getColumnIndex("state"))))

        // Null, empty or unparsable ext yields an empty object, so extJSON.isEmpty() marks rows
        // whose status is unknown.
        val extJSON = getExt(ext)

        // Records 2 minutes or older with a non-empty ext are treated as finished. Only this parsed copy changes, so
        // the stored ext is left as it was, and the later status branches and showDownloadInfo see
        // CallEnd/VoiceMailEnd.
        if (extJSON.isNotEmpty() && overTime(time.toLong())){
            extJSON["CallStatus"] = "CallEnd"
            extJSON["VoiceMailStatus"] = "VoiceMailEnd"
        }

        val msgLen = getInt(filterNull(extJSON["msgLen"].toString()))
        val boxCallId = filterNull(extJSON["boxCallId"].toString())
        val callStatus = extJSON["CallStatus"]
        val voiceMailStatus = extJSON["VoiceMailStatus"]
        val appCallStatus = filterNull(extJSON["AppCallStatus"].toString())
        val voiceUrlStr = filterNull(voiceUrl)
        val voicePathStr = filterNull(voicePath)
        // The params are stored as tvState's tag, so resetDisplay and showDisplay can read this
        // row's duration and boxCallId later, even after the view is recycled.
        val voiceParams = VoiceParams(
            boxCallId = boxCallId,
            duration = msgLen,
            url = voiceUrlStr,
            path = voicePathStr,
            token = token,
            fileId = fileId
        )
        tvState?.tag = voiceParams
        // Views are recycled, so the row that holds the current voice message rebinds tvDisplay to
        // its own tvState. Progress updates then land on the view that is visible now.
        if (this.voiceParams.boxCallId == boxCallId){
            tvDisplay = tvState
        }

        // Stale text from a recycled row is cleared here. tvDate must be emptied because the date
        // is added later with append.
        tvState?.text = ""
        tvDate?.text = ""
        tvTime?.text = ""
        tvDownloadState?.text = ""

        //display name
        tvName?.text = number
        if (!contactName.isNullOrEmpty() && tvName != null){
            tvName.text = contactName
        }

        //选中
        cbSelected?.visibility = if (showEditor) View.VISIBLE else View.GONE
        // The checkbox state is restored from checkedMessage, not kept in the recycled view.
        cbSelected?.isChecked = isChecked(token)
        cbSelected?.setOnClickListener {
            putChecked(token, cbSelected.isChecked)
            notifyChecked()
        }
        // In editor mode, performClick runs the checkbox listener above, so the selection map and
        // the counts stay in step.
        rlTop?.setOnClickListener {
            if (showEditor){
                cbSelected?.performClick()
            }else{
                toDetails(context,contactKey,number,normalizedNumber,imsi)
            }
        }

        // A long press enters editor mode with this row already checked. setShowEditor(true) does
        // not clear the map, so the mark survives, and listeners get the new counts.
        rlTop?.setOnLongClickListener {
            if (!showEditor){
                putChecked(token, true)
                setShowEditor(true)
                onCheckedListener?.onEnterEditor()
            }
            true
        }

        //时间
        try {
            // time holds epoch milliseconds. If parsing fails, the exception is caught and the
            // time and date stay blank.
            val timestamp = time.toLong()
            val date = Calendar.getInstance()
            date.timeInMillis = timestamp
            val formattedTime = timeFormat2.format(date.time)
            if (formattedTime.isNotEmpty() && tvTime != null) {
                tvTime.text = formattedTime
            }

            //日期
            val formattedDate = dateFormat.format(date.time)
            val day = date.get(Calendar.DAY_OF_WEEK)
            if (formattedDate.isNotEmpty() && tvDate != null){
                tvDate.append(formattedDate + " " + day.getDayOfWeek())
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        tvListener?.setText(R.string.call_secretary_listen_to_messages)
        // needUpdateMessage is true only for a connected call that the app did not start. Example:
        // AppCallStatus missing and CallStatus "CallConnected" gives true, and boxCallId is added
        // to the map.
        tvCall?.setOnClickListener {
            val pMap = HashMap<String,String>()
            pMap["phone_num"] = number
            pMap["phone_imsi"] = imsi
            var needUpdateMessage = appCallStatus != "AppCallOutgoing" && filterNull(callStatus.toString()) == "CallConnected"
            if (needUpdateMessage){
                pMap["boxCallId"] = filterNull(boxCallId)
            }
            onEventListener?.onLeftClick(pMap,needUpdateMessage)
        }

        // Same payload and rule as tvCall. This second button is the one shown when the bottom
        // block is hidden.
        tvCall2?.setOnClickListener {
            val pMap = HashMap<String,String>()
            pMap["phone_num"] = number
            pMap["phone_imsi"] = imsi
            var needUpdateMessage = appCallStatus != "AppCallOutgoing" && filterNull(callStatus.toString()) == "CallConnected"
            if (needUpdateMessage){
                pMap["boxCallId"] = filterNull(boxCallId)
            }
            onEventListener?.onLeftClick(pMap,needUpdateMessage)
        }

        // resetDisplay runs first, so the previously active row goes back to its plain duration
        // label before this row takes over.
        tvListener?.setOnClickListener {
            if (tvState == null){
                return@setOnClickListener
            }
            resetDisplay(tvState)
            val params = tvState.tag as VoiceParams
            Timber.d("tvListener   state  = $state")
            // A failed download is retried by fileId and nothing is played. Every other state goes
            // on to playback.
            if (state == DownloadState.ERROR.state){  //下载失败 重新下载
                DownloadInfoManager.downloadByFileId(fileId)
            }else{
                // The flag is true only when this same message is the current one and is playing
                // now. It reaches the listener as currentPlaying.
                val needUpdateMessage = (this.voiceParams.boxCallId == params.boxCallId) && isPlaying
                // Storing params makes this the current message, so later binds and showDisplay
                // calls track it.
                this.voiceParams = params
                onEventListener!!.onRightClick(params,needUpdateMessage)
            }
        }



        try {
            // An empty ext gets every action disabled and "unknown" as the phone text. Visibility
            // is not touched in this case.
            if (extJSON.isEmpty()){
                tvCall?.isEnabled = false
                tvCall2?.isEnabled = false
                tvListener?.isEnabled = false
                tvState?.isEnabled = false
                tvPhone?.text = context?.getString(R.string.unknown)
            }else{
                //已经建立通话
                if (callStatus == "CallConnected") {
                    if (appCallStatus == "AppCallOutgoing") {    //app发起呼叫
                        tvCall?.isEnabled = true
                        tvCall?.text = context?.getString(R.string.call_secretary_dial_back)
                        tvCall2?.isEnabled = true
                        tvCall2?.text = context?.getString(R.string.call_secretary_dial_back)
                    } else {
                        tvCall?.isEnabled = true
                        tvCall?.text = context?.getString(R.string.call_secretary_answer)
                        tvCall2?.isEnabled = true
                        tvCall2?.text = context?.getString(R.string.call_secretary_answer)
                    }
                } else if (callStatus == "CallEnd") {
                    tvCall?.isEnabled = true
                    tvCall?.text = context?.getString(R.string.call_secretary_dial_back)
                    tvCall2?.isEnabled = true
                    tvCall2?.text = context?.getString(R.string.call_secretary_dial_back)
                } else {
                    tvCall?.isEnabled = false
                    tvCall?.text = context?.getString(R.string.call_secretary_dial_back)
                    tvCall2?.isEnabled = false
                    tvCall2?.text = context?.getString(R.string.call_secretary_dial_back)
                }

                //正在留言 voiceMailStart
                if (voiceMailStatus == "VoiceMailStart") { //正在留言

                    tvListener?.isEnabled = false
                    tvState?.isEnabled = true
                    tvState?.text =  context?.getString(R.string.call_secretary_is_speaking)       //正在留言

                    // In every branch below, tvCall2 is shown exactly when llBottom is hidden, so
                    // one call button is always visible.
                    if (appCallStatus == "AppCallOutgoing"){ //app发起呼叫 客户接听 下面全部不显示
                        tvState?.visibility = View.GONE
                        tvDownloadState?.visibility = View.GONE
                        llBottom?.visibility = View.GONE
                        tvCall2?.visibility = View.VISIBLE
                    }else{  //客户未接听 显示留言
                        tvState?.visibility = View.VISIBLE
                        tvDownloadState?.visibility = View.VISIBLE
                        llBottom?.visibility = View.VISIBLE
                        tvCall2?.visibility = View.GONE
                    }
                } else {

                    //挂断或者没有接通 有留言url  可以播放
                    if (voiceMailStatus == "VoiceMailEnd"){ //留言结束 播放 VoiceMailEnd
                        tvState?.isEnabled  = false
                        // Example: msgLen 12 gives the voice label followed by ": 12S". The listen
                        // button is enabled here, but showDownloadInfo may disable it again.
                        tvState?.text = SimboxApp.instance.getString(R.string.call_secretary_voice) +": $msgLen" + "S"
                        tvListener?.isEnabled = true
                        // A zero-length recording hides the message block and shows the standalone
                        // call button.
                        if (msgLen == 0){ //无录音
                            tvState?.visibility = View.GONE
                            tvDownloadState?.visibility = View.GONE
                            llBottom?.visibility = View.GONE
                            tvCall2?.visibility = View.VISIBLE

                        }else{  //有录音
                            tvState?.visibility = View.VISIBLE
                            tvDownloadState?.visibility = View.VISIBLE
                            llBottom?.visibility = View.VISIBLE
                            tvCall2?.visibility = View.GONE

                        }
                    }else{ //无留言
                        tvListener?.isEnabled = false
                        if (appCallStatus == "AppCallOutgoing"){
                            tvState?.visibility = View.GONE
                            tvDownloadState?.visibility = View.GONE
                            llBottom?.visibility = View.GONE
                            tvCall2?.visibility = View.VISIBLE
                        }else{
                            tvState?.visibility = View.VISIBLE
                            tvDownloadState?.visibility = View.VISIBLE
                            llBottom?.visibility = View.VISIBLE
                            tvCall2?.visibility = View.GONE
                        }
                    }

                }

            }

        }catch (e:Exception){
            e.printStackTrace()
            tvCall?.isEnabled = false
            tvCall2?.isEnabled = false
            tvListener?.isEnabled = false
            tvState?.isEnabled = false
            tvState?.text = context?.getString(R.string.unknown)
        }

        //播放UI显示
        showDisplay(this.voiceParams.boxCallId)
        //下载状态显示
        showDownloadInfo(tvDownloadState,state,tvListener,extJSON)

        //phone 号码格式显示
        if (contactName.isNullOrEmpty()){
            tvPhone?.tag = countryCode + normalizedNumber + number + imsi
            PhoneNumberInfo.setPhoneNumberFormattingTextWatcher(tvPhone?.context,tvPhone,countryCode,number,normalizedNumber,imsi)
        }else{
            tvPhone?.tag = number + imsi
            PhoneNumberInfo.setPhoneNumberFormattingTextWatcher(tvPhone?.context,tvPhone,number,imsi)
        }


        //日期显示
        val position = cursor.position
        if (position != 0){
            cursor.moveToPosition(position - 1)
            val lastTime = cursor.getString(cursor.getColumnIndex("time"))
            val showTimeStamp = isShowTimeStamp(time, lastTime)
            tvDate?.apply {
                visibility = if (showTimeStamp) View.VISIBLE else View.GONE
            }
        }else{
            tvDate?.visibility = View.VISIBLE
        }

        // The cursor is returned to this row after the look-back, so the cursor does not stay on
        // the previous row.
        cursor.moveToPosition(position)
        if (isOffline){
            tvCall?.isEnabled = false
            tvCall2?.isEnabled = false
        }
    }

    //当前显示播放状态的控件
    private var tvDisplay: TextView? = null
    /**
     * The old view reverts to its label from the tag's duration and is disabled before the new
     * view is adopted. Passing the same view skips the revert.
     */
    private fun resetDisplay(tvState: TextView) {
        if (tvDisplay != null && tvDisplay != tvState){
            val tvDisplayParams = tvDisplay?.tag as VoiceParams
            tvDisplay?.text = SimboxApp.instance.getString(R.string.call_secretary_voice) + ": ${tvDisplayParams.duration}" + "S"
            tvDisplay?.isEnabled = false
        }
        tvDisplay = tvState
    }

    /**
     * Progress and playing state go into shared fields, and then the display refreshes.
     * refreash=true makes a stop show the plain duration label again.
     */
    fun setDuration(currentDuration:Long,isPlaying:Boolean,params:VoiceParams){
        Log.e("info","setDuration" +
                "  currentDuration = $currentDuration" +
                "    isPlaying = $isPlaying " +
                "tvDisplay = $tvDisplay   " +
                "params = $params")
        this.currentDuration = currentDuration
        this.isPlaying = isPlaying
        showDisplay(params.boxCallId,true)

    }

    /**
     * Example: currentDuration 4500 with duration 12 shows the playing label followed by ": 4S /
     * 12S". Nothing happens when no view is tracked or the boxCallId differs.
     */
    private fun showDisplay(boxCallId :String? ,refreash: Boolean = false){
        if (tvDisplay == null){
            return
        }
        val tvDisplayParams = tvDisplay?.tag as VoiceParams
        Log.e("info","boxCallId = $boxCallId  " +
                "tvDisplay = $tvDisplay   " +
                "tvDisplayParams = $tvDisplayParams")
        val duration =  tvDisplayParams.duration
        if (tvDisplayParams.boxCallId == boxCallId){
            if (isPlaying){
                val second = (currentDuration/1000).toInt()
                tvDisplay?.text = SimboxApp.instance.getString(R.string.call_secretary_is_playing)+": ${second}" + "S / $duration" + "S"
                tvDisplay?.isEnabled = true
            }else{
                if (refreash){
                    tvDisplay?.text = SimboxApp.instance.getString(R.string.call_secretary_voice) + ": ${duration}" + "S"
                    tvDisplay?.isEnabled = false
                }
            }
        }

    }

    /**
     * Malformed JSON is caught and turned into an empty object, so callers never receive null.
     */
    private fun getExt(ext: String?): JSONObject {
        return try {
            if (!ext.isNullOrEmpty()){
                JSON.parseObject(ext)
            }else{
                JSONObject()
            }
        }catch (e:Exception){
            e.printStackTrace()
            JSONObject()
        }
    }

    /**
     * Missing tokens and tokens stored with non-true values both count as unchecked.
     */
    private fun isChecked(token:String):Boolean{
        return if (checkedMessage.containsKey(token)){
            checkedMessage[token] == true
        }else{
            false
        }
    }

    private fun putChecked(key:String, value:Boolean){
        checkedMessage[key] = value
    }

    fun setListener(listener: OnCheckedListener){
        onCheckedListener = listener
    }

    /**
     * Leaving the editor drops every selection. Both directions redraw the rows and report the
     * counts again.
     */
    fun setShowEditor(showEditor : Boolean){
        this.showEditor = showEditor
        if (!showEditor){
            checkedMessage.clear()
        }
        notifyDataSetChanged()
        notifyChecked()
    }

    /**
     * 全选会话
     */
    fun setAllChecked(allChecked:Boolean = true) {
        putAllChecked(allChecked)
        notifyDataSetChanged()
        notifyChecked()
    }

    /**
     * Every row's token is marked true, and the cursor position is then restored. Passing false,
     * or having no cursor, clears the map instead.
     */
    private fun putAllChecked(allChecked:Boolean = true) {
        if (this.cursor != null && allChecked){
            val cursor = this.cursor
            val position = cursor.position
            if (cursor.moveToFirst()){
                do {
                    val token = cursor.getString(cursor.getColumnIndex("token"))
                    checkedMessage[token] = true
                }while (cursor.moveToNext())
            }
            cursor.moveToPosition(position)
        }else{
            checkedMessage.clear()
        }
    }

    /**
     * The checked count is compared with the adapter's row count. Example: 5 rows with 5 true
     * entries gives (5, 5, true). Rows with the same token share one entry, so the checked count
     * can stay below the total.
     */
    private fun notifyChecked(){
        val totalCount = count
        var checkedCount = 0
        checkedMessage.forEach {
            if (it.value is Boolean){
                if (it.value as Boolean){
                    checkedCount ++
                }
            }
        }

        onCheckedListener?.notifyChecked(totalCount,checkedCount,totalCount == checkedCount)
    }

    /**
     * Only tokens whose value is true are returned. mutableMapOf keeps insertion order, so the
     * tokens come back in the order they were checked.
     */
    fun getCheckedToken():MutableList<String>{
        val token:MutableList<String> = mutableListOf()
        checkedMessage.forEach {
            val key = it.key
            val value = it.value
            if (value is Boolean ){
                if (it.value == true){
                    token.add(key)
                }

            }
        }
        return token
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)
    }

    fun setEventListener(listener: OnEventListener?) {
        onEventListener = listener
    }

    /**
     * Maps Calendar day constants to localized names. Any value that is not Sunday through Friday
     * falls through to Saturday.
     */
    private fun Int.getDayOfWeek() :String{
        return when (this) {
            Calendar.SUNDAY -> SimboxApp.instance.getString(R.string.Sunday)
            Calendar.MONDAY -> SimboxApp.instance.getString(R.string.Monday)
            Calendar.TUESDAY -> SimboxApp.instance.getString(R.string.Tuesday)
            Calendar.WEDNESDAY -> SimboxApp.instance.getString(R.string.Wednesday)
            Calendar.THURSDAY -> SimboxApp.instance.getString(R.string.Thursday)
            Calendar.FRIDAY -> SimboxApp.instance.getString(R.string.Friday)
            else -> SimboxApp.instance.getString(R.string.Saturday)
        }
    }

    /**
     * Returns true when the previous time is 0 or when the two timestamps fall on different local
     * calendar days. A parse failure returns false, which hides the header.
     */
    private fun isShowTimeStamp(time: String, lastTime: String): Boolean {
        try {
            val timeLong = time.toLong()
            val lastLong = lastTime.toLong()
            if (lastLong == 0L) {
                return true
            }

            val date = Calendar.getInstance()
            date.timeInMillis = timeLong
            val timeDate = dateFormat.format(date.time)

            date.timeInMillis = lastLong
            val lastDate = dateFormat.format(date.time)

            if (timeDate == lastDate){
                return false
            }else{
                return true
            }
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Playback state is shared by setDuration, showDisplay and the listen handler. voiceParams
     * starts empty until a row is played.
     */
    private var currentDuration = 0L
    private var voiceParams = VoiceParams()
    private var isPlaying = false


    /**
     * Without a contactKey, the add-contact screen opens with a bundle under the key
     * "AddContactByPhoneActivity". Otherwise the contact detail screen opens. Both screens get an
     * offline flag that is the negation of CardInfoManager.isCardEnable for the imsi.
     */
    private fun toDetails(context: Context?,contactKey: String?,number: String?,normalizedNumber:String?,imsi: String?){
        if (contactKey.isNullOrEmpty()) { //新建通讯录联系人
            val intent = Intent(context, AddContactByPhoneActivity::class.java)
            val bundle = Bundle()
            bundle.putString(
                CallLogModel_Table.normalizedNumber.nameAlias.nameRaw(),
                normalizedNumber
            )
            bundle.putString(
                "number",
                number
            )
            bundle.putString(
                "imsi",
                imsi
            )
            bundle.putBoolean(
                "isOffline",
                !CardInfoManager.isCardEnable(imsi.toString())
            )
            intent.putExtra("AddContactByPhoneActivity", bundle)
            context?.startActivity(intent)
        } else { //联系人详情
            val intent = Intent(context, ContactDetail2Activity::class.java)
            intent.putExtra(ContactDetail2Activity.TAGID, contactKey)
            intent.putExtra("imsi", imsi)
            intent.putExtra("dialNumber", number)
            intent.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, !CardInfoManager.isCardEnable(imsi.toString()))
            context?.startActivity(intent)
        }
    }

    /**
     * This only applies to finished voicemails. NONE disables listening, ERROR enables it as a
     * retry, and COMPLETED enables it with blank status text. Any other state counts as still
     * downloading and disables listening.
     */
    private fun showDownloadInfo(tvDownloadState:TextView?,state: Int,tvListener:TextView?,extJSON:JSONObject) {
        if (extJSON["VoiceMailStatus"] != "VoiceMailEnd"){
            return
        }
        if (state == DownloadState.NONE.state){
            tvListener?.isEnabled = false
            tvDownloadState?.setTextColor(ContextCompat.getColor(tvDownloadState.context, R.color.light_text_color))
            tvDownloadState?.setText(R.string.call_secretary_download_none)
        }else if (state == DownloadState.ERROR.state){
            tvListener?.isEnabled = true
            // The retry label does not stay on recycled rows, because bindView resets the listen
            // text on every bind.
            tvListener?.setText(R.string.call_secretary_download_request)
            tvDownloadState?.setTextColor(ContextCompat.getColor(tvDownloadState.context, R.color.tip_red_text_color))
            tvDownloadState?.setText(R.string.call_secretary_download_error)
        }else if (state == DownloadState.COMPLETED.state){
            tvListener?.isEnabled = true
            tvDownloadState?.setTextColor(ContextCompat.getColor(tvDownloadState.context, R.color.light_text_color))
            tvDownloadState?.setText("")
        }else{
            tvListener?.isEnabled = false
            tvDownloadState?.setTextColor(ContextCompat.getColor(tvDownloadState.context, R.color.light_text_color))
            tvDownloadState?.setText(R.string.call_secretary_download_running)
        }
    }

    /**
     * The threshold is 120000 ms. Example: a record 100000 ms old returns false, and a timestamp
     * in the future gives a negative difference, which also returns false.
     */
    fun overTime(time: Long):Boolean{
        return if (System.currentTimeMillis() - time >= 2 * 60 * 1000){
            true
        }else{
            false
        }
    }

    /**
     * onEnterEditor fires only when a long press opens the editor. notifyChecked fires after every
     * selection change.
     */
    interface OnCheckedListener {
        /**进入编辑器*/
        fun onEnterEditor()
        /**选中状态*/
        fun notifyChecked(totalCount: Int,checkedCount: Int, checkedAll: Boolean)
    }
}
