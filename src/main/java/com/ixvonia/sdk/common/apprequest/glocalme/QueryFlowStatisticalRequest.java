package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/** Request body of GMAppApi (its partner code and stream number come from BaseRequestPartnerCode). */
public class QueryFlowStatisticalRequest extends BaseRequestPartnerCode {
    private String startTime;
    private String endTime;
    private int perPageCount;
    private int currentPage;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPerPageCount() {
        return perPageCount;
    }

    public void setPerPageCount(int perPageCount) {
        this.perPageCount = perPageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
