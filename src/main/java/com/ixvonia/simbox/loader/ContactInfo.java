/*
 * Holds one device contact as read by ContactsDataLoader: its id, display name, has-phone flag and
 * the raw phone data rows in dataInfos. getPhones derives a de-duplicated list of Phone values
 * from those rows. The getters for the name and the numbers cut long strings to fixed lengths
 * without changing what is stored.
 */
package com.ixvonia.simbox.loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactInfo implements Serializable {
    private static final String TAG = "ContactInfo";
    
    // 联系人ID
    private int contactId;
    // 联系人的姓名
    private String displayName;
    // 联系人是否有电话号码
    private int hasPhoneNumber;
    // 联系人电话
    private List<Phone> phones = new ArrayList<>();
    // 联系人各联系方式信息数据
    public List<DataInfo> dataInfos = new ArrayList<>();

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getHasPhoneNumber() {
        return hasPhoneNumber;
    }

    public void setHasPhoneNumber(int hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    /**
     * Names longer than 255 characters come back as their first 255; null is returned as is.
     */
    public String getDisplayName() {
        if (displayName != null && displayName.length() > 255) {
            return displayName.substring(0, 255);
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Rebuilt from dataInfos on every call and returned as the same internal list, so a list from
     * an earlier call changes when this runs again. Rows equal in number, type name and normalized
     * number collapse to one: two data rows both holding 123 and Mobile with the same normalized
     * number give a single Phone. The contains check makes the work quadratic in the number of
     * rows.
     */
    public List<Phone> getPhones() {
        phones.clear(); //重新赋值的地方
        for (DataInfo dataInfo : dataInfos) {
            Phone phone = new Phone();
            phone.phoneNumber = dataInfo.data1;
            phone.typeName = dataInfo.typeName;
            phone.normalizedNumber = dataInfo.normalizedNumber;
            if (!phones.contains(phone)) {
                phones.add(phone);
            }
        }
        return phones;
    }

    public static class Phone implements Serializable{
        private String phoneNumber;
        private String typeName;
        private String normalizedNumber;

        /**
         * Cut to 127 characters, but equals and hashCode compare the full stored strings, so two
         * numbers that differ only after the 127th character stay separate Phones whose getters
         * return the same text.
         */
        public String getPhoneNumber() {
            if(phoneNumber != null && phoneNumber.length() > 127){
                return phoneNumber.substring(0, 127);
            }
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getNormalizedNumber() {
            if(normalizedNumber != null && normalizedNumber.length() > 127){
                return normalizedNumber.substring(0, 127);
            }
            return normalizedNumber;
        }

        public void setNormalizedNumber(String normalizedNumber) {
            this.normalizedNumber = normalizedNumber;
        }

        @Override
        public String toString() {
            return "Phone{" +
                    "phoneNumber='" + phoneNumber + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", normalizedNumber='" + normalizedNumber + '\'' +
                    '}';
        }

        /**
         * Compares all three fields with Objects.equals, so null matches null; hashCode uses the
         * same three fields to stay consistent with it.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Phone phone = (Phone) o;
            return Objects.equals(phoneNumber, phone.phoneNumber) &&
                    Objects.equals(typeName, phone.typeName) &&
                    Objects.equals(normalizedNumber, phone.normalizedNumber);
        }

        @Override
        public int hashCode() {

            return Objects.hash(phoneNumber, typeName, normalizedNumber);
        }
    }

    /**
     * One phone data row: data1 is the number, data2 the provider's type code as text, and
     * typeName the label ContactsDataLoader derives from that code.
     */
    public static class DataInfo implements Serializable {
        public String typeName;
        public int rawContactId;
        public String data1;
        public String data2;
        public String normalizedNumber;

        @Override
        public String toString() {
            return "DataInfo{" +
                    ", typeName='" + typeName + '\'' +
                    ", rawContactId=" + rawContactId +
                    ", data1='" + data1 + '\'' +
                    ", data2='" + data2 + '\'' +
                    ", normalizedNumber='" + normalizedNumber + '\'' +
                    '}';
        }
    }

    /**
     * Calls getPhones, so printing a contact also rebuilds its phones list.
     */
    @Override
    public String toString() {

        return "ContactInfo{" +
                "contactId=" + contactId +
                ", hasPhoneNumber=" + hasPhoneNumber +
                ", displayName='" + displayName + '\'' +
                ", phones=" + getPhones() +
                '}';
    }
}
