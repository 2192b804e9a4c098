/*
 * Five voice states, from no voice through downloading and playing, with no added data.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

enum class VoiceState {
    NoVoice,
    VoiceExist,
    VoiceDownload,
    VoicePlaying,
    LeaveVoice

}
