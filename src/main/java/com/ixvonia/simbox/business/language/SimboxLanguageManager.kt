package com.ixvonia.simbox.business.language

import android.content.Context
import android.content.Intent
import com.ixvonia.simbox.business.language.lang.LanguageConstants
import com.ixvonia.simbox.business.language.lang.SupportLanguageUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils
import java.util.Locale

/**
 * The app language. A tag of LanguageConstants ("zh-CN", "zh-TW", "en-US") chosen by the user is
 * kept in preferences; without one the app follows the system language.
 */
object SimboxLanguageManager {
    /** Intent extra that tells SplashActivity it was restarted by a language change. */
    const val LANGUAGE_INTENT_PARAM_KEY = "LANGUAGE_INTENT_PARAM_KEY"
    private const val KEY_USER_LOCALE = "USER_LOCALE_LANG"
    /** Same key as DataTransfer.isUserSetLang. */
    private const val KEY_USER_HAS_SET_LANG = "IS_USER_HAS_SET_LANG"

    /** The tag the user chose, or null when none was stored. */
    @JvmStatic
    fun getUserLocalelang(): String? = userLocale(Utils.getApp())

    private fun userLocale(context: Context): String? =
        SharedPreferencesUtils.getString(context, KEY_USER_LOCALE, null)?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun saveUserLocale(lang: String?) {
        SharedPreferencesUtils.putString(Utils.getApp(), KEY_USER_LOCALE, lang ?: "")
    }

    /** The tag of the system language, mapped onto the supported ones. */
    @JvmStatic
    fun getLocalLanguage(): String {
        val locale = SupportLanguageUtil.getSystemPreferredLanguage()
        if (locale.language.equals("zh", ignoreCase = true)) {
            val traditional = locale.country.uppercase(Locale.ROOT) in setOf("TW", "HK", "MO") ||
                locale.script.equals("Hant", ignoreCase = true)
            return if (traditional) LanguageConstants.TRADITIONAL_CHINESE else LanguageConstants.SIMPLIFIED_CHINESE
        }
        return LanguageConstants.ENGLISH
    }

    /** The tag in force: the user's choice, else the system's. */
    private fun currentTag(): String = getUserLocalelang() ?: getLocalLanguage()

    @JvmStatic
    fun getLanguageLocal(): Locale = SupportLanguageUtil.getSupportLanguage(currentTag())

    @JvmStatic
    fun getLanguageLocal(context: Context?): Locale =
        if (context == null) getLanguageLocal()
        else SupportLanguageUtil.getSupportLanguage(userLocale(context) ?: getLocalLanguage())

    /** The tag in force, as LanguageConstants writes it (e.g. "zh-CN"), for the screens and the servers. */
    @JvmStatic
    fun getLangTypeUpType(): String = currentTag()

    val langTypeUpType: String
        @JvmName("langTypeUpTypeValue") get() = getLangTypeUpType()

    /** The tag in force for the update server, e.g. "zh_cn". */
    @JvmStatic
    fun getUpdateLangTypeLower(): String = currentTag().replace('-', '_').lowercase(Locale.ROOT)

    /**
     * Stores the user's choice and restarts the app from SplashActivity in a new task, so every
     * screen is built again in the new language.
     */
    @JvmStatic
    fun saveAndUpdate(lang: String) {
        val app = Utils.getApp()
        saveUserLocale(lang)
        SharedPreferencesUtils.putBoolean(app, KEY_USER_HAS_SET_LANG, true)
        val intent = Intent().setClassName(app, "com.ixvonia.simbox.view.activity.SplashActivity")
        intent.putExtra(LANGUAGE_INTENT_PARAM_KEY, lang)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        app.startActivity(intent)
    }
}
