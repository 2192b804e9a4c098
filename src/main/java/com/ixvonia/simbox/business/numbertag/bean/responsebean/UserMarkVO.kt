/*
 * Holds a user's mark type for a phone number; both fields are nullable.
 */
package com.ixvonia.simbox.business.numbertag.bean.responsebean

data class UserMarkVO(var markType:String? = null,
                      var phoneNum: String? = null) {

}
