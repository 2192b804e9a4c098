/*
 * Serializable bean that carries the server's reply to a contact download as four strings: the
 * server contact total, how many contacts this download brought, the operation type and the server
 * contact version. Counts stay strings, so any caller doing arithmetic must parse them first.
 */
package com.ixvonia.simbox.business.synccontact.bean.response;

import java.io.Serializable;

public class DownloadContactVo implements Serializable {
    /**
     * 后台服务器联系人总数
     */
    private String total;
    /**
     * 此次下载的联系人总数
     */
    private String syncCount;
    /**
     * 操作类型
     */
    private String syncType;
    /**
     * 后台服务器的联系人版本号
     */
    private String version;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DownloadContactVo() {
    }

    /**
     * Arguments go in field order: total, syncCount, syncType, version; all four may be null.
     */
    public DownloadContactVo(String total, String syncCount, String syncType, String version) {
        this.total = total;
        this.syncCount = syncCount;
        this.syncType = syncType;
        this.version = version;
    }

    @Override
    public String toString() {
        // Each value is printed between single quotes, so a null field shows up as 'null'.
        return "DownloadContactVo{" +
                "total='" + total + '\'' +
                ", syncCount='" + syncCount + '\'' +
                ", syncType='" + syncType + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
