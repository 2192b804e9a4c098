/*
 * Holds one membership record: the order relation, the goods identity, the state, timestamps,
 * extra attributes and device data, with a toString that prints them as text.
 */
package com.ixvonia.simbox.business.subscription.bean.response

/**
 * Every field is optional; the dates and durationDay default to 0 rather than null, so a missing
 * value reads the same as zero.
 */
class QueryMemberShipVo (
        var orderRelationId: String? = null, //订单关系Id
        var goodsId: String? = null, //商品Id
        var goodsName: String? = null, //商品名称
        var goodsCode: String? = null, //商品code
        var state: String? = null, //状态
        var createDate: Long = 0,
        var effectiveDate: Long = 0,
        var expiryDate: Long = 0,
        var attrMap: Map<String, String>? = null,
        var imei: String? = null,
        var deviceType: String? = null,//设备类型
        var durationDay: Long = 0,//有效期天数
        ){

    /**
     * Builds the text by string concatenation; string fields are wrapped in single quotes, and a
     * null one prints as 'null'.
     */
    override fun toString(): String {
        return "QueryMemberShipVo{" +
                "orderRelationId='" + orderRelationId + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsCode='" + goodsCode + '\'' +
                ", state='" + state + '\'' +
                ", createDate=" + createDate +
                ", effectiveDate=" + effectiveDate +
                ", expiryDate=" + expiryDate +
                ", attrMap=" + attrMap +
                ", imei=" + imei +
                '}'
    }
}
