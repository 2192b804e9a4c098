package com.ixvonia.simbox.events

data class onAppStateChange(var isBackstage: Boolean)
