/*
 * Holds one access server record, with addresses, ports, retry settings and heartbeat timings.
 * realTransport reads the user's channel type from UKSDKManager.accessManager on every call, and
 * realPort picks tlsport or port from that result. getRealPort does the same for a transport
 * passed in, and falls back to realPort when it is empty. Equality and hashing use only publicip,
 * port and registRetryNum.
 */
package com.ixvonia.sdk.http.response

import com.ixvonia.sdk.UKSDKManager

data class AccessAddressRes(
    var heart_throb: String = "259200.0",
    var heartbeatInterval: Int = 120,
    var flag:Int = 0,
    var latitude: String = "",
    var privateip: String = "",
    var publicip: String = "",
    var transport: String = "TCP",
    var version: String = "",
    var codec: String = "",
    var port: Int = 0,
    var registRetryNum:Int = 3,
    var registRetryInterval:Int = 5,
    var servername: String = "",
    var transprotocol: String = "TCP",
    var tlsport: Int = 0,
    var heartbeatTimeOut: Int = 200,
    var uniqueid: String = "",
    var longitude: String = "",
    var status: String = "",
    var timestamp: String = "",
    var available:Boolean = true,
    var checkTime:Long = 0,
    var mediaPort:Int = 0


){
    /**
     * The no-argument constructor sets its own defaults, not the primary ones: heartbeatInterval
     * 180, latitude "0", port -1, registRetryInterval 15 and transprotocol "tls".
     */
    constructor(): this("", 180, 0,
        "0", "", "", "TCP", "", "", -1, 3,
        15, "", "tls", 0, 200, "", "", "", "", true, 0, 0)

    val realTransport: String
        get() {
            val channelType = UKSDKManager.accessManager.getUserChannelType()
            // The match ignores case, so "tls" gives "TLS", and any value other than TLS, TCP or
            // UDP gives "TCP".
            return if (channelType.equals("TLS",true)){
                "TLS"
            }else if (channelType.equals("TCP",true)){
                "TCP"
            }else if (channelType.equals("UDP",true)){
                "UDP"
            } else {
                "TCP"
            }
        }
    val realPort: Int
        get() {
            var realPort: Int
            // Only "TLS" selects tlsport, so TCP and UDP both use port.
            realPort = when (realTransport){
                "TLS"->{
                    tlsport
                }
                else -> {
                    port
                }
            }
            return realPort
        }
    // An empty transport falls back to the user's channel type
    fun getRealPort(transport: String):Int{
      if (transport.isEmpty()) return realPort
      // This match is case-sensitive: "TCP" gives port, while "TLS" and any other value, such as
      // "UDP" or "tcp", gives tlsport.
      return  when(transport){
           "TCP" ->{
                port
            }
            "TLS"->{
                tlsport
            }

           else -> {
               tlsport
           }
        }
    }
    val realIp:String
        get() {
            return publicip
        }
    /**
     * Records that differ only in tlsport, transport or timing fields compare equal; hashCode uses
     * the same three fields, so both stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AccessAddressRes

        if (publicip != other.publicip) return false
        if (port != other.port) return false
        if (registRetryNum != other.registRetryNum) return false

        return true
    }
    override fun hashCode(): Int {
        var result = publicip.hashCode()
        result = 31 * result + port
        result = 31 * result + registRetryNum
        return result
    }
    override fun toString(): String {
        // Building the string reads realPort and realTransport, so it calls the access manager
        // each time.
        return "AccessAddressRes(" +
                "heartbeatInterval=$heartbeatInterval, flag=$flag, privateip='$privateip', publicip='$publicip', transport='$transport', version='$version', codec='$codec', port=$port, registRetryNum=$registRetryNum, registRetryInterval=$registRetryInterval, transprotocol='$transprotocol', tlsport=$tlsport, heartbeatTimeOut=$heartbeatTimeOut, mediaPort=$mediaPort,realPort=$realPort,,realTransport=${realTransport})"
    }


}
