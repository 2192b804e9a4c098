package com.ixvonia.sdk.common.http.exception

/**
 * Local error codes for failures that carry no server code. ERROR_PARSER is the "1001" the result
 * filters use for a missing result code.
 */
enum class ErrorCode(val code: Int, val message: String) {
    ERROR_UNKNOWN(1000, "unknown error"),
    ERROR_PARSER(1001, "parse error"),
    ERROR_NETWORK(1002, "network error"),
    ERROR_FAILURE(1003, "request failed")
}
