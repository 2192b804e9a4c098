package com.ixvonia.simbox.util

import java.util.Random

/**
 * Random test values for the debug screen's simulated messages.
 */
object RandomValue {
    private val random = Random()
    private val mobilePrefixes = arrayOf("130", "131", "132", "133", "135", "136", "137", "138", "139", "150", "151", "152", "155", "156", "157", "158", "159", "177", "180", "181", "182", "185", "186", "187", "188", "189")

    /** An 11-digit mobile number: a real prefix and eight random digits. */
    @JvmStatic
    fun getTel(): String {
        val sb = StringBuilder(mobilePrefixes[random.nextInt(mobilePrefixes.size)])
        repeat(8) { sb.append(random.nextInt(10)) }
        return sb.toString()
    }
}
