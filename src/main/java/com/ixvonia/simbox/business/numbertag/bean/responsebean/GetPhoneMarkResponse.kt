/*
 * Holds the number's overall mark and the current user's own mark; either may be null.
 */
package com.ixvonia.simbox.business.numbertag.bean.responsebean

data class GetPhoneMarkResponse(
    /**
     * 该号码的标记
     */
    var phoneMarkVO: PhoneMarkVO? = null,
    /**
     * 该用户对该号码标记
     */
    var userMarkVO: UserMarkVO? = null,
)
