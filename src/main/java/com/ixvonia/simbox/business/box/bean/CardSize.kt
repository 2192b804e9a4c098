/*
 * Holds a pair of card counts, online and total, as one mutable value object.
 */
package com.ixvonia.simbox.business.box.bean

/*
*
* 设备已上线的网卡数量onlineCard/网卡总量totalCard
* */
data class CardSize(var onlineCard:Int, var totalCard:Int)//onlineCard:设备已上线的网卡数量，totalCard：网卡总量
{
    override fun toString(): String {
        return "CardSize(onlineCard=$onlineCard, totalCard=$totalCard)"
    }
}
