/*
 * Response wrapper whose data part is a PageDataString; toString reads stream number, result code
 * and result description back through the inherited getters.
 */
package com.ixvonia.sdk.common.basebean.glocalme;

public class BaseResponsePackageData extends BaseResponse {
    private PageDataString data;

    public PageDataString getData() {
        return data;
    }

    public void setData(PageDataString data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResponseData{" +
                "streamNo='" + getStreamNo() + '\'' +
                ", resultCode='" + getResultCode() + '\'' +
                ", resultDesc='" + getResultDesc() + '\'' +
                ", data=" + data +
                '}';
    }
}
