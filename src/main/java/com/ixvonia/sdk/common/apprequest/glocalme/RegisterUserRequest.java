/*
 * Collects the fields for creating an account. Language, mvno code, enterprise code and channel
 * type come from the GMClient config when the object is built. The caller supplies the user code,
 * password, message code, register type and the two country values. No toString is defined here,
 * so the inherited one is used.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class RegisterUserRequest extends BaseRequestPartnerCode {

    /**
     * All four config reads run during construction, so if getConfig() returns null then, the
     * constructor throws NullPointerException.
     */
    private String langType = GMClient.getInstance().getConfig().getLangType();
    private String mvnoCode = GMClient.getInstance().getConfig().getMvnoCode();
    private String enterpriseCode = GMClient.getInstance().getConfig().getEnterpriseCode();
    private String channelType = GMClient.getInstance().getConfig().getChannelType();
    private String userCode;
    /**
     * countryCode and registerCountry are separate fields, each set through its own setter;
     * nothing here fills one from the other.
     */
    private String countryCode;
    private String registerType;
    private String registerCountry;
    /**
     * msgCode, registerType and password start null and take no default from config.
     */
    private String msgCode;
    private String password;

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegisterCountry() {
        return registerCountry;
    }

    public void setRegisterCountry(String registerCountry) {
        this.registerCountry = registerCountry;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
