/*
 * Describes one ordered item: a goods id, a quantity of 1 by default, and effective and expire
 * times that default to 0.
 */
package com.ixvonia.simbox.business.subscription.bean.request

class OrderItemVo(
    var goodsId: String? = null,
    var quantity: Int = 1,
    var effectiveTime: Int = 0,
    var expireTime: Int = 0
) {
    override fun toString(): String {
        return "OrderItemVo(goodsId=$goodsId, quanity=$quantity, effectiveTime=$effectiveTime, expireTime=$expireTime)"
    }
}
