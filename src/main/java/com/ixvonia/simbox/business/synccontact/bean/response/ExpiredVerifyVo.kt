/*
 * Holds a response listing contacts with an expiry flag, as a nullable list of nested beans that
 * each pair a contact key with a string flag. Every field is nullable and mutable, so an instance
 * can be built empty and filled in afterwards.
 */
package com.ixvonia.simbox.business.synccontact.bean.response

import java.io.Serializable

class ExpiredVerifyVo : Serializable {

    /**
     * 过期的号码
     */
    var expireContracts: List<ExpireContractsBean>? = null

    override fun toString(): String {
        return "ExpiredVerifyVo{" +
                "expireContracts=" + expireContracts +
                '}'
    }

    /**
     * Implements Serializable as well, because Java serialization of the outer object would fail
     * on any list element that is not serializable.
     */
    class ExpireContractsBean : Serializable {
        /**
         * contact_key
         */
        var contactKey: String? = null

        /**
         * 1/0	t/f
         */
        var isExpired: String? = null

        constructor() {}
        constructor(contactKey: String?, isExpired: String?) : super() {
            this.contactKey = contactKey
            this.isExpired = isExpired
        }

        override fun toString(): String {
            return "ExpireContractsBean{" +
                    "contactKey='" + contactKey + '\'' +
                    ", isExpired='" + isExpired + '\'' +
                    '}'
        }
    }
}
