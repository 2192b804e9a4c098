/*
 * Mutable holder of imsi and voiceMailInd, both null until set, and printed together by toString.
 */
package com.ixvonia.simbox.business.subscription.bean.response

class VoiceSettingVo {
    var imsi: String? = null
    var voiceMailInd: Boolean? = null
    override fun toString(): String {
        return "VoiceSettingVo(imsi=$imsi, voiceMailInd=$voiceMailInd)"
    }
}
