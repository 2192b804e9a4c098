/*
 * Holds one contact as eight non-null strings. Because it is a data class, equality and hashing
 * compare all eight fields.
 */
package com.ixvonia.simbox.business.synccontact.data

data class Contact(
        val contactKey: String,
        val contactName: String,
        val identifier: String,
        val isMark: String,
        val simplifiedSpell: String,
        val sortKey: String,
        val spell: String,
        val spellFirstChar: String
        ){
        /**
         * Replaces the generated toString so that every field value appears inside single quotes.
         */
        override fun toString(): String {
                return "Contact(contactKey='$contactKey', contactName='$contactName', identifier='$identifier', isMark='$isMark', simplifiedSpell='$simplifiedSpell', sortKey='$sortKey', spell='$spell', spellFirstChar='$spellFirstChar')"
        }
}
