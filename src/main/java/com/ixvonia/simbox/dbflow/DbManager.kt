/*
 * Sets up DbFlow for GlocalMeAppDatabase under a database file name chosen by the caller.
 * getInstance builds one shared DbManager on the first non-empty name. Each later non-empty name
 * switches that instance through changeDatabase. Both paths close FlowManager before calling
 * FlowManager.init again. The helper listener stores the schema version in SharedPreferences on
 * create and hands upgrades to DbUpgradeUtil. databaseWrapper and getDatabaseDefinition ask
 * FlowManager for the database each time, so they follow whichever name was initialised last.
 */
package com.ixvonia.simbox.dbflow

import android.os.Build
import android.text.TextUtils

import androidx.annotation.RequiresApi

import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowLog
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.prepackaged.GlocalMeAppDatabase
import com.ixvonia.simbox.databases.upgrade.DbUpgradeUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils

/**
 * dbName holds the file name most recently passed to initDatabase or changeDatabase.
 */
class DbManager(var dbName: String) {
    init {
        initDatabase(dbName)
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.E)
    }

    /**
     * FlowManager is closed first. An empty name stores the empty dbName and leaves FlowManager
     * closed, because initDatabase is skipped.
     */
    private fun changeDatabase(dbName: String) {
        close()
        Timber.d("DbManager changeDatabase   dbName = $dbName")
        this.dbName = dbName
        if (!TextUtils.isEmpty(dbName)) {
            initDatabase(this.dbName)
        }
    }

    /**
     * initDatabase calls close() on its own, so it can run again without an earlier close.
     */
    private fun initDatabase(dbName: String) {
        close()
        Timber.d("DbManager initDatabase   dbName = $dbName")
        val packageN = FlowManager::class.java.`package`.name
        try {
            // openDatabasesOnInit(true) opens the named database right away. That triggers
            // onCreate or onUpgrade during this call.
            FlowManager.init(FlowConfig.Builder(SimboxApp.getInstance())
                    .openDatabasesOnInit(true)
                    .addDatabaseConfig(DatabaseConfig.builder(GlocalMeAppDatabase::class.java)
                            .databaseName(dbName)
                            .helperListener(object : DatabaseHelperListener {
                                override fun onOpen(database: DatabaseWrapper) {
                                    val version = database.version
                                    Timber.e("DatabaseWrapper:Version->$version")
                                }

                                override fun onCreate(database: DatabaseWrapper) {
                                    // The current DbUpgradeUtil.DB_VERSION is recorded only when
                                    // the database file is created fresh.
                                    SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
                                    Timber.e("LAST_DB_VERSION:45")
                                }

                                // Schema migration between versions is delegated entirely to
                                // DbUpgradeUtil.
                                override fun onUpgrade(database: DatabaseWrapper, oldVersion: Int, newVersion: Int) {
                                    DbUpgradeUtil.onUpgrade(database, oldVersion, newVersion)
                                }

                                override fun onDowngrade(databaseWrapper: DatabaseWrapper, oldVersion: Int, newVersion: Int) {

                                }
                            })
                            .modelNotifier(DirectModelNotifier.get())
                            .build())
                    .build())
        } catch (t: Throwable) {

            // A failed init is only logged, and control returns normally. Later calls to
            // databaseWrapper then depend on whatever state FlowManager was left in.
            t.printStackTrace()
            Timber.d("FlowManager init error:" + t.message)

        }
    }

    /**
     * The database is fetched from FlowManager on every read, so after a switch it gives the
     * writable handle of the new name.
     */
    val databaseWrapper: DatabaseWrapper
        @Synchronized get() {
        val db = FlowManager.getDatabase(GlocalMeAppDatabase::class.java)
        return db.writableDatabase
    }

    @Synchronized
    fun getDatabaseDefinition(): DatabaseDefinition {
        return FlowManager.getDatabase(GlocalMeAppDatabase::class.java)
    }

    /**
     * Closes every database FlowManager holds, not only the one named by dbName.
     */
    @Synchronized
    fun close() {
        Timber.d("DbManager close")
        FlowManager.close()
    }

    companion object {
        /**
         * Holds the single shared DbManager. It stays null until getInstance receives a non-empty
         * name.
         */
        private var instance: DbManager? = null
        const val TABLE_PHONE = "phone"

        /**
         * With an empty name, nothing changes and the current instance is returned, possibly null.
         * Example: getInstance("a.db") creates the manager. A later getInstance("b.db") closes
         * a.db and initialises b.db on the same object.
         */
        @RequiresApi(Build.VERSION_CODES.CUPCAKE)
        fun getInstance(dbName: String): DbManager? {
            Timber.d("DbManager getInstance   dbName = $dbName   instance = $instance")
            if(!"".equals(dbName)){
                if (instance == null) {
                    synchronized(DbManager::class.java) {
                        Timber.d("DbManager getInstance init synchronized dbName = $dbName   instance = $instance")
                        instance = DbManager(dbName)
                    }
                } else {
                    synchronized(DbManager::class.java) {
                        Timber.d("DbManager getInstance change synchronized dbName = $dbName   instance = $instance")
                        instance?.changeDatabase(dbName)
                    }
                }
            }
            return instance
        }
    }
}
