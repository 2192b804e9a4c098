/*
 * Parameters for sending a password-reset mail. Language, enterprise code and the current customer
 * id are captured at construction from the GMClient and GMDataManger singletons. Register type,
 * user code and country code are set by the caller.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class SendResetPasswordMailRequest extends BaseRequestPartnerCode {

    private String langType = GMClient.getInstance().getConfig().getLangType();
    private String enterpriseCode = GMClient.getInstance().getConfig().getEnterpriseCode();
    /**
     * Whatever getUserId returns at construction, null included, is kept until setLoginCustomerId
     * changes it, so a request built before a user id is stored carries that earlier value.
     */
    private String loginCustomerId = GMDataManger.getInstance().getUserId();
    private String registerType;
    private String userCode;
    private String countryCode;

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }
}
