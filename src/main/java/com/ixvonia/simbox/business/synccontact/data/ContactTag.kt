/*
 * Groups a contact's card tags as strings, together with its system and user tags.
 */
package com.ixvonia.simbox.business.synccontact.data

data class ContactTag(
        val cardTag: List<String>,
        val systemTag: List<SystemTag>,
        val userTag: List<UserTag>
)
