/*
 * Holds the three language tags that serve as keys for the supported-locale map.
 */
package com.ixvonia.simbox.business.language.lang

object LanguageConstants {
    val ENGLISH = "en-US"
    val SIMPLIFIED_CHINESE ="zh-CN"
    val TRADITIONAL_CHINESE ="zh-TW"
}
