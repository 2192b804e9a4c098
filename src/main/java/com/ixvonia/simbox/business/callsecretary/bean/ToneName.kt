package com.ixvonia.simbox.business.callsecretary.bean

import java.io.Serializable

/**
 * A prompt tone's name in the three languages the server gives (simplified and traditional
 * Chinese, English).
 */
data class ToneName(
    var cn: String = "",
    var en: String = "",
    var tw: String = ""
) : Serializable
