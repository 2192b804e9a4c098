package com.ixvonia.sdk.common.http.exception

/**
 * A failure of the network layer itself (no or unreadable response), with its code, e.g. "1001"
 * for a missing result code or "1010" for no response.
 */
class RxNetException(throwable: Throwable?, val code: String?) : RuntimeException(throwable) {
    override fun toString(): String = "RxNetException(code=$code, cause=$cause)"
}
