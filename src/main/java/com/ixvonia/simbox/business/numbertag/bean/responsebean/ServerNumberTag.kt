package com.ixvonia.simbox.business.numbertag.bean.responsebean

/**
 * 号码标记
 */
data class ServerNumberTag(
    /**
     * 标记编码
     */
    var code: Int? = null,
    /**
     * 标记名称
     */
    var name: String? = null,
)
