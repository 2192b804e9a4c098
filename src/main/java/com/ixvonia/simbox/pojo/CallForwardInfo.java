/*
 * Carries the outcome of a call-forwarding request: a numeric state with its name, a message, and
 * the subscriber, number and type fields. It can travel through a Parcel or Java serialization.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.ixvonia.simbox.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 呼叫转移
 */
public class CallForwardInfo implements Parcelable, Serializable {

    /**
     * The int state field holds these by ordinal: PENDING 0, CANCELLED 1, COMPLETE 2, FAILED 3, so
     * reordering the constants changes what stored values mean.
     */
    public enum State{
        PENDING,
        CANCELLED,
        COMPLETE,
        FAILED,
    }
    ;
    /**
     * -1 marks that no state has been set yet.
     */
    private int state = -1;
    private String stateName;
    private String message;
    private String imsi;
    private String telNumber;
    private String countryCode;
    private int businessType;
    private int cfType;
    private int subType;


    public CallForwardInfo(){
    }

    /**
     * The read order must match writeToParcel exactly, or every later field picks up the wrong
     * value.
     */
    protected CallForwardInfo(Parcel in) {
        state = in.readInt();
        stateName = in.readString();
        message = in.readString();
        imsi = in.readString();
        telNumber = in.readString();
        countryCode = in.readString();
        businessType = in.readInt();
        cfType = in.readInt();
        subType = in.readInt();
    }

    /**
     * Any state that has been set counts as success unless it is FAILED. For example, -1 gives
     * false, 3 gives false, 0 (PENDING) gives true and 2 gives true.
     */
    private boolean isSucess() {
        return state != -1 && state != State.FAILED.ordinal();
    }

    public static final Creator<CallForwardInfo> CREATOR = new Creator<CallForwardInfo>() {
        @Override
        public CallForwardInfo createFromParcel(Parcel in) {
            return new CallForwardInfo(in);
        }

        @Override
        public CallForwardInfo[] newArray(int size) {
            return new CallForwardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(stateName);
        dest.writeString(message);
        dest.writeString(imsi);
        dest.writeString(telNumber);
        dest.writeString(countryCode);
        dest.writeInt(businessType);
        dest.writeInt(cfType);
        dest.writeInt(subType);
    }

    @Override
    public String toString() {
        return "CallForwardInfo{" +
                "state=" + state +
                ", stateName='" + stateName + '\'' +
                ", message='" + message + '\'' +
                ", imsi='" + imsi + '\'' +
                ", telNumber='" + telNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", businessType=" + businessType +
                ", cfType=" + cfType +
                ", subType=" + subType +
                '}';
    }
}
