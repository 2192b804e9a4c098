/*
 * Serializable child rule of a CallSecretary, holding a key, a name, an integer value and display
 * text. Its equals and hashCode decide how the parent's rule lists compare.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import java.io.Serializable

data class CallSecretaryRule(
    /**
     * 子规则名称
     */
    var key: String? = "",
    var name: String? = "",
    var value: Int? = 0,
    var displayValue: String? = ""
):Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CallSecretaryRule

        if (key != other.key) return false
        if (name != other.name) return false
        if (value != other.value) return false
        if (displayValue != other.displayValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        // value is already an Int, so it is added directly instead of hashed. A null value counts
        // as 0, so null and 0 hash alike while equals still tells them apart.
        result = 31 * result + (value ?: 0)
        result = 31 * result + (displayValue?.hashCode() ?: 0)
        return result
    }
}
