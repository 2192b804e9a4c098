/*
 * Holds one joined directory row exactly as the DAO's setters store it. The name and photo getters
 * filter by the app language from SimboxLanguageManager. Taiwan, Traditional Chinese or any Hong
 * Kong country code selects the traditional path, Simplified Chinese or China returns the stored
 * value, and every other locale gets null. toString prints the raw stored fields and bypasses that
 * gate.
 */
package com.ixvonia.simbox.wcdb.entity;

import com.ixvonia.simbox.business.language.SimboxLanguageManager;
import com.ixvonia.simbox.util.PinYinUtil;

import java.util.Locale;

public class Result {

    public Result() {
    }
    private String contactKey;

    private String contactName;

    private String photoData;

    /**
     * Holds the countryCode column of yellowNumber.
     */
    private String countyCode;

    private String number;

    private String normalizedNumber;

    public String getContactKey() {
        return contactKey;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    /**
     * The first four checks compare by reference against the Locale constants, and Hong Kong is
     * matched by country code in any case. So a locale with country "hk" takes the traditional
     * branch, and the name is converted with PinYinUtil.s2t.
     */
    public String getContactName() {
        Locale language_local = SimboxLanguageManager.getLanguageLocal();
        String newName = contactName;
        if (language_local == Locale.TAIWAN
                || language_local == Locale.TRADITIONAL_CHINESE
                || "HK".equalsIgnoreCase(language_local.getCountry())) {
            // If the conversion throws, the stack trace is printed and the unconverted stored name
            // is returned.
            try {
                newName = PinYinUtil.s2t(contactName);
            }catch (Exception e){
                e.printStackTrace();
            }
            return newName;
        } else if (language_local == Locale.CHINA || language_local == Locale.SIMPLIFIED_CHINESE) {
            return newName;
        } else {
            // Outside the Chinese locales no name is exposed, even when one is stored.
            return null;
        }
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;

    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    @Override
    public String toString() {
        return "Result{" +
                "contactKey='" + contactKey + '\'' +
                ", contactName='" + contactName + '\'' +
                ", photoData='" + photoData + '\'' +
                ", countyCode='" + countyCode + '\'' +
                ", number='" + number + '\'' +
                ", normalizedNumber='" + normalizedNumber + '\'' +
                '}';
    }

    /**
     * Uses the same locale gate as getContactName, but both Chinese branches return the photo
     * unchanged. Every other locale gets null.
     */
    public String getPhotoData(){
        Locale language_local = SimboxLanguageManager.getLanguageLocal();
        if (language_local == Locale.TAIWAN
                || language_local == Locale.TRADITIONAL_CHINESE
                || "HK".equalsIgnoreCase(language_local.getCountry())) {
            return photoData;
        }else if (language_local == Locale.CHINA
                || language_local == Locale.SIMPLIFIED_CHINESE) {
            return photoData;
        }else {
            return null;
        }
    }
}
