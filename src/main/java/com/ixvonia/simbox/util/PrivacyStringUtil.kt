package com.ixvonia.simbox.util

object PrivacyStringUtil {
    /**
     * Masks the local part of an e-mail address for display: "abcdef@x.com" gives "ab****@x.com";
     * a local part of 2 or fewer characters keeps its first one. Text without "@" is returned as is.
     */
    @JvmStatic
    fun getPrivacyEmail(email: String?): String {
        if (email.isNullOrEmpty()) return ""
        val at = email.indexOf('@')
        if (at <= 0) return email
        val keep = if (at > 2) 2 else 1
        return email.substring(0, keep) + "*".repeat(at - keep) + email.substring(at)
    }
}
