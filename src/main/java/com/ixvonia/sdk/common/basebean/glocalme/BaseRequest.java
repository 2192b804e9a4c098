/*
 * Root of the request bodies: it supplies the stream number, which each getStreamNo call builds
 * afresh from the configured prefix followed by StreamNoUtil's value.
 */
package com.ixvonia.sdk.common.basebean.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.utils.StreamNoUtil;

/**
 * 不适用于HTTP GET请求
 */
public class BaseRequest  {

    private String streamNo;

    /**
     * 生成内容
     */
    public String getStreamNo() {
        // An unset prefix is null and concatenates as the text "null".
        return GMClient.getInstance().getConfig().getStreamNoPrefix() + StreamNoUtil.getStreamNo();
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "streamNo='" + streamNo + '\'' +
                '}';
    }
}
