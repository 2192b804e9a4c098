package com.ixvonia.simbox.events

data class OnUpdateDbEvent(var status: Int, var result: Boolean = true)
