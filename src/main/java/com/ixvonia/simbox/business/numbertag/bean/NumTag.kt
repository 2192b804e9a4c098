/*
 * Describes one number tag by id, name and language, with custom and deleted flags.
 */
package com.ixvonia.simbox.business.numbertag.bean

data class NumTag(
    var tagId: String? = null,
    var isCustom: Boolean? = false,
    var isDelete: Boolean? = false,
    var language: String? = null,
    var tagName: String? = null
)
