/*
 * Immutable, serializable pair of end and start strings, printed in declaration order.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import java.io.Serializable

data class Url(
    val end: String,
    val start: String
) : Serializable {
    override fun toString(): String {
        return "Url(end='$end', start='$start')"
    }
}
