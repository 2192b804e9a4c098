/*
 * Holds one contact-download response: the DownloadContact payload together with the response
 * time, result code, result description and stream number.
 */
package com.ixvonia.simbox.business.synccontact.data

data class DownloadContactOriginal(val data: DownloadContact,
                           val responseDt: Long,
                           val resultCode: String,
                           val resultDesc: String,
                           val streamNo: String
) {
    /**
     * Nested data is printed through its own toString.
     */
    override fun toString(): String {
        return "DownloadContactOriginal(data=$data, responseDt=$responseDt, resultCode=$resultCode, resultDesc=$resultDesc, streamNo=$streamNo)"
    }
}
