/*
 * Holds the table names of the user's database and the two msgFrom markers for messages, as string
 * constants shared by the database helpers. DbFlowUtils updates take these names as arguments. The
 * raw SQL in DatabaseSupportHelper spells out cardInfo, dialHistory and message literally, so
 * renaming a constant here does not change those queries.
 */
package com.ixvonia.simbox.databases;

public class DbConstants {

    /**
     * 通话记录表名
     */
    public static final String TABLE_DIALHISTORY = "dialHistory";
    /**
     * SIM卡信息表
     */
    public static final String TABLE_CARDINFO = "cardInfo";

    public static final String TABLE_CARDCONTACTS = "cardContact";

    public static final String TABLE_TONEINFO = "toneInfo";

    /**
     * 短信表名
     */
        public static final String TABLE_MMS = "message";

    /**
     * 联系人组主表
     */
    @Deprecated
    public static final String TABLE_GROUPINFO = "groupInfo";
    /**
     * 群组关系表
     */
    @Deprecated
    public static final String TABLE_GROUP_SIMCARD = "groupSimCard";

    /**
     * The deprecated names stay defined, so code that still refers to them keeps compiling.
     */
    @Deprecated
    public static final String TABLE_GROUPCONTACT = "groupContact";

    /**
     * 猜你可能认识 常用联系人表
     */
    @Deprecated
    public static final String TABLE_COMMON_CONTACT = "commonContact";

    @Deprecated
    public static final String TABLE_BLOCKED = "blocked";

    /**
     * 联系人主表
     */
    public static final String TABLE_CONTACTS = "contact";


    public static final String TABLE_SYNC_CONTACT = "syncContact";


    public static final String TABLE_PHONE = "phone";

    public static final String TABLE_SIPCODE = "sipcode";

    public static final String TABLE_TAG = "tag";

    public static final String TABLE_TAG_NUMBER = "phoneTagRelation";

    public static final String TABLE_NUM_TAG = "phoneTag";

    public static final String TABLE_DEVICE = "device";

    /**
     * Tag 表
     */
    public static final String TABLE_CONTACT_TAG = "contactTag";

    /**
     * 联系人关联Tag 表
     */
    public static final String TABLE_CONTACT_TAG_RELATION = "contactTagRelation";

    /**
     * 通话记录表
     */
    public static final String TABLE_CALL_RECORD = "callRecord";

    public static final String TABLE_INTERCEPTION_DIAL = "interceptionDial";

    public static final String TABLE_INTERCEPTION_MESSAGE = "interceptionMessage";

    public static final String TABLE_BLACKLIST = "blackList";

    /**
     * 下载文件信息表
     */
    public static final String TABLE_DOWNLOAD_INFO = "downloadInfo";

    /**
     * 临时创建的通讯录表名
     */
    public static final String TABLE_TEMPORARY_CONTACT = "temporaryContact";

    /**
     * 呼叫转移表
     */
    public static final String TABLE_CALLFORWARD = "callForward";

    /**
     * 呼叫相关状态转换表
     */
    public static final String TABLE_CALL_TRANSLATE_LOGS = "callStateTranslate";

    private static String TAG = "DbConstants";
    /**
     * The markers are strings, so compare them with equals against a stored msgFrom value rather
     * than as numbers.
     */
    public static final String MMS_DATA_MSGFROM_ME = "1";  //自己发送的短信
    public static final String MMS_DTA_MSGFROM_OTHER = "0"; //其他人发送的短信
}
