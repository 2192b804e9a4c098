/*
 * Serializable holder for one row with three nullable string fields. Its equals, hashCode and
 * toString all work on those fields, so instances compare by content and can be used as set
 * elements or map keys.
 */
package com.ixvonia.simbox.dbflow.querymodels

import java.io.Serializable

class AllTagsModel : Serializable {
        var tagId: String? = null
        var tagName: String? = null
        var size: String? = null

        override fun toString(): String {
                return "AllTagsModel(tagId=$tagId, tagName=$tagName, size=$size)"
        }

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as AllTagsModel

                if (tagId != other.tagId) return false
                if (tagName != other.tagName) return false
                if (size != other.size) return false

                return true
        }

        override fun hashCode(): Int {
                // Combines the three fields with the usual multiplier of 31, counting null as 0,
                // so equal objects always get the same hash.
                var result = tagId?.hashCode() ?: 0
                result = 31 * result + (tagName?.hashCode() ?: 0)
                result = 31 * result + (size?.hashCode() ?: 0)
                return result
        }

        companion object{
                /**
                 * Constant keys kept on the companion object; this class itself never reads them.
                 */
                const val ITEM_DATA = "ITEM_DATA"
                const val IMSI = "imsi"

        }
}
