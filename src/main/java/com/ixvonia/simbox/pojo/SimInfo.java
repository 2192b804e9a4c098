/*
 * Describes one SIM card: its IMSI, slot number, PLMN length, type, ICCID and card name, each with
 * a getter and setter. It is passed through a Parcel. writeToParcel and the Parcel constructor use
 * the same field order: imsi, slotNo, plmnLength, type, iccid, cardName. CREATOR rebuilds
 * instances through that constructor.
 */
package com.ixvonia.simbox.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SimInfo implements Parcelable {
    String imsi;
    int slotNo;
    int plmnLength;
    int type;// sim 类型
    String iccid;
    String cardName;

    /**
     * Stores the values exactly as given, with no range or null checks, so a null IMSI or ICCID
     * passes straight through to the Parcel.
     */
    public SimInfo(String imsi, int slotNo, int plmnLength, int type, String iccid, String cardName) {
        this.imsi = imsi;
        this.slotNo = slotNo;
        this.plmnLength = plmnLength;
        this.type = type;
        this.iccid = iccid;
        this.cardName = cardName;
    }

    /**
     * The read order must match writeToParcel; the three ints sit between imsi and iccid, so
     * adding a string before them shifts every following value.
     */
    protected SimInfo(Parcel in) {
        imsi = in.readString();
        slotNo = in.readInt();
        plmnLength = in.readInt();
        type = in.readInt();
        iccid = in.readString();
        cardName = in.readString();
    }

    public static final Creator<SimInfo> CREATOR = new Creator<SimInfo>() {
        @Override
        public SimInfo createFromParcel(Parcel in) {
            return new SimInfo(in);
        }

        @Override
        public SimInfo[] newArray(int size) {
            return new SimInfo[size];
        }
    };

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getSlotNo() {
        return slotNo;
    }

    public void setSlotNo(int slotNo) {
        this.slotNo = slotNo;
    }

    public int getPlmnLength() {
        return plmnLength;
    }

    public void setPlmnLength(int plmnLength) {
        this.plmnLength = plmnLength;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public static Creator<SimInfo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imsi);
        dest.writeInt(slotNo);
        dest.writeInt(plmnLength);
        dest.writeInt(type);
        dest.writeString(iccid);
        dest.writeString(cardName);
    }

    /**
     * Unlike the other classes here, this toString quotes the int fields too, so slot 1 prints as
     * slotNo='1'.
     */
    @Override
    public String toString() {
        return "SimInfo{" +
                "imsi='" + imsi + '\'' +
                ", slotNo='" + slotNo + '\'' +
                ", plmnLength='" + plmnLength + '\'' +
                ", type='" + type + '\'' +
                ", iccid='" + iccid + '\'' +
                ", cardName='" + cardName + '\'' +
                '}';
    }
}
