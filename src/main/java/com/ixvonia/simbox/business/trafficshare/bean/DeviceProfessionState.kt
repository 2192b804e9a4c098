package com.ixvonia.simbox.business.trafficshare.bean

/**
 * 设备专业状态 5种状态
 */
enum class DeviceProfessionState {
    /**
     * 升级中
     */
    DuringUpgrade,
    /**
     * 下线
     */
    Offline,
    /**
     * 服务到期
     */
    ServiceExpires,
    /**
     * 在线
     */
    Online,
    /**
     * 无
     */
    None
}
