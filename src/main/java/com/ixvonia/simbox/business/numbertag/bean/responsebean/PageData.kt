/*
 * A generic page of results; every field is nullable, so callers must check before reading the
 * list or counts.
 */
package com.ixvonia.simbox.business.numbertag.bean.responsebean

data class PageData<T>(
    /**
     * 当前页
     */
    var currentPage: Int? = null,
    /**
     * 数据列表
     */
    var dataList: List<T>? = null,
    /**
     * 每页记录数
     */
    var perPageCount: Int? = null,
    /**
     * 总记录数
     */
    var totalCount: Int? = null,
    /**
     * 总页数
     */
    var totalPageCount: Int? = null
)
