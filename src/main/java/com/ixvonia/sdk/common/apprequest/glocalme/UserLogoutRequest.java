/*
 * Request body for logging out. The constructor copies the current user ID and access token from
 * GMDataManger, so the request carries whatever the session held at that moment, and partner code
 * and stream number come from the base classes.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/**
 * 登出账户接口
 */
public class UserLogoutRequest extends BaseRequestPartnerCode {
    private String loginCustomerId;
    private String accessToken;

    public UserLogoutRequest() {
        this.loginCustomerId = GMDataManger.getInstance().getUserId();
        this.accessToken = GMDataManger.getInstance().getAccessToken();
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // Starts with the base classes' toString output, so the stored stream number and partner
        // code fields come first in the text.
        return super.toString()+"QueryUserInfoRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
