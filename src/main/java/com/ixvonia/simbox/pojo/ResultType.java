/*
 * Pairs a result int with an error-code int and carries them through a Parcel. SimStatusInfo nests
 * several of these. The pair is written and read with result first, then errCode.
 */
package com.ixvonia.simbox.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultType implements Parcelable {
    /**
     * Both fields are package-private, so other classes in this package can reach them without the
     * getters.
     */
    int result;// 结果
    int errCode; // 错误码

    public ResultType(int result, int errCode) {
        this.result = result;
        this.errCode = errCode;
    }

    protected ResultType(Parcel in) {
        result = in.readInt();
        errCode = in.readInt();
    }

    public static final Creator<ResultType> CREATOR = new Creator<ResultType>() {
        @Override
        public ResultType createFromParcel(Parcel in) {
            return new ResultType(in);
        }

        @Override
        public ResultType[] newArray(int size) {
            return new ResultType[size];
        }
    };

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Returns the same static CREATOR, for callers that look it up through a method.
     */
    public static Creator<ResultType> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep result before errCode to match the Parcel constructor.
        dest.writeInt(result);
        dest.writeInt(errCode);
    }

    @Override
    public String toString() {
        return "ResultType{" +
                "result=" + result +
                ", errCode=" + errCode +
                '}';
    }
}
