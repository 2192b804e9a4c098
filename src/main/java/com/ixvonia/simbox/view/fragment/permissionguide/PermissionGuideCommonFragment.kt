/*
 * Shows the permission-guide screen. Each row opens one system permission setting through its
 * manager singleton, passes false to the presenter's matching badge method, then asks the hosting
 * PermissionOperationGuideActivity to start guide step 0 through 5 with a matching source tag.
 * initView wires the listeners first, then asks the presenter to show badges, then may hide the
 * lock-screen row. The host must be a PermissionOperationGuideActivity or null, because each
 * listener casts parentActivity to that type before calling startPermissionGuide. A separate link
 * opens PermissionDescriptionActivity.
 */
package com.ixvonia.simbox.view.fragment.permissionguide

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.permissions.background.BackGroundManager
import com.ixvonia.simbox.permissions.boot.AutoStartManagement
import com.ixvonia.simbox.permissions.floatwindow.permission.FloatingPermissionCompat
import com.ixvonia.simbox.permissions.floatwindow.permission.Rom
import com.ixvonia.simbox.permissions.lockscreen.LockScreenManager
import com.ixvonia.simbox.permissions.notification.permission.NotificationPermissionManager
import com.ixvonia.simbox.permissions.powerkeeper.PowerKeeperManager
import com.ixvonia.simbox.presenter.permissionguide.PermissionGuideCommonPresenter
import com.ixvonia.simbox.view.activity.PermissionDescriptionActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity

class PermissionGuideCommonFragment : BaseMvpFragment<PermissionGuideCommonFragment, PermissionGuideCommonPresenter>() {

    override fun getPresenterClass(): Class<PermissionGuideCommonPresenter> =
        PermissionGuideCommonPresenter::class.java

    override fun tellMeLayout(): Int = R.layout.fragment_permission_operation_guide

    override fun needToolBar(): Boolean = false



    /**
     * Listeners are set before showBadge is called. When Build.MODEL equals "SM-C7010", the
     * lock-screen row is set to GONE, so its button cannot be tapped at all.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setListener()
        mPresenter?.showBadge()
        if (Build.MODEL == "SM-C7010") {
            requireView().findViewById<LinearLayout>(R.id.mLLLookScreen).visibility = View.GONE
        }
    }




    /**
     * Each click handler keeps the same order: open the setting, clear the badge, then start the
     * guide. requireView() throws if this runs before the view exists or after it is destroyed.
     */
    private fun setListener() {
        // The floating-window button is guide step 0. The later buttons use steps 1 to 5 in the
        // order they appear, each with its own PERMISSION_FROM tag.
        requireView().findViewById<TextView>(R.id.mTvOPenFlaoting).setOnClickListener {
            Timber.d("点击悬浮窗权限设置按钮")


            FloatingPermissionCompat.get().apply(activity);
            mPresenter?.showFloatingBadge(false)

            (this.parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(0, "PERMISSION_FROM_FLOAT_WINDOW")
        }

        requireView().findViewById<TextView>(R.id.mTvOPenNotification).setOnClickListener {
            Timber.d("点击通知权限设置按钮")
            NotificationPermissionManager.getInstance().startNotificationActivity(activity)
            mPresenter?.showNotificationBadge(false)

            (this.parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(1, "PERMISSION_FROM_NOTIFICATION")

        }

        requireView().findViewById<TextView>(R.id.mTvOPenLookScreen).setOnClickListener {
            Timber.d("点击锁屏窗权限设置按钮")
            LockScreenManager.getInstance().startLockScreenNotificationActivity(activity)
            mPresenter?.showLockScreenBadge(false)

            (this.parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(2, "PERMISSION_FROM_LOCK_SCREEN")

        }

        requireView().findViewById<TextView>(R.id.mTvOPenBootDevice).setOnClickListener {
            Timber.d("点击开机自启动窗权限设置按钮")
            //开机自启动权限设置
            AutoStartManagement.getInstance().autoStartManager(activity)
            mPresenter?.showBootDeviceBadge(false)


            (this.parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(3, "PERMISSION_FROM_BOOT")
        }


        requireView().findViewById<TextView>(R.id.mTvOPenBackGroundKeepAlive).setOnClickListener {
            Timber.d("点击后台运行窗权限设置按钮")
            BackGroundManager.getInstance().startBackGroundActivity(activity)
            mPresenter?.showBackGroundBadge(false)

            (this.parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(4, "PERMISSION_FROM_BACKGROUND")
        }

        // This row is looked up as a Button, unlike the other rows. When Rom.isVivo() is true,
        // only the guide call is skipped; the setting still opens and the badge is still cleared.
        requireView().findViewById<Button>(R.id.mTvOPenClosePowerOptimizate).setOnClickListener {
            Timber.d("点击省电模式窗权限设置按钮")
            PowerKeeperManager.getInstance().startPowerKeeperActivity(activity)
            mPresenter?.showBatteryBadge(false)

            // no guide is started on vivo devices
            if (!Rom.isVivo()) {
                (this.parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(5, "PERMISSION_FROM_POWER")
            }
        }


        // Opens the explanation screen with no extras, and touches neither a badge nor a guide
        // step.
        requireView().findViewById<TextView>(R.id.tvWhy).setOnClickListener() {
            startActivity(Intent(this.parentActivity, PermissionDescriptionActivity::class.java))
        }
    }

}
