/*
 * Holds the expiry of a verification code as text, empty until assigned.
 */
package com.ixvonia.sdk.http.response

class VerCodeInfoRes {
    var expireTime: String = ""
}
