/*
 * Guards box configuration actions. checkCalling returns false when
 * SimCallManager.notOperateSimbox reports that the box must not be operated, after it shows a
 * short toast and logs the same message. Otherwise it returns true, so the guarded action can
 * proceed.
 */
package com.ixvonia.simbox.aop

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.util.ToastUtils

object OperateSimboxMethodUtils {
    fun checkCalling(): Boolean {
        if (SimCallManager.notOperateSimbox()) {
            ToastUtils.makeToastOnUIShort(
                SimboxApp.instance.resources.getString(R.string.unable_to_setup_during_call)
            )
            Timber.e(SimboxApp.instance.resources.getString(R.string.unable_to_setup_during_call))
            return false
        }
        Timber.e("执行标注的方法中的内容")
        return true
    }
}
