/*
 * Holds an imsi with its voiceMailInd flag as one immutable value.
 */
package com.ixvonia.simbox.business.subscription.bean.response

data class QueryVoiceSettingResponse(val imsi: String, val voiceMailInd :Boolean)
