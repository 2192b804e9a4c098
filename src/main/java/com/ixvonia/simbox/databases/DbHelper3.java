/*
 * Holds one process-wide DbManager for the logged-in user and hands its DatabaseWrapper and
 * DatabaseDefinition to the rest of the database code. The instance is created lazily with
 * double-checked locking and is named after the current user from UKSDKManager or after an
 * explicit user. It lives until destroy clears it and closes the manager, after which the next
 * getInstance opens the database for the current user. getTableNum reads a separate DBHelper
 * database instead.
 */
package com.ixvonia.simbox.databases;

import android.database.Cursor;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.dbflow.DbManager;

public class DbHelper3{
    /**
     * volatile, so that the double-checked creation publishes a fully built instance to other
     * threads.
     */
    private static volatile DbHelper3 singleton;
    DbManager dbManager;

    private DbHelper3(String defaultUser){
        if (!TextUtils.isEmpty(defaultUser))
            dbManager = DbManager.Companion.getInstance(defaultUser);
    }

    /**
     * Returns null while no user name is known, leaving the slot empty so that a later call can
     * retry.
     */
    public static DbHelper3 getInstance() {
        if(singleton == null){
            synchronized (DbHelper3.class){
                if(singleton == null){
                    final String defaultUser = UKSDKManager.INSTANCE.getUserManager().getUserName();
                    Timber.d("default init db current user name:"+defaultUser);
                    if (!TextUtils.isEmpty(defaultUser))
                        singleton = new DbHelper3(defaultUser);
                }
            }
        }
        return singleton;
    }

    /**
     * Once an instance exists, the argument is ignored even for a different user, so destroy must
     * run first to switch users. An empty name still creates an instance, but one without a
     * DbManager.
     */
    public static DbHelper3 getInstance(final String currentUser) {
        if(singleton == null){
            synchronized (DbHelper3.class){
                if(singleton == null){
                    singleton = new DbHelper3(currentUser);
                }
            }
        }
        return singleton;
    }

    /**
     * Clears the shared slot and closes this instance's DbManager; exceptions from closing are
     * printed and swallowed.
     */
    public void destroy(){
        try {
            if (singleton != null) {
                singleton = null;
            }
            if (dbManager != null) {
                dbManager.close();
                dbManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each accessor delegates to the current DbManager under this instance's lock.
     */
    public synchronized DatabaseWrapper getDatabaseWrapper() {
        return dbManager.getDatabaseWrapper();
    }

    public synchronized DatabaseDefinition getDatabaseDefinition() {
        return dbManager.getDatabaseDefinition();
    }

    public synchronized DbManager getDbFlowDbManager() {
        return dbManager;
    }

    /**
     * Number of rows of a table of the user's legacy database (DBHelper: groupContact lives there and
     * ContactProvider serves it), as text; "0" when there is no such database or table.
     */
    public String getTableNum(String table) {
        DBHelper helper = DBHelper.getInstance(SimboxApp.getInstance());
        if (helper == null) return "0";
        try (Cursor c = helper.getDb().rawQuery("select count(*) from " + table, null)) {
            // count(*) returns a single row whose first column holds the count, so a table with 12
            // rows gives "12".
            return c.moveToFirst() ? String.valueOf(c.getLong(0)) : "0";
        } catch (android.database.SQLException e) {
            return "0";
        }
    }
}
