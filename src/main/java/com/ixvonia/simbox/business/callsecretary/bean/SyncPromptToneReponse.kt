/*
 * Serializable reply pairing a sync key with the list of ToneInfo entries it returns.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import java.io.Serializable

data class SyncPromptToneReponse(
    val syncKey: String,
    val toneInfo: List<ToneInfo>
) : Serializable {

    override fun toString(): String {
        return "SyncPromptToneReponse(syncKey='$syncKey', toneInfo=$toneInfo)"
    }
}
