/*
 * Parameters for a coverage lookup by country or continent. Language comes from the GMClient
 * config at construction, coverFlag defaults to "SHOW", and iso2 and continent stay null for the
 * caller to set.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryCoverCountyInfoRequest extends BaseRequestPartnerCode {

    private String langType = GMClient.getInstance().getConfig().getLangType();

    private String iso2;

    /**
     * Fixed default used unless setCoverFlag replaces it; the setter accepts any string without
     * checking it.
     */
    private String coverFlag = "SHOW";

    private String continent;

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public String getCoverFlag() {
        return coverFlag;
    }

    public void setCoverFlag(String coverFlag) {
        this.coverFlag = coverFlag;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }
}
