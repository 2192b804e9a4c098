/*
 * Records one MMI-code dial: the phone number, IMSI, numeric state and its name, returned message,
 * action key code and token, each with a getter and setter. It can travel through a Parcel or Java
 * serialization. writeToParcel and the Parcel constructor move the seven fields in the same order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.ixvonia.simbox.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 拨打mmi code信息
 */

public class DialMMICodeInfo implements Parcelable, Serializable {

    /**
     * 手机号
     */
    private String telNum;
    /**
     * imsi
     */
    private String imsi;
    /**
     * 状态
     */
    private int state;
    /**
     * 状态码
     */
    private String stateName;
    /**
     * 返回消息
     */
    private String message;
    /**
     * action，拨打mmi code 对应action
     */
    private String actionKeyCode;
    /**
     * token
     */
    private String token;

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActionKeyCode() {
        return actionKeyCode;
    }

    public void setActionKeyCode(String actionKeyCode) {
        this.actionKeyCode = actionKeyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DialMMICodeInfo{" +
                "telNum='" + telNum + '\'' +
                ", imsi='" + imsi + '\'' +
                ", state=" + state +
                ", stateName='" + stateName + '\'' +
                ", message='" + message + '\'' +
                ", actionKeyCode='" + actionKeyCode + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * The order here is telNum, imsi, state, stateName, message, actionKeyCode, token; a new field
     * must go at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.telNum);
        dest.writeString(this.imsi);
        dest.writeInt(this.state);
        dest.writeString(this.stateName);
        dest.writeString(this.message);
        dest.writeString(this.actionKeyCode);
        dest.writeString(this.token);
    }

    /**
     * Leaves every string null and state 0 until the setters fill them.
     */
    public DialMMICodeInfo() {
    }

    /**
     * Mirrors writeToParcel step for step; if the order drifts, the int slot for state is read at
     * a string's position and the fields after it shift.
     */
    protected DialMMICodeInfo(Parcel in) {
        this.telNum = in.readString();
        this.imsi = in.readString();
        this.state = in.readInt();
        this.stateName = in.readString();
        this.message = in.readString();
        this.actionKeyCode = in.readString();
        this.token = in.readString();
    }

    public static final Parcelable.Creator<DialMMICodeInfo> CREATOR = new Parcelable.Creator<DialMMICodeInfo>() {
        @Override
        public DialMMICodeInfo createFromParcel(Parcel source) {
            return new DialMMICodeInfo(source);
        }

        @Override
        public DialMMICodeInfo[] newArray(int size) {
            return new DialMMICodeInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
