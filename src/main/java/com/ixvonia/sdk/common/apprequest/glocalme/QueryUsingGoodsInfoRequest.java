/*
 * Request for the goods a user is currently using, optionally narrowed by a caller-set iso2.
 * Customer id, user code and language are captured from the GMDataManger and GMClient singletons
 * when the object is built.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryUsingGoodsInfoRequest extends BaseRequestPartnerCode {
    private String loginCustomerId = GMDataManger.getInstance().getUserId();

    private String langType = GMClient.getInstance().getConfig().getLangType();

    /**
     * Needs getUserInfo() to be non-null at construction; otherwise this initializer throws
     * NullPointerException and no instance is created.
     */
    private String userCode = GMDataManger.getInstance().getUserInfo().getUserCode();

    private String iso2;

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    @Override
    public String toString() {
        // Every field prints after the base class text, with iso2 showing as null until set.
        return super.toString() + "QueryUsingGoodsInfoRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                ", langType='" + langType + '\'' +
                ", userCode='" + userCode + '\'' +
                ", iso2='" + iso2 + '\'' +
                '}';
    }
}
