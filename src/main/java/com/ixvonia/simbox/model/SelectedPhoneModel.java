/*
 * Parcelable holder for a picked contact's phone number, display name and key, so the selection
 * can be passed between Android components in an Intent or Bundle.
 */
package com.ixvonia.simbox.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedPhoneModel implements Parcelable {
    public String number;
    public String contactName;
    public String contactKey;

    /**
     * Leaves all three fields null; writeString and readString carry nulls through a parcel.
     */
    public SelectedPhoneModel() {
    }

    /**
     * Parameters run name, key, number, unlike the field order used for parcelling.
     */
    public SelectedPhoneModel(String name, String key, String number) {
        this.number = number;
        this.contactName = name;
        this.contactKey = key;
    }


    /**
     * Android uses this to rebuild single instances and arrays from a Parcel; it delegates to the
     * Parcel constructor below.
     */
    public static final Creator<SelectedPhoneModel> CREATOR = new Creator<SelectedPhoneModel>() {
        @Override
        public SelectedPhoneModel[] newArray(int size) {
            return new SelectedPhoneModel[size];
        }

        @Override
        public SelectedPhoneModel createFromParcel(Parcel in) {
            return new SelectedPhoneModel(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //写入顺序须与读取顺序一致
        dest.writeString(number);
        dest.writeString(contactName);
        dest.writeString(contactKey);
    }


    public SelectedPhoneModel(Parcel parcel) {
        //读取顺序须与 writeToParcel 的写入顺序一致
        number = parcel.readString();
        contactName = parcel.readString();
        contactKey = parcel.readString();
    }

}
