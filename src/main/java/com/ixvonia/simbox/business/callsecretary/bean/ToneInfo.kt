/*
 * Immutable, serializable record pairing a tone's status, code and name with its Url, each printed
 * by toString.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import java.io.Serializable

data class ToneInfo(
    val status: String,
    val toneCode: String,
    val toneName: ToneName,
    val url: Url
) : Serializable {
    override fun toString(): String {
        return "ToneInfo(status='$status', toneCode='$toneCode', toneName=$toneName, url=$url)"
    }
}
