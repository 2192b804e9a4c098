/*
 * Wraps a query result string. The constructor requires non-null, but the property later accepts
 * null.
 */
package com.ixvonia.simbox.business.userconfig.bean.response

import java.io.Serializable

class UserConfigQueryResponse(data: String) : Serializable {
    var data: String? = data


    override fun toString(): String {
        return "UserConfigQueryResponse{" +
                "data='" + data + '\'' +
                '}'
    }
}
