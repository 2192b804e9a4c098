/*
 * A dial pad view inflates its layout, collects twelve NumberKeyView keys and sends each key press
 * down three paths: a local DTMF tone, a DTMF digit into an active Linphone call, and the digit
 * into a number field. The mode set through setType decides which of two fields gets the digits
 * and whether the dividers show. The outgoing field keeps the soft keyboard from opening, and a
 * text watcher on it shows or hides the delete icon and forwards every change to an
 * OnSearchListener. The tone generator exists only after initToneGenerator and is released on
 * detach, along with cancelling the coroutine scope.
 */
package com.ixvonia.simbox.view.custom

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.util.SharedPreferencesUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

class DialingPanel : RelativeLayout {

    /**
     * Kept from the constructor and later used to look up the audio service and to read the
     * keyboard-sound preference.
     */
    lateinit var mContext: Context

    /**
     * The modes are plain Ints, so setType accepts any value. Any value other than 0 or 1 is still
     * passed to the keys, but it matches neither visibility branch, and setNum drops digits typed
     * in that mode.
     */
    object Type {
        //去电状态的拨号盘
        val CALL_OUTGOING = 0
        //通话状态的拨号盘
        val CALL_CONNECTED = 1
    }

    /**
     * Filled in the constructor in key1 to key12 order and emptied on detach, so key types and
     * listeners can no longer be reapplied after that.
     */
    private lateinit var numberKeys: MutableList<NumberKeyView>

    /**
     * Starts as outgoing, so the constructor's call to setNumberKeyType gives the keys their
     * outgoing style.
     */
    private  var type: Int = Type.CALL_OUTGOING


    /**
     * Holds a single listener, replaced on each call to the setter. It is told about every change
     * to the outgoing field, except the clear done by clearInputNumWithNoWatcher.
     */
    private var listener: OnSearchListener? = null
    fun setOnSearchListener(onSearchListener: OnSearchListener) {
        listener = onSearchListener
    }
    interface OnSearchListener {
        fun afterTextChanged(s: Editable?)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The order matters here. The layout is inflated before any findViewById call, and the keys
     * are collected before their type and listeners are applied.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        mainScope = MainScope()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.dialing_panel, this, true)

        numberKeys = mutableListOf<NumberKeyView>(
            findViewById<NumberKeyView>(R.id.key1),
            findViewById<NumberKeyView>(R.id.key2),
            findViewById<NumberKeyView>(R.id.key3),
            findViewById<NumberKeyView>(R.id.key4),
            findViewById<NumberKeyView>(R.id.key5),
            findViewById<NumberKeyView>(R.id.key6),
            findViewById<NumberKeyView>(R.id.key7),
            findViewById<NumberKeyView>(R.id.key8),
            findViewById<NumberKeyView>(R.id.key9),
            findViewById<NumberKeyView>(R.id.key10),
            findViewById<NumberKeyView>(R.id.key11),
            findViewById<NumberKeyView>(R.id.key12)
        )

        // Returning true marks every touch that reaches this container's own listener as handled,
        // so such touches are not passed on to the panel's parents.
        findViewById<RelativeLayout>(R.id.rlOutGoingNum).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                //屏蔽触摸事件
                return true
            }

        })
        initOutGoingInput()
        setNumberKeyType()
        setNumberKeyListener()
    }

    /**
     * Applies the new style to the keys first and then swaps the visible field and dividers. Text
     * already in either field is left as it is.
     */
    fun setType(type: Int){
        this.type = type
        setNumberKeyType()
        if (type == Type.CALL_OUTGOING){
            findViewById<RelativeLayout>(R.id.rlOutGoingNum).visibility = VISIBLE
            findViewById<EditText>(R.id.edConnectedNum).visibility = GONE
            findViewById<View>(R.id.divider1).visibility = VISIBLE
            findViewById<View>(R.id.divider11).visibility = VISIBLE
            findViewById<View>(R.id.divider12).visibility = VISIBLE

            findViewById<View>(R.id.divider2).visibility = VISIBLE
            findViewById<View>(R.id.divider21).visibility = VISIBLE
            findViewById<View>(R.id.divider22).visibility = VISIBLE

            findViewById<View>(R.id.divider3).visibility = VISIBLE
            findViewById<View>(R.id.divider31).visibility = VISIBLE
            findViewById<View>(R.id.divider32).visibility = VISIBLE

            findViewById<View>(R.id.divider4).visibility = VISIBLE
            findViewById<View>(R.id.divider41).visibility = VISIBLE
            findViewById<View>(R.id.divider42).visibility = VISIBLE

            findViewById<View>(R.id.divider5).visibility = VISIBLE
        } else if (type == Type.CALL_CONNECTED){
            findViewById<RelativeLayout>(R.id.rlOutGoingNum).visibility = GONE
            findViewById<EditText>(R.id.edConnectedNum).apply {
                visibility = VISIBLE
            }

            findViewById<View>(R.id.divider1).visibility = GONE
            findViewById<View>(R.id.divider11).visibility = GONE
            findViewById<View>(R.id.divider12).visibility = GONE

            findViewById<View>(R.id.divider2).visibility = GONE
            findViewById<View>(R.id.divider21).visibility = GONE
            findViewById<View>(R.id.divider22).visibility = GONE

            findViewById<View>(R.id.divider3).visibility = GONE
            findViewById<View>(R.id.divider31).visibility = GONE
            findViewById<View>(R.id.divider32).visibility = GONE

            findViewById<View>(R.id.divider4).visibility = GONE
            findViewById<View>(R.id.divider41).visibility = GONE
            findViewById<View>(R.id.divider42).visibility = GONE

            findViewById<View>(R.id.divider5).visibility = GONE
        }
    }

    private fun setNumberKeyType(){
        numberKeys.forEach {
            it.setType(type)
        }
    }

    /**
     * On a key press the tone plays first, then the digit is sent into the call (only when
     * setCallConnected(true) was called), and then the digit goes into the field. A long press
     * always edits the outgoing field, even in connected mode.
     */
    private fun setNumberKeyListener() {
        numberKeys.forEach { view ->
            view.setOnItemTouchListener(object : NumberKeyView.OnItemTouchListener {
                override fun onDown(no: String, letters: String, hide: Boolean) {
                    playTone(no)
                    enterNumberWhenCallConnect(no)
                    setNum(no)
                }
                override fun onLongPress(no: String, letters: String, hide: Boolean) {
                    playTone(no)
                    changeText("+")
                }
            })
        }
    }

    /**
     * In outgoing mode the digit is inserted at the cursor or replaces the selection. In connected
     * mode it is always appended to the end of the connected field.
     */
    private fun setNum(num: String){
        when (type) {
            Type.CALL_OUTGOING -> {
                addText(num)
            }
            Type.CALL_CONNECTED -> {
                findViewById<EditText>(R.id.edConnectedNum).append(num)
            }
        }
    }

    private fun initOutGoingInput(){
        disableShowInput()
        findViewById<EditText>(R.id.edOutGoingNum).addTextChangedListener(mTextWatcher)
        findViewById<ImageView>(R.id.imgNumDel).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                delete()
            }
        })
        findViewById<ImageView>(R.id.imgNumDel).setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                findViewById<EditText>(R.id.edOutGoingNum).setText("")
                return true
            }
        })
        findViewById<RelativeLayout>(R.id.rlOutGoingNum).visibility = VISIBLE
    }



    /**
     * On API 10 and below, the input type is set to TYPE_NULL. Above that, two method names are
     * tried by reflection, and each failure is ignored, so the keyboard is suppressed only if one
     * of the two calls succeeds.
     */
    private fun disableShowInput() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            findViewById<EditText>(R.id.edOutGoingNum).setInputType(InputType.TYPE_NULL)
        } else {
            try {
                val setShowSoftInputOnFocus: Method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
                setShowSoftInputOnFocus.setAccessible(true)
                setShowSoftInputOnFocus.invoke(findViewById<EditText>(R.id.edOutGoingNum), false)
            } catch (e: Exception) {
            }

            try {
                val setShowSoftInputOnFocus: Method = EditText::class.java.getMethod("setSoftInputShownOnFocus", Boolean::class.javaPrimitiveType)
                setShowSoftInputOnFocus.setAccessible(true)
                setShowSoftInputOnFocus.invoke(findViewById<EditText>(R.id.edOutGoingNum), false)
            } catch (e: Exception) {
            }
        }

    }

    private val mTextWatcher = object : TextWatcher{
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

        }

        // The delete icon is shown only while the field has text. The listener is called after the
        // icon has been updated.
        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()){
                findViewById<ImageView>(R.id.imgNumDel).visibility = INVISIBLE
            } else {
                findViewById<ImageView>(R.id.imgNumDel).visibility = VISIBLE
            }
            listener?.afterTextChanged(s)
        }

    }

    /**
     * With the cursor placed inside "123" at 2 (start = end = 2), start becomes 1 and "2" is
     * removed, giving "13". A selection covering the whole text deletes all of it. With the cursor
     * at 0, start becomes -1 and nothing is removed.
     */
    private fun delete(){
        var start = findViewById<EditText>(R.id.edOutGoingNum).selectionStart
        var end = findViewById<EditText>(R.id.edOutGoingNum).selectionEnd
        start = if (end - start == findViewById<EditText>(R.id.edOutGoingNum).text.length) start else if (start == end) start - 1 else start
        if (start < 0) return
        findViewById<EditText>(R.id.edOutGoingNum).text.delete(start, end)
    }

    /**
     * Edits the Editable in place, so mTextWatcher fires and the listener is notified.
     */
    fun addText(s: String){
        val start = findViewById<EditText>(R.id.edOutGoingNum).selectionStart
        val end = findViewById<EditText>(R.id.edOutGoingNum).selectionEnd
        val editable = findViewById<EditText>(R.id.edOutGoingNum).text
        if (start == end) {
            editable.insert(start, s)
        } else {
            editable.replace(start, end, s)
        }
    }

    /**
     * Replaces everything from one character before selectionStart through selectionEnd. For
     * example, "120" with the cursor at 3 becomes "12+", and "1234" with selection 1..3 becomes
     * "+4". At position 0 the "+" is simply inserted.
     */
    private fun changeText(s: String){
        val start = findViewById<EditText>(R.id.edOutGoingNum).selectionStart
        val end = findViewById<EditText>(R.id.edOutGoingNum).selectionEnd
        val editable = findViewById<EditText>(R.id.edOutGoingNum).text
        editable.replace(if (start - 1 < 0) 0 else start -1, end, s)
    }

    fun getInputNum(): String{
        return findViewById<EditText>(R.id.edOutGoingNum).text.toString()
    }

    /**
     * Goes through the watcher, so the listener sees the empty text.
     */
    fun clearInputNum(){
        findViewById<EditText>(R.id.edOutGoingNum).setText("")
    }

    /**
     * The watcher is detached around setText so the listener is not notified. Because the watcher
     * does not run, the delete icon has to be hidden by hand.
     */
    fun clearInputNumWithNoWatcher(){
        findViewById<EditText>(R.id.edOutGoingNum).removeTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.edOutGoingNum).setText("")
        findViewById<ImageView>(R.id.imgNumDel).visibility = INVISIBLE
        findViewById<EditText>(R.id.edOutGoingNum).addTextChangedListener(mTextWatcher)
    }

    /**
     * Controls DTMF sending on its own, separately from the visual mode held in type.
     */
    private var isCallConnect = false

    fun setCallConnected(connected: Boolean) {
        isCallConnect = connected
    }


    /**
     * Stays false until initToneGenerator's coroutine reads the preference (which defaults to
     * true) or the setter is called, so presses before that are silent.
     */
    private var mDTMFToneEnabled = false

    fun getMDTMFToneEnabled(): Boolean {
        return mDTMFToneEnabled
    }

    fun setMDTMFToneEnabled(DTMFToneEnabled: Boolean) {
        mDTMFToneEnabled = DTMFToneEnabled
    }

    /**
     * Every access, whether creating, using or releasing it, is done while holding the lock on the
     * DialingPanel class object.
     */
    private var mToneGenerator: ToneGenerator? = null
    private val DTMF_DURATION_MS = 120
    /**
     * Runs on the main thread. It is created in the constructor and cancelled on detach, so
     * nothing launched after detach will run.
     */
    val mainScope: CoroutineScope
    /**
     * The preference is read on the IO dispatcher while the generator is created right away. The
     * generator is built only once, at volume 80 on STREAM_DTMF, and the activity's volume keys
     * are pointed at that stream. Calling this again only re-reads the preference.
     */
    fun initToneGenerator(activity: Activity) {
        try {
            mainScope.launch {
                val keyboardSound = withContext(Dispatchers.IO) {
                    //异步读取键盘音配置
                    SharedPreferencesUtils.getBoolean(mContext, "KEYBOARD_SOUND", true)
                }
                mDTMFToneEnabled = keyboardSound
            }
            synchronized(DialingPanel::class.java) {
                if (mToneGenerator == null) {
                    mToneGenerator = ToneGenerator(
                        AudioManager.STREAM_DTMF, 80
                    )
                    activity.volumeControlStream = AudioManager.STREAM_DTMF
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The key label is mapped to a DTMF tone, and any unknown label falls back to the tone for 1.
     * Nothing plays when tones are disabled, when the ringer is silent or on vibrate, or when no
     * generator exists.
     */
    private fun playTone(number: String?) {
        val tone = when (number) {
            "1" -> ToneGenerator.TONE_DTMF_1
            "2" -> ToneGenerator.TONE_DTMF_2
            "3" -> ToneGenerator.TONE_DTMF_3
            "4" -> ToneGenerator.TONE_DTMF_4
            "5" -> ToneGenerator.TONE_DTMF_5
            "6" -> ToneGenerator.TONE_DTMF_6
            "7" -> ToneGenerator.TONE_DTMF_7
            "8" -> ToneGenerator.TONE_DTMF_8
            "9" -> ToneGenerator.TONE_DTMF_9
            "0" -> ToneGenerator.TONE_DTMF_0
            "#" -> ToneGenerator.TONE_DTMF_P
            "*" -> ToneGenerator.TONE_DTMF_S
            else -> ToneGenerator.TONE_DTMF_1
        }
        if (!mDTMFToneEnabled) {
            return
        }
        val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val ringerMode = audioManager.ringerMode
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return
        }
        synchronized(DialingPanel::class.java) {
            if (mToneGenerator != null) {
                // startTone is started in a coroutine on the main scope, not called directly
                // inside the lock.
                mainScope.launch {
                    async {
                        mToneGenerator!!.startTone(tone, DTMF_DURATION_MS)
                    }
                }
            }
        }
    }

    //通话状态拨号盘发送号码(仅支持单个数字发送)
    private fun enterNumberWhenCallConnect(number: String?) {
        // Does nothing unless the call flag is set and the Linphone service is ready.
        if(isCallConnect){
            if (!LinphoneService.isReady()) {
                return
            }
            val lc = LinphoneManager.getLc()
            // Any DTMF still playing is stopped before the new digit is sent.
            lc.stopDtmf()
            if(lc.isIncall){
                Timber.d("enterNumberWhenCallConnect number = ${number!![0]}")
                // Only the first character of the key label goes into the call.
                lc.sendDtmf(number!![0])
            }
        }
    }

    /**
     * Clears the key list, cancels the scope and releases the generator under the same lock used
     * by playTone.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        numberKeys.clear()
        mainScope.cancel()
        synchronized(DialingPanel::class.java) {
            mToneGenerator?.release()
            mToneGenerator = null
        }
    }

}
