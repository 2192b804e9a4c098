/*
 * Maps one dial attempt to a row of the dialHistory table through xUtils annotations, keyed by its
 * startTime string. The constants name the columns for queries. The record moves through the
 * dialStatus codes listed on that field, while duration holds seconds of talk time. isDelete marks
 * a row as removed on the device only, and the row itself stays in the table.
 */
package com.ixvonia.simbox.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// 拨号历史
@Table(name = "dialHistory")
public class DialHistoryEntity {
    public static final String START_TIME = "startTime";
    public static final String IS_READ = "isRead";
    public static final String IMSI = "imsi";
    public static final String CARD_NAME = "cardName";
    public static final String CONTACT_NAME = "contactName";
    public static final String CONTACTKEY = "contactKey";
    public static final String NUMBER = "number";
    public static final String IS_DELETE = "isDelete";
    public static final String DIALSTATUS = "dialStatus";
    public static final String COUNTRYCODE = "countryCode";
    public static final String NORMALIZED_NUMBERT = "normalizedNumber";
    public static final String DURATION = "duration";
    public static final String TOKEN = "token";

    // 开始时间
    @Column(name = "startTime", isId = true, autoGen = true)
    String startTime;
    // 是否已经阅读
    @Column(name = "isRead")
    boolean isRead;
    //标识
    @Column(name = "token")
    String token;
    // 卡的标识
    @Column(name = "imsi")
    String imsi;
    /**
     * A stored copy of the card name, set separately from imsi, so renaming a card does not change
     * older history rows.
     */
    @Column(name = "cardName")
    String cardName;
    // 联系人的标识
    @Column(name = "contactName")
    String contactName;
    // 客人的号码
    @Column(name = "number")
    String number;
    /**
     * Has no accessor here, so only package code or the table mapping reads and writes it.
     */
    @Column(name = "normalizedNumber")
    String normalizedNumber;

    //仅在本地使用
    @Column(name = "isDelete")
    boolean isDelete;
    /*dialStatus,
	DIAL_FAILED = 0;
	INIT = 1;
	QUERY_FAILED = 2 ;
	QUERY_SUCCESS = 3;
	RINGING = 4;
	OFFHOOK = 5;
	IDLE = 6;
	NO_ANSWER=7;
	REJECT_ANSWER=8;
	CANCEL_ANSWER=9;
	BUSY_ANSWER=10;
	INVALID_NUMBER=11;
	REDIAL=12;
	WAIT_4_REDIAL=13;//显示“一秒钟之后重拨”的状态
	 */
    @Column(name = "dialStatus")
    int dialStatus;
    @Column(name = "countryCode")
    String countryCode;
    /**
     * An int here, while GroupSimCardEntity stores contactKey as text, so matching the two needs a
     * conversion.
     */
    @Column(name = "contactKey")
    int contactKey;
    /*duration
        (Second-float)
        初始均为0
        成功时，就是实际通话时长
    */
    @Column(name = "duration")
    float duration;

    public String getStartTime() {
        return startTime;
    }

    /**
     * startTime is the key, so two records with the same startTime string refer to the same row.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDialStatus() {
        return dialStatus;
    }

    /**
     * When unset, the field reads 0, which the listed codes use for DIAL_FAILED, so a new object
     * looks failed until a status is set.
     */
    public void setDialStatus(int dialStatus) {
        this.dialStatus = dialStatus;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Seconds as a float, for example 65.5 for one minute and five and a half seconds.
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getContactKey() {
        return contactKey;
    }

    public void setContactKey(int contactKey) {
        this.contactKey = contactKey;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
