/*
 * Holds a message's content and number as two mutable strings.
 */
package com.ixvonia.simbox.bean

data class VerCodeMessage(
    var content: String,
    var number: String
) {
    /**
     * Single-quotes both values, unlike the generated data-class form.
     */
    override fun toString(): String {
        return "VerCodeMessage(content='$content', number='$number')"
    }
}
