package com.ixvonia.sdk.contact.pinyin

import libcore.icu.HanziToPinyin

/**
 * Sort keys for contact names, as the contacts provider builds them: a Chinese-style name
 * (FULL_NAME_STYLE_CHINESE = 3) sorts by its pinyin, every other style by the name itself.
 */
class ContactLocaleUtils private constructor() {

    fun getSortKey(displayName: String, nameStyle: Int): String {
        return if (nameStyle == FULL_NAME_STYLE_CHINESE) {
            HanziToPinyin.getInstance().transliterate(displayName)
        } else {
            displayName
        }
    }

    companion object {
        const val FULL_NAME_STYLE_CHINESE = 3

        private val instance by lazy { ContactLocaleUtils() }

        @JvmStatic
        fun getIntance(): ContactLocaleUtils = instance
    }
}
