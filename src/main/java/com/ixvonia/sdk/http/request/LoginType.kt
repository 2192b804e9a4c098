/*
 * Login kinds whose value string is what LoginReq sends as loginType.
 */
package com.ixvonia.sdk.http.request

enum class LoginType(var value:String) {
    PHONE("PHONE"),
    EMAIL("EMAIL")
}
