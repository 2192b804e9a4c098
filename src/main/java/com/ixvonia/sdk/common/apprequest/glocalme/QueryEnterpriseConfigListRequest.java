/*
 * Request for an enterprise's configuration list that carries only the enterprise code. The code
 * is read from the GMClient config when the object is built and can be replaced through the
 * setter.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryEnterpriseConfigListRequest extends BaseRequestPartnerCode {
    private String enterpriseCode = GMClient.getInstance().getConfig().getEnterpriseCode();

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

}
