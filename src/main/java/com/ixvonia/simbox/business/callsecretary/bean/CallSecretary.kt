/*
 * Serializable parent rule holding a key, a name, an on/off flag and a list of child
 * CallSecretaryRule entries. Its equality and hashing cover all four fields.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import java.io.Serializable

data class CallSecretary(
    /**
     * 父规则名称
     */
    var key: String? = "",
    var name: String? = "",
    var using: Boolean = false,
    var rules: MutableList<CallSecretaryRule>? = ArrayList<CallSecretaryRule>()
):Serializable {

    override fun toString(): String {
        return "CallSecretary(key=$key, name=$name, using=$using, rules=$rules)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CallSecretary

        if (key != other.key) return false
        if (name != other.name) return false
        if (using != other.using) return false
        // Lists compare element by element through CallSecretaryRule.equals, so the same rules in
        // a different order make the objects unequal.
        if (rules != other.rules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + using.hashCode()
        result = 31 * result + (rules?.hashCode() ?: 0)
        return result
    }
}
