package com.ixvonia.sdk.common.appmodol.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseResponse;

/** Reply of GMAppApi.quickUserLogin: result code plus the session. */
public class LoggedInfo extends BaseResponse {
    private String userId;
    private String accessToken;
    private String mvnoCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }
}
