/*
 * Serializable wrapper around one nullable spellFirstChar string. Equality, hash and toString all
 * depend on that single field, so two instances holding the same value compare equal.
 */
package com.ixvonia.simbox.dbflow.querymodels

import java.io.Serializable

class AllTagsModelAlphabetArray : Serializable {
        var spellFirstChar: String? = null

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as AllTagsModelAlphabetArray

                if (spellFirstChar != other.spellFirstChar) return false

                return true
        }

        override fun hashCode(): Int {
                // A null spellFirstChar hashes to 0.
                return spellFirstChar?.hashCode() ?: 0
        }

        override fun toString(): String {
                return "AllTagsModelAlphabetArray(spellFirstChar=$spellFirstChar)"
        }
}
