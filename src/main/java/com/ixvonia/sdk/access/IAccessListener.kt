/*
 * Callbacks an access controller uses to ask its host to start or retry access, add auth info,
 * report status changes and say whether a call is active.
 */
package com.ixvonia.sdk.access

interface IAccessListener{
    fun startAccess(accessConfig: AccessConfig, ipListStr: String)
    fun addAuthInfo()
    fun retryAccess()
    fun onAccessStatus(status: AccessStatus)
    fun isInCall(): Boolean
}
