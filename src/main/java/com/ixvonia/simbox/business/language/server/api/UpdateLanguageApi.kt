/*
 * Retrofit service that posts a LanguageUpdateRequest as the request body to a URL given on each
 * call, emitting the server's TssResult through an RxJava Observable.
 */
package com.ixvonia.simbox.business.language.server.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.language.server.bean.LanguageUpdateRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 更新语言接口
 */
interface UpdateLanguageApi {

    @POST
    fun updateLanguage(@Url url: String, @Body param: LanguageUpdateRequest): Observable<TssResult<Any>>

}
