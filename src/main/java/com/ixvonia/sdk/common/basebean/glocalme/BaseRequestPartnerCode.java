/*
 * Adds the partner code to BaseRequest; every getPartnerCode call reads it from the current
 * GMClient config, so it follows config changes even after the request is built.
 */
package com.ixvonia.sdk.common.basebean.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;

/**
 * 适用于HTTP POST请求
 */
public class BaseRequestPartnerCode extends BaseRequest {
    private String partnerCode;

    /**
     * 生成内容
     */
    public String getPartnerCode() {
        return GMClient.getInstance().getConfig().getPartnerCode();
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    @Override
    public String toString() {
        return super.toString()+"BaseRequestPartnerCode{" +
                ", partnerCode='" + partnerCode + '\'' +
                '}';
    }
}
