/*
 * Carries the customer id from a registration reply, an empty string until set.
 */
package com.ixvonia.sdk.http.response

class RegisterInfoRes {
    var customerId: String = ""
}
