/*
 * Request for the devices bound to the current user, filled entirely from GMDataManger at
 * construction: the customer id and, as customerName, the user's user code.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryDeviceBindingInfoRequest extends BaseRequestPartnerCode {
    private String loginCustomerId = GMDataManger.getInstance().getUserId();
    /**
     * customerName holds the user code rather than a separate name; a null getUserInfo() result
     * makes construction fail with NullPointerException.
     */
    private String customerName = GMDataManger.getInstance().getUserInfo().getUserCode();

    public QueryDeviceBindingInfoRequest() {
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        // Base class text comes first, then both fields as stored.
        return super.toString() + "QueryDeviceBindingInfoRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                ", customerName='" + customerName + '\'' +
                '}';
    }
}
