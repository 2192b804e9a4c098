/*
 * Holds the settings of one server access point: addresses, ports, transport, heartbeat and
 * registration-retry values, location and availability. Equality and hashing use only publicip,
 * port and registRetryNum, so instances that differ in any other field count as equal in sets and
 * maps.
 */
package com.ixvonia.sdk.access

/**
 * Every field is a mutable var, so changing publicip, port or registRetryNum after the object is
 * stored in a hash-based collection leaves it under a stale hash.
 */
data class AccessAddress (
    var heart_throb: String = "259200.0",
    var heartbeatInterval: Int = 120,
    var flag: Int = 0,
    var latitude: String = "",
    var privateip: String = "",
    var publicip: String = "",
    var transport: String = "TCP",
    var version: String = "",
    var codec: String = "",
    var port: Int = 0,
    var registRetryNum: Int = 3,
    var registRetryInterval: Int = 5,
    var servername: String = "",
    var transprotocol: String = "TCP",
    var tlsport: Int = 0,
    var heartbeatTimeOut: Int = 200,
    var uniqueid: String = "",
    var longitude: String = "",
    var status: String = "",
    var timestamp: String = "",
    var available: Boolean = true,
    var checkTime: Long = 0L,
    var mediaPort: Int = 0
){
    // No-arg construction uses its own preset values rather than the parameter defaults
    constructor() : this("", 120, 0, "0", "", "", "TCP", "", "", -1, 3, 15, "", "tls", 0, 200, "", "", "", "", true, 0L)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass is never equal to a plain
        // AccessAddress.
        if (javaClass != other?.javaClass) return false

        other as AccessAddress

        if (publicip != other.publicip) return false
        if (port != other.port) return false
        if (registRetryNum != other.registRetryNum) return false

        return true
    }

    /**
     * Combines the same three fields that equals compares, multiplying by 31 at each step, so
     * equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = publicip.hashCode()
        result = 31 * result + port
        result = 31 * result + registRetryNum
        return result
    }

    override fun toString(): String {
        // Prints every field, including the ones equality ignores.
        return "AccessAddress(heart_throb='$heart_throb', heartbeatInterval=$heartbeatInterval, flag=$flag, latitude='$latitude', privateip='$privateip', publicip='$publicip', transport='$transport', version='$version', " +
                "codec='$codec', port=$port, registRetryNum=$registRetryNum, registRetryInterval=$registRetryInterval, servername='$servername', transprotocol='$transprotocol', tlsport=$tlsport, heartbeatTimeOut=$heartbeatTimeOut, " +
                "uniqueid='$uniqueid', longitude='$longitude', status='$status', timestamp='$timestamp', available=$available, checkTime=$checkTime, mediaPort=$mediaPort)"
    }


}
