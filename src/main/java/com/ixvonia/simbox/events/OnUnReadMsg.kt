package com.ixvonia.simbox.events

data class OnUnReadMsg(val phone: String?)
