/*
 * Pairs a card code with the list of contact keys to delete under it.
 */
package com.ixvonia.simbox.business.synccontact.data

data class DeleteCard(
        val cardCode: String,
        val contactKeys: List<String>
){
        override fun toString(): String {
                return "DeleteCard(cardCode='$cardCode', contactKeys=$contactKeys)"
        }
}
