/*
 * Holds the parameters for asking the service to send a verification code by SMS. Language and
 * enterprise code come from the GMClient config at construction time, and the template code has a
 * fixed default. Phone, nation number and business type stay null until set.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class GetVerificationCodeBySMSRequest extends BaseRequestPartnerCode {
    /**
     * The configured language is captured inside the field initializer, so if getConfig() returns
     * null at that point, construction throws NullPointerException.
     */
    private String langType = GMClient.getInstance().getConfig().getLangType();
    private String phone;
    private String enterpriseCode = GMClient.getInstance().getConfig().getEnterpriseCode();
    private String nationNum;
    private String businessType;
    /**
     * Default template key, used unless setMsgTemplateCode replaces it; no check is made on the
     * value passed.
     */
    private String msgTemplateCode = "sms_verification_code_template";

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getNationNum() {
        return nationNum;
    }

    public void setNationNum(String nationNum) {
        this.nationNum = nationNum;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getMsgTemplateCode() {
        return msgTemplateCode;
    }

    public void setMsgTemplateCode(String msgTemplateCode) {
        this.msgTemplateCode = msgTemplateCode;
    }

    @Override
    public String toString() {
        // Prepends the base class text, so the output reads as the parent's fields followed by
        // these; every field prints unmasked, the phone number included.
        return super.toString() + "GetVerificationCodeBySMSRequest{" +
                ", langType='" + langType + '\'' +
                ", phone='" + phone + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                ", nationNum='" + nationNum + '\'' +
                ", businessType='" + businessType + '\'' +
                ", msgTemplateCode='" + msgTemplateCode + '\'' +
                '}';
    }
}
