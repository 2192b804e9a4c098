/*
 * Wraps the contact-sync network calls and the per-user sync settings. Requests go through three
 * API handles held in mutable fields: syncContactApi handles verification and server time,
 * downLoadFileApi fetches contacts and uplaodFileApi uploads a file part. resetApi replaces all
 * three handles. Verification and time calls filter their TssResult, run on the io scheduler and
 * deliver results on the Android main thread. Download and upload return their streams without a
 * scheduler. Settings live in the default MMKV store under keys formed by prefixing a constant
 * with the current user's loginCode, so each login keeps its own values.
 */
package com.ixvonia.simbox.business.subscription.service

import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.business.synccontact.api.SyncContactApi
import com.ixvonia.simbox.business.synccontact.bean.request.ExpiredVerifyRequest
import com.ixvonia.simbox.business.synccontact.bean.request.SyncContactRequest
import com.ixvonia.simbox.business.synccontact.bean.request.SyncVerifyRequest
import com.ixvonia.simbox.business.synccontact.bean.request.TimeContactRequest
import com.ixvonia.simbox.business.synccontact.bean.response.ExpiredVerifyVo
import com.ixvonia.simbox.business.synccontact.bean.response.SyncVerifyVo
import com.ixvonia.simbox.business.synccontact.bean.response.TimeContactVo
import com.ixvonia.simbox.business.synccontact.bean.response.UploadContactVo
import com.ixvonia.simbox.business.synccontact.util.SyncContactRetrofit
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ExceptionEngine
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Part

object SyncContactApiService {
     /**
      * Created on first use of the object; it is a var so that resetApi can swap it.
      */
     var syncContactApi = RxUtil.createService(SyncContactApi::class.java)
     const val SYNC_CONTACT = "SyncContact"
     const val SYNC_SWITCH = "SyncSwitch"
     const val SYNC_CONTACT_ENABLE = "SYNC_CONTACT_ENABLE"
     const val SYNC_CONTACT_VERSION = "SYNC_CONTACT_VERSION"
     const val SYNC_CONTACT_SERVER_NUM = "SYNC_CONTACT_SERVER_NUM"
     const val SYNC_CONTACT_SERVER_SYNCNUM = "SYNC_CONTACT_SERVER_SYNCNUM"
     var uplaodFileApi = SyncContactRetrofit.getInstance().uplaodFileApi
     var downLoadFileApi = SyncContactRetrofit.getInstance().downLoadFileApi

    /**
     * Rebuilds all three handles from the same factories. Streams already returned keep the
     * instance they were built from.
     */
    fun resetApi() {
        syncContactApi = RxUtil.createService(SyncContactApi::class.java)
        uplaodFileApi = SyncContactRetrofit.getInstance().uplaodFileApi
        downLoadFileApi = SyncContactRetrofit.getInstance().downLoadFileApi
    }

    /**
     * Sends the locally stored contact version, which is "0" if nothing has been saved. The
     * TssResult passes through RxUtil.filterTssResult before it is delivered on the main thread.
     */
    fun syncVerify(): Observable<TssResult<SyncVerifyVo>> {
            var syncVerifyRequest = SyncVerifyRequest()
            syncVerifyRequest.version = getSyncContactVersion()
            return syncContactApi.syncVerify(syncVerifyRequest)
                .map(RxUtil.filterTssResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other calls, transport errors are first converted by
     * ExceptionEngine.handleException. The result is then mapped by filterTssServerResultFunc,
     * which yields the TimeContactVo itself rather than the wrapped TssResult.
     */
    fun getServerTimeStampe(): Observable<TimeContactVo> {
        val timeContactRequest = TimeContactRequest()
        return syncContactApi.time(timeContactRequest)
                .onErrorResumeNext(Function<Throwable, ObservableSource<out TssResult<TimeContactVo>>> { throwable ->
                    Observable.error(ExceptionEngine.handleException(throwable))
                })
                .map(RxUtil.filterTssServerResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a Single for the given contact keys; an empty list is sent as it is, with no local
     * check.
     */
    fun expiredVerify(contactKeys: MutableList<String>): Single<TssResult<ExpiredVerifyVo>> {
        val expiredVerifyRequest = ExpiredVerifyRequest()
        expiredVerifyRequest.contactKeys = contactKeys
        return syncContactApi.expiredVerify(expiredVerifyRequest)
            .map(RxUtil.filterTssResult())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds the request with the stored version, plus arguments read from the current user,
     * language and statistics managers. No scheduler is applied, so the caller chooses threads. A
     * null user label throws before any request is made.
     */
    fun syncContact(): Observable<ResponseBody> {
        val syncContactRequest = SyncContactRequest()
        syncContactRequest.version = getSyncContactVersion()
        return downLoadFileApi.syncContact(
            "access_token=${UKSDKManager.userManager.userInfo.accessToken}",
            UKSDKManager.userManager.userInfo.sipCode,
            SimboxLanguageManager.getLangTypeUpType(),
            SimboxLanguageManager.getLangTypeUpType(),
            "V1.9.05",
            StatisticsManager.getUserLabel()!!,
            "simbox",
            syncContactRequest
        )
    }

    /**
     * Takes the same leading arguments as syncContact, followed by the multipart file. It is
     * likewise unscheduled and likewise needs a non-null user label.
     */
    fun uploadContact(
        @Part file: MultipartBody.Part
    ): Observable<TssResult<UploadContactVo>> {
        return uplaodFileApi.uploadContact(
            "access_token=${UKSDKManager.userManager.userInfo.accessToken}",
            UKSDKManager.userManager.userInfo.sipCode,
            SimboxLanguageManager.getLangTypeUpType(),
            SimboxLanguageManager.getLangTypeUpType(),
            "V1.9.05",
            StatisticsManager.getUserLabel()!!,
            "simbox",
            file
        )
    }

    /**
     * For example, loginCode "1001" stores the version under "1001SYNC_CONTACT_VERSION". Only a
     * later read under the same loginCode sees it.
     */
    fun saveSyncContactVersion(version: String) {
        val kv = MMKV.defaultMMKV()
        kv.encode(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_VERSION, version)
    }

    /**
     * A missing key returns "0", which is the version that syncVerify and syncContact send when
     * nothing has been saved for this user.
     */
    fun getSyncContactVersion(): String {
        val kv = MMKV.defaultMMKV()
        return kv.decodeString(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_VERSION, "0")!!
    }

    fun saveSyncContactEnable(enbale: Boolean) {
        val kv = MMKV.defaultMMKV()
        kv.encode(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_ENABLE, enbale)
    }

    /**
     * SYNC_CONTACT_ENABLE and SYNC_SWITCH are two separate per-user flags; both read false until
     * they are saved.
     */
    fun getSyncContactEnable(): Boolean {
        val kv = MMKV.defaultMMKV()
        return kv.decodeBool(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_ENABLE, false)
    }

    fun saveSyncContactSwitchEnable(enbale: Boolean) {
        val kv = MMKV.defaultMMKV()
        kv.encode(UKSDKManager.userManager.userInfo.loginCode + SYNC_SWITCH, enbale)
    }

    fun getSyncContactSwitchEnable(): Boolean {
        val kv = MMKV.defaultMMKV()
        return kv.decodeBool(UKSDKManager.userManager.userInfo.loginCode + SYNC_SWITCH, false)
    }

    fun saveSyncContactServerTotal(total: String) {
        val kv = MMKV.defaultMMKV()
        kv.encode(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_SERVER_NUM, total)
    }

    /**
     * Server counts are stored as strings and read back as "0" when absent, so callers parse them
     * themselves.
     */
    fun getSyncContactServerTotal(): String {
        val kv = MMKV.defaultMMKV()
        return kv.decodeString(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_SERVER_NUM, "0")!!
    }

    fun saveSyncContactServerSyncCount(syncCount: String) {
        val kv = MMKV.defaultMMKV()
        kv.encode(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_SERVER_SYNCNUM,
            syncCount
        )
    }

    /**
     * Reads the SYNC_CONTACT_SERVER_SYNCNUM key, which is separate from the total key used by
     * getSyncContactServerTotal.
     */
    fun getSyncContactServerSyncCount(): String {
        val kv = MMKV.defaultMMKV()
        return kv.decodeString(UKSDKManager.userManager.userInfo.loginCode + SYNC_CONTACT_SERVER_SYNCNUM, "0")!!
    }
}
