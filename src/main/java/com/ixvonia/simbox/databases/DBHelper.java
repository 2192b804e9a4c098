/*
 * Keeps one SQLite database per stored user name and wraps it in small helpers that share one open
 * handle. getInstance names the file after the stored user name and builds the helper once. The
 * constructor opens the file, which makes the platform run onCreate for a new file or onUpgrade
 * when the file's version is below db_version. Callers then use the insert, update, delete, query
 * and batch methods, each of which goes through mDb. The batch methods wrap a whole list in one
 * transaction, so one failed row rolls back the list, and they report failure as true. Cursors are
 * returned open for the caller to read and close.
 */
package com.ixvonia.simbox.databases;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.databases.upgrade.DbUpgradeUtil;
import com.ixvonia.simbox.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data methods are synchronized on the instance, so calls through the one shared helper run one at
 * a time. onCreate, onUpgrade and isExistsTable are not synchronized, and a returned Cursor is
 * read outside that lock.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static String TAG = "DBHelper";

    /**
     * Each name must match its create statement in onCreate. TABLE_DIALHISTORY, TABLE_BLOCKED,
     * TABLE_CALL_RECORD, TABLE_CALL_TRANSLATE_LOGS and TABLE_SIPCODE are used there directly; the
     * other names are written out literally in the SQL.
     */
    public static final String TABLE_PHONE = "phone";// 联系人的电话号码
    public static final String TABLE_CONTACTS = "contact";// 联系人信息
    public static final String TABLE_CARDINFO = "cardInfo";
    public static final String TABLE_DEVICE = "device";
    @Deprecated
    public static final String TABLE_GROUPINFO = "groupInfo";//群组信息列表
    @Deprecated
    public static final String TABLE_GROUPCONTACT = "groupContact";
    public static final String TABLE_TAG = "tag";// 标记表

    /**
     * These values go into message.msgFrom, which is a text column, so they are compared as the
     * strings "1" and "0", not as numbers.
     */
    public static final String MMS_DATA_MSGFROM_ME = "1";//我发的
    public static final String MMS_DTA_MSGFROM_OTHER = "0";//别人发的

    @Deprecated
    public static final String TABLE_BLACKLIST = "blackList";//黑名单
    public static final String TABLE_BLOCKED = "blocked";//黑名单
    @Deprecated
    public static final String TABLE_COMMON_CONTACT = "commonContact";//常用联系人
    public static final String TABLE_CALLFORWARD = "callForward";
    public static final String TABLE_DIALHISTORY = "dialHistory";   // 呼叫记录表
    public static final String TABLE_MMS = "message";//message 信息表
    public static final String TABLE_CALL_RECORD = "callRecord";//通话录音表

    public static final String TABLE_CALL_TRANSLATE_LOGS = "callStateTranslate";
    public static final String TABLE_SIPCODE = "sipcode";

    @Deprecated
    public static final String TABLE_GROUP_SIMCARD = "groupSimCard";

    /**
     * Passed to the open helper. A new file is built by onCreate straight at this version and runs
     * no upgrade steps. An existing file at version 28, for example, gets onUpgrade(db, 28, 30)
     * the first time it is opened.
     */
    private static final int db_version = 30;//数据库版本
    /**
     * Opened in the constructor and used by every data method. Because it is public, code outside
     * this class can reach it without taking the helper's lock.
     */
    public SQLiteDatabase mDb = null;
    /**
     * Process-wide single instance, set by getInstance and cleared by clearDBHelper.
     */
    public static DBHelper mInstance;

    public static synchronized DBHelper getInstance(Context context) {
        // The file name comes from the stored user name, so a stored value of 1001 opens 1001.db.
        String dbName = SharedPreferencesUtils.getString(context, "user_name", "");
        Timber.d("dbName ==== " + dbName);
        // With no stored user name, no helper is built and the current mInstance is returned
        // unchanged, which is null if none was made yet.
        if (!TextUtils.isEmpty(dbName)) {
            // Once built, the instance is kept even if the stored user name changes later.
            // clearDBHelper must run first for the next call to open a different file.
            if (mInstance == null) {
                mInstance = new DBHelper(context, dbName + ".db");
            }
        }
        return mInstance;
    }

    /**
     * Only drops the reference and does not close the open database. The next getInstance builds a
     * new helper.
     */
    public static synchronized void clearDBHelper() {
        mInstance = null;
    }


    public DBHelper(Context context, String dbName) throws SQLiteException {
        // A null cursor factory means the platform's default cursors are used.
        super(context, dbName, null, db_version);
        Timber.d("db-version = " + db_version + ",=====" + "dbName = " + dbName);
        try {
            // Opening here is what triggers onCreate or onUpgrade, so schema work runs on
            // whichever thread first builds the helper. If the writable open throws, a readable
            // open is tried instead; if that also throws, the constructor fails.
            mDb = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            mDb = getReadableDatabase();
        }
        // Write-ahead logging lets readers keep reading while a writer holds the database.
        mDb.enableWriteAheadLogging();
        Log.d(TAG, "DBHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Timber.d("onCreate");
        String sql;

        // A column named rowid declared integer primary key becomes an alias of SQLite's built-in
        // row id, and autoincrement keeps ids of deleted rows from being reused. Columns declared
        // bit get numeric affinity, so the default '0' is stored as the integer 0.
        sql =
                "create table contact(" +
                        "contactName" + " text," +
                        "contactKey" + " text," +
                        "isBlack" + " bit default '0'," +
                        "isMark" + " bit default '0'," +
                        "isDelete" + " bit default '0'," +
                        "nickName" + " text," +
                        "spell" + " text," +
                        "header" + " text," +
                        "identifier" + " text," +
                        "changeIndetifier" + " text," +
                        "sortKey" + " text," +
                        "firstChar" + " text," +
                        //rowid自动添加
                        "rowid integer primary key autoincrement" +
                        ")";
        // A statement that throws here ends onCreate. The platform runs onCreate inside a
        // transaction, so the whole schema is rolled back and creating the database fails.
        db.execSQL(sql);

        sql =
                "create table phone(" +
                        "number" + " text," +
                        "countryCode text," +
                        "dfPhoneCard text," +
                        "dfMsgCard text," +
                        "typeName text," +
                        "GlocalMeID text," +
                        "contactKey" + " integer," +
                        "contactName" + " text," +
                        "defaultRegion" + " text," +
                        //rowid自动添加
                        "rowid integer primary key autoincrement" +
                        ")";
        db.execSQL(sql);

        //设备表
        sql =
                "create table device(" +
                        "devNet" + " text," +
                        "hotStatus" + " integer," +
                        "hotName" + " text," +
                        "battery" + " text," +
                        "tmlType" + " text," +
                        "province" + " text," +
                        "connectStatus" + " text," +
                        "deviceType" + " text," +
                        "wifiName" + " text," +
                        "deviceName" + " text," +
                        "location" + " text," +
                        "signal" + " text," +
                        "city" + " text," +
                        "userCode" + " text," +
                        "wifiStatus" + " text," +
                        "deviceSipState" + " text," +
                        "country" + " text," +
                        "status" + " text," +
                        "update_status" + " text," +
                        "update_version" + " text," +
                        "update_time" + " text," +
                        "new_version" + " text," +
                        "version" + " text," +
                        "imei" + " text primary key" +
                        ")";
        // device is keyed by imei, so a replace with an imei that already exists overwrites that
        // row instead of adding a new one.
        db.execSQL(sql);

        sql =
                "create table cardInfo(" +
                        "cardName" + " text," +
                        "cs" + " text," +
                        "csImei" + " text," +
                        "csUseFlag" + " text," +
                        "csUseName" + " text," +
                        "csUseType" + " text," +
                        "csUserCode" + " text," +
                        "csUseDeviceTmlType" + " text," +
                        "csUseDeviceType" + " text," +
                        "ps" + " integer," +
                        "psImei" + " text," +
                        "psUseFlag" + " text," +
                        "psUseName" + " text," +
                        "psUseType" + " text," +
                        "psUserCode" + " text," +
                        "psUseDeviceTmlType" + " text," +
                        "psUseDeviceType" + " text," +
                        "imei" + " text," +
                        "onLine" + " integer," +
                        "owner" + " text," +
                        "countryCode" + " text," +
                        "phone" + " integer," +
                        "useDeviceName" + " text," +
                        "useDeviceTmlType" + " text," +
                        "useDeviceType" + " text," +
                        "corporation" + " text," +
                        "csq" + " text," +
                        "slotNo" + " text," +
                        "sipCode" + " text," +
                        "cardStatus" + " integer," +
                        "pullOut" + " integer," +
                        "cardOrderBy" + " integer," +
                        "carrier" + " text," +
                        "pin" + " integer default 0," +
                        "isDelete" + " bit default '0'," +
                        "isMasterCard" + " bit default '0'," +
                        "csNetState" + " bit default '0'," +
                        "psNetState" + " bit default '0'," +
                        "loadState" + " bit default '0'," +
                        "imsi" + " text primary key" +
                        ")";
        // cardInfo is keyed by imsi. pin and the bit flags default to 0 when an insert leaves them
        // out.
        db.execSQL(sql);

        //群组主数据表
        sql =
                "create table groupInfo(" +
                        "name" + " text," +//group name
                        "type" + " integer," +//group type
                        " imsi" + " text primary key" + ")";
        // groupInfo is also keyed by imsi, so each imsi can hold only one group row.
        db.execSQL(sql);

        //群组联系表
        sql =
                "create table groupContact(" +
                        "contactName" + " text," +
                        "contactKey" + " text," +
                        "isBlack" + " bit," +
                        "isMark" + " bit," +
                        "isDelete" + " bit," +
                        "nickName" + " text," +
                        "contactId" + " text," +
                        "spell" + " text," +
                        "header" + " text," +
                        "headData" + " blob," +
                        "identifier" + " text," +
                        "changeIndetifier" + " text," +
                        "sortKey" + " text," +
                        "firstChar" + " text," +
                        "groupName" + " text," +
                        "groupid" + " integer," +
                        "firstCharSpell" + " text," +
                        "rowid integer primary key autoincrement" +
                        ")";
        db.execSQL(sql);

        // The column is spelled contactKeY, but SQLite column names are case-insensitive, so
        // queries that use contactKey still match it.
        sql =
                "create table tag(" +
                        "tagName" + " text," +
                        "contactKeY" + " text," +
                        "rowid integer primary key autoincrement" +
                        ")";
        db.execSQL(sql);

        //call历史
        sql =
                "create table " + TABLE_DIALHISTORY + " (" +
                        "number" + " text," +
                        "contactName" + " text," +
                        "cardName" + " text," +
                        "imsi" + " text," +
                        "isDelete" + " bit default '0'," +
                        "contactKey" + " integer," +
                        "countryCode" + " text," +
                        "duration" + " float," +
                        "dialStatus" + " integer," +
                        "token" + " text," +
                        "isRead" + " bit," +
                        "startTime" + " text primary key" +
                        ")";
        // dialHistory is keyed by startTime text. Two records with the same startTime clash:
        // insert returns -1, while replace overwrites the earlier row.
        db.execSQL(sql);

        // msgFrom holds MMS_DATA_MSGFROM_ME or MMS_DTA_MSGFROM_OTHER, and businessType defaults to
        // 0.
        sql =
                "create table message ( " +
                        "imsi" + " text," +
                        "cardName" + " text," +
                        "contactName" + " text," +
                        "msgFrom" + " text," +
                        "time" + " text," +
                        "isGroup" + " bit," +
                        "isRead" + " bit," +
                        "isCollect" + " bit," +
                        "contactKey" + " text," +
                        "isDelete" + " bit," +
                        "text" + " text," +
                        "number" + " text," +
                        "groupId" + " text," +
                        "token" + " text," +
                        "status" + " integer," +
                        "isDownload" + " bit," +//是否下载
                        "url" + " text," +//附件url
                        "path" + " text," +//附件路径
                        "msgLen" + " integer," +
                        "isListen" + " bit," +
                        "businessType" + " integer default 0," +
                        "ext" + " text," +
                        //rowid自动添加
                        "rowid integer primary key autoincrement" +
                        ")";
        db.execSQL(sql);

        sql = "create table blackList(" +
                "number" + " text," +
                "contactKey" + " integer," +
                "contactName" + " text," +
                "rowid integer primary key autoincrement" +
                ")";
        db.execSQL(sql);

        sql = "create table commonContact(" +
                "number" + " text," +
                "contactKey" + " integer," +
                "contactName" + " text," +
                "groupid" + " integer," +
                "time" + " integer," +
                "rowid integer primary key autoincrement" +
                ")";
        db.execSQL(sql);

        sql =
                "create table groupSimCard (" +
                        "groupName" + " text," +
                        "groupid" + " text," +
                        "contactKey" + " text," +
                        "isBlack" + " bit default '0'," +
                        "isMark" + " bit default '0'," +
                        "isDelete" + " bit default '0'," +
                        "rowid integer primary key autoincrement" +
                        ")";
        db.execSQL(sql);

        // originalNumber is NOT NULL UNIQUE. Inserting a number that is already blocked therefore
        // returns -1. A replace instead deletes the old row and writes a new one, which gets a new
        // rowid.
        String sqlBlocked = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOCKED +
                " (rowid INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",originalNumberCode TEXT" +
                ",originalNumber TEXT NOT NULL UNIQUE" +
                ",e164Number TEXT)";
        db.execSQL(sqlBlocked);

        sql = "create table " + TABLE_CALL_RECORD + "(" +
                "number" + " text," +
                "contactKey" + " integer," +
                "contactName" + " text," +
                "path" + " text," +
                "time" + " integer," +
                "rowid integer primary key autoincrement" +
                ")";
        db.execSQL(sql);


        // time is declared long, so it gets numeric affinity; receiver and sender are declared
        // float, so they get real affinity. This table's key column is _id, not rowid.
        String sql2 = "create table " + TABLE_CALL_TRANSLATE_LOGS + "(" +
                "time" + " long," +
                "receiver" + " float," +
                "sender" + " float," +
                "_id" + " integer primary key autoincrement" +
                ")";
        db.execSQL(sql2);

        // Only the sipcode table is created inside a catch. If it fails, the error is logged,
        // onCreate goes on, and the database is created without that table.
        try {
            sql = "CREATE TABLE IF NOT EXISTS " + TABLE_SIPCODE + " (accountType integer default 1,mail text" +
                    ",countryCode text,phone text,glocalMePhone text,sipCode text primary key,customerId text" +
                    ",carrierName text,geoLocation text)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("onCreate_db.execSQL(sipCode);");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Passes the raw handle to the upgrade code through the DBFlow database wrapper, along
            // with both version numbers. This runs inside the platform's upgrade transaction, so
            // an exception leaves the file at oldVersion.
            DbUpgradeUtil.onUpgrade(new AndroidDatabase(db),oldVersion, newVersion);
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public synchronized long insertTable(String tableName, ContentValues values) {
        long ret = -1;
        try {
            ret = mDb.insert(tableName, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the number of rows deleted, or -1 when a SQLException is caught. A null where
     * deletes every row.
     */
    public synchronized int deleteTable(String tableName, String where, String[] whereArgs) {
        int ret = -1;
        try {
            ret = mDb.delete(tableName, where, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Runs one update per entry, pairing values.get(i) with wheres.get(i), so wheres needs at
     * least as many entries as values. The same whereArgs are bound for every entry. A null values
     * list returns true without touching the database. An update that matches no rows returns 0
     * and still counts as success.
     */
    public synchronized boolean updateTableArray(String tableName, List<ContentValues> values, List<String> wheres, String[] whereArgs) {
        long ret = -1;
        boolean fail = true;
        if (values != null) {
            try {
                mDb.beginTransaction();
                fail = false;
                for (int i = 0; i < values.size(); i++) {
                    ret = mDb.update(tableName, values.get(i), wheres.get(i), whereArgs);
                    if (ret == -1) {
                        fail = true;
                        Log.d(TAG, "insertArrayAsync fail=" + fail);
                    }
                }
                // setTransactionSuccessful is skipped if any update failed, so endTransaction in
                // finally rolls back the whole batch.
                if (fail == false) {
                    mDb.setTransactionSuccessful();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                fail = true;
            } finally {
                mDb.endTransaction();
            }
        }
        return fail;
    }

    /**
     * wheres must not be null, since its size is read directly. Every where gets the same
     * whereArgs: for example, wheres a=? and b=? with args x delete rows where a=x, then rows
     * where b=x, in one transaction. Returns true on failure.
     */
    public synchronized boolean deleteTableArray(String tableName, List<String> wheres, String[] whereArgs) {
        long ret = -1;
        boolean fail = true;
        try {
            mDb.beginTransaction();
            fail = false;
            for (int i = 0; i < wheres.size(); i++) {
                ret = mDb.delete(tableName, wheres.get(i), whereArgs);
                if (ret == -1) {
                    fail = true;
                    Log.d(TAG, "insertArrayAsync fail=" + fail);
                }
            }
            if (fail == false) {
                mDb.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            fail = true;
        } finally {
            mDb.endTransaction();
        }
        return fail;
    }

    /**
     * Returns the number of rows changed, or -1 when a SQLException is caught.
     */
    public synchronized int updateTable(String tableName, ContentValues values, String where, String[] whereArgs) {
        int ret = -1;
        try {
            ret = mDb.update(tableName, values, where, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns an open cursor, or null when a SQLException is caught; the caller must close the
     * cursor.
     */
    public synchronized Cursor queryTable(String tableName, String[] columns, String selection, String[] selectionArgs,
                                          String groupBy, String having, String orderBy) {
        Cursor ret = null;
        try {
            ret = mDb.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 在一个事务中逐条 replace
     *
     * @return: true表示失败、 false表示成功
     */
    public synchronized boolean insertArrayAsync(String tableName, List<ContentValues> values) {
        // Runs on the calling thread and blocks until the transaction ends; nothing here is
        // asynchronous.
        long ret = 0;
        boolean fail = true;
        if (values != null) {
            try {
                fail = false;
                mDb.beginTransaction();
                for (int i = 0; i < values.size(); i++) {
                    // A null entry is skipped, but ret keeps the previous result, so the null
                    // entry is judged by the entry before it. A leading null counts as success
                    // because ret starts at 0.
                    if (values.get(i) != null) {
                        // replace overwrites a row that clashes on a primary key or unique column,
                        // so a clash does not fail the batch; only an error returns -1.
                        ret = mDb.replace(tableName, null, values.get(i));
                    }
                    if (ret == -1) {
                        fail = true;
                        Log.d(TAG, "insertArrayAsync fail=" + fail);
                    }
                }
                if (fail == false) {
                    mDb.setTransactionSuccessful();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                fail = true;
            } finally {
                mDb.endTransaction();
            }
        }
        return fail;
    }

    /**
     * Inserts every entry in one transaction and reports each result. The returned map holds
     * addContactKeys, with the new row id or -1 per entry plus a final overall failure flag, and
     * addContactNames, with one name per entry. The keys list is therefore always one entry longer
     * than the names list.
     */
    public synchronized Map<String, List<String>> insertAdditionalArrayAsync(String tableName, List<ContentValues> values){
        Map<String, List<String>> maps = new HashMap<String, List<String>>();
        List<String> addContactKeys = new ArrayList<>();
        List<String> addContactNames = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        long ret = 0;
        boolean fail = true;
        if (values != null) {
            try {
                fail = false;
                mDb.beginTransaction();
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != null) {
                        ret = mDb.insert(tableName, null, values.get(i));
                        // Every non-null entry must carry contactName. If it is missing, toString
                        // throws a NullPointerException that is not caught here; finally still
                        // ends the transaction, so nothing is committed.
                        builder.replace(0, builder.length(), values.get(i).get("contactName").toString());
                    }
                    // Worked case: two entries whose inserts return 5 and -1 give keys 5, -1, true
                    // and names first-name, insert error. The batch then rolls back, so row 5 is
                    // not kept.
                    if (ret == -1) {
                        fail = true;
                        builder.replace(0, builder.length(), "insert error");
                        Log.d(TAG, "insertArrayAsync fail=" + fail);
                    }
                    // A null entry repeats the previous id and name, because ret and builder are
                    // not reset between entries.
                    addContactKeys.add(String.valueOf(ret));
                    addContactNames.add(builder.toString());
                }
                if (fail == false) {
                    mDb.setTransactionSuccessful();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                fail = true;
            } finally {
                mDb.endTransaction();
            }
        }
        // 最后一项是整体是否失败
        addContactKeys.add(String.valueOf(fail));
        // The last key is the string true or false, so callers must drop it before reading the
        // keys as row ids.
        maps.put("addContactKeys", addContactKeys);
        maps.put("addContactNames", addContactNames);
        return maps;
    }

    /**
     * Works like insertArrayAsync but uses plain insert, so a row that clashes on a key returns -1
     * and rolls back the whole list. It takes a list, not a map, and returns true on failure.
     */
    public synchronized boolean insertHashMap(String tableName, List<ContentValues> values) {
        long ret = 0;
        boolean fail = true;
        if (values != null) {
            try {
                fail = false;
                mDb.beginTransaction();
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != null) {
                        ret = mDb.insert(tableName, null, values.get(i));
                    }
                    if (ret == -1) {
                        fail = true;
                        Log.d(TAG, "insertArrayAsync fail=" + fail);
                    }
                }
                if (fail == false) {
                    mDb.setTransactionSuccessful();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                fail = true;
            } finally {
                mDb.endTransaction();
            }
        }
        return fail;
    }

    /**
     * Runs SQL with no bound arguments. A null or empty string returns null, as does a caught
     * SQLException.
     */
    public synchronized Cursor querySQL(String sql) {
        Cursor ret = null;
        if (sql != null && !sql.equals("")) {
            try {
                ret = mDb.rawQuery(sql, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Binds selectionArgs to the ? placeholders in order. A null or empty sql returns null.
     */
    public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor ret = null;
        if (sql != null && !sql.equals("")) {
            try {
                ret = mDb.rawQuery(sql, selectionArgs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns true on failure, which includes a null or empty statement and a caught SQLException.
     */
    public synchronized boolean runSQL(String sql) {
        boolean fail = true;
        if (sql != null && !sql.equals("")) {
            try {
                mDb.execSQL(sql);
                fail = false;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return fail;
    }

    public synchronized long replace(String table, ContentValues value) {
        // There is no catch here. The platform's replace returns -1 on an insert error, and the
        // result is logged before it is returned.
        long ret = mDb.replace(table, null, value);
        Log.d(TAG, "replace = " + ret);
        return ret;
    }

    /**
     * Returns the same handle as mDb. Work done through it does not hold this helper's lock.
     */
    public synchronized SQLiteDatabase getDb() {
        return mDb;
    }

    /**
     * Returns true for a null cursor, a closed cursor, or one with zero rows. getCount may run the
     * query in order to count the rows.
     */
    public synchronized boolean isCursorEmptyOrNotPrepared(Cursor cursor) {
        if (cursor == null) {
            return true;
        } else if (cursor != null && cursor.isClosed()) {
            return true;
        } else if (cursor != null && cursor.getCount() == 0) {
            return true;
        }
        return false;
    }

    public void isExistsTable(String tableName) {
    }
}
