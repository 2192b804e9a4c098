/*
 * Plain holder for a call-forwarding or call-waiting request. The single constructor fills all its
 * public string fields. toString prints mmi with Arrays.toString, so the codes themselves appear
 * and not the array reference.
 */
package com.ixvonia.simbox.pojo;

import java.util.Arrays;

public class CallForwardingRequstMessage {
    /**
     * businessType is held as a string, so callers compare it with "0" for forwarding or "1" for
     * waiting, not as an int.
     */
    public static final String BUSINESS_TYPE_CALL_FORWARDING = "0";// 呼叫转移，
    public static final String BUSINESS_TYPE_CALL_WAITING = "1";// 呼叫等待

    public String messageId = null;
    public String imsi = null;
    public String telNumber = null;
    public String countryCode = null;
    /**
     * The constructor always assigns businessType, even when the argument is null, so this default
     * only shows before construction finishes.
     */
    public String businessType = BUSINESS_TYPE_CALL_FORWARDING;
    public String cfType = null;
    public String subType = null;
    public String[] mmi = null;
    public CallForwardingRequstMessage(String messageId, String imsi, String telNumber, String countryCode, String businessType,
                                       String cfType, String subType, String[] mmi) {
        super();
        this.messageId = messageId;
        this.imsi = imsi;
        this.telNumber = telNumber;
        this.countryCode = countryCode;
        this.businessType = businessType;
        this.cfType = cfType;
        this.subType = subType;
        // The caller's array is stored by reference, so later changes to that array show through
        // this message.
        this.mmi = mmi;
    }

    @Override
    public String toString() {
        return "CallForwardingRequstMessage{" +
                "messageId='" + messageId + '\'' +
                ", imsi='" + imsi + '\'' +
                ", telNumber='" + telNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", businessType='" + businessType + '\'' +
                ", cfType='" + cfType + '\'' +
                ", subType='" + subType + '\'' +
                ", mmi=" + Arrays.toString(mmi) +
                '}';
    }
}
