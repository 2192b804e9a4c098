package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.view.activity.SimboxServiceActivity

/**
 * The service-state prompts of DialogActivity. Each one's confirm button opens the device's service
 * page (SimboxServiceActivity, where the service is bought, renewed or activated) and then calls the
 * caller's listener; the cancel button only calls it.
 */
object SubscriptionDialogUtil {

    private fun toService(activity: Activity, imei: String?, yes: DialogUtil.OnClickYesListener?): DialogUtil.OnClickYesListener =
        DialogUtil.OnClickYesListener {
            val intent = Intent(activity, SimboxServiceActivity::class.java)
            intent.putExtra("imei", imei)
            intent.putExtra("from", "DialogActivity")
            activity.startActivity(intent)
            yes?.onClickYes()
        }

    /** No valid service (never bought, or used up): offers to subscribe. */
    @JvmStatic
    fun createHasNotValidDialog(imei: String?, activity: Activity,
                                yes: DialogUtil.OnClickYesListener?, no: DialogUtil.OnClickNoListener?): Dialog =
        DialogUtil.createHasNotValidDialog(activity, no, toService(activity, imei, yes))

    /** A bought service that is not activated yet: offers to activate it. */
    @JvmStatic
    fun createHasNotActivatedDialog(imei: String?, activity: Activity,
                                    yes: DialogUtil.OnClickYesListener?, no: DialogUtil.OnClickNoListener?): Dialog {
        return DialogUtil.createConfirmDialog(activity, activity.getString(R.string.tip),
            activity.getString(R.string.service_not_activated_tip), activity.getString(R.string.cancel),
            activity.getString(R.string.service_go_activate), no, toService(activity, imei, yes), false, false)
    }

    /** A server notice about the service (e.g. it ran out): the text given, and a renew button. */
    @JvmStatic
    fun createNotifyDialog(content: String?, imei: String?, activity: Activity,
                           yes: DialogUtil.OnClickYesListener?, no: DialogUtil.OnClickNoListener?): Dialog {
        return DialogUtil.createConfirmDialog(activity, activity.getString(R.string.tip),
            content ?: activity.getString(R.string.service_expires), activity.getString(R.string.cancel),
            activity.getString(R.string.renew_service), no, toService(activity, imei, yes), false, false)
    }
}
