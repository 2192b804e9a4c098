/*
 * Runs two fire-and-forget network tasks on GlobalScope coroutines, so callers return at once and
 * never see a result or an error. test reads the SYNC_CONTACT_ENABLE user setting, unwraps it
 * through RxUtil.filterTssServerResultFunc and stores whether it equals the string "true". test02
 * posts the given string as a JSON body to the report-info URL with a new OkHttpClient and logs
 * the response body on success. Exceptions are printed and logged, never rethrown.
 */
package com.ixvonia.simbox.aop

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.userconfig.UserConfigManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.http.HttpUrl

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * ClassName:   TestNetWork
 */
object TestNetWork {
    fun test() {
        GlobalScope.launch {
            try {
                    val userConfigInfo =
                        RxUtil.filterTssServerResultFunc(UserConfigManager.queryUserConfig("SYNC_CONTACT_ENABLE"))
                    // A null unwrapped value leaves the stored setting untouched; any value other
                    // than exactly "true" saves false.
                    userConfigInfo?.let {
                        SyncContactApiService.saveSyncContactEnable((it=="true"))
                    }
            }catch (e:Exception){
                e.printStackTrace()
                Timber.e("error"+e.message)
            }
        }

    }

    fun test02(data:String) {
        GlobalScope.launch {
            try {
                    val client = OkHttpClient()
                    val url= HttpUrl.getReportInfoUrl();
                    val JSON = MediaType.parse("application/json; charset=utf-8")
                    val body: RequestBody = RequestBody.create(JSON, data)
                    val request: Request = Request.Builder()
                        .url(url)
                        .post(body)
                        .build()
                    Timber.e("data"+data)
                    try {
                        // execute blocks the coroutine's thread until the reply arrives; use
                        // closes the response even if reading the body throws.
                        client.newCall(request).execute().use { response ->
                            if (response.isSuccessful) {
                                Timber.e(response.body()!!.string())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e("error"+e.message)
                    }
            }catch (e:Exception){
                e.printStackTrace()
                Timber.e("error"+e.message)
            }
        }

    }
}
