/*
 * Candidate endpoint with a rank level; available and checkTime are written by the probe and hold
 * reachability and how many milliseconds the check took.
 */
package com.ixvonia.sdk.iprank

class IpAddress {
    var ip : String = ""
    var port : Int = 0
    var level : Int = 1
    internal var available : Boolean = true
    internal var checkTime = 0L
    constructor()

    constructor(ip : String, port:Int,level:Int){
        this.ip = ip
        this.port = port
        this.level = level
    }

    override fun toString(): String {
        return "IpAddress(ip='$ip', port=$port, level=$level, available=$available, checkTime=$checkTime)"
    }

}
