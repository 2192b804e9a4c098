/*
 * Holds the account, password and optional access address for one access attempt; the secondary
 * constructors only fill these fields, and toString leaves out the password.
 */
package com.ixvonia.sdk.access

import com.ixvonia.sdk.http.response.AccessAddressRes

class AccessConfig() {
    var account: String = ""
    var password: String = ""
    var address: AccessAddressRes?=null

    constructor(account: String, password: String) : this() {
        this.account = account
        this.password = password
    }

    constructor(account: String, password: String, addressRes: AccessAddressRes?) : this() {
        this.account = account
        this.password = password
        address = addressRes
    }

    override fun toString(): String {
        return "AccessConfig(account='$account', address=$address)"
    }


}
