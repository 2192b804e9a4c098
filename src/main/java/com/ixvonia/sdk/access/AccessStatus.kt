package com.ixvonia.sdk.access

/**
 * Where SIP access stands. code is what the app's SIP state events carry: 1 registering,
 * 2 registered, anything else failed or not registered.
 */
enum class AccessStatus(val code: Int) {
    ACCESS_NONE(0),
    ACCESS_PROGRESS(1),
    ACCESS_SUCCESS(2),
    ACCESS_FAILED(3)
}
