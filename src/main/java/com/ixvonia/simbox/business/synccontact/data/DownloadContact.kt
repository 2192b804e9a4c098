/*
 * Carries one download result: contacts to delete, updated contacts, sync count, type, total and a
 * version string.
 */
package com.ixvonia.simbox.business.synccontact.data

data class DownloadContact(
        val deleteContacts: List<String>,
        val syncCount: String,
        val syncType: String,
        val total: String,
        val updateContacts: List<UpdateContact>,
        val version: String
){
        /**
         * Leaves syncType out of the printed text, although equality still compares it.
         */
        override fun toString(): String {
                return "DownloadContact(deleteContacts=$deleteContacts, syncCount='$syncCount', total='$total', updateContacts=$updateContacts, version='$version')"
        }
}
