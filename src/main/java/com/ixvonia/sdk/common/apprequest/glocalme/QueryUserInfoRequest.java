/*
 * Request for the current user's profile, identified only by the customer id read from
 * GMDataManger at construction.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryUserInfoRequest extends BaseRequestPartnerCode {
    private String loginCustomerId = GMDataManger.getInstance().getUserId();

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    @Override
    public String toString() {
        // Output starts with the base class's toString, followed by the customer id.
        return super.toString() + "QueryUserInfoRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                '}';
    }
}
