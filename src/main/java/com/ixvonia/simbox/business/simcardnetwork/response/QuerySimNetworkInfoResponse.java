/*
 * Serializable holder for a SIM card network query result: the card's IMSI and a numeric network
 * status, read and written through plain getters and setters.
 */
package com.ixvonia.simbox.business.simcardnetwork.response;

import java.io.Serializable;

/**
 * 查询Sim卡网络信息
 */
public class QuerySimNetworkInfoResponse implements Serializable {

    private String imsi;
    private int networkStatus;

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }
}
