/*
 * Request for recommended lowest prices, grouped by a dictionary type that defaults to "REGION".
 * Mvno code and language are taken from the GMClient config at construction.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;
import com.ixvonia.sdk.constants.glocalme.GMEnumConstants;

public class QueryRecommendLowPriceRequest extends BaseRequestPartnerCode {
    private String mvnoCode = GMClient.getInstance().getConfig().getMvnoCode();
    private String langType = GMClient.getInstance().getConfig().getLangType();

    /**
     * The AcrossType annotation is on the field only; setGroupDicType takes any string.
     */
    @GMEnumConstants.AcrossType
    private String groupDicType = "REGION";

    public String getGroupDicType() {
        return groupDicType;
    }

    public void setGroupDicType(String groupDicType) {
        this.groupDicType = groupDicType;
    }

    /**
     * Explicit no-argument constructor; the field initializers above still run before its empty
     * body.
     */
    public QueryRecommendLowPriceRequest() {

    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

}
