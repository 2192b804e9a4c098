/*
 * Status report for one SIM, identified by IMSI. It holds its registration phase, the
 * network-environment snapshot, and ResultType pairs for the load step and the CS, PS and PDP
 * network steps. writeToParcel nests each child with writeParcelable, which records the child's
 * class name before its own fields. The Parcel constructor reads the children back with
 * readParcelable in the same order. A child left null is written as a null entry and read back as
 * null, so all five object fields may be null after unparcelling.
 */
package com.ixvonia.simbox.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SimStatusInfo implements Parcelable {

    String imsi;
    int phase;// 注册阶段
    ResultType simLoadResult;
    SimNetEnvType simNetEnvResult;// sim 网络环境
    ResultType simNetCsResult;
    ResultType simNetPsResult;
    ResultType simNetPdpResult;

    /**
     * Keeps references to the given result objects, so later setter calls on a shared ResultType
     * also change what this status reports.
     */
    public SimStatusInfo(String imsi, int phase, ResultType simLoadResult, SimNetEnvType simNetEnvResult, ResultType simNetCsResult, ResultType simNetPsResult, ResultType simNetPdpResult) {
        this.imsi = imsi;
        this.phase = phase;
        this.simLoadResult = simLoadResult;
        this.simNetEnvResult = simNetEnvResult;
        this.simNetCsResult = simNetCsResult;
        this.simNetPsResult = simNetPsResult;
        this.simNetPdpResult = simNetPdpResult;
    }

    /**
     * readParcelable needs a class loader to find each child's CREATOR, so each call passes the
     * loader of the class it expects at that position.
     */
    protected SimStatusInfo(Parcel in) {
        imsi = in.readString();
        phase = in.readInt();
        // The five nested reads follow writeToParcel's order: load, environment, CS, PS, PDP.
        // Swapping two ResultType positions would still unparcel without error but would put the
        // values in the wrong fields.
        simLoadResult = in.readParcelable(ResultType.class.getClassLoader());
        simNetEnvResult = in.readParcelable(SimNetEnvType.class.getClassLoader());
        simNetCsResult = in.readParcelable(ResultType.class.getClassLoader());
        simNetPsResult = in.readParcelable(ResultType.class.getClassLoader());
        simNetPdpResult = in.readParcelable(ResultType.class.getClassLoader());
    }

    public static final Creator<SimStatusInfo> CREATOR = new Creator<SimStatusInfo>() {
        @Override
        public SimStatusInfo createFromParcel(Parcel in) {
            return new SimStatusInfo(in);
        }

        @Override
        public SimStatusInfo[] newArray(int size) {
            return new SimStatusInfo[size];
        }
    };

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public ResultType getSimLoadResult() {
        return simLoadResult;
    }

    public void setSimLoadResult(ResultType simLoadResult) {
        this.simLoadResult = simLoadResult;
    }

    public SimNetEnvType getSimNetEnvResult() {
        return simNetEnvResult;
    }

    public void setSimNetEnvResult(SimNetEnvType simNetEnvResult) {
        this.simNetEnvResult = simNetEnvResult;
    }

    public ResultType getSimNetCsResult() {
        return simNetCsResult;
    }

    public void setSimNetCsResult(ResultType simNetCsResult) {
        this.simNetCsResult = simNetCsResult;
    }

    public ResultType getSimNetPsResult() {
        return simNetPsResult;
    }

    public void setSimNetPsResult(ResultType simNetPsResult) {
        this.simNetPsResult = simNetPsResult;
    }

    public ResultType getSimNetPdpResult() {
        return simNetPdpResult;
    }

    public void setSimNetPdpResult(ResultType simNetPdpResult) {
        this.simNetPdpResult = simNetPdpResult;
    }

    public static Creator<SimStatusInfo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imsi);
        dest.writeInt(phase);
        // Passes the incoming flags on to each child so that nested writes follow the same
        // parcelling mode.
        dest.writeParcelable(simLoadResult, flags);
        dest.writeParcelable(simNetEnvResult, flags);
        dest.writeParcelable(simNetCsResult, flags);
        dest.writeParcelable(simNetPsResult, flags);
        dest.writeParcelable(simNetPdpResult, flags);
    }

    /**
     * Each nested object contributes its own toString, and a null child prints as "null".
     */
    @Override
    public String toString() {
        return "SimStatusInfo{" +
                "imsi='" + imsi + '\'' +
                ", phase=" + phase +
                ", simLoadResult=" + simLoadResult +
                ", simNetEnvResult=" + simNetEnvResult +
                ", simNetCsResult=" + simNetCsResult +
                ", simNetPsResult=" + simNetPsResult +
                ", simNetPdpResult=" + simNetPdpResult +
                '}';
    }
}
