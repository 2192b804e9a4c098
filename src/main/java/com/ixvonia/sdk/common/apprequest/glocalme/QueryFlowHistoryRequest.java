package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/** Request body of GMAppApi (its partner code and stream number come from BaseRequestPartnerCode). */
public class QueryFlowHistoryRequest extends BaseRequestPartnerCode {
    private int bgTime;
    private int endTime;
    private int currentPage;

    public int getBgTime() {
        return bgTime;
    }

    public void setBgTime(int bgTime) {
        this.bgTime = bgTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
