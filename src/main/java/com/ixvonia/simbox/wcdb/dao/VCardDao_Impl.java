/*
 * Looks up phone-directory entries in the Room database given to the constructor. It joins the
 * number table to the name and photo tables on contactKey and copies the first matching row into a
 * Result. Both lookups follow the same order: acquire a pooled statement sized to its
 * placeholders, bind each argument, query, map the columns by name, then close the cursor and
 * release the statement in a finally block. A lookup with no match returns null rather than an
 * empty Result.
 */
package com.ixvonia.simbox.wcdb.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.ixvonia.simbox.wcdb.entity.Result;

@SuppressWarnings("unchecked")
public final class VCardDao_Impl implements VCardDao {
  /**
   * Database that owns the connection; both lookups run their queries through it.
   */
  private final RoomDatabase __db;
  public VCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Result findNameByNumberAndCountryCode(String counytry, String number) {
    // The LEFT JOINs keep a number row even when no yellowInfo or yellowPhoto row shares its
    // contactKey, and contactName or photoData then read as null. USING merges contactKey into one
    // column, so the unqualified name is not ambiguous. LIMIT 1 means only the first match is
    // returned when several rows share the same country code and number.
    final String _sql = "SELECT contactKey,contactName,photoData,countryCode,number,normalizedNumber FROM yellowNumber\n" + 
    		"LEFT JOIN yellowInfo USING(contactKey)\n" + 
    		"LEFT JOIN yellowPhoto USING(contactKey)\n" + 
    		" WHERE countryCode = ? AND number = ? LIMIT 1";
    // The slot count of 2 matches the two ? placeholders. The statement comes from a pool and must
    // be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and countryCode = NULL is never true in SQL. A null
    // country or number therefore finds no row, and the method returns null.
    if (counytry == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, counytry);
    }
    _argIndex = 2;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    // The query runs on the calling thread, and the cursor it returns is owned here until the
    // finally block closes it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once, before any row is read. getColumnIndexOrThrow throws
      // IllegalArgumentException if the SELECT list stops containing one of these names.
      final int _cursorIndexOfContactKey = _cursor.getColumnIndexOrThrow("contactKey");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
      final int _cursorIndexOfPhotoData = _cursor.getColumnIndexOrThrow("photoData");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfNormalizedNumber = _cursor.getColumnIndexOrThrow("normalizedNumber");
      final com.ixvonia.simbox.wcdb.entity.Result _result;
      // If moveToFirst returns false there was no match, so the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new com.ixvonia.simbox.wcdb.entity.Result();
        final String _tmpContactKey;
        _tmpContactKey = _cursor.getString(_cursorIndexOfContactKey);
        _result.setContactKey(_tmpContactKey);
        final String _tmpContactName;
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _result.setContactName(_tmpContactName);
        final String _tmpPhotoDataure;
        _tmpPhotoDataure = _cursor.getString(_cursorIndexOfPhotoData);
        _result.setPhotoData(_tmpPhotoDataure);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        // The countryCode column is stored through the setter spelled setCountyCode.
        _result.setCountyCode(_tmpCountryCode);
        _result.setNumber(_cursor.getString(_cursorIndexOfNumber));
        final String _normalizedNumber;
        _normalizedNumber = _cursor.getString(_cursorIndexOfNormalizedNumber);
        _result.setNormalizedNumber(_normalizedNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Result findNameByNormalizedNumber(String normalizedNumber) {
    final String _sql = "SELECT contactKey,contactName,photoData,countryCode,number,normalizedNumber FROM yellowNumber\n" + 
    		"LEFT JOIN yellowInfo USING(contactKey)\n" + 
    		"LEFT JOIN yellowPhoto USING(contactKey)\n" + 
    		" WHERE normalizedNumber = ? LIMIT 1";
    // Only one slot is needed, for the single normalizedNumber placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the other lookup, a null normalizedNumber never matches and leads to a null return.
    if (normalizedNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, normalizedNumber);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfContactKey = _cursor.getColumnIndexOrThrow("contactKey");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
      final int _cursorIndexOfPhotoData = _cursor.getColumnIndexOrThrow("photoData");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfNormalizedNumber = _cursor.getColumnIndexOrThrow("normalizedNumber");
      final com.ixvonia.simbox.wcdb.entity.Result _result;
      // The row is mapped field for field the same way as in findNameByNumberAndCountryCode.
      if(_cursor.moveToFirst()) {
        _result = new com.ixvonia.simbox.wcdb.entity.Result();
        final String _tmpContactKey;
        _tmpContactKey = _cursor.getString(_cursorIndexOfContactKey);
        _result.setContactKey(_tmpContactKey);
        final String _tmpContactName;
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _result.setContactName(_tmpContactName);
        final String _tmpPhotoDataure;
        _tmpPhotoDataure = _cursor.getString(_cursorIndexOfPhotoData);
        _result.setPhotoData(_tmpPhotoDataure);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.setCountyCode(_tmpCountryCode);
        _result.setNumber(_cursor.getString(_cursorIndexOfNumber));
        final String _normalizedNumber;
        _normalizedNumber = _cursor.getString(_cursorIndexOfNormalizedNumber);
        _result.setNormalizedNumber(_normalizedNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
