/*
 * Lets the user choose a media transport from three constants and a signalling transport ("tcp" or
 * "tls") for LinPhoneChannelManager, switch automatic channel choice on or off, and toggle base64
 * media encoding through the presenter. On start it reads the stored settings, checks the matching
 * radio rows, and greys out and disables the rows while auto mode is on. A row click goes through
 * onClick to switchMediaChannel or switchSignalChannel, which check only the row whose channel
 * matches. showHideSaveButton then compares the checked rows with the stored values and shows a
 * Save toolbar action only when they differ. Save runs confirm, which sends both choices through
 * saveParamAndToServer and closes the screen once a result is emitted, while the auto flag is
 * saved as soon as it is toggled.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.linphone.LinPhoneChannelManager
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.ChannelSwitchPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.ToolBar

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ChannelSwitchActivity : BaseMvpActivity<ChannelSwitchActivity, ChannelSwitchPresenter>() , View.OnClickListener{
    /**
     * Log tag passed to Timber and LogUtils in the confirm callbacks.
     */
    val TAG = "ChannelSwitchActivity"

    override fun getPresenterClass(): Class<ChannelSwitchPresenter> {
        return ChannelSwitchPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_channel_switch
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only API 22 (LOLLIPOP_MR1) styles the status bar through ImmersionBar, and every other
        // API level uses StatusBarUtil.StatusBarLightMode.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init();
        }else
            StatusBarUtil.StatusBarLightMode(this)

        findViewById<ToolBar>(R.id.mToolBar).showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        findViewById<ToolBar>(R.id.mToolBar).setTitle(R.string.channel_swtich)
        // The switch is on when the stored media candidate type is "base64", the value that
        // ChannelSwitchPresenter sends when it is turned on.
        val rbBase64Encrypt = findViewById<View>(R.id.rbBase64Encrypt) as Switch?
        rbBase64Encrypt?.isChecked = (StatisticsManager.getMediaCandidateType() == "base64")

        initChannelViews()
    }

    /**
     * Filled once by initChannelViews and read by the switch and getSelect methods. Calling
     * initChannelViews again would add duplicate rows.
     */
    var mediaViews:MutableList<ChannelView> = mutableListOf()
    var signalViews:MutableList<ChannelView> = mutableListOf()
    /**
     * Codes stored in ChannelView.type, which onClick's when branches on. A row with any other
     * type is ignored on click.
     */
    object ChannelViewType{
        const val MEDIA = 1
        const val SIGNAL = 2
    }
    /**
     * Ties one row layout and its radio button to a channel string. Both views get this object as
     * their tag, so onClick can recover the row from whichever view was clicked.
     */
    class ChannelView {
        var select:Boolean = false
        lateinit var group:View
        lateinit var rb: RadioButton
        var type:Int = 1
        var channel:String = ""
        /**
         * Both ids must exist in the activity's layout, because findViewById is assigned to
         * non-null View types and a missing view would throw here.
         */
        constructor(activity: Activity, @IdRes groupId:Int, @IdRes ivId:Int, type:Int, select:Boolean,
                    channel:String){
            val lineLayout:View = activity.findViewById(groupId)
            val radioButton:RadioButton = activity.findViewById(ivId)
            lineLayout.tag = this
            radioButton.tag = this
            group = lineLayout
            rb = radioButton
            this.type = type
            this.select = select
            this.channel = channel
        }
    }

    /**
     * The lists must be filled before switchMediaChannel and switchSignalChannel run below, since
     * those methods only walk the lists. The select flags passed here are overwritten as soon as
     * the stored channels are applied.
     */
    fun initChannelViews(){
        mediaViews.add(ChannelView(this, R.id.layoutUDP, R.id.rbUDP, ChannelViewType.MEDIA, true,
            LinPhoneChannelManager.MediaChannelConstants.UDP))
        mediaViews.add(ChannelView(this, R.id.layoutTCP, R.id.rbTCP, ChannelViewType.MEDIA, false,
            LinPhoneChannelManager.MediaChannelConstants.TCP))
        mediaViews.add(ChannelView(this, R.id.layoutUDP_EN, R.id.rbUDP_EN, ChannelViewType.MEDIA, false,
            LinPhoneChannelManager.MediaChannelConstants.UDPEN))
        signalViews.add(ChannelView(this, R.id.layoutSIGTCP, R.id.rbSIGTCP, ChannelViewType.SIGNAL, true,
            "tcp"))
        signalViews.add(ChannelView(this, R.id.layoutSIGTCPS, R.id.rbSIGTCPS, ChannelViewType.SIGNAL, false,
            "tls"))
        // Stored auto flag, used both for the switch's starting state and to grey out and lock the
        // rows.
        val useAutoChannel = LinPhoneChannelManager.getUseAutoChannel()

        val autoSwitch = findViewById<Switch>(R.id.autoSwitch)
        autoSwitch.isChecked = useAutoChannel
        channelCanUse(useAutoChannel)

        //加载已经设定的通道
        val mediaChannel: String = LinPhoneChannelManager.getMediaChannel()
        val signalChannel: String = LinPhoneChannelManager.getSignalChannel()
        // Runs even when auto is on, so the hidden radios still hold the stored picks and
        // getSelectMediaChannel and getSelectSignalChannel return them.
        switchMediaChannel(mediaChannel)
        switchSignalChannel(signalChannel)

        // The listener is attached only after the initial isChecked is set above, so loading
        // the saved state does not call saveUseAutoChannel. The auto flag is saved as soon as it
        // is toggled. Only manual channel picks wait for Save.
        autoSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            channelCanUse(isChecked)
            // autoSwitch.isChecked already holds the new value here, so turning auto on always
            // hides Save, and turning it off shows Save only if the checked rows differ from the
            // stored ones.
            showHideSaveButton()
            LinPhoneChannelManager.saveUseAutoChannel(isChecked)
        }
        //设置点击事件
        findViewById<RelativeLayout>(R.id.layoutUDP).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutTCP).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutSIGTCP).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutSIGTCPS).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutUDP_EN).setOnClickListener(this)

        // As with the auto switch, this listener is attached after the checked state was set in
        // initView, so loading the screen does not call ChangeBase64Encrypt. If mPresenter is
        // null, the toggle is dropped.
        val rbBase64Encrypt = findViewById<View>(R.id.rbBase64Encrypt) as Switch?

        rbBase64Encrypt?.setOnCheckedChangeListener { buttonView, isChecked ->
            mPresenter?.let { it.ChangeBase64Encrypt(isChecked) }
        }

    }

    override fun onClick(v: View?) {
        if(v == null)
            return
        val tag = v.tag
        // A view with no tag, or a tag that is not a ChannelView, does nothing.
        if(tag != null && tag is ChannelView){
            val channelView = tag
            when(channelView.type){
                ChannelViewType.MEDIA -> {
                    switchMediaChannel(channelView.channel)
                    showHideSaveButton()
                }
                ChannelViewType.SIGNAL -> {
                    switchSignalChannel(channelView.channel)
                    showHideSaveButton()
                }
            }
        }
    }

    /**
     * Matching is exact and case-sensitive. If the stored value matches no row, every media radio
     * is left unchecked, and getSelectMediaChannel then falls back to UDP.
     */
    fun switchMediaChannel(mediaChannel: String){
        mediaViews.forEach{
            if(it.channel == mediaChannel){
                it.rb.isChecked = true
                it.select = true
            }else{
                it.rb.isChecked = false
                it.select = false
            }
        }
    }

    /**
     * Matching ignores case, so a stored "TCP" checks the "tcp" row. A value matching neither row
     * leaves both unchecked.
     */
    fun switchSignalChannel(signalChannel: String){
        signalViews.forEach{
            if(it.channel.equals(signalChannel,true)){
                it.rb.isChecked = true
                it.select = true
            }else{
                it.rb.isChecked = false
                it.select = false
            }
        }
    }
    /**
     * Returns the first checked row's channel, or UDP when no media radio is checked.
     */
    fun getSelectMediaChannel():String{
        mediaViews.forEach {
            if(it.rb.isChecked){
                return it.channel
            }
        }
        return LinPhoneChannelManager.MediaChannelConstants.UDP
    }

    /**
     * The checked channel is returned upper-cased: "tcp" gives "TCP" and "tls" gives "TLS". If
     * nothing is checked, it returns lowercase "tls". showHideSaveButton compares with equals(...,
     * true), so the case change alone never makes Save appear.
     */
    fun getSelectSignalChannel():String{
        signalViews.forEach {
            if(it.rb.isChecked){
                return it.channel.toUpperCase()
            }
        }
        return "tls"
    }
    /**
     * true greys the five labels, hides their radio buttons and marks the row layouts not
     * clickable, and false reverses all three. Checked states are left untouched, so switching
     * auto back off shows the earlier picks again.
     */
    fun channelCanUse(auto:Boolean){
        if(auto){

            findViewById<TextView>(R.id.tvUDP).setTextColor(ContextCompat.getColor(this,R.color.color_ffcccccc))
            findViewById<TextView>(R.id.tvTCP).setTextColor(ContextCompat.getColor(this,R.color.color_ffcccccc))
            findViewById<TextView>(R.id.tvUDP_EN).setTextColor(ContextCompat.getColor(this,R.color.color_ffcccccc))
            findViewById<RadioButton>(R.id.rbUDP).setVisibility(View.GONE)
            findViewById<RadioButton>(R.id.rbTCP).setVisibility(View.GONE)
            findViewById<RadioButton>(R.id.rbUDP_EN).setVisibility(View.GONE)

            findViewById<RelativeLayout>(R.id.layoutUDP).setClickable(false)
            findViewById<RelativeLayout>(R.id.layoutTCP).setClickable(false)
            findViewById<RelativeLayout>(R.id.layoutUDP_EN).setClickable(false)

            findViewById<TextView>(R.id.tvSIGTCP).setTextColor(ContextCompat.getColor(this,R.color.color_ffcccccc))
            findViewById<TextView>(R.id.tvSIGTCPS).setTextColor(ContextCompat.getColor(this,R.color.color_ffcccccc))
            findViewById<RadioButton>(R.id.rbSIGTCP).setVisibility(View.GONE)
            findViewById<RadioButton>(R.id.rbSIGTCPS).setVisibility(View.GONE)

            findViewById<RelativeLayout>(R.id.layoutSIGTCP).setClickable(false)
            findViewById<RelativeLayout>(R.id.layoutSIGTCPS).setClickable(false)

        }else{
            findViewById<TextView>(R.id.tvUDP).setTextColor(ContextCompat.getColor(this,R.color.color_ff333333))
            findViewById<TextView>(R.id.tvTCP).setTextColor(ContextCompat.getColor(this,R.color.color_ff333333))
            findViewById<TextView>(R.id.tvUDP_EN).setTextColor(ContextCompat.getColor(this,R.color.color_ff333333))
            findViewById<RadioButton>(R.id.rbUDP).setVisibility(View.VISIBLE)
            findViewById<RadioButton>(R.id.rbTCP).setVisibility(View.VISIBLE)
            findViewById<RadioButton>(R.id.rbUDP_EN).setVisibility(View.VISIBLE)

            findViewById<RelativeLayout>(R.id.layoutUDP).setClickable(true)
            findViewById<RelativeLayout>(R.id.layoutTCP).setClickable(true)
            findViewById<RelativeLayout>(R.id.layoutUDP_EN).setClickable(true)

            findViewById<TextView>(R.id.tvSIGTCP).setTextColor(ContextCompat.getColor(this,R.color.color_ff333333))
            findViewById<TextView>(R.id.tvSIGTCPS).setTextColor(ContextCompat.getColor(this,R.color.color_ff333333))
            findViewById<RadioButton>(R.id.rbSIGTCP).setVisibility(View.VISIBLE)
            findViewById<RadioButton>(R.id.rbSIGTCPS).setVisibility(View.VISIBLE)

            findViewById<RelativeLayout>(R.id.layoutSIGTCP).setClickable(true)
            findViewById<RelativeLayout>(R.id.layoutSIGTCPS).setClickable(true)

        }
    }

    /**
     * The loading overlay shown here is hidden only in onNext or onError. The Disposable from
     * onSubscribe is not kept, so the request is not cancelled if the activity closes first.
     */
    fun confirm(){
        showLoading(false,false)
        LinPhoneChannelManager.saveParamAndToServer(getSelectMediaChannel(),getSelectSignalChannel())
            .subscribe(object : Observer<Boolean>{
                override fun onSubscribe(d: Disposable) {
                    Timber.e(TAG,"saveParamAndToServer onSubscribe")
                    LogUtils.d(TAG,"saveParamAndToServer onSubscribe")
                }

                // Any emitted value, true or false, is reported as success and finishes the
                // activity.
                override fun onNext(t: Boolean) {
                    Timber.e(TAG,"saveParamAndToServer onNext=$t")
                    LogUtils.d(TAG,"saveParamAndToServer  onNext=$t")

                    hideLoading()
                    ToastUtils.makeToastOnUIShort(getString(R.string.channel_swtich_success))
                    finish()
                }

                override fun onComplete() {
                    Timber.e(TAG,"saveParamAndToServer onComplete")
                    LogUtils.d(TAG,"saveParamAndToServer onComplete")
                }

                // On failure the screen stays open with the current picks, so the user can press
                // Save again.
                override fun onError(e: Throwable) {
                    Timber.e(TAG,"saveParamAndToServer onError=${e.message}")
                    LogUtils.d(TAG,"saveParamAndToServer  onError=${e.message}")
                    e.printStackTrace()
                    hideLoading()
                    ToastUtils.makeToastOnUIShort(getString(R.string.channel_swtich_fail))
                }
            })
    }

    /**
     * Save is hidden when auto is on or when both picks equal the stored values ignoring case.
     * Example: stored media UDP and signal "tcp", user taps the tls row, "TLS" differs from "tcp",
     * so Save appears. Tapping tcp again gives "TCP", which matches, so Save hides.
     */
    fun showHideSaveButton(){
        if(findViewById<Switch>(R.id.autoSwitch).isChecked){
            findViewById<ToolBar>(R.id.mToolBar).hideRightTitle()
        }else if(LinPhoneChannelManager.getMediaChannel().equals(getSelectMediaChannel(),true)
            && LinPhoneChannelManager.getSignalChannel().equals(getSelectSignalChannel(),true)){
                    findViewById<ToolBar>(R.id.mToolBar).hideRightTitle()
        }else{
            // Each call that reaches this branch installs a fresh click listener that runs confirm
            // with whatever rows are checked at the time of the click.
            findViewById<ToolBar>(R.id.mToolBar).showRightTitle(R.string.save, View.OnClickListener {
                confirm()
            })
        }
    }

    companion object {
        /**
         * Public key string for the base64 encryption setting.
         */
        const val SHOULD_BASE64_ENCRYPT = "SHOULD_BASE64_ENCRYPT"
    }
}
