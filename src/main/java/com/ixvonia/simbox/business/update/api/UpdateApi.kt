package com.ixvonia.simbox.business.update.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The app-update server: both calls take the full address (appUpdateUrl + "/VersionCheck" or
 * "/VersionDescribe") and the parameters as query, and answer key=value text.
 */
interface UpdateApi {
    @GET
    fun versionCheck(@Url url: String, @QueryMap params: MutableMap<String, String>): Observable<String>

    @GET
    fun versionDescribe(@Url url: String, @QueryMap params: MutableMap<String, String>): Observable<String>
}
