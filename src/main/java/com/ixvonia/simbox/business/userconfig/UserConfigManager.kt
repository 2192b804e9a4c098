/*
 * Wraps the user-config save and query endpoints in two styles. The Rx Observables route errors
 * through ExceptionEngine and results through RxUtil.filterTssResult, while the suspend functions
 * return the service's TssResult untouched. Each method builds its request bean from the key, plus
 * the value for saves, and makes one call.
 */
package com.ixvonia.simbox.business.userconfig

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.userconfig.bean.request.UserConfigQueryRequest
import com.ixvonia.simbox.business.userconfig.bean.request.UserConfigSaveRequest
import com.ixvonia.simbox.business.userconfig.bean.response.UserConfigSaveResponse
import com.ixvonia.simbox.business.userconfig.service.UserConfigApiService
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ExceptionEngine

import io.reactivex.Observable
import io.reactivex.functions.Function

object UserConfigManager {

    fun userConfigSave(key: String, value: String): Observable<TssResult<UserConfigSaveResponse>> {
        var request: UserConfigSaveRequest = UserConfigSaveRequest(key, value);
        // onErrorResumeNext comes before map, so ExceptionEngine converts transport errors and
        // filterTssResult runs only on emitted results.
        return UserConfigApiService.api.userConfigSave(request)
            .onErrorResumeNext { throwable: Throwable ->
                Observable.error<TssResult<UserConfigSaveResponse>>(
                    ExceptionEngine.handleException(
                        throwable
                    )
                )
            }
            .map(RxUtil.filterTssResult())
    }

    fun userConfigQuery(key: String): Observable<String> {
        var request: UserConfigQueryRequest = UserConfigQueryRequest(key);
        // After filtering, a null data field becomes an empty string, so subscribers never get
        // null; an unset key and an empty value therefore look the same.
        return UserConfigApiService.api.userConfigQuery(request)
            .onErrorResumeNext { throwable: Throwable ->
                Observable.error<TssResult<String>>(
                    ExceptionEngine.handleException(
                        throwable
                    )
                )
            }
            .map(RxUtil.filterTssResult())
            .map(Function<TssResult<String>, String> { result -> result.data ?: "" })
    }

    // 协程方式保存用户配置
    suspend fun saveUserConfig(key: String, value: String): TssResult<UserConfigSaveResponse> {
        val request = UserConfigSaveRequest(key, value)
        // Unlike userConfigSave, no error mapping or filtering is applied here, so callers must
        // inspect the TssResult and handle any exception the call throws.
        return UserConfigApiService.userConfigApi.saveUserConfig(request)
    }

    
    // 协程方式查询用户配置
    suspend fun queryUserConfig(key: String): TssResult<String> {
        val request = UserConfigQueryRequest(key)
        return UserConfigApiService.userConfigApi.queryUserConfig(request)
    }

    const val KEY_NOTICE_VOICE_LANG = "noticeVoiceLang"
}
