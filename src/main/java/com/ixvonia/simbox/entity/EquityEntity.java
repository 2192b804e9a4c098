/*
 * Serializable, read-only record of one equity entry, set in a single constructor call. Static
 * helpers split its description into lines and test a type string against four fixed type names.
 */
package com.ixvonia.simbox.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Description: 权益数据实体类
 */
public class EquityEntity implements Serializable {
    private String equityIcon; // 权益图标URL
    private String equityDesc; // 权益描述
    private int available; // 可用标志
    private String equityName; // 权益名称
    private String equityType; // 权益类型
    private String equityValue; // 权益的值


    public EquityEntity(int available, String equityName, String equityType, String equityValue, String equityDesc, String equityIcon) {
        this.available = available;
        this.equityName = equityName;
        this.equityType = equityType;
        this.equityValue = equityValue;
        this.equityDesc = equityDesc;
        this.equityIcon = equityIcon;
    }

    public String getEquityIcon() {
        return equityIcon;
    }

    public String getEquityDesc() {
        return equityDesc;
    }

    public int getAvailable() {
        return available;
    }

    public String getEquityName() {
        return equityName;
    }

    public String getEquityType() {
        return equityType;
    }

    public String getEquityValue() {
        return equityValue;
    }


    /**
     * Splits the description on CRLF pairs only, so "A\r\nB" gives {"A","B"} while text joined by
     * a bare "\n" stays one element. A null or empty description yields an empty array, and
     * String.split drops trailing empty pieces.
     */
    public static String[] getDetail(EquityEntity equityEntity) {

        String equityDesc = equityEntity.equityDesc;
        if (TextUtils.isEmpty(equityDesc)) {
            return new String[]{};
        } else {
            return equityDesc.split("\\r\\n");
        }
    }

    /**
     * TextUtils.equals is null-safe, so a null type returns false here and in the three checks
     * below instead of throwing.
     */
    public static boolean isFreeVoiceCapacity(String type) {
        return TextUtils.equals(type, "freeVoiceCapacity");
    }

    public static boolean isVoiceCapacity(String type) {
        return TextUtils.equals(type, "voiceCapacity");
    }

    public static boolean isSpecialLine(String type) {
        return TextUtils.equals(type, "specialLine");
    }

    public static boolean isDailyCallLimit(String type) {
        return TextUtils.equals(type, "dailyCallLimit");
    }

}
