/*
 * Reads which permission the guide page is about from the launching intent and tells
 * FirstOpenPermissionSetGuide1Activity which explanatory text to show.
 */
package com.ixvonia.simbox.presenter

import android.content.Intent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.FirstOpenPermissionSetGuide1Activity

/**
 * FIRST 启动时进行权限设置引导第一页
 *
 */
class FirstOpenPermissionSetGuide1Presenter : RxPresenter<FirstOpenPermissionSetGuide1Activity>() {

    /**
     * Holds the PERMISSION_FROM extra from the last processIntent call; it is null when the extra
     * is absent.
     */
    var from: String? = null

    object PermissionConstants {
        const val PERMISSION_FROM = "PERMISSION_FROM"
        const val PERMISSION_FROM_LOCK_SCREEN = "PERMISSION_FROM_LOCK_SCREEN"
        const val PERMISSION_FROM_BOOT = "PERMISSION_FROM_BOOT"
        const val PERMISSION_FROM_POWER = "PERMISSION_FROM_POWER"
        const val PERMISSION_FROM_BACKGROUND = "PERMISSION_FROM_BACKGROUND"
        const val PERMISSION_FROM_FLOAT_WINDOW = "PERMISSION_FROM_FLOAT_WINDOW"
        const val PERMISSION_FROM_NOTIFICATION = "PERMISSION_FROM_NOTIFICATION"
    }

    fun processIntent(intent: Intent) {
        from = intent.getStringExtra(PermissionConstants.PERMISSION_FROM)
        // There is no else branch, so a null or unrecognised value leaves the view's text
        // unchanged.
        when (from) {
            PermissionConstants.PERMISSION_FROM_LOCK_SCREEN -> view?.showLockScreenViewText()
            PermissionConstants.PERMISSION_FROM_BOOT -> view?.showBootViewText()
            PermissionConstants.PERMISSION_FROM_POWER -> view?.showPowerViewText()
            PermissionConstants.PERMISSION_FROM_BACKGROUND -> view?.showBackgroundViewText()
            PermissionConstants.PERMISSION_FROM_FLOAT_WINDOW -> view?.showFloatWindowViewText()
            PermissionConstants.PERMISSION_FROM_NOTIFICATION -> view?.showNotificationViewText()
        }
    }
}
