/*
 * Carries the fields of a pay-by-balance call for one order. The customer id and mvno code are
 * copied from the GMDataManger and GMClient singletons when the object is built. The caller fills
 * in the order number, currency and description through setters, on top of whatever
 * BaseRequestPartnerCode adds.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class DoPayByBalanceRequest extends BaseRequestPartnerCode {

    /**
     * Read once during construction, so a later change of user in GMDataManger does not reach this
     * instance unless setLoginCustomerId is called.
     */
    private String loginCustomerId = GMDataManger.getInstance().getUserId();
    private String mvnoCode = GMClient.getInstance().getConfig().getMvnoCode();
    private String orderSN;
    private String currencyType;
    private String orderDesc;

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }
}
