/*
 * Controls the same six permission badges for PermissionGuideCommonFragment, using the same
 * FIRST_CLICK_PERMISSION_ SharedPreferences keys as PermissionGuideAdapterPresenter. showBadge
 * asks every badge to appear, and each badge appears only if its key is absent or true. Passing
 * false to a badge method stores false and makes the badge INVISIBLE. From then on that badge is
 * skipped by both presenters, because they share the keys. State lives only in those preferences,
 * so neither presenter keeps fields of its own.
 */
package com.ixvonia.simbox.presenter.permissionguide

import android.view.View
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.view.fragment.permissionguide.PermissionGuideCommonFragment

class PermissionGuideCommonPresenter : RxPresenter<PermissionGuideCommonFragment>() {
    /**
     * 显示所有徽标
     */
    fun showBadge() {
        // Each call passes true, so this method can only make badges visible. Badges whose keys
        // are false keep their current visibility rather than being hidden.
        showFloatingBadge(true)
        showNotificationBadge(true)
        showLockScreenBadge(true)
        showBootDeviceBadge(true)
        showBackGroundBadge(true)
        showBatteryBadge(true)
    }

    /**
     * 显示悬浮权限徽标
     */
    fun showFloatingBadge(show: Boolean) {
        if (show) {
            // A badge is shown on first use (key never written) or while the key holds true. For
            // example, after showFloatingBadge(false) in either presenter, the key is false and
            // nothing changes here.
            if (!SharedPreferencesUtils.isContain(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_FLOAT"
                )
                || SharedPreferencesUtils.getBoolean(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_FLOAT",
                    false
                )
            ) {
                // With no attached view, nothing is drawn, but the preference check has already
                // run and has no side effects.
                view?.run {
                    view!!.findViewById<TextView>(R.id.tvFloatingBadge)?.visibility = View.VISIBLE
                }
            }
        } else {
            // This write happens before the UI change and regardless of whether a view is
            // attached, so the dismissal is kept even if the fragment is gone.
            SharedPreferencesUtils.putBoolean(
                SimboxApp.getInstance(),
                "FIRST_CLICK_PERMISSION_FLOAT",
                false
            )
            view?.run {
                // INVISIBLE keeps the badge's space in the layout, so the surrounding views do not
                // move.
                view!!.findViewById<TextView>(R.id.tvFloatingBadge)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 显示通知权限徽标
     */
    fun showNotificationBadge(show: Boolean) {
        if (show) {
            // The notification badge has its own key, so dismissing one entry never affects the
            // others.
            if (!SharedPreferencesUtils.isContain(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_NOTIFICATION"
                )
                || SharedPreferencesUtils.getBoolean(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_NOTIFICATION",
                    false
                )
            ) {
                view?.run {
                    view!!.findViewById<TextView>(R.id.tvNotificationBadge)?.visibility = View.VISIBLE
                }
            }
        } else {
            // Storing false makes every later true call skip the notification badge.
            SharedPreferencesUtils.putBoolean(
                SimboxApp.getInstance(),
                "FIRST_CLICK_PERMISSION_NOTIFICATION",
                false
            )
            view?.run {
                view!!.findViewById<TextView>(R.id.tvNotificationBadge)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 显示锁屏权限徽标
     */
    fun showLockScreenBadge(show: Boolean) {
        if (show) {
            // The lock-screen badge is shown only while its key is missing or true.
            if (!SharedPreferencesUtils.isContain(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_SCREEN_LOCK"
                )
                ||
                SharedPreferencesUtils.getBoolean(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_SCREEN_LOCK",
                    false
                )
            ) {
                view?.run {
                    view!!.findViewById<TextView>(R.id.tvLockScreenBadge)?.visibility = View.VISIBLE
                }
            }
        } else {
            // After this write, showBadge no longer reveals the lock-screen badge in either guide
            // screen.
            SharedPreferencesUtils.putBoolean(
                SimboxApp.getInstance(),
                "FIRST_CLICK_PERMISSION_SCREEN_LOCK",
                false
            )
            view?.run {
                view!!.findViewById<TextView>(R.id.tvLockScreenBadge)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 开机启动徽标
     */
    fun showBootDeviceBadge(show: Boolean) {
        if (show) {
            // The auto-launch badge uses the same first-visit rule, keyed by
            // FIRST_CLICK_PERMISSION_LAUNCH_AUTO.
            if (!SharedPreferencesUtils.isContain(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_LAUNCH_AUTO"
                )
                || SharedPreferencesUtils.getBoolean(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_LAUNCH_AUTO",
                    false
                )
            ) {
                view?.run {
                    view!!.findViewById<TextView>(R.id.tvBootDeviceBadge)?.visibility = View.VISIBLE
                }
            }
        } else {
            // Persisting false here dismisses the auto-launch badge for later showBadge calls as
            // well.
            SharedPreferencesUtils.putBoolean(
                SimboxApp.getInstance(),
                "FIRST_CLICK_PERMISSION_LAUNCH_AUTO",
                false
            )
            view?.run {
                view!!.findViewById<TextView>(R.id.tvBootDeviceBadge)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 允许关联启动、后台活动
     */

    fun showBackGroundBadge(show: Boolean) {
        if (show) {
            // The background-activity badge is revealed while
            // FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE is absent or stored as true.
            if (!SharedPreferencesUtils.isContain(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE"
                )
                || SharedPreferencesUtils.getBoolean(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE",
                    false
                )
            ) {
                view?.run {
                    view!!.findViewById<TextView>(R.id.tvBackGroundBadge)?.visibility = View.VISIBLE
                }
            }
        } else {
            // Once false is stored, the true path above leaves the background badge alone.
            SharedPreferencesUtils.putBoolean(
                SimboxApp.getInstance(),
                "FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE",
                false
            )
            view?.run {
                view!!.findViewById<TextView>(R.id.tvBackGroundBadge)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 忽略电池优化徽标
     */
    fun showBatteryBadge(show: Boolean) {
        if (show) {
            // The battery badge follows the same rule. A stored false means this branch does
            // nothing.
            if (!SharedPreferencesUtils.isContain(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_BATTERY_SAVE"
                )
                || SharedPreferencesUtils.getBoolean(
                    SimboxApp.getInstance(),
                    "FIRST_CLICK_PERMISSION_BATTERY_SAVE",
                    false
                )
            ) {
                view?.run {
                    view!!.findViewById<TextView>(R.id.tvBatteryBadge)?.visibility = View.VISIBLE
                }
            }
        } else {
            // The battery dismissal is shared with the Adapter presenter through the same key.
            SharedPreferencesUtils.putBoolean(
                SimboxApp.getInstance(),
                "FIRST_CLICK_PERMISSION_BATTERY_SAVE",
                false
            )
            view?.run {
                // If tvBatteryBadge is not in the current layout, findViewById returns null and
                // the change is skipped.
                view!!.findViewById<TextView>(R.id.tvBatteryBadge)?.visibility = View.INVISIBLE
            }
        }
    }
}
