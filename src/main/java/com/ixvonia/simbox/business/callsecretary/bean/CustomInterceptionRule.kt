/*
 * Plain pair of a nullable integer code and a name, both defaulting to null.
 */
package com.ixvonia.simbox.business.callsecretary.bean

data class CustomInterceptionRule(
    var code: Int? = null,
    var name: String?=null
)
