/*
 * Maps the supported language tags to Locale objects and resolves any tag to a Locale, falling
 * back to the device's preferred locale for tags outside the map.
 */
package com.ixvonia.simbox.business.language.lang

import android.annotation.TargetApi
import android.os.Build
import android.os.LocaleList
import java.util.HashMap
import java.util.Locale

object SupportLanguageUtil {

    private val mSupportLanguages: HashMap<String, Locale> = HashMap(7)

    init {
        mSupportLanguages.put(LanguageConstants.ENGLISH, Locale.ENGLISH)
        mSupportLanguages.put(LanguageConstants.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE)
        mSupportLanguages.put(LanguageConstants.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE)
    }

    @JvmStatic
    fun isSupportLanguage(language: String):Boolean{
        return mSupportLanguages.containsKey(language)
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.N)
    fun getSupportLanguage(language: String):Locale{
        // For example, "fr-FR" is not a key, so the first system-preferred locale is returned.
        var locale = if(isSupportLanguage(language)){
            mSupportLanguages[language]
        }else{
            getSystemPreferredLanguage()
        }
        return locale!!
    }

    @JvmStatic
    fun getSystemPreferredLanguage():Locale {
        var local = Locale.getDefault()
        // From N on, the first entry of the user's locale list is used instead of the default
        // locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            //获取第一个语言环境作为默认语言环境
            local = LocaleList.getDefault().get(0)
        }
        return local
    }
}
