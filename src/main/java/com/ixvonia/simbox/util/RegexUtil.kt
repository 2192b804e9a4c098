package com.ixvonia.simbox.util

/** Checks of user input against patterns. */
object RegexUtil {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    @JvmStatic
    fun isEmail(text: String?): Boolean = text != null && EMAIL.matches(text)
}
