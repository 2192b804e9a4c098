/*
 * Permission guide screen that picks one of two guide fragments from ROM and Android version
 * checks and shares the first-open toolbar handling of the controller screen. startPermissionGuide
 * posts a delayed message to MyHandler, which starts FirstOpenPermissionSetGuide1Activity with the
 * tip as the PERMISSION_FROM extra. The delay is shorter on two ROM families, and onDestroy drops
 * any message still queued.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.permissions.floatwindow.permission.Rom
import com.ixvonia.simbox.presenter.permissionguide.PermissionOperationGuidePresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.PhoneRomUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.fragment.permissionguide.PermissionGuideAdapterFragment
import com.ixvonia.simbox.view.fragment.permissionguide.PermissionGuideCommonFragment
import kotlinx.android.synthetic.main.activity_permission_operation_guide.*

import java.lang.ref.WeakReference

class PermissionOperationGuideActivity : BaseMvpActivity<PermissionOperationGuideActivity, PermissionOperationGuidePresenter>() {
    /**
     * Set only in the first-open branch of initView; while true, back presses are ignored and
     * toHome is the exit.
     */
    var isFromFirst = false
    /**
     * Created in initView; a startPermissionGuide call before that finds it null and sends
     * nothing.
     */
    var handler: MyHandler? = null

    override fun getPresenterClass(): Class<PermissionOperationGuidePresenter> {
        return PermissionOperationGuidePresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_permission_operation_guide
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        handler = MyHandler(this@PermissionOperationGuideActivity)
        if (DataTransfer.isFistOpen) {
            isFromFirst = true
            mToolBar.setTitle(getString(R.string.permission_setting))
            mToolBar.findViewById<ImageView>(R.id.leftImage).visibility = (View.GONE)
            mToolBar.findViewById<TextView>(R.id.rightTitle).setTextColor(ContextCompat.getColor(this, R.color.light_text_color))
            mToolBar.showRightTitle(R.string.complete, View.OnClickListener {
                toHome()
            })
            DataTransfer.setFirstOpen(false)
        } else {
            mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
                this.onBackPressed()
            })
            mToolBar.setTitle(getString(R.string.permissions_guide))
            mToolBar.findViewById<TextView>(R.id.rightTitle).visibility = (View.GONE)
        }
        Timber.d("Rom.getEmuiVersion() = " + Rom.getEmuiVersion())
        //适配多个rom
        if ((Rom.isHuawei() && (Rom.getEmuiVersion() == 8.0 || Rom.getEmuiVersion() == 8.1 || Rom.getEmuiVersion() == 8.2 ||
                        Rom.getEmuiVersion() == 4.0 || Rom.getEmuiVersion() == 9.0 || Rom.getEmuiVersion() == 9.1)) || // EMUI9.0
                (Rom.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || //小米8.0以上
                (Rom.isSOne()) || //S一代Rom
                (PhoneRomUtil.isSamsungS9plusPhone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) || //三星S9plus 8.0
                (Rom.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) || //OPPO 8.1以上
                (Rom.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)) //VIVO 8.1以上
        {
            // Any matching ROM and version pair in the condition above selects the adapter
            // fragment. The version from Rom.getEmuiVersion() is compared by exact equality, so
            // 9.1 matches while 9.2 falls to the common UI; SDK checks use 26 for O and 27 for
            // O_MR1, and one branch needs exactly 26.
            initAdapterUI()
        } else {
            initCommonUI()
        }

        Timber.d("进去权限设置界面")

    }

    /**
     * commitAllowingStateLoss avoids an exception if state is already saved, at the cost that the
     * replacement may not survive a restore.
     */
    private fun initAdapterUI() {
        val f = PermissionGuideAdapterFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.flLayoutRoot,f)}.commitAllowingStateLoss()
    }

    private fun initCommonUI() {
        val f = PermissionGuideCommonFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.flLayoutRoot,f)}.commitAllowingStateLoss()
    }

    inner class MyHandler(activity: PermissionOperationGuideActivity) : Handler() {
        private val mActivity: WeakReference<PermissionOperationGuideActivity> = WeakReference(activity)

        /**
         * Runs on the handler's thread after the delay set in startPermissionGuide and reads the
         * activity through the weak reference.
         */
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // obj is the tip passed to startPermissionGuide; a null obj becomes the text null
            // through Kotlin's nullable toString.
            val from = msg?.obj.toString()
            val intent = Intent()
            intent.putExtra("PERMISSION_FROM", from)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setClass(mActivity.get(), FirstOpenPermissionSetGuide1Activity::class.java)
            mActivity.get()?.startActivity(intent)

        }
    }

    /**
     * what becomes the message code and tip its obj; the delay is 80 ms on the two ROM families
     * checked here and 300 ms on all others.
     */
    fun startPermissionGuide(what: Int, tip: String) {
        var msg = handler?.obtainMessage(what, tip)
        if (Rom.isVivo() || Rom.isOppo()) {
            handler?.sendMessageDelayed(msg, 80)
        } else {
            handler?.sendMessageDelayed(msg, 300)
        }
    }

    /**
     * 进入主页
     */
    private fun toHome() {
        Timber.d("toHome")
        // The registration flag is forwarded unchanged to HomeActivity, defaulting to false.
        val isRegisterType = intent.getBooleanExtra("TYPE_REGISTER", false)
        val bundle = Bundle()
        bundle.putBoolean("TYPE_REGISTER", isRegisterType)

        ActivityUtils.startActivity(bundle, mActivity, HomeActivity::class.java, R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onBackPressed() {
        if (!isFromFirst) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token matches every message and callback, so a guide start still waiting out its
        // delay is dropped when the activity is destroyed.
        handler?.removeCallbacksAndMessages(null)
    }

}
