/*
 * Request for recommended offers for a country given by iso2 and for a group key, both set by the
 * caller. Mvno code and language are copied from the GMClient config when the object is
 * constructed.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryRecommendOfferListRequest extends BaseRequestPartnerCode {
    private String iso2;
    private String mvnoCode = GMClient.getInstance().getConfig().getMvnoCode();
    private String langType = GMClient.getInstance().getConfig().getLangType();
    /**
     * iso2 and groupDicKey start as null, and nothing in this class checks that either is set
     * before use.
     */
    private String groupDicKey;

    public QueryRecommendOfferListRequest(){

    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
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

    public String getGroupDicKey() {
        return groupDicKey;
    }

    public void setGroupDicKey(String groupDicKey) {
        this.groupDicKey = groupDicKey;
    }
}
