/*
 * Request body that sends a base pay flag for the logged-in customer, with the language type and
 * customer ID taken from config and session when the object is built.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/**
 * 公共请求参数请添加到BaseRequestPartnerCode类中
 */
public class UpdateBasePayFlagRequest extends BaseRequestPartnerCode {
    private String langType;
    private String loginCustomerId;
    /**
     * The constructor does not set this, so it is false until setBasePayFlag is called.
     */
    private boolean basePayFlag;



    public UpdateBasePayFlagRequest() {
        // Read once here, so changing the config's language later does not update a request that
        // already exists.
        this.langType = GMClient.getInstance().getConfig().getLangType();
        this.loginCustomerId = GMDataManger.getInstance().getUserId();
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public boolean isBasePayFlag() {
        return basePayFlag;
    }

    public void setBasePayFlag(boolean basePayFlag) {
        this.basePayFlag = basePayFlag;
    }
}
