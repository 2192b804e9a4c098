/*
 * Fetches the registration agreement text for the current app language from the QueryMvnoParamInfo
 * endpoint and saves it as a local HTML file. The blocking request, JSON unwrapping and file write
 * all run inside one Observable map step, which is composed with RxUtil.ioMain(). Any exception in
 * that step reaches onError and becomes PolicyCallBack.onFail. Finishing the step normally leads
 * to onSuccess.
 */
package com.ixvonia.simbox.business.bssapp.utils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.bssapp.bean.request.QueryMvnoParamRequest
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.JSonUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.Locale

object DownloadPolicyUtil {
    fun downloadPolicy(call: PolicyCallBack?) {
        // just(0) emits one placeholder value, so the map body runs once per subscription. The 0
        // returned at the end of the body is what onNext receives.
        Observable.just(0)
            .map {
                try {
                    val queryMvnoParamRequest = QueryMvnoParamRequest()
                    val mvnoParamJson = JSonUtil.toJsonString(queryMvnoParamRequest)
                    Timber.d("queryMvnoParamInfo_param = $mvnoParamJson")
                    val url = CommonParamUtil.BASE_URL + "/bss/app/noauth/QueryMvnoParamInfo"
                    val request = Request.Builder().run {
                        url(url)
                        post(RequestBody.create(MediaType.parse("application/json"), mvnoParamJson))
                        build()
                    }
                    // execute() is OkHttp's synchronous call, so this thread blocks until the
                    // response arrives or the call throws.
                    val call: Call? = RxUtil.OKHttpClient.newCall(request)
                    val response = call?.execute()
                    Timber.d("queryMvnoParamInfo_Response  url:${request.url()} code:${response?.code()} ")
                    // The body is read fully into a string. A missing response or body leaves
                    // result null, and that case is thrown below.
                    val result = response?.body()?.string()

                    Timber.d("queryMvnoParamInfo_Response result= $result")
                    if (result != null) {
                        val jsonRes = JSONObject(result)
                        Timber.d("queryMvnoParamInfo_jsonRes${jsonRes.toString()}")
                        // The payload is nested JSON held inside strings. "data" is parsed as an
                        // object, then "paramValue", then the entry under the language tag, then
                        // "WhiteBox_registerAgreement", whose "value" field is the agreement text.
                        // A missing key makes getString throw JSONException, which leads to
                        // onFail.
                        val json = JSONObject(jsonRes.getString("data"))
                        Timber.d("queryMvnoParamInfo_json${json.toString()}")
                        val dataJson = JSONObject(json.getString("paramValue"))
                        Timber.d("queryMvnoParamInfo_dataJson${dataJson.toString()}")
                        // The app language is matched against Java locale tags: "zh-CN", "en-US"
                        // and "zh-TW". For example, if langTypeUpType is "en-US", only the "en-US"
                        // entry is read and it is written to us_policy.html. If the language
                        // matches none of the three tags, no file is written and the step still
                        // returns 0, so onSuccess is called.
                        if (Locale.SIMPLIFIED_CHINESE.toLanguageTag() == SimboxLanguageManager.langTypeUpType) {
                            val cnJson = JSONObject(dataJson.getString(Locale.SIMPLIFIED_CHINESE.toLanguageTag()))
                            Timber.d("queryMvnoParamInfo_cnJson${cnJson.toString()}")
                            val cnValue = JSONObject(cnJson.getString("WhiteBox_registerAgreement")).getString("value")
                            if (null == cnValue) {
                                throw java.lang.Exception("cnValue is null")
                            }
                            // Each language writes to its own file name: cn_policy.html,
                            // us_policy.html or tw_policy.html.
                            val landCN = SaveFileUtils.saveFile(cnValue, "cn_policy.html")
                            if (null == landCN) {
                                throw java.lang.Exception("landCN is null")
                            }
                            Timber.d("land.getAbsolutePath: " + landCN.absolutePath)
                        } else if (Locale.US.toLanguageTag() == SimboxLanguageManager.langTypeUpType) {
                            val enJson = JSONObject(dataJson.getString(Locale.US.toLanguageTag()))
                            Timber.d("queryMvnoParamInfo_enJson${enJson.toString()}")
                            val enValue = JSONObject(enJson.getString("WhiteBox_registerAgreement")).getString("value")
                            if (null == enValue) {
                                throw java.lang.Exception("enValue is null")
                            }
                            val landEN = SaveFileUtils.saveFile(enValue, "us_policy.html")
                            if (null == landEN) {
                                throw java.lang.Exception("landEN is null")
                            }
                            Timber.d("land.getAbsolutePath: " + landEN.absolutePath)
                        } else if (Locale.TRADITIONAL_CHINESE.toLanguageTag() == SimboxLanguageManager.langTypeUpType) {
                            val twJson = JSONObject(dataJson.getString(Locale.TRADITIONAL_CHINESE.toLanguageTag()));
                            Timber.d("queryMvnoParamInfo_enJson${twJson.toString()}")
                            val twValue = JSONObject(twJson.getString("WhiteBox_registerAgreement")).getString("value")
                            if (null == twValue) {
                                throw java.lang.Exception("twValue is null")
                            }
                            val landTW = SaveFileUtils.saveFile(twValue, "tw_policy.html")
                            Timber.d("land.getAbsolutePath: " + landTW.absolutePath)

                        }
                    } else {
                        throw java.lang.Exception("result is null")
                    }
                    0
                } catch (e: java.lang.Exception) {
                    // The exception is printed and then rethrown. Rethrowing lets Rx end the
                    // stream through onError instead of emitting a value.
                    e.printStackTrace()
                    throw e
                }
            }
            .compose(RxUtil.ioMain())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    Timber.d("downloadPolicy_onSubscribe")
                }

                override fun onNext(t: Int) {
                    Timber.d("downloadPolicy_onNext")
                    // This runs only after the whole download and save step has finished. The
                    // callback may be null, in which case the outcome is only logged.
                    call?.onSuccess()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    Timber.d("downloadPolicy_onError=${e.message}")
                    // Every failure leads here, including network errors, JSON parse errors,
                    // missing keys and a null result.
                    call?.onFail()
                }

                override fun onComplete() {
                    Timber.d("downloadPolicy_onComplete")
                }

            })
    }
}
