package com.ixvonia.simbox.business.update.bean

/**
 * The update server's answer, from its key=value text: UDP is the update flag (0 none, 1 a newer
 * version, 2 a newer version that must be installed), CFG the config version, VER the newest
 * version, FTP where the package lies; DESC and SIZE come from the describe request.
 */
class VersionRes {
    var UDP: String? = null
    var CFG: String? = null
    var VER: String? = null
    var FTP: String? = null
    var DESC: String? = null
    var SIZE: String? = null

    val desc: String?
        get() = DESC

    val isLastVersion: Boolean
        get() = UDP.isNullOrEmpty() || UDP == "0"

    val isForceUpdate: Boolean
        get() = UDP == "2"

    override fun toString(): String = "VersionRes(UDP=$UDP, CFG=$CFG, VER=$VER, FTP=$FTP, SIZE=$SIZE)"
}
