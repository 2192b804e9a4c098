package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/** Request body of GMAppApi (its partner code and stream number come from BaseRequestPartnerCode). */
public class QueryRateListRequest extends BaseRequestPartnerCode {
    private String iso2;

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }
}
