/*
 * Plain data holder for one message: the card identity, the sender and peer numbers, a timestamp,
 * the message text, group and token references, several status and media fields, and the card and
 * contact names the sender fills in. There is no logic beyond getters, setters and toString, and
 * it does not override equals or hashCode, so two instances with the same content are still
 * unequal. The read, group and delete flags are Integer and stay null until set, and each has two
 * setters that differ only in the case of one letter and write the same field.
 */
package com.ixvonia.simbox.bean;

public class Message {

    /**
     * IMSI 卡编号
     */
    private String imsi;

    /**
     * 发送短信的号码
     */
    private String msgFrom;
    /**
     * 消息时间戳
     */
    private long time;
    /**
     * Integer rather than int, so it stays null until setIsGroup or setisGroup assigns it.
     */
    private Integer isGroup;
    /**
     * 短信是否已读
     */
    private Integer isRead;
    /**
     * 消息是否收藏
     */
    private Integer isCollect;
    /**
     * 是否删除
     */
    private Integer isDelete;
    /**
     * 消息text
     */
    private String text;
    /**
     * 对方号码
     */
    private String number;
    /**
     * 对方号码countryCode
     */
    private String countryCode;
    /**
     * 对方号码Normalized Number
     */
    private String normalizedNumber;
    /**
     * 组地址
     */
    private String groupId;
    /**
     * 网络索引
     */
    private String token;

    /**
     * Status codes are plain ints and are not interpreted anywhere in this class; it is 0 until
     * set.
     */
    private int status;
    /**
     * The download, length, listen and business-type fields start at 0 and url, path and ext at
     * "", so these never read back as null on a fresh instance, unlike text, number and the other
     * reference fields.
     */
    private int isDownload = 0;
    private String url = "";
    private String path = "";
    private int msgLen = 0;
    private int isListen = 0;
    private int businessType = 0;
    private String ext = "";
    /** Card, contact name and contact key the message belongs to (filled by the sender). */
    private String cardName;
    private String contactName;
    private String contactKey;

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

    public String getContactKey() {
        return contactKey;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    /**
     * Writes the same field as setisGroup further down; the two are interchangeable.
     */
    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Writes the same field as setisRead further down.
     */
    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }
    /**
     * Collect flag has this single setter, unlike the read, group and delete flags.
     */
    public Integer getIsCollect() {
        return isCollect;
    }
    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }
    /**
     * Writes the same field as setisDelete further down.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public String getNormalizedNumber() {
        return normalizedNumber;
    }
    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMsgLen() {
        return msgLen;
    }

    public void setMsgLen(int msgLen) {
        this.msgLen = msgLen;
    }

    public int getIsListen() {
        return isListen;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Raw long with 0 meaning not yet set; the unit is left to the code that fills it.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * May return null when no setter has run, so unboxing the result straight into an int throws
     * NullPointerException.
     */
    public Integer getIsRead() {
        return isRead;
    }

    public void setisRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getIsGroup() {
        return isGroup;
    }

    public void setisGroup(Integer group) {
        isGroup = group;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Same nullable rule as getIsRead: check for null before unboxing.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setisDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Lists every field except the card name, contact name and contact key; null strings print as
     * the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "Message{" +
                "imsi='" + imsi + '\'' +
                ", msgFrom='" + msgFrom + '\'' +
                ", time=" + time +
                ", isGroup=" + isGroup +
                ", isRead=" + isRead +
                ", isCollect=" + isCollect +
                ", isDelete=" + isDelete +
                ", text='" + text + '\'' +
                ", number='" + number + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", normalizedNumber='" + normalizedNumber + '\'' +
                ", groupId='" + groupId + '\'' +
                ", token='" + token + '\'' +
                ", status=" + status +
                ", isDownload=" + isDownload +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", msgLen=" + msgLen +
                ", isListen=" + isListen +
                ", businessType=" + businessType +
                ", ext='" + ext + '\'' +
                '}';
    }
}
