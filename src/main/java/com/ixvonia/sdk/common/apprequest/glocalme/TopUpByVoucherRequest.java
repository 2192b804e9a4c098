/*
 * Request body for topping up with a voucher code. The constructor fills customer ID, user code
 * and channel type from the current GMDataManger session and GMClient config. The caller supplies
 * the voucher code, and partner code and stream number come from the base classes.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class TopUpByVoucherRequest extends BaseRequestPartnerCode {

    private String loginCustomerId;
    private String userCode;
    private String channelType;
    private String voucherCode;
    private boolean conversion;

    public TopUpByVoucherRequest() {

        // These three values are snapshots taken here, and only the setters change them after
        // construction.
        this.loginCustomerId = GMDataManger.getInstance().getUserId();
        this.userCode = GMDataManger.getInstance().getUserInfo().getUserCode();
        this.channelType = GMClient.getInstance().getConfig().getChannelType();
        // Conversion starts false, the same as a boolean field's default, and stays false until
        // setConversion is called.
        this.conversion = false;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public boolean isConversion() {
        return conversion;
    }

    public void setConversion(boolean conversion) {
        this.conversion = conversion;
    }
}
