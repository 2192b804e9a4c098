/*
 * Serializable, read-only summary of a voice package: its name, type, expiry string, total minutes
 * and minutes used. All are set once in the constructor, and there are no setters.
 */
package com.ixvonia.simbox.entity;

import java.io.Serializable;

public class VoicePackageEntity implements Serializable {
    private String expirationDate; //有效期
    private String voicePackageName; //套餐名称
    /**
     * Remaining minutes are not stored but follow as total minus used; for example, 100 total and
     * 35 used leave 65.
     */
    private int total; //总分钟
    private int used; //已使用
    private String voicePackageType; // 套餐类型

    public VoicePackageEntity(String expirationDate, String voicePackageName, int total, int used, String voicePackageType) {
        this.expirationDate = expirationDate;
        this.voicePackageName = voicePackageName;
        this.total = total;
        this.used = used;
        this.voicePackageType = voicePackageType;
    }

    /**
     * Renders every field for logging, with the package type printed unquoted, unlike the other
     * strings.
     */
    @Override
    public String toString() {
        return "VoicePackageEntity{" +
                "expirationDate='" + expirationDate + '\'' +
                ", voicePackageName='" + voicePackageName + '\'' +
                ", total=" + total +
                ", used=" + used +
                ", voicePackageType=" + voicePackageType +
                '}';
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getVoicePackageName() {
        return voicePackageName;
    }

    public int getTotal() {
        return total;
    }

    public int getUsed() {
        return used;
    }

    public String getVoicePackageType() {
        return voicePackageType;
    }
}
