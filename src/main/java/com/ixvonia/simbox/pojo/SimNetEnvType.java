/*
 * Snapshot of a SIM's network environment: signal strength (csq), operator PLMN and name, and rat,
 * each with a getter and setter. SimStatusInfo holds one of these as its network-environment
 * result. The fields cross a Parcel in the order csq, operatorPlmn, operatorName, rat, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.ixvonia.simbox.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SimNetEnvType implements Parcelable {
    /**
     * signal strength
     */
    int csq; // 信号强度
    /**
     * plmn
     */
    String operatorPlmn;
    /**
     *  运营商名字
     */
    String operatorName;
    /**
     * rat
     */
    int rat;

    public SimNetEnvType(int csq, String operatorPlmn, String operatorName, int rat) {
        this.csq = csq;
        this.operatorPlmn = operatorPlmn;
        this.operatorName = operatorName;
        this.rat = rat;
    }

    /**
     * Reads int, string, string, int in that order, the same layout that writeToParcel produces.
     */
    protected SimNetEnvType(Parcel in) {
        csq = in.readInt();
        operatorPlmn = in.readString();
        operatorName = in.readString();
        rat = in.readInt();
    }

    public static final Creator<SimNetEnvType> CREATOR = new Creator<SimNetEnvType>() {
        @Override
        public SimNetEnvType createFromParcel(Parcel in) {
            return new SimNetEnvType(in);
        }

        @Override
        public SimNetEnvType[] newArray(int size) {
            return new SimNetEnvType[size];
        }
    };

    public int getCsq() {
        return csq;
    }

    public void setCsq(int csq) {
        this.csq = csq;
    }

    public String getOperatorPlmn() {
        return operatorPlmn;
    }

    public void setOperatorPlmn(String operatorPlmn) {
        this.operatorPlmn = operatorPlmn;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getRat() {
        return rat;
    }

    public void setRat(int rat) {
        this.rat = rat;
    }

    public static Creator<SimNetEnvType> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two string fields sit between the two ints, so a new field must go at the same position
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(csq);
        dest.writeString(operatorPlmn);
        dest.writeString(operatorName);
        dest.writeInt(rat);
    }

    @Override
    public String toString() {
        return "SimNetEnvType{" +
                "csq=" + csq +
                ", operatorPlmn='" + operatorPlmn + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", rat=" + rat +
                '}';
    }
}
