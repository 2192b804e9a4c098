package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/** Request body of GMAppApi (its partner code and stream number come from BaseRequestPartnerCode). */
public class QueryDictionaryValueListRequest extends BaseRequestPartnerCode {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
