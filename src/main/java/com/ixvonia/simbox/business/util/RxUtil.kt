/*
 * Provides RxJava scheduler transformers, a Retrofit service factory and checks on server result
 * envelopes. Each check throws unless resultCode is exactly "00000000". The checks come in two
 * forms: as a Function for map, and as a direct call for code that already holds a result, such as
 * a suspend call. The filter* checks return the whole envelope, while the *ResultFunc checks
 * return only its data.
 */
package com.ixvonia.simbox.business.util

import android.text.TextUtils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.HttpClient
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.sdk.common.http.exception.RxNetException
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.util.exception.ExceptionEngine
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.http.Result

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient

/**
 * RxJava工具类
 */
object RxUtil {

    @JvmStatic
    fun <T> ioMain(): ObservableTransformer<T, T> = com.ixvonia.sdk.common.utils.RxUtil.io_main()

    /**
     * Subscribes on the one shared thread of Schedulers.single(), so streams using this
     * transformer run one after another. It disposes on io and delivers on the Android main
     * thread.
     */
    @JvmStatic
    fun <T> singleMain(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream: Observable<T> ->
            upstream
                .subscribeOn(Schedulers.single())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    @JvmStatic
    fun <T> filterResult(): Function<Result<T>, Result<T>> {
        return Function {
            // TextUtils.isEmpty also catches a null code. That case is reported as a 1001 parse
            // error, not as a server error.
            if (TextUtils.isEmpty(it.resultCode)) {
                throw RxNetException(RuntimeException("PARSE_ERROR"), "1001,result code is null")
            } else if (it.resultCode != "00000000") {
                // Adding "" turns a null description into the text "null".
                throw ServerException(it.resultCode, it.resultDesc + "")
            }
            it
        }
    }

    /**
     * Applies the same check as filterResult to TssResult. It also logs each envelope at debug
     * level, data included.
     */
    @JvmStatic
    fun <T> filterTssResult(): Function<TssResult<T>, TssResult<T>> {
        return Function {
            Timber.d("filterTssResult=$it")
            if (TextUtils.isEmpty(it.resultCode)) {
                throw RxNetException(RuntimeException("PARSE_ERROR"), "1001,result code is null")
            } else if (it.resultCode != "00000000") {
                throw ServerException(it.resultCode, it.resultDesc + "")
            }
            it
        }
    }

    /**
     * The direct form, for a suspend result such as queryUserConfig. The caller must catch
     * RxNetException or ServerException.
     */
    @JvmStatic
    fun <T> filterTssResult(data: TssResult<T>): TssResult<T> {
        Timber.d("filterTssResult=${data}")
        if (TextUtils.isEmpty(data.resultCode)) {
            throw RxNetException(RuntimeException("PARSE_ERROR"), "1001,result code is null")
        } else if (data.resultCode != "00000000") {
            throw ServerException(data.resultCode, data.resultDesc + "")
        }
        return data
    }


    /**
     * A failing code goes through ExceptionEngine.handleException, and whatever that returns is
     * thrown, so the subscriber may see a type other than ServerException. Parse errors skip
     * ExceptionEngine.
     */
    @JvmStatic
    fun <T> filterTssServerResultFunc(): Function<TssResult<T>, T?> {
        return Function { httpResult ->
            // code为00000000则甄别为成功
            if (TextUtils.isEmpty(httpResult.resultCode)) {
                throw RxNetException(RuntimeException("PARSE_ERROR"), "1001,result code is null")
            }
            else if (httpResult.resultCode != "00000000") {
                //处理异常
                val exception =
                    ServerException(httpResult.resultCode, httpResult.resultDesc + "")
                throw ExceptionEngine.handleException(exception)
            }
            // If data is null in map, RxJava 2 emits a NullPointerException error, because it does
            // not allow null items.
            httpResult.data
        }
    }


    /**
     * Applies the same steps to the BSSResult envelope of the SDK.
     */
    @JvmStatic
    fun <T> filterBssServerResultFunc(): Function<BSSResult<T>, T?> {
        return Function { httpResult ->
            // code为00000000则甄别为成功
            if (TextUtils.isEmpty(httpResult.resultCode)) {
                throw RxNetException(RuntimeException("PARSE_ERROR"), "1001,result code is null")
            }
            else if (httpResult.resultCode != "00000000") {
                //处理异常
                val exception =
                    ServerException(httpResult.resultCode, httpResult.resultDesc + "")
                throw ExceptionEngine.handleException(exception)
            }
            httpResult.data
        }
    }


    /**
     * Unlike the operator form, this throws the plain ServerException without ExceptionEngine.
     */
    @JvmStatic
    fun <T> filterTssServerResultFunc(data: TssResult<T>): T? {
        Timber.d("filterTssResult=${data}")
        if (TextUtils.isEmpty(data.resultCode)) {
            throw RxNetException(RuntimeException("PARSE_ERROR"), "1001,result code is null")
        } else if (data.resultCode != "00000000") {
            throw ServerException(
                data.resultCode,
                data.resultDesc + ""
            )
        }
        return data.data
    }

    //service
    fun <T> createService(t: Class<T>): T {
        val okHttpClientBuilder = HttpClient.okHttpClientBuilder
        val retrofitBuilder = HttpClient.retrofitBuilder
        // BASE_URL is read at each call and fixed into the returned service, so a service built
        // earlier keeps the old address. For that reason UserConfigApiService.resetApi calls this
        // again.
        retrofitBuilder.baseUrl(CommonParamUtil.BASE_URL)
        retrofitBuilder.client(okHttpClientBuilder.build())
        return retrofitBuilder.build().create(t)
    }

    //okhttpclient
    val OKHttpClient: OkHttpClient
        get() = HttpClient.okHttpClientBuilder.build()

}
