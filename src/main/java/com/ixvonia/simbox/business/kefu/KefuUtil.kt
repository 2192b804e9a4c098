package com.ixvonia.simbox.business.kefu

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.udesk.activity.UdeskChatActivity
import com.ukelink.kefu.UdeskManager
import io.reactivex.Observable

/**
 * Customer service (Udesk): set-up at start, the unread badge and opening the chat screen.
 */
object KefuUtil {
    private var appContext: Context? = null

    interface KeFuCallBack {
        fun onStart()
        fun onError()
        fun onSuccess()
    }

    /** Keeps the application context for the later calls; emits true once ready. */
    fun initUdesk(context: Context): Observable<Boolean> = Observable.fromCallable {
        appContext = context.applicationContext
        true
    }

    /** True while the chat service holds unread messages. */
    fun showKefuMsg(): Boolean {
        val context = appContext ?: return false
        return UdeskManager.getInstance().getCurrentConnectUnReadMsgCount(context) > 0
    }

    /** Opens the chat screen; from a non-activity context it starts in a new task. */
    fun toKefuPage(context: Context, callBack: KeFuCallBack) {
        callBack.onStart()
        try {
            val intent = Intent(context, UdeskChatActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            callBack.onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onError()
        }
    }
}
