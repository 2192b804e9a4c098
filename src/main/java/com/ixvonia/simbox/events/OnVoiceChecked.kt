package com.ixvonia.simbox.events

data class OnVoiceChecked(var isContain: Boolean)
