/*
 * Shows a permission setup guide and opens the matching system settings screen when each of its
 * buttons is tapped. initView first hides or shows guide sections by ROM and Android version in
 * showView, then wires the buttons in setListener, then asks the presenter for badges. Each click
 * handler opens settings through a manager singleton. It then passes an index from 0 to 5 and a
 * source tag to the host PermissionOperationGuideActivity, and calls that item's presenter badge
 * method with false. Every view lookup uses requireView(), so these steps only work once the
 * fragment's view exists.
 */
package com.ixvonia.simbox.view.fragment.permissionguide

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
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
import com.ixvonia.simbox.presenter.permissionguide.PermissionGuideAdapterPresenter
import com.ixvonia.simbox.util.PhoneRomUtil
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity

class PermissionGuideAdapterFragment : BaseMvpFragment<PermissionGuideAdapterFragment, PermissionGuideAdapterPresenter>() {
    override fun tellMeLayout(): Int = R.layout.fragment_permission_guide_adapter
    override fun needToolBar(): Boolean = false
    override fun getPresenterClass(): Class<PermissionGuideAdapterPresenter> = PermissionGuideAdapterPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        //根据手机类型，显示与隐藏不同的界面模块
        showView()
        //初始化监听事件
        setListener()

        // mPresenter is nullable, and when it is null no badge call is made.
        mPresenter?.showBadge()
    }

    private fun showView() {
        // Only the first matching branch runs, and there is no else branch. A device matching none
        // of the conditions keeps the layout's default visibility.
        when {
            // MIUI on Android 8.0 (API 26) or later only hides the power-saving section.
            Rom.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                requireView().findViewById<LinearLayout>(R.id.layout_power).visibility = View.GONE
            }
            // Any Huawei device hides the layoutBack section and gets a different boot-tip text,
            // whatever its EMUI version.
            Rom.isHuawei() -> {
                requireView().findViewById<LinearLayout>(R.id.layoutBack).visibility = View.GONE
                // These are exact Double comparisons against listed values. EMUI 9.0 hides the
                // background section, 4.0 forces it visible, and an unlisted version such as 10.0
                // leaves it at the layout default.
                if (Rom.getEmuiVersion() == 8.0
                    || Rom.getEmuiVersion() == 8.1
                    || Rom.getEmuiVersion() == 8.2
                    || Rom.getEmuiVersion() == 9.0
                    || Rom.getEmuiVersion() == 9.1
                    ) {
                    requireView().findViewById<LinearLayout>(R.id.mLLBackGround).visibility = View.GONE
                } else if (Rom.getEmuiVersion() == 4.0) {
                    requireView().findViewById<LinearLayout>(R.id.mLLBackGround).visibility = View.VISIBLE
                }

                requireView().findViewById<TextView>(R.id.tvBootTip).text = getString(R.string.permission_guide_title_boot)
            }
            // SOne hides five sections, including notification and the first tip.
            Rom.isSOne() -> {
                requireView().findViewById<LinearLayout>(R.id.mLLBackGround).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLLBoot).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLLLookScreen).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLLNotification).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLLTip1).visibility = View.GONE
            }
            // The API check is exact equality, so an S9+ on API 27 falls through to the later
            // branches.
            PhoneRomUtil.isSamsungS9plusPhone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O -> {
                requireView().findViewById<LinearLayout>(R.id.mLLBackGround).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLLBoot).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLLLookScreen).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_power).visibility = View.GONE
            }
            // Vivo on API 27 or later hides the background and power sections.
            Rom.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> {
                requireView().findViewById<LinearLayout>(R.id.mLLBackGround).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_power).visibility = View.GONE

            }
            // Oppo on API 27 or later hides the background and lock-screen sections.
            Rom.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> {
                requireView().findViewById<LinearLayout>(R.id.mLLBackGround).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLLLookScreen).visibility = View.GONE
            }
        }
    }

    private fun setListener() {
        // Handlers use the cast "as PermissionOperationGuideActivity?", so a null host skips the
        // guide call, while a host of another type throws ClassCastException.
        requireView().findViewById<TextView>(R.id.mTvOPenFlaoting).setOnClickListener {
            Timber.d("点击悬浮窗权限设置按钮")

            // The >= 8.0 test covers every later EMUI version. On those devices this button opens
            // notification settings instead of the floating-window permission.
            if (Rom.isHuawei() && Rom.getEmuiVersion() >= 8.0) {
                // activity as Activity throws if the fragment is detached and activity is null.
                NotificationPermissionManager.getInstance().startNotificationActivity(activity as Activity)
            } else {
                FloatingPermissionCompat.get().apply(activity)
            }

            (parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(0, "PERMISSION_FROM_FLOAT_WINDOW")
            mPresenter?.showFloatingBadge(false)
        }

        // The notification button starts guide index 1.
        requireView().findViewById<TextView>(R.id.mTvOPenNotification).setOnClickListener {
            Timber.d("点击通知权限设置按钮")
            NotificationPermissionManager.getInstance().startNotificationActivity(activity as Activity)
            (parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(1, "PERMISSION_FROM_NOTIFICATION")
            mPresenter?.showNotificationBadge(false)
        }

        // The lock-screen button starts guide index 2.
        requireView().findViewById<TextView>(R.id.mTvOPenLookScreen).setOnClickListener {
            Timber.d("点击锁屏窗权限设置按钮")
            LockScreenManager.getInstance().startLockScreenNotificationActivity(activity as Activity)
            (parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(2, "PERMISSION_FROM_LOCK_SCREEN")
            mPresenter?.showLockScreenBadge(false)
        }

        // The boot auto-start button starts guide index 3.
        requireView().findViewById<TextView>(R.id.mTvOPenBootDevice).setOnClickListener {
            Timber.d("点击开机自启动窗权限设置按钮")
            AutoStartManagement.getInstance().autoStartManager(activity as Activity)
            (parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(3, "PERMISSION_FROM_BOOT")
            mPresenter?.showBootDeviceBadge(false)
        }

        // The background-running button starts guide index 4.
        requireView().findViewById<TextView>(R.id.mTvOPenBackGroundKeepAlive).setOnClickListener {
            Timber.d("点击后台运行窗权限设置按钮")
            BackGroundManager.getInstance().startBackGroundActivity(activity as Activity)
            (parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(4, "PERMISSION_FROM_BACKGROUND")
            mPresenter?.showBackGroundBadge(false)
        }

        requireView().findViewById<TextView>(R.id.mTvOPenClosePowerOptimizate).setOnClickListener {
            Timber.d("点击省电模式窗权限设置按钮")
            PowerKeeperManager.getInstance().startPowerKeeperActivity(activity as Activity)
            // On Vivo the power settings still open and the badge still updates, but guide index 5
            // is never started.
            if (!Rom.isVivo()) {
                (parentActivity as PermissionOperationGuideActivity?)?.startPermissionGuide(5, "PERMISSION_FROM_POWER")
            }
            mPresenter?.showBatteryBadge(false)
        }
    }

}
