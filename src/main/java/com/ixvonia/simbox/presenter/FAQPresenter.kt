/*
 * Gives the FAQ screen its language cookie and opens the customer-service page. getCookies builds
 * a one-item list of the form "lang=<value>" from SimboxLanguageManager. openEaseService passes
 * the view's context to KefuUtil.toKefuPage and reacts to its callback. On start it shows loading,
 * and on error it hides loading and shows a network-error toast. On success it cancels the
 * KeyCode.KEFU_NOTIFI_ID notification, logs UdeskManager's unread count and hides loading.
 */
package com.ixvonia.simbox.presenter

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.kefu.KefuUtil
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.FAQActivity
import com.ukelink.kefu.UdeskManager

import java.util.ArrayList

class FAQPresenter : RxPresenter<FAQActivity>() {
    private val THUMB_SIZE = 150

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    fun getCookies(): List<String> {
        val list = ArrayList<String>()
        val langTypeUpType = SimboxLanguageManager.getLangTypeUpType()
        Timber.d("langTypeUpType = $langTypeUpType")
        // For example, a langTypeUpType of "en" gives the list ["lang=en"].
        list.add("lang=${langTypeUpType}")
        LogUtils.d(list)
        return list
    }

    fun openEaseService() {
        view?.mContext?.let {
            // Nothing happens when there is no view, no context, or a context that is not an
            // Activity. The as? cast yields null rather than throwing.
            if(null == it as? Activity)
                return
            KefuUtil.toKefuPage(it, object : KefuUtil.KeFuCallBack {
                override fun onStart() {
                    Timber.d("kefu onStart")
                    view?.showLoading(false)
                }

                override fun onError() {
                    Timber.d("kefu onError")
                    view?.hideLoading()
                    ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.network_exception))
                }

                override fun onSuccess() {
                    Timber.d("kefu onSuccess")
                    val notificationManager = SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(KeyCode.KEFU_NOTIFI_ID)
                    LogUtils.d(UdeskManager.getInstance().getCurrentConnectUnReadMsgCount(view?.mContext))
                    view?.hideLoading();
                }
            })
        }
    }
}
