/*
 * Groups a device's SIM counts with its detail record as one mutable value object.
 */
package com.ixvonia.simbox.business.box.bean

data class CardRuleEvent(
        var telCount: Int,      //表示设备当前日志去网活跃的SIM数量
        var telOnlineCount: Int,
        var cardNumber: Int,    //cardNumber存储SIM数量
        var device: DeviceDetailBean // 存储设备信息
) {
    /**
     * Gives the same text the data class default would produce.
     */
    override fun toString(): String {
        return "CardRuleEvent(telCount=$telCount, telOnlineCount=$telOnlineCount, cardNumber=$cardNumber, device=$device)"
    }

}
