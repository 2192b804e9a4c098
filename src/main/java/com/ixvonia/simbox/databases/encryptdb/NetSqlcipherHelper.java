/*
 * Encrypts, in place and once per install, each database file listed by DbUpgradeUtil. encrypt()
 * checks a shared-preferences flag stored under TAG, then runs encryptDatabaseFile for every name.
 * That method skips missing files and files that will not open in plain form. It exports the data
 * into an encrypted tmp.db beside the original, copies the version across, and swaps tmp.db in for
 * the original. The flag becomes true only after the whole loop finishes without an exception.
 */
package com.ixvonia.simbox.databases.encryptdb;

import android.content.Context;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.databases.upgrade.DbUpgradeUtil;
import com.ixvonia.simbox.util.SharedPreferencesUtils;

import java.io.File;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class NetSqlcipherHelper {

    /**
     * Also the shared-preferences key for the done flag, so changing it makes every install run
     * the encryption again.
     */
    public static String TAG = "com.ixvonia.simbox.databases.encryptdb.NetSqlcipherHelper";

    /**
     * 1.对.db 原文件 进行加密 处理
     *
     * @param context
     * @param dbname
     * @param key     加密key
     */
    private static void encryptDatabaseFile(Context context, String dbname, String key) {
        //旧的db路径信息
        File oldDbFile = context.getDatabasePath(dbname);
        if (!oldDbFile.exists()) {
            return;
        }
        //如果不是未加密的db(sqlite) 直接返回
        if (!isPlainDatabaseFile(oldDbFile, context)) {
            // A file that fails to open this way is treated as already encrypted and left
            // untouched, so a rerun passes over it.
            return;
        }
        SQLiteDatabase databaseHelper = null;
        try {
            //要生成的临时目录 文件路径
            File newDbFile = new File(oldDbFile.getParentFile(), "tmp.db");
            //使文件能够创建成功
            newDbFile.createNewFile();
            /**
             * 对数据库文件进行加密处理
             */
            databaseHelper = SQLiteDatabase.openDatabase(oldDbFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
            // 单引号需转义, 以免破坏 SQL 语句
            String sqlStr = String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'",
                    newDbFile.getAbsolutePath().replace("'", "''"), key.replace("'", "''"));
            // The attached database is created with the given key, and sqlcipher_export then
            // copies the plain main database's schema and data into it.
            databaseHelper.rawExecSQL(sqlStr);
            databaseHelper.rawExecSQL("select sqlcipher_export('encrypted')");
            databaseHelper.rawExecSQL("DETACH DATABASE encrypted");
            //自定义 版本管理
            int version = databaseHelper.getVersion();
            databaseHelper.close();

            /**
             * 对加密的临时db更新里面的版本信息
             */
            databaseHelper = SQLiteDatabase.openDatabase(newDbFile.getAbsolutePath(), key, null, SQLiteDatabase.OPEN_READWRITE);
            // The version read from the plain file goes into the encrypted copy, which is opened
            // with the same key used for ATTACH.
            databaseHelper.setVersion(version);
            databaseHelper.close();
            //删除原文件
            oldDbFile.delete();
            //重命名临时文件为原文件
            newDbFile.renameTo(oldDbFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing ends the loop in encrypt() at the first failing file, so later names in
            // the list are not processed.
            throw new RuntimeException(e);
        } finally {
            try {
                databaseHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当前的db文件是不是未加密的 sqlite 文件
     *
     * @param oldDbFile
     * @return true 表示未加密,false 表示已加密
     */
    private static boolean isPlainDatabaseFile(File oldDbFile, Context context) {
        SQLiteDatabase oldDatabaseHelper = null;
        try {
            try {
                // The only test is whether this open succeeds; an exception of any kind, not just
                // a wrong key, makes the result false.
                oldDatabaseHelper = SQLiteDatabase.openDatabase(oldDbFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (oldDatabaseHelper != null) {
                oldDatabaseHelper.close();
            }
        }
    }

    public static void encrypt() {
        boolean isEncrypt = SharedPreferencesUtils.getBoolean(SimboxApp.instance, TAG);
        if (isEncrypt) {
            Timber.e("NetSqlcipherHelper 已经加密");
            return;
        }
        try {
            List<String> dbFiles = DbUpgradeUtil.listDbFiles();
            // A null or empty list leaves the flag unset, so the next call looks again.
            if (dbFiles != null && dbFiles.size() > 0) {
                for (String dbName : dbFiles) {
                    // The name with ".db" appended is the file name, and the bare name is the key.
                    encryptDatabaseFile(SimboxApp.instance, dbName + ".db", dbName);
                }
                // Per-file errors are rethrown by encryptDatabaseFile and reach the catch below, so
                // the flag stays false.
                SharedPreferencesUtils.putBoolean(SimboxApp.instance, TAG, true);
                Timber.e("NetSqlcipherHelper 加密成功");
            }
        } catch (Exception e) {
            // Writing false keeps later calls from returning early, so files still plain are
            // retried while converted ones fail the plain-file check.
            SharedPreferencesUtils.putBoolean(SimboxApp.instance, TAG, false);
            Timber.e("NetSqlcipherHelper 加密失败" + e.getMessage());
        }
    }
}
