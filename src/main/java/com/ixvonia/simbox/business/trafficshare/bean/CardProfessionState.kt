package com.ixvonia.simbox.business.trafficshare.bean

/**
 * 用户卡专业状态 7种状态
 */
enum class CardProfessionState {
    /**
     * 未开通
     */
    NotEnabled,
    /**
     * 已开通
     */
    Enabled,
    /**
     * 待确认
     */
    PendingConfirmation,

    /**
     * 数据共享
     */
    DataShare,
    /**
     * 共享中
     */
    Sharing,
    /******
    * PIN锁定
    */
    PinLocking,
    /**
     * 无
     */
    None
}
