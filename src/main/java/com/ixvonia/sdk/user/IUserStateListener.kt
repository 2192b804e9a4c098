/*
 * Receives notice of an invalid account, a device change, or a forbidden account with a code and
 * message.
 */
package com.ixvonia.sdk.user

interface IUserStateListener {
    fun onAccountInvalid()

    fun changeDevice()

    fun onAccountForbidden(code: String, message: String)
}
