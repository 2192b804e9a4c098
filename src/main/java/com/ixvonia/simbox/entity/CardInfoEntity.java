/*
 * Maps one SIM card to a row of the cardInfo table through xUtils annotations, keyed by imsi.
 * Returned data lands in flat columns: card identity and slot, the owner, and two parallel groups
 * of fields prefixed ps and cs, each holding a device, a user code, flags and a status. Local
 * settings such as isMasterCard and isOpenVoiceMessage sit beside them. Two unannotated flags,
 * checked and enabled, hold in-memory state that the table never receives. Identity in equals and
 * hashCode rests on imsi alone, so a card read twice from the table compares equal even when its
 * other fields changed in between.
 */
package com.ixvonia.simbox.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 卡信息
 * <p/>
 * ---
 * IMSI TEXT, ---卡IMSI
 * CARDORDERBY int, ---卡序
 * CORPORATION TEXT, ---运营商地址
 * CARDSTATUS int, ---卡状态
 * ISMASTERCARD bit default '0', ---是否管理卡
 * <p/>
 * PHONE TEXT, ---手机号码
 * CARDNAME TEXT, ---卡名称
 * COUNTRYCODE TEXT, ---国家码
 * <p/>
 * PSUSERCODE TEXT, ---ps户主标识
 * PSIMEI TEXT, ---ps绑定imei(设备ID)
 * PS int, ---ps状态
 * ONLINE int, ---是否在线
 * <p/>
 * CSUSERCODE TEXT, ---cs户主标识
 * CSIMEI TEXT, ---cs绑定imei(设备ID)
 * CS TEXT, ---cs状态
 * <p/>
 * PULLOUT int, ---是否拔卡(平台下推)
 * SLOTNO TEXT, ---卡槽号
 * isOpenVoiceMessage bit default '0', ---是否开启语音留言(如果是管理卡,默认开启)
 * ---
 * (ps:卡相关)
 */

@Table(name = "cardInfo")
public class CardInfoEntity extends BaseType implements Serializable {
    /**
     * 以下是返回字段-----------------------------------------------------
     * ---卡IMSI
     */
    @Column(name = "imsi", autoGen = false, isId = true)
    String imsi;
    /**
     * ---删除标志
     */
    @Column(name = "isDelete")
    boolean isDelete;
    /**
     * ---所在平台标识
     */
    @Column(name = "carrier")
    String carrier;
    /**
     * ---卡序，用于排序
     */
    @Column(name = "cardOrderBy")
    int cardOrderBy;
    /**
     * ---是否拔卡
     */
    @Column(name = "pullOut")
    int pullOut;
    /**
     * ---卡状态(enum:STOCK,ACTIVATED,ACTIVESUCESS)
     */
    @Column(name = "cardStatus")
    int cardStatus;
    /**
     * ---SIP号码
     */
    @Column(name = "sipCode")
    String sipCode;
    /**
     * ---卡槽号
     */
    @Column(name = "slotNo")
    String slotNo;
    /**
     * ---国家信号指示
     */
    @Column(name = "csq")
    String csq;
    /**
     * ---运营商地址
     */
    @Column(name = "corporation")
    String corporation;
    /**
     * 以下是将返回数据分装到相应的层级里面------------------------------------------
     * ---业务设备的逻辑标示 (一对多的源头)
     */
    @Column(name = "useDeviceType")
    String useDeviceType;
    /**
     * ---业务设备的物理标示IMEI (和设备表绑定)
     */
    @Column(name = "useDeviceTmlType")
    String useDeviceTmlType;
    /**
     * ---业务设备的产品标示 (对应着duration 使用时长)
     */
    @Column(name = "useDeviceName")
    String useDeviceName;
    /**
     * ---手机号码
     */
    @Column(name = "phone")
    String phone;
    /**
     * ---国家码(卡归属地)
     */
    @Column(name = "countryCode")
    String countryCode;
    /**
     * ---用户ID
     */
    @Column(name = "owner")
    String owner;
    /**
     * Stored apart from psImei and csImei; nothing in this class copies between the three, so each
     * must be set on its own.
     */
    @Column(name = "imei")
    String imei;
    /**
     * ---当前使用业务设备的逻辑标示 (一对多的源头)
     */
    @Column(name = "psUseDeviceType")
    String psUseDeviceType;
    /**
     * ---当前使用业务设备的产品标示IMEI (和设备表绑定) TML TYPE
     */
    @Column(name = "psUseDeviceTmlType")
    String psUseDeviceTmlType;
    /**
     * ---当前使用业务设备的产品标示 (对应着duration 使用时长) TML TYPE
     */
    @Column(name = "psUserCode")
    String psUserCode;
    /**
     * ---终端类型(即：运营商标识)(TML TYPE)
     */
    @Column(name = "psUseType")
    String psUseType;
    /**
     * Part of the ps group and mirrored by csUseName; like the other ps and cs string fields it
     * stays null until set.
     */
    @Column(name = "psUseName")
    String psUseName;
    /**
     * ---是否绑定当前设备
     */
    @Column(name = "psUseFlag")
    String psUseFlag;
    /**
     * Set independently of imei above, so the two columns can hold different values for the same
     * card.
     */
    @Column(name = "psImei")
    String psImei;
    /**
     * 当前使用业务设备的状态（0,离线。1在线）
     */
    @Column(name = "ps")
    int ps;
    /**
     * Kept as an int rather than a boolean, so a value other than 0 or 1 is stored exactly as
     * given.
     */
    @Column(name = "onLine")
    int onLine;//0代表卡本身未在线，1表示在线
    /**
     * ---当前使用SIP设备的逻辑标示 (一对多的源头)
     */
    @Column(name = "csUseDeviceType")
    String csUseDeviceType;
    /**
     * ---当前使用SIP设备的物理标示IMEI (和设备表绑定) TML TYPE
     */
    @Column(name = "csUseDeviceTmlType")
    String csUseDeviceTmlType;
    /**
     * ---当前使用SIP设备的产品标示 (对应着duration 使用时长) TML TYPE
     */
    @Column(name = "csUserCode")
    String csUserCode;
    /**
     * ---终端类型(即：运营商标识)(TML TYPE)
     */
    @Column(name = "csUseType")
    String csUseType;
    /**
     * Held as text like psUseFlag, so its flag value must be compared as a string rather than as a
     * boolean.
     */
    @Column(name = "csUseFlag")
    String csUseFlag;
    @Column(name = "csUseName")
    String csUseName;
    /**
     * The cs counterpart of psImei, likewise independent of the plain imei column.
     */
    @Column(name = "csImei")
    String csImei;
    /**
     * ---当前使用SIP设备的离线时长(0为未登陆)
     */
    @Column(name = "cs")
    String cs;
    /**
     * ---卡绑定
     */
    @Column(name = "text")
    String text;
    /**
     * 以下是命令行扩展
     */
    @Column(name = "cardName")
    String cardName;
    /**
     * ---以下属于设置的具体值
     */
    /**
     * ---是否为管理卡
     */
    @Column(name = "isMasterCard")
    boolean isMasterCard;
    /**
     * ---是否开放语音留言
     */
    @Column(name = "isOpenVoiceMessage")
    boolean isOpenVoiceMessage;
    boolean checked;
    boolean enabled;

    /**
     * Also the sole key for equals and hashCode, so changing imsi on an object already held in a
     * HashSet, or used as a HashMap key, leaves it filed under the old hash.
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * The key column has autoGen off, so imsi must be set before saving because the database will
     * not supply one.
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Boolean accessors follow the field names unevenly: isDelete pairs with setDelete, while
     * isMasterCard uses getIsMasterCard and setIsMasterCard.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public int getCardOrderBy() {
        return cardOrderBy;
    }

    /**
     * Plain int with default 0, so cards that were never given an order all tie at 0 when sorted.
     */
    public void setCardOrderBy(int cardOrderBy) {
        this.cardOrderBy = cardOrderBy;
    }

    public int getPullOut() {
        return pullOut;
    }

    /**
     * Stored as an int flag; an unset value reads 0.
     */
    public void setPullOut(int pullOut) {
        this.pullOut = pullOut;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    /**
     * Holds a number, not the enum named in the field comment, so the meaning of each value
     * depends on how callers map that enum to ints.
     */
    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getSipCode() {
        return sipCode;
    }

    public void setSipCode(String sipCode) {
        this.sipCode = sipCode;
    }

    public String getSlotNo() {
        return slotNo;
    }

    /**
     * The slot number is text, so slots sort as strings: "10" comes before "2".
     */
    public void setSlotNo(String slotNo) {
        this.slotNo = slotNo;
    }

    /**
     * Kept as text, so it must be parsed before any numeric comparison.
     */
    public String getCsq() {
        return csq;
    }

    public void setCsq(String csq) {
        this.csq = csq;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getUseDeviceType() {
        return useDeviceType;
    }

    public void setUseDeviceType(String useDeviceType) {
        this.useDeviceType = useDeviceType;
    }

    public String getUseDeviceTmlType() {
        return useDeviceTmlType;
    }

    public void setUseDeviceTmlType(String useDeviceTmlType) {
        this.useDeviceTmlType = useDeviceTmlType;
    }

    public String getUseDeviceName() {
        return useDeviceName;
    }

    public void setUseDeviceName(String useDeviceName) {
        this.useDeviceName = useDeviceName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPsUseDeviceType() {
        return psUseDeviceType;
    }

    public void setPsUseDeviceType(String psUseDeviceType) {
        this.psUseDeviceType = psUseDeviceType;
    }

    public String getPsUseDeviceTmlType() {
        return psUseDeviceTmlType;
    }

    public void setPsUseDeviceTmlType(String psUseDeviceTmlType) {
        this.psUseDeviceTmlType = psUseDeviceTmlType;
    }

    public String getPsUserCode() {
        return psUserCode;
    }

    public void setPsUserCode(String psUserCode) {
        this.psUserCode = psUserCode;
    }

    public String getPsUseType() {
        return psUseType;
    }

    public void setPsUseType(String psUseType) {
        this.psUseType = psUseType;
    }

    public String getPsUseName() {
        return psUseName;
    }

    public void setPsUseName(String psUseName) {
        this.psUseName = psUseName;
    }

    public String getPsUseFlag() {
        return psUseFlag;
    }

    public void setPsUseFlag(String psUseFlag) {
        this.psUseFlag = psUseFlag;
    }

    public String getPsImei() {
        return psImei;
    }

    public void setPsImei(String psImei) {
        this.psImei = psImei;
    }

    public int getPs() {
        return ps;
    }

    /**
     * ps is an int while its cs counterpart is a String, so the two status values cannot be
     * compared directly.
     */
    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public String getCsUseDeviceType() {
        return csUseDeviceType;
    }

    public void setCsUseDeviceType(String csUseDeviceType) {
        this.csUseDeviceType = csUseDeviceType;
    }

    public String getCsUseDeviceTmlType() {
        return csUseDeviceTmlType;
    }

    public void setCsUseDeviceTmlType(String csUseDeviceTmlType) {
        this.csUseDeviceTmlType = csUseDeviceTmlType;
    }

    public String getCsUserCode() {
        return csUserCode;
    }

    public void setCsUserCode(String csUserCode) {
        this.csUserCode = csUserCode;
    }

    public String getCsUseType() {
        return csUseType;
    }

    public void setCsUseType(String csUseType) {
        this.csUseType = csUseType;
    }

    public String getCsUseFlag() {
        return csUseFlag;
    }

    public void setCsUseFlag(String csUseFlag) {
        this.csUseFlag = csUseFlag;
    }

    public String getCsUseName() {
        return csUseName;
    }

    public void setCsUseName(String csUseName) {
        this.csUseName = csUseName;
    }

    public String getCsImei() {
        return csImei;
    }

    public void setCsImei(String csImei) {
        this.csImei = csImei;
    }

    public String getCs() {
        return cs;
    }

    /**
     * Stored as text, so a value check compares strings, for example "0", not the number 0.
     */
    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getIsMasterCard() {
        return isMasterCard;
    }

    public void setIsMasterCard(boolean masterCard) {
        isMasterCard = masterCard;
    }

    public boolean isOpenVoiceMessage() {
        return isOpenVoiceMessage;
    }

    /**
     * setIsMasterCard does not touch this flag, so code that marks a master card has to set voice
     * messages separately.
     */
    public void setOpenVoiceMessage(boolean openVoiceMessage) {
        isOpenVoiceMessage = openVoiceMessage;
    }

    /**
     * Two objects are equal when both are CardInfoEntity, or a subclass of it, with equal imsi
     * strings; every other field is ignored. For example, two objects with imsi "A" but phone "1"
     * and phone "2" are equal. A null imsi on this object throws NullPointerException, while a
     * null imsi on the other object makes the result false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardInfoEntity))
            return false;
        CardInfoEntity ce = (CardInfoEntity) o;
        return this.getImsi().equals(ce.getImsi());
    }

    /**
     * Uses the same single field as equals, which keeps equal objects in the same hash bucket; it
     * also throws NullPointerException when imsi is null.
     */
    @Override
    public int hashCode() {
        return this.getImsi().hashCode();
    }

    /**
     * Prints every field, including the unstored checked and enabled flags.
     */
    @Override
    public String toString() {
        return "CardInfoEntity{" +
                "imsi='" + imsi + '\'' +
                ", isDelete=" + isDelete +
                ", carrier='" + carrier + '\'' +
                ", cardOrderBy=" + cardOrderBy +
                ", pullOut=" + pullOut +
                ", cardStatus=" + cardStatus +
                ", sipCode='" + sipCode + '\'' +
                ", slotNo='" + slotNo + '\'' +
                ", csq='" + csq + '\'' +
                ", corporation='" + corporation + '\'' +
                ", useDeviceType='" + useDeviceType + '\'' +
                ", useDeviceTmlType='" + useDeviceTmlType + '\'' +
                ", useDeviceName='" + useDeviceName + '\'' +
                ", phone='" + phone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", owner='" + owner + '\'' +
                ", imei='" + imei + '\'' +
                ", psUseDeviceType='" + psUseDeviceType + '\'' +
                ", psUseDeviceTmlType='" + psUseDeviceTmlType + '\'' +
                ", psUserCode='" + psUserCode + '\'' +
                ", psUseType='" + psUseType + '\'' +
                ", psUseName='" + psUseName + '\'' +
                ", psUseFlag='" + psUseFlag + '\'' +
                ", psImei='" + psImei + '\'' +
                ", ps=" + ps +
                ", onLine=" + onLine +
                ", csUseDeviceType='" + csUseDeviceType + '\'' +
                ", csUseDeviceTmlType='" + csUseDeviceTmlType + '\'' +
                ", csUserCode='" + csUserCode + '\'' +
                ", csUseType='" + csUseType + '\'' +
                ", csUseFlag='" + csUseFlag + '\'' +
                ", csUseName='" + csUseName + '\'' +
                ", csImei='" + csImei + '\'' +
                ", cs='" + cs + '\'' +
                ", text='" + text + '\'' +
                ", cardName='" + cardName + '\'' +
                ", isMasterCard=" + isMasterCard +
                ", isOpenVoiceMessage=" + isOpenVoiceMessage +
                ", checked=" + checked +
                ", enabled=" + enabled +
                '}';
    }
}
