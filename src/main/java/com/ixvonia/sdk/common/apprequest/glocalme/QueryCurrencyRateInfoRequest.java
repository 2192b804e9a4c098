package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/** Request body of GMAppApi (its partner code and stream number come from BaseRequestPartnerCode). */
public class QueryCurrencyRateInfoRequest extends BaseRequestPartnerCode {
    private String sourceCurrency;
    private String targetCurrency;

    public String getSourceCurrency() {
        return sourceCurrency;
    }

    public void setSourceCurrency(String sourceCurrency) {
        this.sourceCurrency = sourceCurrency;
    }

    public String getTargetCurrency() {
        return targetCurrency;
    }

    public void setTargetCurrency(String targetCurrency) {
        this.targetCurrency = targetCurrency;
    }
}
