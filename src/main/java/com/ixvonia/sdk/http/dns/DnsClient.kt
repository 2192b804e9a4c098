/*
 * Builds a Retrofit service for the host-IP endpoint when the object is first used, and saves the
 * IPs it returns in shared preferences. The init block runs initService. initService adds the
 * persistent headers to the shared headers interceptor, builds the OkHttp and Retrofit builders
 * from one network config, and then creates the service. updateTsmIpList depends on that service
 * being ready. It subscribes on the IO scheduler through getDisposable, joins the returned IPs
 * with commas and stores them under TSM_IP_LIST, which is the key LocalDns reads.
 */
package com.ixvonia.sdk.http.dns

import com.ixvonia.sdk.common.http.RxNetConfig
import com.ixvonia.sdk.common.http.interceptor.simbox.ExceptionInterceptor
import com.ixvonia.sdk.common.http.interceptor.simbox.SBHeadersInterceptor
import com.ixvonia.sdk.common.http.interceptor.simbox.SBTokenInterceptor
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.constants.SBConstants
import com.ixvonia.sdk.http.HttpClient
import com.ixvonia.sdk.http.base.BaseClient
import com.ixvonia.sdk.http.callback.CallBackWrapper
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.response.HostParamsRes
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.SharedPreferencesUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient

import retrofit2.Retrofit

object DnsClient : BaseClient() {

    lateinit var okHttpClientBuilder: OkHttpClient.Builder
    lateinit var retrofitBuilder: Retrofit.Builder
    /**
     * Kept as a field so the headers added in initService go into the same interceptor instance
     * that is passed into the network config.
     */
    var headersInterceptor = SBHeadersInterceptor()
    private lateinit var dnsService: DnsApi
    const val channelType = "SIMBOX"

    /**
     * Runs on first access to the object, so dnsService is assigned before any call to
     * updateTsmIpList.
     */
    init {
        initService()
    }

    override fun initService() {
        super.initService()
        val persistentHeader = HttpClient.getPersistentHeader()
        Timber.d("headers = $persistentHeader")
        headersInterceptor.addHeader(persistentHeader)
        val rxNetConfig: RxNetConfig = getRxNetConfig(
            ExceptionInterceptor(),
            headersInterceptor,
            SBTokenInterceptor(),
            SBConstants.sbConfig.isDebug,
            SBConstants.sbConfig.isDebugTag, com.ixvonia.simbox.constants.Environment.server()
        )
        okHttpClientBuilder = getOkhttpClientBuilder(rxNetConfig)
        retrofitBuilder = getRetrofitBuilder(rxNetConfig)
        // Sets the client built from the config's interceptors on the builder before the service
        // is created from it.
        retrofitBuilder.client(okHttpClientBuilder.build())
        dnsService = retrofitBuilder.build().create(DnsApi::class.java)
    }


    /**
     * 获取域名可用IP
     * GET
     */
    fun updateTsmIpList() {
        Timber.d("updateTsmIpList start ")
        val observable: Observable<HostParamsRes> =
            dnsService.updateTsmIpList("www.relay-node.example")
                .doOnNext {
                    Timber.d("updateTsmIpList doOnNext it = $it ")
                }
        getDisposable(observable = observable, ukCallBack = object : UKCallBack<HostParamsRes>() {
            override fun onSuccess(data: HostParamsRes) {
                Timber.d("updateTsmIpList onSuccess data = $data ,ips = ${data.ips}")
                // Joins the IPs with commas and no trailing comma: [a, b] gives "a,b". A null list
                // leaves the builder empty.
                val sb = StringBuilder()
                data.ips?.let { ips ->
                    ips.indices.forEach { index ->
                        sb.append(ips[index])
                        if (index != ips.size - 1) {
                            sb.append(",")
                        }
                    }
                }
                // A null or empty IP list leaves the stored value unchanged.
                if (sb.isNotEmpty()) {
                    SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "TSM_IP_LIST",
                        sb.toString()
                    )

                }
                // Hands the data on to the base callback after the IPs are stored.
                super.onSuccess(data)
            }
        })
    }

    fun <T> getDisposable(
        observable: Observable<T>,
        ukCallBack: UKCallBack<T>?
    ): Disposable {
        // The wrapper supplies the four subscriber functions. No observeOn is applied here.
        val wrapper = CallBackWrapper(ukCallBack)
        return observable
            .subscribeOn(Schedulers.io())
            .subscribe(wrapper.onNext, wrapper.onError, wrapper.onComplete, wrapper.onSubscribe)
    }

}
