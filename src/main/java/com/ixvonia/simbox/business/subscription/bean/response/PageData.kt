/*
 * Wraps one page of results of any type T together with its paging counters; dataList may be null,
 * and every counter defaults to zero.
 */
package com.ixvonia.simbox.business.subscription.bean.response

/** 分页实体类
 */
class PageData<T>(
        var perPageCount: Int = 0,
        var currentPage: Int = 0,
        var totalCount: Int = 0,
        var totalPageCount: Int = 0,
        var dataList: List<T>? = null
        ){
    override fun toString(): String {
        return "PageData(perPageCount=$perPageCount, currentPage=$currentPage, totalCount=$totalCount, " +
                "totalPageCount=$totalPageCount, dataList=$dataList)"
    }
}
