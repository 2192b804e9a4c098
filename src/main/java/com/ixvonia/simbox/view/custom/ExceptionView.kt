/*
 * Shows a banner that switches between a network-error row, an account-error row and a spinning
 * "connecting" indicator, based on an ERROR state. The constructor inflates the layout, wires the
 * two click actions and applies the state held in ExceptionViewManager's companion object. While
 * the view is attached, it is registered on EventBus and receives state events on the main thread;
 * both handlers go through changeType, which sets the rows' visibility. The spinner is a
 * self-reposting Runnable on a main-thread Handler. Each tick starts a 36-degree rotation from
 * where the previous one ended, and detaching removes the Runnable and unregisters the view.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.events.DoAccountCheck
import com.ixvonia.simbox.events.OnExceptionViewEvent
import com.ixvonia.simbox.events.OnExceptionViewEventWithAction
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.NetworkUnconnectedActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExceptionView : RelativeLayout {
    private var listener: OnExceptionListener? = null
    private var currentNet: Int = 1         //大于0表示有网络
    private var currentRegisterCode: Int = 2 //2 为注册成功，1 为连接中
    private var code: ERROR = ERROR.OK//没有异常为OK
    /**
     * Bound to the main Looper, so the spinner Runnable and its view calls run on the UI thread
     * whichever thread builds the view.
     */
    private val objHandler: Handler = Handler(Looper.getMainLooper())
    lateinit var mContext: Context

    enum class ERROR {
        NETWORK, ACCOUNT, IN_PROGRESS, OK, TIME_OUT
    }


    /**
     * All setup happens in this constructor; the one- and two-argument constructors delegate here
     * with null attrs and defStyle 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mContext = context
        //初始化view
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.exception_view, this, true)
        findViewById<LinearLayout>(R.id.llNetworkError).setOnClickListener {
            val intent = Intent(mContext, NetworkUnconnectedActivity::class.java)
            mContext.startActivity(intent)
        }
        // ExceptionViewManager.doAccountCheck handles this event by restarting access and its
        // 60-second timeout.
        findViewById<TextView>(R.id.accountCheck).setOnClickListener {
            //检测账号
            EventBusUtil.post(DoAccountCheck(""))
        }
        // The @Subscribe methods here are not declared sticky, so registering does not replay the
        // manager's last sticky event. The constructor instead reads the shared companion code
        // directly.
        changeType(ExceptionViewManager.code)
        // changeType never starts the spinner for IN_PROGRESS, so it has to be shown here
        // separately. It turns once the view is attached.
        if(ExceptionViewManager.code == ERROR.IN_PROGRESS){
            showConnecting(true)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * Registration happens per attach, paired with the unregister in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //eventBus注册
        EventBusUtil.register(this)
        // A connecting row made visible before attachment had its Runnable skipped, because
        // showConnecting() only posts while attached. This check starts the spin now, from 0
        // degrees.
        if (findViewById<LinearLayout>(R.id.llConnecting).visibility == View.VISIBLE) {
            showConnecting()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The Runnable is removed first so no further tick touches the image of a detached view.
        objHandler.removeCallbacks(connectRunnable)
        EventBusUtil.unregister(this)
        listener = null
    }

    /**
     * Only IN_PROGRESS arrives with an action. changeType leaves the spinner alone for that state,
     * so the progressbar flag alone decides whether the connecting row shows and turns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExceptionViewEventWithAction(event: OnExceptionViewEventWithAction) {
        changeType(event.state)
        showConnecting(event.progressbar)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExceptionViewEvent(event: OnExceptionViewEvent) {
        changeType(event.state)
    }

    private fun hasNetChanged(): Boolean {
        val netState = if (currentNet > 0) true else false
        val netState2 = if (Constants.CURRENT_NETWORK_STATE > 0) true else false
        if (netState != netState2) {
            currentNet = Constants.CURRENT_NETWORK_STATE
            return true
        }
        return false
    }

    private fun hasRegisterChanged(status: Int): Boolean {
        if (currentRegisterCode != status) {
            currentRegisterCode = status
            return true
        }
        return false
    }

    /**
     * UI 处理
     * 处于in progress状态时，只有进入不连接网络或者其他状态才转出，否则一直停留
     */
    private fun updateRegister() {
        if (currentNet <= 0) {
            //没有网络连接
            changeType(ERROR.NETWORK)
        } else {
            when (currentRegisterCode) {
                1 -> {
                    if ((code == ERROR.ACCOUNT) || (code == ERROR.NETWORK)) {
                        changeType(ERROR.ACCOUNT)
                    } else {
                        //连接中
                        if (code != ERROR.IN_PROGRESS) {
                            listener?.onSipState(ERROR.IN_PROGRESS)
                            showConnecting(true)
                        }
                        changeType(ERROR.IN_PROGRESS)
                    }
                }
                2 -> {
                    //连接成功
                    changeType(ERROR.OK)
                }
                else -> {
                    //其他状态
                    changeType(ERROR.ACCOUNT)
                }
            }

        }
    }

    /**
     * Every state except IN_PROGRESS hides the connecting row and stops the rotation. IN_PROGRESS
     * leaves the spinner as it is, so the caller chooses with showConnecting(true/false).
     */
    private fun changeType(code: ERROR) {
        this.code = code
        if (this.code != ERROR.IN_PROGRESS) {
            listener?.onSipState(ERROR.OK)
            showConnecting(false)
        }
        // At most one of the two error rows is visible. IN_PROGRESS, OK and TIME_OUT hide both.
        when (code) {
            ERROR.ACCOUNT -> {
                findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAccountError).visibility = View.VISIBLE
            }
            ERROR.NETWORK -> {
                findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAccountError).visibility = View.GONE
            }
            ERROR.IN_PROGRESS -> {
                findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAccountError).visibility = View.GONE
            }
            ERROR.OK,
            ERROR.TIME_OUT -> {
                findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAccountError).visibility = View.GONE
            }

        }
    }

    /**
     * Sets the row's visibility first, then starts or stops the rotation. Starting always resets
     * the angle to 0.
     */
    private fun showConnecting(flag: Boolean) {
        findViewById<LinearLayout>(R.id.llConnecting).visibility =
            if (flag) View.VISIBLE else View.GONE
        if (flag) {
            //开始转动
            showConnecting()
        } else {
            //停止转动
            hideConnecting()
        }
    }

    //每150毫秒转动一次
    private val connectRunnable: Runnable = object : Runnable {
        // The runnable re-posts itself before animating, so it keeps ticking until hideConnecting
        // or detaching removes it. Each 150 ms tick turns the image 36 degrees, so a full turn takes 10 ticks,
        // or 1.5 s.
        override fun run() {
            objHandler.postDelayed(this, 150)
            findViewById<ImageView>(R.id.connectImage).startAnimation(rotate)
        }
    }

    /**
     * Start angle for the next tick, advanced by 36 on each read of rotate. Ticks run 0→36, 36→72,
     * …; the angle is never wrapped and is reset to 0 only when the spinner restarts.
     */
    private var connectingDegree = 0f

    /**
     * 检测账号
     */
    private fun checkAccount(){
                currentNet = Constants.CURRENT_NETWORK_STATE
                currentRegisterCode = SipPhoneUtil.getCurrentLinphoneState()
                updateRegister()
                if (code == ERROR.IN_PROGRESS){
                    listener?.onSipState(ERROR.IN_PROGRESS)
                    showConnecting(true)
            }
    }

    /**
     * Callback with the SIP-related state; it is invoked through the listener field, which
     * onDetachedFromWindow clears.
     */
    interface OnExceptionListener {

        fun onSipState(code: ERROR)

    }

    /**
     * Removing before posting means repeated calls never leave two Runnables ticking, which would
     * double the speed. Posting only while attached defers the start to onAttachedToWindow.
     */
    private fun showConnecting() {
        connectingDegree = 0f
        objHandler.removeCallbacks(connectRunnable)
        if (isAttachedToWindow) objHandler.post(connectRunnable)
    }


    /**
     * Each read builds a new animation and advances connectingDegree, so it must be read once per
     * tick. fillAfter keeps the image at the end angle until the next tick starts from there.
     */
    private val rotate: Animation
        get() {
            val animation =
                RotateAnimation(
                    connectingDegree,
                    connectingDegree + 36,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
            animation.fillAfter = true
            connectingDegree += 36
            return animation
        }

    /**
     * clearAnimation drops the kept end rotation, so the image goes back to unrotated.
     */
    private fun hideConnecting() {
        objHandler.removeCallbacks(connectRunnable)
        findViewById<ImageView>(R.id.connectImage).clearAnimation()
    }
}
