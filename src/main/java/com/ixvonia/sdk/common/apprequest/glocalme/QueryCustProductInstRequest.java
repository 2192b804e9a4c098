/*
 * Query for a customer's product instance, preset to the product code "userBalanceAlarm". Language
 * and customer id are captured from the GMClient and GMDataManger singletons when the object is
 * created.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryCustProductInstRequest extends BaseRequestPartnerCode {

    private String langType = GMClient.getInstance().getConfig().getLangType();
    /**
     * Keeps whatever getUserId returned at construction, null included, until setLoginCustomerId
     * overrides it.
     */
    private String loginCustomerId = GMDataManger.getInstance().getUserId();
    private String productCode = "userBalanceAlarm";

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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
