package com.ixvonia.sdk.common.basebean.glocalme;

/** The envelope of every BSS reply: stream number, result code ("00000000" is success) and text. */
public class BaseResponse {
    private String streamNo;
    private String resultCode;
    private String resultDesc;

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
