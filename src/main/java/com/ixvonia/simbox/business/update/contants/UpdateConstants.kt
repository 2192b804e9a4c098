package com.ixvonia.simbox.business.update.contants

/** Constants of the app-update check. */
object UpdateConstants {
    /** Service id of this app on the update server (the SID parameter). */
    const val SID = "SIMBOX_ANDROID"
}
