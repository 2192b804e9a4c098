/*
 * Describes one stored message row and its request form. One set of string constants names the
 * message table's columns, a parallel set names the keys used in network requests, and sqlMms is
 * the CREATE TABLE statement. The package-visible fields with bean accessors hold one row. Boolean
 * flags in the class match bit columns in the table, and rowid is the autoincrement primary key.
 * The class is Serializable, so instances can be passed whole wherever Java serialization is used.
 */
package com.ixvonia.simbox.entity;

import java.io.Serializable;

/**
 * Description: 消息实体类
 */
public class MessageEntity implements Serializable {
    /**
     * Class name kept as a constant string tag.
     */
    public static final String TAG = "MessageEntity";

    //数据库字段
    public static final String ROWID = "rowid";//int
    /**
     * These names are the column names used in sqlMms. Renaming one changes the created schema,
     * and code that reads an existing table by the old name would no longer find the column.
     */
    public static final String IMSI = "imsi";//String
    public static final String MSG_FROM = "msgFrom";
    public static final String TIME = "time";
    /**
     * SQLite has no bit type; a column declared bit gets numeric affinity, so these flags are
     * stored as numbers such as 0 and 1.
     */
    public static final String IS_GROUP = "isGroup";
    public static final String IS_READ = "isRead";
    public static final String IS_COLLECT = "isCollect";
    public static final String IS_DELETE = "isDelete";
    public static final String TEXT = "text";
    public static final String NUMBER = "number";
    public static final String COUNTRY_CODE = "countryCode";
    /**
     * Created NOT NULL, as is COUNTRY_CODE, so SQLite rejects an insert that omits either column
     * or passes null for it.
     */
    public static final String NORMALIZED_NUMBER = "normalizedNumber";
    public static final String GROUP_ID = "groupId";
    public static final String TOKEN = "token";
    public static final String STATUS = "status";
    public static final String IS_DOWNLOAD = "isDownload";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String MSG_LEN = "msgLen";
    /**
     * Created with DEFAULT 0, so rows inserted without a business type read back as 0.
     */
    public static final String BUSINESS_TYPE = "businessType";
    public static final String IS_LISTEN = "isListen";
    /**
     * Free text column for extra data; this class defines no format for its content.
     */
    public static final String EXT = "ext";

    //网络请求字段
    public static final String KEY_ROWID = "rowid";//int
    /**
     * The request keys repeat the column names string for string, so a value read under a column
     * name can be sent under the matching key unchanged. Changing one set without the other makes
     * them diverge.
     */
    public static final String KEY_IMSI = "imsi";//String
    public static final String KEY_MSG_FROM = "msgFrom";
    public static final String KEY_TIME = "time";
    public static final String KEY_IS_GROUP = "isGroup";
    public static final String KEY_IS_READ = "isRead";
    public static final String KEY_IS_COLLECT = "isCollect";
    public static final String KEY_IS_DELETE = "isDelete";
    public static final String KEY_TEXT = "text";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_COUNTRYCODE = "countryCode";
    public static final String KEY_NORMALIZEDNUMBER = "normalizedNumber";
    public static final String KEY_GROUPID = "groupId";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_STATUS = "status";
    public static final String KEY_IS_DOWNLOAD = "isDownload";
    public static final String KEY_URL = "url";
    public static final String KEY_PATH = "path";
    public static final String KEY_MSGLEN = "msgLen";
    public static final String KEY_BUSINESS_TYPE = "businessType";
    public static final String KEY_IS_LISTEN = "isListen";
    public static final String KEY_EXT = "ext";

    //建表语句
    public static final String sqlMms = "create table message(" +
            IMSI + " text," +//国际移动用户识别码
            MSG_FROM + " text," +//消息来源
            TIME + " text," +//时间
            IS_GROUP + " bit," +//是否为群聊
            IS_READ + " bit," +//是否已读
            IS_COLLECT + " bit," +//是否收藏
            IS_DELETE + " bit," +//是否删除
            TEXT + " text," + //消息内容
            NUMBER + " text," +//用户电话
            COUNTRY_CODE + " text NOT NULL," +//国家码
            NORMALIZED_NUMBER + " text NOT NULL," +//规范化号码
            GROUP_ID + " text," +//群id
            TOKEN + " text," +//token
            STATUS + " integer," +//状态
            IS_DOWNLOAD + " bit," +//是否下载
            URL + " Text," +//url
            PATH + " Text," +//本地路径
            MSG_LEN + " integer," +//消息长度
            IS_LISTEN + " bit," +//语音是否已听
            BUSINESS_TYPE + " integer DEFAULT 0," +//业务类型
            EXT + " Text," +//扩展字段
            ROWID + " integer primary key autoincrement)"; //主键id


    /**
     * The fields follow the table columns: bit columns become booleans, integer columns become
     * int, and the text columns stay String. That includes time, which is kept as text and not
     * parsed here.
     */
    String imsi;
    String msgFrom;
    String time;
    boolean isGroup;
    boolean isRead;
    boolean isCollect;
    boolean isDelete;
    String text; //消息内容
    String number;
    String countryCode;
    String normalizedNumber;
    String groupId;
    String token; //短信token
    /**
     * status, msgLen and businessType are plain ints. A message built without calling their
     * setters keeps 0, the same value businessType defaults to in the table.
     */
    int status; //短信状态
    boolean isDownload;
    String url; //该消息附件的url
    String path; //该文件下载到本地的路径
    int msgLen;
    int businessType;
    boolean isListen;
    String ext;//扩展字段

    /**
     * Mirrors the autoincrement primary key. SQLite assigns it on insert, so a new, unsaved
     * instance holds 0 until it is set.
     */
    int rowid;


    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Flags use is-getters and setters without the prefix, as setGroup for isGroup, which follows
     * JavaBean naming for booleans.
     */
    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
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

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public boolean isListen() {
        return isListen;
    }

    public void setListen(boolean listen) {
        isListen = listen;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    /**
     * Lists every field in declaration order, including token, text and rowid last, with strings
     * quoted; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "MessageEntity{" +
                "imsi='" + imsi + '\'' +
                ", msgFrom='" + msgFrom + '\'' +
                ", time='" + time + '\'' +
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
                ", businessType=" + businessType +
                ", isListen=" + isListen +
                ", ext='" + ext + '\'' +
                ", rowid=" + rowid +
                '}';
    }
}
