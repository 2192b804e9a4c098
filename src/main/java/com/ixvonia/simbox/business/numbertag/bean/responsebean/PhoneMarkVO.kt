/*
 * Mark totals for one phone number: its mark type and how many marks it has.
 */
package com.ixvonia.simbox.business.numbertag.bean.responsebean

data class PhoneMarkVO(
    /**
     * 标记数量
     */
    var amount: Int? = null,
    /**
     * 标记类型
     */
    var markType: String? = null,
    /**
     * 号码
     */
    var phoneNum: String? = null
)
