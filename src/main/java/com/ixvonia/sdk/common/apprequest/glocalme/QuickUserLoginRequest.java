/*
 * Holds the credentials for a login call. Client id, client secret, login type, enterprise code
 * and channel type are read from the GMClient config at construction, and the caller sets the user
 * code, password, random key and random id. Unlike the other requests in this package it extends
 * BaseRequest rather than BaseRequestPartnerCode, and its toString leaves out the base class text.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequest;

public class QuickUserLoginRequest extends BaseRequest {

    private String clientId = GMClient.getInstance().getConfig().getClientId();
    /**
     * Copied from config into each instance; toString masks it, while getClientSecret returns it
     * as stored.
     */
    private String clientSecret = GMClient.getInstance().getConfig().getClientSecret();
    private String loginType = GMClient.getInstance().getConfig().getLoginType();
    private String enterpriseCode = GMClient.getInstance().getConfig().getEnterpriseCode();
    private String userCode;
    private String password;
    private String randomKey;
    private String randomId;
    private String channelType = GMClient.getInstance().getConfig().getChannelType();

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    @Override
    public String toString() {
        // Secret and password are masked: a non-null value prints as ***, and null prints as the
        // text null. For example, a password set to abc gives password='***' and an unset one
        // gives password='null'. The other fields, randomKey included, print as stored.
        return  "QuickUserLoginRequest{" +
                ", clientId='" + clientId + '\'' +
                ", clientSecret='" + (clientSecret == null ? null : "***") + '\'' +
                ", userCode='" + userCode + '\'' +
                ", loginType='" + loginType + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", randomKey='" + randomKey + '\'' +
                ", randomId='" + randomId + '\'' +
                ", channelType='" + channelType + '\'' +
                '}';
    }
}
