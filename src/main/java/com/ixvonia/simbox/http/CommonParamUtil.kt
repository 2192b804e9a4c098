/*
 * Supplies shared request parameters for HTTP calls: fixed business constants, client credentials
 * and a base URL taken from the environment, and values computed again on each read. The serial
 * number joins the channel constant, a UTC timestamp and a six-digit random code. The language tag
 * comes from the default locale's country, and the operator code is read from the SDK's current
 * user.
 */
package com.ixvonia.simbox.http

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.constants.Constants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object CommonParamUtil {
    // HTTP 参数
    // 超时时间
    const val CONNECT_TIMEOUT = 10L
    const val READ_TIMEOUT = 10L

    // 固定业务标识
    const val partnerCode = "UKAPP"

    // 登录方式
    const val loginType = "PHONE"

    // 接口来源
    const val channelType = "SIMBOX"

    // 参数编码
    const val paramCode = "noLogo_MvnoParamInfo"

    // 客户端id
    val clientId = Constants.environment.clientId
    // 客户端密钥
    val clientSecret = Constants.environment.clientSecret
    // 企业编码
    val enterpriseCode = Constants.environment.enterpriseCode
    // BSS的IP
    var BASE_URL = Constants.environment.bssIP

    /**
     * 获取流水号（SIMBOX + UTC 时间戳 + 六位随机数）
     * @return
     */
    @get:JvmName("streamNoValue")
    val streamNo: String
        get() {
            // Math.random() lies in [0,1), so this base lies in [1,10); for example 0.5 gives 5.5.
            val strongRandomBase: Double = Math.random() * 9 + 1
            // Truncating base times 100000 always gives 100000..999999, six digits; 5.5 gives
            // 550000.
            val randomCode = (strongRandomBase * 100000).toInt()
            // The result is the 6-character channel constant, the 14-character timestamp and the
            // six digits, 26 characters in all.
            return channelType + date + randomCode
        }

    /**
     * 获取 UTC 时间字符串
     * @return
     */
    private val date: String
        private get() {
            val date: Calendar = Calendar.getInstance()
            // A new formatter is built on each read, so no SimpleDateFormat instance is shared
            // between threads.
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
            // Forcing UTC makes the stamp independent of the device's time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
            return sdf.format(date.getTime())
        }

    /**
     * 获取语言类型
     * @return
     */
    @get:JvmName("langTypeValue")
    val langType: String
        get() {
            val locale: Locale = Locale.getDefault()
            // Only the country is checked, not the language, so any locale with country CN maps to
            // zh-CN; every other country, including an empty one, falls back to en-US.
            return when(locale.country.toUpperCase()) {
                "CN" -> "zh-CN"
                "HK", "TW" -> "zh-TW"
                else -> "en-US"
            }
        }

    /**
     * 获取虚拟运营商code
     */
    @get:JvmName("mvnoCodeValue")
    val mvnoCode: String
        get() = UKSDKManager.getUserManager().userInfo.mvnoCode

    // Callers use the method form as well as the property.
    fun getStreamNo(): String = streamNo
    fun getLangType(): String = langType
    fun getMvnoCode(): String = mvnoCode
}
