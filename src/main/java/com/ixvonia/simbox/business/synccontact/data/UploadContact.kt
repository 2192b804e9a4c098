/*
 * Bundles one contact upload: ids of contacts to delete, contacts to update, the customer id and a
 * stream number.
 */
package com.ixvonia.simbox.business.synccontact.data

data class UploadContact(
    val deleteContacts: List<String>,
    val loginCustomerId: String,
    val streamNo: String,
    val updateContacts: List<UpdateContact>
) {
    /**
     * Each list is printed through its elements' toString.
     */
    override fun toString(): String {
        return "UploadContact(deleteContacts=$deleteContacts, loginCustomerId='$loginCustomerId', streamNo='$streamNo', updateContacts=$updateContacts)"
    }
}
