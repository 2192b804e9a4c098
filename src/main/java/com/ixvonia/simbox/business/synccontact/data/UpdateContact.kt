/*
 * Groups one contact with its ContactTag and its phones, as one item of
 * UploadContact.updateContacts.
 */
package com.ixvonia.simbox.business.synccontact.data

data class UpdateContact(
    val contact: Contact,
    val contactTag: ContactTag,
    val phones: List<Phone>
) {
    override fun toString(): String {
        return "UpdateContact(contact=$contact, contactTag=$contactTag, phones=$phones)"
    }
}
