/*
 * Keeps app-wide flags and small values in SharedPreferences, plus a little in-memory state, all
 * in one singleton. Some keys are shared by every user. Others are built by joining the current
 * user's userId or loginCode from UKSDKManager with a fixed suffix, so each account gets its own
 * copy. Two helpers clear or refresh the cached device and card lists through DeviceManager and
 * CardInfoManager. Permission controller lists are saved as one JSON object whose keys are
 * language codes and whose values are JSON array strings, so saving one language keeps the others.
 */
package com.ixvonia.simbox.bean

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.http.response.PermissionControllerResponse
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils
import kotlin.jvm.JvmStatic

object DataTransfer {
    const val IS_FIRST_OPEN = "IS_FIRST_OPEN"
    const val IS_FIRST_GUIDE = "IS_FIRST_GUIDE"
    const val IS_USER_HAS_SET_LANG = "IS_USER_HAS_SET_LANG"

    /**
     * Only drops both caches, devices first and then cards; nothing is reloaded until
     * queryDevicesAndSims runs.
     */
    fun clearDevicesAndSims() {
        DeviceManager.clearCache()
        CardInfoManager.clearCache()
    }

    /**
     * Refreshes the device cache first and then the card cache.
     */
    fun queryDevicesAndSims() {
        DeviceManager.updateCacheDevice()
        CardInfoManager.updateCacheCards()
    }

    //短信查询状态
    var simsSearchStatusMap = mutableMapOf<String, String>()

    //清理短信查询状态
    fun clearContactsData() {
        // Empties only the in-memory search-status map; nothing stored in SharedPreferences is
        // touched.
        simsSearchStatusMap.clear()
    }

    /**
     * 用户登录后第一次进入
     */
    val isFistOpen: Boolean @JvmName("isFistOpenProperty") get() = isFistOpen()
    /**
     * Returns true while the key has never been written, so a fresh install or cleared preferences
     * read as a first open until setFirstOpen(false) is called.
     */
    fun isFistOpen(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, IS_FIRST_OPEN, true)
    }

    fun setFirstOpen(isFirst: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, IS_FIRST_OPEN, isFirst)
    }

    /**
     * 用户登录后第一次进入引导页
     */
    fun isFistGuide(): Boolean {
        // Like isFistOpen, this defaults to true until setFirstGuide stores a value.
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, IS_FIRST_GUIDE, true)
    }

    fun setFirstGuide(isFirst: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, IS_FIRST_GUIDE, isFirst)
    }

    /**
     * Defaults to false, meaning no language choice has been recorded yet.
     */
    @JvmStatic
    fun isUserSetLang(): Boolean{
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, IS_USER_HAS_SET_LANG, false)
    }

    /**
     * Same lookup as the overload above, but reads preferences through the caller's Context
     * instead of SimboxApp.instance.
     */
    @JvmStatic
    fun isUserSetLang(ctx: Context): Boolean {
        return SharedPreferencesUtils.getBoolean(ctx, IS_USER_HAS_SET_LANG, false)
    }

    /**
     * 用户登录后设置过了语言
     */
    fun setUserHasSetLang(isFirst: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, IS_USER_HAS_SET_LANG, isFirst)
    }

    /**
     * 用户登录后第一次进通话记录未接来电
     */
    private const val IS_FIRST_MISSED_CALL = "TYPE_MISSED_CALL_FIRST"
    /**
     * The key is userId followed by the suffix; a userId of 42 gives "42TYPE_MISSED_CALL_FIRST".
     * Each user therefore reads true until saveFirstMissedCalled writes false for that user.
     */
    fun isFirstMissedCalled(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userId + IS_FIRST_MISSED_CALL, true)
    }

    fun saveFirstMissedCalled() {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userId + IS_FIRST_MISSED_CALL, false)
    }

    //上次登录时间
    private const val LAST_LOGIN_TIME = "USER_LAST_LOGIN_TIME"
    /**
     * Stores the current epoch milliseconds under a per-user key; nothing in this object reads it
     * back.
     */
    fun saveLastLoginTime() {
        SharedPreferencesUtils
            .putLong(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userId + LAST_LOGIN_TIME, System.currentTimeMillis())
    }

    //是否已经显示过超过二张卡的提示
    private const val KEY_SHOW_OVER_TWO_CARDS = "SHOW_OVER_TWO_CARDS"
    fun hadShowOverTwoCards(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, KEY_SHOW_OVER_TWO_CARDS, false)
    }

    fun setShowOverTwoCards(hadShow: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, KEY_SHOW_OVER_TWO_CARDS, hadShow)
    }

    //sim卡插入规则  是否之前展示
    private const val KEY_SHOW_CARDS_RULE = "SHOW_CARDS_RULE"
    fun hadShowCardsRule(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, KEY_SHOW_CARDS_RULE, false)
    }

    fun setShowCardsRule(hadShow: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, KEY_SHOW_CARDS_RULE, hadShow)
    }

    //是否显示二张但是不同运营商卡插入规
    private const val KEY_TWO_TELECOM_CARDS_RULE = "SHOW_TWO_TELECOM_CARDS_RULE"
    fun hadShowTwoTelecomCardsRule(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, KEY_TWO_TELECOM_CARDS_RULE, false)
    }

    fun setShowTwoTelecomCardsRule(hadShow: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, KEY_TWO_TELECOM_CARDS_RULE, hadShow)
    }

    //是否显示有引导的规则说明
    private const val KEY_SHOW_CARD_RULE_WITH_GUIDE = "Show_Card_Rule_With_Guide"
    /**
     * Reads through Utils.getApp() rather than SimboxApp.instance, and defaults to true.
     */
    fun isShowCardRultWithGuide(): Boolean {
        return SharedPreferencesUtils.getBoolean(Utils.getApp(), KEY_SHOW_CARD_RULE_WITH_GUIDE, true)
    }

    fun setShowCardRultWithGuide(value: Boolean) {
        SharedPreferencesUtils.putBoolean(Utils.getApp(), KEY_SHOW_CARD_RULE_WITH_GUIDE, value)
    }

    /**
     * Joins loginCode, imei, the constant and newVersion; "a", "123" and "2.0" give
     * "a123KEY_DEVICE_FIND_NEW_VERSION2.0". A null imei or version becomes the text "null" in the
     * key.
     */
    private fun getDevNewViewTipKey(imei: String?, newVersion: String?): String {
        return UKSDKManager.getUserManager().userInfo.loginCode + imei + KEY_DEVICE_FIND_NEW_VERSION + newVersion
    }

    //loginCode + imei + 新版本号作为标志
    private const val KEY_DEVICE_FIND_NEW_VERSION = "KEY_DEVICE_FIND_NEW_VERSION"
    /**
     * Tests only whether the key exists, which tells "never recorded" apart from a stored false.
     */
    fun containsDevNewViewTipKey(imei: String?, newVersion: String?): Boolean {
        return SharedPreferencesUtils.isContain(SimboxApp.instance, getDevNewViewTipKey(imei, newVersion))
    }

    fun ifShowDevNewViewTip(imei: String?, newVersion: String?): Boolean {
        // A null or empty version returns false at once, without reading preferences.
        if (newVersion.isNullOrEmpty()) return false
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, getDevNewViewTipKey(imei, newVersion), false)
    }

    fun setShowDevNewViewTip(imei: String?, newVersion: String?, hadShow: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, getDevNewViewTipKey(imei, newVersion), hadShow)
    }


    //是否显示设备断开提示
    private const val KEY_DEVICE_DISCONNECTED = "SHOW_DEVICE_DISCONNECTED_TIP"
    fun showDeviceDisconnectedTip(): Boolean {
        // Scoped by loginCode, so each account has its own flag; defaults to false.
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.loginCode + KEY_DEVICE_DISCONNECTED, false)
    }

    fun setDeviceDisconnectedTip(hadShow: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.loginCode + KEY_DEVICE_DISCONNECTED, hadShow)
    }

    /**
     * Held only in memory; it starts at 0 each process and is never persisted.
     */
    var curRingVolume = 0

    /**
     * 按语言存储权限控制列表
     */
    private const val PERMISSION_CONTROLLER_LIST = "PERMISSION_CONTROLLER_LIST"

    fun setPermissionControllerList(language: String, list: List<PermissionControllerResponse>) {
        try {
            // The list is serialized first, so a failure here goes to the outer catch and nothing
            // is written.
            val toJSONString = JSONArray.toJSONString(list)
            var jsonObject = JSONObject()
            // If the existing data can't be read or parsed, an empty object is used. Writing it
            // back then drops entries saved for other languages.
            try {
                val string = SharedPreferencesUtils.getString(SimboxApp.instance, PERMISSION_CONTROLLER_LIST)
                if (!string.isNullOrEmpty()) {
                    jsonObject = JSON.parseObject(string)
                }
            } catch (e: Exception) {
                // 读取失败时使用空对象
            }
            // The stored value is the array's JSON text, giving e.g. {"en":"[...]"}.
            // getPermissionControllerList turns it back into a list with parseArray.
            jsonObject[language] = toJSONString
            val jsonString: String = jsonObject.toJSONString()
            SharedPreferencesUtils.putString(SimboxApp.instance, PERMISSION_CONTROLLER_LIST, jsonString)
        } catch (e: Exception) {
            Timber.e("setPermissionControllerList  error = $e")
        }
    }

    /**
     * Returns null when nothing is stored, the language key is absent or parsing throws. A stored
     * "[]" yields an empty list instead.
     */
    fun getPermissionControllerList(language: String): List<PermissionControllerResponse>? {
        try {
            val string = SharedPreferencesUtils.getString(SimboxApp.instance, PERMISSION_CONTROLLER_LIST)
            if (string.isNullOrEmpty()) return null
            val jsonObject = JSON.parseObject(string)
            if (!jsonObject.containsKey(language)) return null
            return JSON.parseArray(jsonObject.getString(language), PermissionControllerResponse::class.java)
        } catch (e: Exception) {
            Timber.e("getPermissionControllerList  error = $e")
            return null
        }
    }

}
