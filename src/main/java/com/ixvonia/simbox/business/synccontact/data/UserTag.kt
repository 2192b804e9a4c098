/*
 * Pairs a user tag's code with its name.
 */
package com.ixvonia.simbox.business.synccontact.data

data class UserTag(
    val tagCode: String,
    val tagName: String
) {
    override fun toString(): String {
        return "UserTag(tagCode='$tagCode', tagName='$tagName')"
    }
}
