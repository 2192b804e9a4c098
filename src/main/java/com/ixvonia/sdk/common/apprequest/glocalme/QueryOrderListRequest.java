package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/** Request body of GMAppApi (its partner code and stream number come from BaseRequestPartnerCode). */
public class QueryOrderListRequest extends BaseRequestPartnerCode {
    private String customerName;
    private String orderSN;
    private String orderStatus;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
