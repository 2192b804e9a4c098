/*
 * Holds one page of feedback reasons from the call-evaluation endpoint, with paging counters
 * beside an optional, nullable list.
 */
package com.ixvonia.simbox.business.callquality.feedback

import java.io.Serializable

class FeedbackReasonItem : Serializable{
    var currentPage = 0
    var perPageCount = 0
    var totalCount =  0
    var totalPageCount = 0
    var dataList: List<FeedbackReasonBean>? = null
    class FeedbackReasonBean(var code : Int = 0,var name: String? = null, var owner : Boolean =false) : Serializable
}
