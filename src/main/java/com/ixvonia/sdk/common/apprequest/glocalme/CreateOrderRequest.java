package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;
import java.util.List;

/** Request body of GMAppApi.createOrder: the goods ordered, how they are paid, and an optional promotion code. */
public class CreateOrderRequest extends BaseRequestPartnerCode {
    private List<OrderItemVo> goodsList;
    private String payMethod;
    private String currencyType;
    private String orderType;
    private String promotionCode;

    public List<OrderItemVo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderItemVo> goodsList) {
        this.goodsList = goodsList;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    /** One ordered item. */
    public static class OrderItemVo {
        private String goodsId;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }
}
