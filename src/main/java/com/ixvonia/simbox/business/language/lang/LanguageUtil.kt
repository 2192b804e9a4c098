/*
 * Gives a Context the chosen language with font scale fixed at 1: on Android N and later
 * attachBaseContext returns a new configuration context, while on older versions it updates the
 * existing resources in place and returns the same context. Tags are resolved through
 * SupportLanguageUtil, so unsupported ones fall back to the system locale.
 */
package com.ixvonia.simbox.business.language.lang

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.TextUtils

object LanguageUtil {

    private fun applyLanguage(context: Context, newLanguage:String) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.fontScale = 1f
        val newLocal = SupportLanguageUtil.getSupportLanguage(newLanguage)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocal)
        } else {
            configuration.locale = newLocal
            // Before N, setting the locale field alone has no effect until the resources are
            // updated with the changed configuration.
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    @JvmStatic
    fun attachBaseContext(context: Context, language:String):Context{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationResources(context, language)
        }
        applyLanguage(context, language)
        return context
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun createConfigurationResources(context: Context, language:String): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.fontScale = 1f
        // An empty tag goes straight to the system's preferred locale instead of a map lookup.
        var local = if(TextUtils.isEmpty(language)) {
            SupportLanguageUtil.getSystemPreferredLanguage()
        }else{
            SupportLanguageUtil.getSupportLanguage(language)
        }
        configuration.setLocale(local)
        return context.createConfigurationContext(configuration)
    }
}
