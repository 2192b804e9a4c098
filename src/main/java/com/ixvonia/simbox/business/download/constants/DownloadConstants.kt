/*
 * Holds three timeout values of 30, for read, connect and write.
 */
package com.ixvonia.simbox.business.download.constants

object DownloadConstants {
    const val READ_TIMEOUT = 30
    const val CONNECT_TIMEOUT = 30
    const val WRITE_TIMEOUT = 30
}
