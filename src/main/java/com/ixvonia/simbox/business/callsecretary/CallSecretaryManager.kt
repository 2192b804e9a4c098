/*
 * Manages the call-interception ("call secretary") rules and the prompt tones that go with them.
 * Rule calls send the user id, stream number and locale to the server, and the rule marked in use
 * decides whether interception is on; closing is done by saving an "off" rule. Prompt tones sync
 * incrementally: a per-login sync key kept in MMKV is sent, the returned changes are applied to
 * the local ToneInfoModel table in one transaction, and the whole table is read back as
 * MessageTips. Tone display names come from that table in the app language, with a built-in list
 * of four tones as fallback.
 */
package com.ixvonia.simbox.business.callsecretary

import android.text.TextUtils
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.http.HttpService
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRequest
import com.ixvonia.simbox.business.callsecretary.bean.CustomInterceptionRule
import com.ixvonia.simbox.business.callsecretary.bean.MessageTips
import com.ixvonia.simbox.business.callsecretary.bean.SyncPromptToneRequest
import com.ixvonia.simbox.business.callsecretary.bean.ToneName
import com.ixvonia.simbox.business.callsecretary.bean.Url
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageConstants
import com.ixvonia.simbox.business.util.exception.ExceptionEngine
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.ToneInfoModel
import com.ixvonia.simbox.dbflow.models.ToneInfoModel_Table
import com.ixvonia.simbox.http.CommonParamUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object CallSecretaryManager {
    const val KEY_HAD_SEEN_CALL_SECRETARY: String = "KEY_HAD_SEEN_CALL_SECRETARY"

    /**
     * Built-in default tones, each pairing a tone key with a string resource;
     * getMessageTipsSubName falls back to these names when the local table has none.
     */
    var messageTips: MutableList<MessageTips> = mutableListOf()

    init {
        messageTips.add(MessageTips("zhFemale", R.string.message_voice_zh_female, false))
        messageTips.add(MessageTips("zhMale", R.string.message_voice_zh_male, false))
        messageTips.add(MessageTips("enFemale", R.string.message_voice_en_female, false))
        messageTips.add(MessageTips("enMale", R.string.message_voice_en_male, false))
    }

    /**
     * Returns false until setIsSeenCallSecretary has stored a value.
     */
    fun ifSeenCallSecretary(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), KEY_HAD_SEEN_CALL_SECRETARY, false)
    }

    fun setIsSeenCallSecretary(seen: Boolean) {
        SharedPreferencesUtils.putBoolean(
            SimboxApp.getInstance(),
            KEY_HAD_SEEN_CALL_SECRETARY,
            seen
        )
    }

    /**
     * The request map is built on each call, so it always uses the current user and locale; the
     * returned Disposable comes from binding the callback through HttpService.getDisposable.
     */
    fun getInterceptRule(ukCallBack: UKCallBack<BSSResult<List<CallSecretary>>>?): Disposable {
        val map: MutableMap<String, String> = mutableMapOf(
            "loginCustomerId" to UKSDKManager.getUserManager().getUserInfo().userId,
            "streamNo" to CommonParamUtil.getStreamNo(),
            "langType" to SimboxLanguageManager.getUserLocalelang().toString(),
        )
        return HttpService.getDisposable(com.ixvonia.simbox.http.HttpService.getInterceptRule(map).compose(
            RxUtil.io_main()), ukCallBack)
    }

    fun saveInterceptRule(callSecretary: CallSecretaryRequest, ukCallBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return HttpService.getDisposable(com.ixvonia.simbox.http.HttpService.saveInterceptRule(callSecretary).compose(
            RxUtil.io_main()), ukCallBack)
    }

    /**
     * Unlike the callback variant, errors are converted by ExceptionEngine.handleException before
     * reaching the subscriber.
     */
    fun saveInterceptRule(callSecretary: CallSecretaryRequest): Observable<BSSResult<Any>> {
        return com.ixvonia.simbox.http.HttpService.saveInterceptRule(callSecretary).onErrorResumeNext{ throwable: Throwable ->
            Observable.error(ExceptionEngine.handleException(throwable))
        }.compose(RxUtil.io_main())
    }

    /**
     * Sends the same query as getInterceptRule, but reduces the rule list to a Boolean through
     * checkInterceptRuleOpen.
     */
    fun isInterceptRuleOpen(ukCallBack: UKCallBack<Boolean>?): Disposable {
        val map: MutableMap<String, String> = mutableMapOf(
            "loginCustomerId" to UKSDKManager.getUserManager().getUserInfo().userId,
            "streamNo" to CommonParamUtil.getStreamNo(),
            "langType" to SimboxLanguageManager.getUserLocalelang().toString(),
        )
        return HttpService.getDisposable(
            com.ixvonia.simbox.http.HttpService.getInterceptRule(map).map {
                checkInterceptRuleOpen(it.data)
            }.compose(
            RxUtil.io_main()), ukCallBack)
    }

    // The last rule marked as in use decides; "off" means interception is disabled.
    fun checkInterceptRuleOpen(data: List<CallSecretary>?): Boolean {
        // Example: for [A using, B not using, C using with key "off"], C is kept last, so the
        // result is false. A null or empty list, or no rule in use, also gives false.
        var secretary: CallSecretary? = null
        data?.forEach { its ->
            if (its.using) {
                secretary = its
            }
        }
        return !(null == secretary || secretary?.key == "off")
    }

    /**
     * Uses the same last-match scan as checkInterceptRuleOpen, but returns the rule itself, or
     * null when no rule is in use.
     */
    fun checkInterceptRule(data: List<CallSecretary>?): CallSecretary? {
        var secretary: CallSecretary? = null
        data?.forEach { its ->
            if (its.using) {
                secretary = its
            }
        }
        return secretary
    }

    /**
     * Repeats the open check inline; errors here are passed on without ExceptionEngine conversion.
     */
    fun isInterceptRuleOpen(): Observable<Boolean> {
        val map: MutableMap<String, String> = mutableMapOf(
            "loginCustomerId" to UKSDKManager.getUserManager().getUserInfo().userId,
            "streamNo" to CommonParamUtil.getStreamNo(),
            "langType" to SimboxLanguageManager.getUserLocalelang().toString(),
        )
        return com.ixvonia.simbox.http.HttpService.getInterceptRule(map).map {
            var open = false
            var secretary: CallSecretary? = null
            it.data?.forEach { its ->
                if (its.using) {
                    secretary = its
                }
            }
            if (null != secretary && secretary!!.key != "off") {
                open = true
            }
            open
        }.compose(
            RxUtil.io_main())
    }

    /**
     * Closing works by saving an in-use rule whose key is "off", which checkInterceptRuleOpen then
     * reads as closed.
     */
    fun closeInterceptRule(ukCallBack: UKCallBack<BSSResult<Any>>?): Disposable {
        val callSecretary = CallSecretaryRequest().apply {
            key = "off"
            name = "关"
            using = true
        }
        return saveInterceptRule(callSecretary, ukCallBack)
    }

    /**
     * Local copy of the rule closeInterceptRule sends, so the closed state can be shown without a
     * request.
     */
    fun getCloseRule(): CallSecretary = CallSecretary().apply {
        key = "off"
        name = "关"
        using = true
    }

    /**
     * Starts from the localized "auto" text, which stays the result when no row matches key or the
     * app language is none of the three handled.
     */
    fun getMessageTipsSubName(key: String?): String {
        var subName = SimboxApp.getInstance().getString(R.string.auto)

        val tips = SQLite.select()
            .from(ToneInfoModel::class.java)
            .where(ToneInfoModel_Table.toneCode.eq(key))
            .querySingle()
        if (tips != null) {
            val lang = SimboxLanguageManager.getLangTypeUpType()
            // The language picks the name column; for example, in English the row's toneNameEn is
            // used.
            subName = if (lang == LanguageConstants.ENGLISH) {
                tips.toneNameEn
            } else if (lang == LanguageConstants.SIMPLIFIED_CHINESE) {
                tips.toneNameCn
            } else if (lang == LanguageConstants.TRADITIONAL_CHINESE){
                tips.toneNameTw
            }else {
                subName
            }
        }

        // An empty name from the table falls back to the built-in list; if several entries
        // matched, the last one would win.
        if (subName == "") {
            messageTips.forEach {
                if (it.key == key) {
                    subName = SimboxApp.getInstance().getString(it.nameRes)
                }
            }
        }
        return subName
    }

    /**
     * Server errors are converted first, then the result is filtered, and a missing data list
     * becomes an empty list.
     */
    fun getCustomInterceptionRules(): Observable<List<CustomInterceptionRule>> {
        return com.ixvonia.simbox.http.HttpService.getCustomInterceptionRule().onErrorResumeNext { it: Throwable ->
            Observable.error(ExceptionEngine.handleException(it))
        }.map(com.ixvonia.simbox.business.util.RxUtil.filterTssResult()).map {
            it.data?.dataList ?: emptyList()
        }
    }

    /**
     * The stored sync key defaults to "0" when none has been saved for this login.
     */
    fun syncPromptTone(): Observable<MutableList<MessageTips>> {
        val request = SyncPromptToneRequest(
            UKSDKManager.getUserManager().getUserInfo().userId,
            getPromptToneSyncKey()
        )
        return com.ixvonia.simbox.http.HttpService.syncPromptTone(request).onErrorResumeNext { it: Throwable ->
            Observable.error(ExceptionEngine.handleException(it))
        }.map(com.ixvonia.simbox.business.util.RxUtil.filterTssServerResultFunc()).map {
            val list = mutableListOf<MessageTips>()
            // With no toneInfo, the local table is left untouched and only read back below.
            if (null != it.toneInfo) {
                val insetList = mutableListOf<ToneInfoModel>()
                val deleteIds = mutableListOf<String>()
                it.toneInfo.forEach { its ->
                    if (null != its) {
                        // Status "0" entries are saved into the table; any other status removes
                        // rows with that toneCode.
                        if (TextUtils.equals(its.status, "0")) {
                            insetList.add(ToneInfoModel().apply {
                                toneCode = its.toneCode
                                startUrl = its.url.start
                                endUrl = its.url.end
                                toneNameCn = its.toneName.cn
                                toneNameEn = its.toneName.en
                                toneNameTw = its.toneName.tw
                            })
                        } else {
                            deleteIds.add(its.toneCode)
                        }
                    }
                }
                val wrapper = DbHelper3.getInstance().databaseWrapper
                // Deletes and saves commit together; endTransaction in finally ends the
                // transaction even on an exception, and without setTransactionSuccessful the
                // changes are not kept.
                wrapper.beginTransaction()
                try {
                    SQLite.delete().from(ToneInfoModel::class.java).where(
                        ToneInfoModel_Table.toneCode.`in`(deleteIds)
                    ).execute(wrapper)

                    FastStoreModelTransaction.saveBuilder(
                        FlowManager.getModelAdapter<ToneInfoModel>(
                            ToneInfoModel::class.java
                        )
                    ).addAll(insetList).build().execute(wrapper)
                    wrapper.setTransactionSuccessful()
                } finally {
                    wrapper.endTransaction()
                }
                // The new sync key is stored only after the transaction has finished, so a failed
                // database write leaves the old key and the same changes are requested again next
                // time.
                savePromptToneSyncKey(it.syncKey)
            } else {
                list.addAll(messageTips)
            }
            // The whole table is returned, not just the entries changed by this sync.
            SQLite.select().from(ToneInfoModel::class.java).queryList() as MutableList<ToneInfoModel>
        }.map {
            val msgs = mutableListOf<MessageTips>()
            it.forEach { its ->
                val byTips = MessageTips()
                byTips.toneCode = its.toneCode
                val byToneName = ToneName()
                byToneName.cn = its.toneNameCn
                byToneName.en = its.toneNameEn
                byToneName.tw = its.toneNameTw

                // Url takes the end URL first, then the start URL.
                val byUrl = Url(its.endUrl, its.startUrl)
                byTips.url = byUrl
                byTips.toneName = byToneName
                msgs.add(byTips)
            }
            msgs
        }
    }

    /**
     * The key is the login code plus "syncKey", so each login keeps its own sync position.
     */
    fun savePromptToneSyncKey(syncKey: String) {
        MMKV.defaultMMKV().encode(UKSDKManager.getUserManager().getUserInfo().loginCode + "syncKey", syncKey)
    }

    fun getPromptToneSyncKey(): String {
        return MMKV.defaultMMKV().decodeString(UKSDKManager.getUserManager().getUserInfo().loginCode + "syncKey", "0").toString()
    }
}
