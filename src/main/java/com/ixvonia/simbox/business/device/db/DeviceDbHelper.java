/*
 * Creates and opens a per-user SQLite database holding three tables: devices keyed by IMEI, SIM
 * card info keyed by IMSI, and firmware update state keyed by IMEI. getInstance builds the file
 * name from the current user id and creates one shared helper on first call. The constructor opens
 * the database right away, so the tables are created during that first call. clearDBHelper closes
 * and drops the shared helper, and the next getInstance opens a file for whatever user is current
 * then. onUpgrade only logs each version step and changes no schema.
 */
package com.ixvonia.simbox.business.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.bean.DataTransfer;

/**
 * Singleton SQLiteOpenHelper; callers can use getInstance or the public db handle it opens
 * eagerly.
 */
public class DeviceDbHelper extends SQLiteOpenHelper {
    private static final String TAG = DeviceDbHelper.class.getSimpleName();
    /**
     * 数据库版本号
     */
    private static final int DB_VERSION = 1;//修改数据库版本号
    public static final String TABLE_DEVICE = "device";
    public static final String TABLE_CARDINFO = "cardInfo";
    /**
     * Used as the suffix of the file name, so user id 42 gives the file "42_device.db".
     */
    public static final String DB_NAME = "device";
    /**
     * One row per device because imei is the primary key; a second plain insert with the same imei
     * fails with a constraint error in SQLite.
     */
    private static final String TABLE_DEVICE_CREATE = "create table "
            + TABLE_DEVICE
            + "(devNet text,"
            + "hotStatus integer,"
            + "hotName text,"
            + "battery text,"
            + "tmlType text,"
            + "province text,"
            + "connectStatus text,"
            + "deviceType text,"
            + "wifiName text,"
            + "deviceName text,"
            + "location text,"
            + "signal text,"
            + "city text,"
            + "userCode text,"
            + "wifiStatus text,"
            + "deviceSipState text,"
            + "country text,"
            + "status text,"
            + "imei text primary key)";

    /**
     * Keyed by imsi, while imei is an ordinary column, so several card rows can point at the same
     * device; isDelete and isMasterCard start as '0' when not given.
     */
    private static final String TABLE_CARDINFO_CREATE = "create table "
            + TABLE_CARDINFO
            + "(cardName text,"
            + "cs text,"
            + "csImei text,"
            + "csUseFlag text,"
            + "csUseName text,"
            + "csUseType text,"
            + "csUserCode text,"
            + "csUseDeviceTmlType text,"
            + "csUseDeviceType text,"
            + "ps integer,"
            + "psImei text,"
            + "psUseFlag text,"
            + "psUseName text,"
            + "psUseType text,"
            + "psUserCode text,"
            + "psUseDeviceTmlType text,"
            + "psUseDeviceType text,"
            + "imei text,"
            + "onLine integer,"
            + "owner text,"
            + "countryCode text,"
            + "phone integer,"
            + "useDeviceName text,"
            + "useDeviceTmlType text,"
            + "useDeviceType text,"
            + "corporation text,"
            + "csq text,"
            + "slotNo text,"
            + "sipCode text,"
            + "cardStatus integer,"
            + "pullOut integer,"
            + "cardOrderBy integer,"
            + "carrier text,"
            + "isDelete bit default '0',"
            + "isMasterCard bit default '0',"
            + "imsi text primary key)";

    public static final String TABLE_FIRE_VERSION = "fireVersion";
    /**
     * Holds firmware update status and versions, with one row per device imei.
     */
    private static final String TABLE_FIRE_VERSION_CREATE = "create table "
            + TABLE_FIRE_VERSION
            + "("
            + "update_status text,"
            + "update_version text,"
            + "update_time text,"
            + "new_version text,"
            + "version text,"
            + "imei text primary key)";


    /**
     * Set in the constructor to a writable handle, or to a readable one if opening for writing
     * threw.
     */
    public SQLiteDatabase db = null;

    private static DeviceDbHelper instance;

    /**
     * Opening here instead of lazily means onCreate runs inside this constructor the first time
     * the file is used.
     */
    public DeviceDbHelper(Context context, String DbName) throws SQLiteException {
        //参数1：android上下文
        //参数2：数据库的文件名
        //参数3：允许我们在查询数据的时候返回一个自定义的Cursor，一般传null
        //参数4：当前数据库版本号，可自定义
        super(context,DbName, null,
                DB_VERSION);
        Timber.e("dbversion = "+DB_VERSION);
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            // This fallback can itself throw, and that exception then leaves the constructor.
            db = getReadableDatabase();
        }
        // Write-ahead logging lets readers continue while a write is in progress on the same
        // database.
        db.enableWriteAheadLogging();
        Timber.e(TAG, "DeviceDbHelper");
    }

    public static synchronized DeviceDbHelper getInstance(Context context){
        // The name is rebuilt on every call but used only when no instance exists, so switching
        // users needs clearDBHelper first.
        String debName = DataTransfer.INSTANCE.getUserInfo().getUserId() +"_" + DB_NAME + ".db";
        if (instance == null) {
            synchronized (DeviceDbHelper.class){
                if(instance == null){
                    instance =new DeviceDbHelper(context,debName);
                }
            }
        }

        return instance;
    }

    /**
     * Closes the open database and clears the singleton so the next getInstance reopens with a
     * freshly built file name.
     */
    public static synchronized void clearDBHelper(){
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Timber.e(TAG, "onCreate");

        try {
            db.execSQL(TABLE_DEVICE_CREATE);
            db.execSQL(TABLE_CARDINFO_CREATE);
            db.execSQL(TABLE_FIRE_VERSION_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(TAG, "onCreate_db.execSQL;");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.e(TAG, "onUpgrade oldVersion="+oldVersion+"newVersion="+newVersion);
        for (int version = oldVersion; version < newVersion; version++) {
            Timber.e("onUpgrade version is "+version);
        }
    }


}
