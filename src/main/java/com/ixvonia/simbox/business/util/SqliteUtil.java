/*
 * Static helpers over SQLite: checking whether a column or a table exists, running a raw query and
 * inserting a row. Every method is static synchronized, so calls from different threads run one at
 * a time on the class lock. The two existence checks catch any exception, log it and return false,
 * and they close their cursor in finally.
 */
package com.ixvonia.simbox.business.util;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.ixvonia.sdk.common.utils.Timber;

public class SqliteUtil {

    private static final String TAG = "SqliteUtil";

    public synchronized static boolean checkColumnExist(DatabaseWrapper db, String tableName, String columnName) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // getColumnIndex answers without reading data. A query error is caught and yields
            // false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor !=null && cursor.getColumnIndex(columnName) != -1 ;
        }catch (Exception e){
            Timber.e(TAG,"checkColumnExists1..." + e.getMessage());
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }
        return result ;
    }

    public synchronized static boolean checkTableExist(DatabaseWrapper db, String tableName) {
        boolean result = false ;
        int countNum = 0 ;
        Cursor cursor = null ;
        try{
            // Counts sqlite_master entries of type table with the given name, which is bound as a
            // parameter. A count of 1 gives true and 0 gives false.
            cursor = db.rawQuery("SELECT count(*) as countNum FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            if(cursor !=null) {
                // Moves onto the single count row before it is read.
                cursor.moveToNext();
                countNum = cursor.getInt(cursor.getColumnIndex("countNum"));
                result = countNum > 0 ? true : false;
            }
        }catch (Exception e){
            Timber.e(TAG,"checkColumnExists1..." + e.getMessage());
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }
        Timber.d("checkTableExist tableName = " + tableName + ", countNum = " + countNum + ", result = " + result);
        return result ;
    }

    /** Runs a read query on db; the caller closes the returned cursor. */
    public synchronized static Cursor querySQL(android.database.sqlite.SQLiteDatabase db, String sql) {
        // The sql string is passed through unchanged, with no bind arguments.
        return db.rawQuery(sql, null);
    }

    /** Inserts one row; true when the insert FAILED (no row written or an exception). */
    public synchronized static boolean insertTable(android.database.sqlite.SQLiteDatabase db, String tableName, android.content.ContentValues values) {
        try {
            // SQLiteDatabase.insert returns -1 on failure and otherwise the new row id, so
            // comparing with -1 gives the failure flag.
            return db.insert(tableName, null, values) == -1;
        } catch (Exception e) {
            Timber.e(TAG, "insertTable..." + e.getMessage());
            return true;
        }
    }

}
