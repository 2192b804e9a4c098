/*
 * Implements AppDatabase for Room: it builds the open helper that creates, drops and checks the
 * three yellow tables, tracks those tables for change notifications, and lazily hands out one
 * VCardDao. Room calls createOpenHelper and createInvalidationTracker while the database is set
 * up. The open callback then stores the opened handle and starts the tracker before builder
 * callbacks run. clearAllTables and vCardDao are the entry points used afterwards.
 */
package com.ixvonia.simbox.wcdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixvonia.simbox.wcdb.dao.VCardDao;
import com.ixvonia.simbox.wcdb.dao.VCardDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published by one thread under the lock in vCardDao is seen fully built
   * by other threads that read it without the lock.
   */
  private volatile VCardDao _vCardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 42 given to the delegate must match the @Database version; RoomOpenHelper uses
    // it with the two hash strings passed below to decide whether to create, migrate or accept the
    // file it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(42) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and NOT NULL flags here must agree with the TableInfo built in
        // validateMigration, or a migrated database fails that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `yellowInfo` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactKey` TEXT, `contactName` TEXT, `urlLink` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `yellowNumber` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `countryCode` TEXT NOT NULL, `number` TEXT NOT NULL, `normalizedNumber` TEXT NOT NULL, `contactKey` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `yellowPhoto` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoData` TEXT, `contactKey` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash that is passed to RoomOpenHelper below, under id 42; Room
        // reads this row on later opens to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"33a2fa8a6de70b137f3cac4b6bed63c2\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `yellowInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `yellowNumber`");
        _db.execSQL("DROP TABLE IF EXISTS `yellowPhoto`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker starts and before the builder's onOpen
        // callbacks run, so the database is usable by then.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // on disk. Column takes name, type, not-null flag and primary key position, so rowid is
        // the only key, at position 1.
        final HashMap<String, TableInfo.Column> _columnsYellowInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsYellowInfo.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 1));
        _columnsYellowInfo.put("contactKey", new TableInfo.Column("contactKey", "TEXT", false, 0));
        _columnsYellowInfo.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0));
        _columnsYellowInfo.put("urlLink", new TableInfo.Column("urlLink", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYellowInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYellowInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYellowInfo = new TableInfo("yellowInfo", _columnsYellowInfo, _foreignKeysYellowInfo, _indicesYellowInfo);
        final TableInfo _existingYellowInfo = TableInfo.read(_db, "yellowInfo");
        // Any difference in columns, foreign keys or indices stops the open with both descriptions
        // in the message, rather than running against a table of the wrong shape.
        if (! _infoYellowInfo.equals(_existingYellowInfo)) {
          throw new IllegalStateException("Migration didn't properly handle yellowInfo(com.ixvonia.simbox.wcdb.entity.VCard).\n"
                  + " Expected:\n" + _infoYellowInfo + "\n"
                  + " Found:\n" + _existingYellowInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsYellowNumber = new HashMap<String, TableInfo.Column>(5);
        _columnsYellowNumber.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 1));
        _columnsYellowNumber.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 0));
        _columnsYellowNumber.put("number", new TableInfo.Column("number", "TEXT", true, 0));
        _columnsYellowNumber.put("normalizedNumber", new TableInfo.Column("normalizedNumber", "TEXT", true, 0));
        _columnsYellowNumber.put("contactKey", new TableInfo.Column("contactKey", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYellowNumber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYellowNumber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYellowNumber = new TableInfo("yellowNumber", _columnsYellowNumber, _foreignKeysYellowNumber, _indicesYellowNumber);
        final TableInfo _existingYellowNumber = TableInfo.read(_db, "yellowNumber");
        if (! _infoYellowNumber.equals(_existingYellowNumber)) {
          throw new IllegalStateException("Migration didn't properly handle yellowNumber(com.ixvonia.simbox.wcdb.entity.VCardTel).\n"
                  + " Expected:\n" + _infoYellowNumber + "\n"
                  + " Found:\n" + _existingYellowNumber);
        }
        final HashMap<String, TableInfo.Column> _columnsYellowPhoto = new HashMap<String, TableInfo.Column>(3);
        _columnsYellowPhoto.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 1));
        _columnsYellowPhoto.put("photoData", new TableInfo.Column("photoData", "TEXT", false, 0));
        _columnsYellowPhoto.put("contactKey", new TableInfo.Column("contactKey", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYellowPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYellowPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYellowPhoto = new TableInfo("yellowPhoto", _columnsYellowPhoto, _foreignKeysYellowPhoto, _indicesYellowPhoto);
        final TableInfo _existingYellowPhoto = TableInfo.read(_db, "yellowPhoto");
        if (! _infoYellowPhoto.equals(_existingYellowPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle yellowPhoto(com.ixvonia.simbox.wcdb.entity.VCardPhoto).\n"
                  + " Expected:\n" + _infoYellowPhoto + "\n"
                  + " Found:\n" + _existingYellowPhoto);
        }
      }
    }, "33a2fa8a6de70b137f3cac4b6bed63c2", "798263459fab11feaa8558a390fbf669");
    // The helper is built through configuration.sqliteOpenHelperFactory, so the chosen factory
    // decides which SQLite implementation opens the file named by configuration.name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these three tables are observed; a write to any of them notifies the observers
    // registered on it.
    return new InvalidationTracker(this, "yellowInfo","yellowNumber","yellowPhoto");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, if one
      // fails, endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `yellowInfo`");
      _db.execSQL("DELETE FROM `yellowNumber`");
      _db.execSQL("DELETE FROM `yellowPhoto`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint first moves the WAL contents into the main file, so VACUUM can then
      // shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VCardDao vCardDao() {
    // Double-checked lazy creation: the unlocked read serves the common case, and the second check
    // under the lock keeps two threads from each building a VCardDao_Impl.
    if (_vCardDao != null) {
      return _vCardDao;
    } else {
      synchronized(this) {
        if(_vCardDao == null) {
          _vCardDao = new VCardDao_Impl(this);
        }
        return _vCardDao;
      }
    }
  }
}
