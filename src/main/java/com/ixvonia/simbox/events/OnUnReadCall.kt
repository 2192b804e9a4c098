package com.ixvonia.simbox.events

data class OnUnReadCall(val phone: String?)
