/*
 * A custom RelativeLayout that inflates the action_bar layout into itself and lets screens show,
 * hide, label and attach listeners to its child views: side images, titles, a checkbox, a divider
 * and a tab strip. It keeps two rotation states. `degrees` turns a triangle by half a turn on
 * every check change. `connectingDegree` steps a connecting icon by 36 degrees, driven by a
 * main-looper Handler that reposts itself. The `connecting` flag lets onAttachedToWindow restart
 * that loop after onDetachedFromWindow has stopped it.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ixvonia.simbox.R

class ActionBar : RelativeLayout {
    private lateinit var mContext: Context
    private var degrees = 0f
    private var connectingDegree = 0f
    private var connecting = false

    constructor(context: Context): this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0 ){
    }

    /**
     * Both shorter constructors chain into this one, so the inflation happens once whichever is
     * used. Inflating with this view as root puts the layout's children under it, which is what
     * every findViewById call below relies on.
     */
    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(mContext, attrs, defStyleAttr) {
        this.mContext = mContext
        val layoutInflater = this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.action_bar, this)
    }

    fun getMContext(): Context{
        return mContext
    }



    /**
     * A resImgId of 0 keeps the image the layout already has. The listener replaces any earlier
     * one. The two right-image methods below follow the same rule.
     */
    fun showLeftImage(resImgId : Int = 0, onClickListener: OnClickListener) {
        findViewById<ImageView>(R.id.leftImage).visibility = View.VISIBLE
        if(resImgId != 0){
            findViewById<ImageView>(R.id.leftImage).setImageResource(resImgId)
        }
        findViewById<ImageView>(R.id.leftImage).setOnClickListener(onClickListener)
    }

    fun showRightImageOne(resImgId: Int = 0, onClickListener: OnClickListener) {
        findViewById<ImageView>(R.id.rightImageOne).visibility = View.VISIBLE
        if(resImgId != 0){
            findViewById<ImageView>(R.id.rightImageOne).setImageResource(resImgId)
        }
        findViewById<ImageView>(R.id.rightImageOne).setOnClickListener(onClickListener)
    }

    fun showRightImageTwo(resImgId: Int = 0, onClickListener: OnClickListener) {
        findViewById<ImageView>(R.id.rightImageTwo).visibility = View.VISIBLE
        if(resImgId != 0){
            findViewById<ImageView>(R.id.rightImageTwo).setImageResource(resImgId)
        }
        findViewById<ImageView>(R.id.rightImageTwo).setOnClickListener(onClickListener)
    }

    /**
     * A resId of 0 is ignored, so the title's text and visibility stay as they were.
     */
    fun setTitle(resId: Int) {
        if(resId != 0){
            var strTitle = resources.getString(resId)
            setTitle(strTitle)
        }
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.title).text = text
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
    }

    fun onTitleClick(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.title).setOnClickListener(onClickListener)
    }

    /**
     * Passing the default null listener removes any listener set earlier.
     */
    fun showLeftTitle(resId : Int, onClickListener: OnClickListener? = null) {
        findViewById<TextView>(R.id.leftTitle).setText(resId)
        findViewById<TextView>(R.id.leftTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.leftTitle).setOnClickListener(onClickListener)
    }

    fun hidenLeftTitle() {
        findViewById<TextView>(R.id.leftTitle).visibility = View.GONE
    }

    fun showRightTitle(resId: Int, onClickListener: OnClickListener? = null) {
        findViewById<TextView>(R.id.rightTitle).setText(resId)
        findViewById<TextView>(R.id.rightTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.rightTitle).setOnClickListener(onClickListener)
    }

    fun hideRightTitle() {
        findViewById<TextView>(R.id.rightTitle).visibility = View.GONE
    }

    /**
     * The wrapper turns the triangle before forwarding the event, so any change of the checked
     * state flips it, including one made in code. Calling this again replaces the wrapper.
     */
    fun showLeftCheck(resId: Int, onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) {
        findViewById<LinearLayout>(R.id.leftCheckLayout).visibility = View.VISIBLE
        findViewById<CheckBox>(R.id.leftCheckBox).setText(resId)
        findViewById<CheckBox>(R.id.leftCheckBox).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                rotateTriangle()
                onCheckedChangeListener.onCheckedChanged(buttonView, isChecked)
            }
        })
    }

    fun getDegrees(): Float {
        return degrees
    }

    /**
     * This only moves the start angle of the next flip. It does not turn the triangle now.
     */
    fun setDegrees(degrees: Float) {
        this.degrees = degrees
    }

    /**
     * Starting from degrees 0, the view animates 0→180 over 100 ms and fillAfter holds it at 180;
     * degrees becomes 180, so the next flip runs 180→360. The value grows without wrapping.
     */
    private fun rotateTriangle() {
        val rotateAnimation = RotateAnimation(degrees, degrees + 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 100
        rotateAnimation.fillAfter = true
        findViewById<ImageView>(R.id.triangle).startAnimation(rotateAnimation)
        degrees += 180f
    }

    // Turns the connect icon a further step every 150 ms until removed in hideConnecting() or on
    // detach
    private val connectRunnable = object : Runnable{
        override fun run() {
            // Reposting before doing the work keeps the loop alive every 150 ms until
            // removeCallbacks is called.
            objHandler.postDelayed(this, 150)
            val connectImage = findViewById<ImageView>(R.id.connectImage)
            connectImage.startAnimation(getRotate())
        }
    }

    /**
     * The Handler is bound to the main looper, so the runnable touches views on the UI thread. It
     * is referenced in connectRunnable only when run, after construction.
     */
    private val objHandler = Handler(Looper.getMainLooper())
    fun showConnecting() {
        // The reset makes every showing start the icon from 0 degrees.
        connectingDegree = 0f
        findViewById<LinearLayout>(R.id.connectLayout).visibility = View.VISIBLE
        connecting = true
        objHandler.post(connectRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (connecting) {
            // Removing first prevents a second loop if a post is still queued.
            objHandler.removeCallbacks(connectRunnable)
            objHandler.post(connectRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        objHandler.removeCallbacks(connectRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Each call turns the icon from the last angle 36 degrees further, so ten runs cover 0→360,
     * after which connectingDegree keeps climbing past 360.
     */
    private fun getRotate() : Animation {
        val rotateAnimation = RotateAnimation(connectingDegree, connectingDegree + 36,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.fillAfter = true
        connectingDegree += 36f
        return rotateAnimation
    }

    fun hideConnecting() {
        connecting = false
        objHandler.removeCallbacks(connectRunnable)
        // Clearing the animation drops the held fillAfter angle, so the icon shows unrotated next
        // time.
        findViewById<ImageView>(R.id.connectImage).clearAnimation()
        findViewById<LinearLayout>(R.id.connectLayout).visibility = View.GONE
    }

    fun hiddenDivider() {
        findViewById<View>(R.id.actionBarDivider).visibility = View.GONE
    }

    /**
     * findViewById returns null when the inflated layout has no view with this id.
     */
    fun getTabStrip(): TabLayout? {
        return findViewById<TabLayout>(R.id.tabs)
    }

    fun hideLeftImage() {
        findViewById<ImageView>(R.id.leftImage).visibility = View.GONE
    }

    fun showLeftImage() {
        findViewById<ImageView>(R.id.leftImage).visibility = View.VISIBLE
    }
}
