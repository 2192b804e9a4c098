/*
 * Declares the calls an access controller offers: storing the source address list, account and
 * channel type; starting, stopping, forcing or quitting access; and reacting to network changes,
 * call end and status reports for a given IP.
 */
package com.ixvonia.sdk.access

/**
 * 维护接入所需的各种条件，地址、接入协议、当前接入状态
 */
interface AccessManager {
    fun setAccessListener(listener: IAccessListener?)
    fun getSourceAddress(): String
    fun setSourceAddress(jsonArray: String)
    fun setAccount(account: String, password: String)
    fun resetCurrentState()
    fun saveUserChannelType(channelType: String)
    fun getUserChannelType(): String
    fun getAccessStatus(): AccessStatus
    fun getAccessConfig(): AccessConfig
    fun startAccess():Boolean
    fun stopAccess()
    fun getAddressAndAccess()
    fun forceAccess()
    fun quit()
    fun clearBuffer()
    fun endCall()
    fun netOk()
    fun netError()
    fun accessStatus(errorIp: String?, status: AccessStatus, reason: Int, message: String):Boolean
    fun getPreferredIp(): Boolean
    fun refreshAccessWhitState()


}
