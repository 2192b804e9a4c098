package com.ixvonia.sdk.common.basebean.glocalme;

/** One page of a paged reply whose list comes as a JSON string. */
public class PageDataString {
    private String dataList;

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "PageDataString{dataList='" + dataList + "'}";
    }
}
