/*
 * Registers the app with Xiaomi push through one shared instance. registPush registers with APP_ID
 * and APP_KEY only when the calling process is the app's main process, meaning its name equals the
 * package name. unRegistPush unregisters with no such check.
 */
package com.ixvonia.simbox.util.push

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Log

import com.xiaomi.mipush.sdk.MiPushClient

class MiPushManager private constructor(private val mContext: Context) {

    fun registPush() {
        if (shouldInit()){
            Log.d("MiPushManager","registPush")
            // Skipped in other processes, and also when the running-process list is null or lacks
            // this pid.
            MiPushClient.registerPush(mContext, APP_ID, APP_KEY)
        }
    }

    fun unRegistPush() {
        MiPushClient.unregisterPush(mContext)
    }

    private fun shouldInit(): Boolean {
        val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = mContext.packageName
        val myPid = Process.myPid()
        processInfos?.forEach {
            if (it.pid == myPid && mainProcessName == it.processName) {
                return true
            }
        }
        return false
    }

    companion object {

        val APP_ID = "YOUR_MIPUSH_APP_ID"
        val APP_KEY = "YOUR_MIPUSH_APP_KEY"

        /**
         * The first caller's context is kept; contexts passed on later calls are ignored.
         */
        fun getInstance(context: Context):MiPushManager{
            if (mMipushManager == null){
                mMipushManager = MiPushManager(context)
                return mMipushManager!!
            }
            return mMipushManager!!
        }

        var mMipushManager:MiPushManager? = null
    }
}
