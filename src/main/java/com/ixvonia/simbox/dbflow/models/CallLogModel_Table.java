/*
 * Maps CallLogModel objects to rows of the SQLite table `dialHistory` for DBFlow, giving its
 * schema, typed column properties and parameter binding for insert, update, delete and lookup. The
 * primary key is the text column `startTime`. Update's WHERE clause, delete and exists all
 * identify a row by the model's startTime value. There is no generated id, so the insert query
 * carries all 11 columns, the key included. Booleans are stored as 1 and 0, and are read back as
 * false when the column is missing or NULL.
 */
package com.ixvonia.simbox.dbflow.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CallLogModel_Table extends ModelAdapter<CallLogModel> {

  /**
   * Each handle names a column of `dialHistory`; isRead and isDelete are typed Boolean but stored
   * as INTEGER.
   */
  public static final Property<String> token = new Property<String>(CallLogModel.class, "token");

  public static final Property<String> qosId = new Property<String>(CallLogModel.class, "qosId");

  public static final Property<String> countryCode = new Property<String>(CallLogModel.class, "countryCode");

  public static final Property<String> number = new Property<String>(CallLogModel.class, "number");

  public static final Property<String> normalizedNumber = new Property<String>(CallLogModel.class, "normalizedNumber");

  public static final Property<String> imsi = new Property<String>(CallLogModel.class, "imsi");

  public static final Property<Integer> dialStatus = new Property<Integer>(CallLogModel.class, "dialStatus");

  public static final Property<Float> duration = new Property<Float>(CallLogModel.class, "duration");

  public static final Property<String> startTime = new Property<String>(CallLogModel.class, "startTime");

  public static final Property<Boolean> isRead = new Property<Boolean>(CallLogModel.class, "isRead");

  public static final Property<Boolean> isDelete = new Property<Boolean>(CallLogModel.class, "isDelete");

  /**
   * Same order as the insert columns in getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{token,qosId,countryCode,number,normalizedNumber,imsi,dialStatus,duration,startTime,isRead,isDelete};

  public CallLogModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CallLogModel> getModelClass() {
    return CallLogModel.class;
  }

  @Override
  public final CallLogModel newInstance() {
    return new CallLogModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // After quoteIfNeeded, bare and backtick-quoted names both match; unknown names throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`token`": {
        return token;
      }
      case "`qosId`": {
        return qosId;
      }
      case "`countryCode`": {
        return countryCode;
      }
      case "`number`": {
        return number;
      }
      case "`normalizedNumber`": {
        return normalizedNumber;
      }
      case "`imsi`": {
        return imsi;
      }
      case "`dialStatus`": {
        return dialStatus;
      }
      case "`duration`": {
        return duration;
      }
      case "`startTime`": {
        return startTime;
      }
      case "`isRead`": {
        return isRead;
      }
      case "`isDelete`": {
        return isDelete;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getTableName() {
    return "`dialHistory`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, CallLogModel model) {
    // Strings are put as-is, so a null field becomes NULL. For the NOT NULL columns (countryCode,
    // number, normalizedNumber, imsi, startTime), that makes the insert fail under ON CONFLICT
    // FAIL.
    contentValues.put("`token`", model.getToken());
    contentValues.put("`qosId`", model.getQosId());
    contentValues.put("`countryCode`", model.getCountryCode());
    contentValues.put("`number`", model.getNumber());
    contentValues.put("`normalizedNumber`", model.getNormalizedNumber());
    contentValues.put("`imsi`", model.getImsi());
    contentValues.put("`dialStatus`", model.getDialStatus());
    contentValues.put("`duration`", model.getDuration());
    contentValues.put("`startTime`", model.getStartTime());
    // Booleans become 1 or 0 for the INTEGER columns.
    contentValues.put("`isRead`", model.isRead() ? 1 : 0);
    contentValues.put("`isDelete`", model.isDelete() ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, CallLogModel model,
      int start) {
    // Fills indexes start+1 to start+11 in the column order of getCompiledStatementQuery; with
    // start 0 that is 1 to 11. bindStringOrNull sends NULL for a null string, which the NOT NULL
    // columns reject.
    sqLiteStatement.bindStringOrNull(1 + start, model.getToken());
    sqLiteStatement.bindStringOrNull(2 + start, model.getQosId());
    sqLiteStatement.bindStringOrNull(3 + start, model.getCountryCode());
    sqLiteStatement.bindStringOrNull(4 + start, model.getNumber());
    sqLiteStatement.bindStringOrNull(5 + start, model.getNormalizedNumber());
    sqLiteStatement.bindStringOrNull(6 + start, model.getImsi());
    sqLiteStatement.bindLong(7 + start, model.getDialStatus());
    // The float duration is bound as a double for the REAL column.
    sqLiteStatement.bindDouble(8 + start, model.getDuration());
    sqLiteStatement.bindStringOrNull(9 + start, model.getStartTime());
    sqLiteStatement.bindLong(10 + start, model.isRead() ? 1L : 0L);
    sqLiteStatement.bindLong(11 + start, model.isDelete() ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, CallLogModel model) {
    // Indexes 1 to 11 fill the SET list and index 12 fills the WHERE key. Both take the model's
    // current startTime, so the update targets the row whose key equals that value. Changing
    // startTime in the model therefore matches a different row, or none, rather than renaming the
    // old one.
    sqLiteStatement.bindStringOrNull(1, model.getToken());
    sqLiteStatement.bindStringOrNull(2, model.getQosId());
    sqLiteStatement.bindStringOrNull(3, model.getCountryCode());
    sqLiteStatement.bindStringOrNull(4, model.getNumber());
    sqLiteStatement.bindStringOrNull(5, model.getNormalizedNumber());
    sqLiteStatement.bindStringOrNull(6, model.getImsi());
    sqLiteStatement.bindLong(7, model.getDialStatus());
    sqLiteStatement.bindDouble(8, model.getDuration());
    sqLiteStatement.bindStringOrNull(9, model.getStartTime());
    sqLiteStatement.bindLong(10, model.isRead() ? 1L : 0L);
    sqLiteStatement.bindLong(11, model.isDelete() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(12, model.getStartTime());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, CallLogModel model) {
    // The single placeholder of getDeleteStatementQuery is the startTime key.
    sqLiteStatement.bindStringOrNull(1, model.getStartTime());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CallLogModel model) {
    model.setToken(cursor.getStringOrDefault("token"));
    model.setQosId(cursor.getStringOrDefault("qosId"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setDialStatus(cursor.getIntOrDefault("dialStatus"));
    model.setDuration(cursor.getFloatOrDefault("duration"));
    model.setStartTime(cursor.getStringOrDefault("startTime"));
    // getColumnIndex returns -1 when the cursor lacks the column. Both that case and a NULL value
    // yield false, so no read is made at an absent index.
    int index_isRead = cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.setRead(cursor.getBoolean(index_isRead));
    } else {
      model.setRead(false);
    }
    int index_isDelete = cursor.getColumnIndex("isDelete");
    if(index_isDelete != -1 && !cursor.isNull(index_isDelete)) {
      model.setDelete(cursor.getBoolean(index_isDelete));
    } else {
      model.setDelete(false);
    }
  }

  @Override
  public final boolean exists(CallLogModel model, DatabaseWrapper databaseWrapper) {
    // Always runs the count query for rows whose startTime equals the model's, and returns true
    // when it finds data.
    return SQLite.selectCountOf()
    .from(CallLogModel.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CallLogModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key condition is startTime alone, matching PRIMARY KEY(`startTime`).
    clause.and(startTime.eq(model.getStartTime()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // ON CONFLICT FAIL on the NOT NULL columns makes a statement with NULL there fail. Because
    // startTime is the primary key, a second row with the same start time violates the key.
    return "CREATE TABLE IF NOT EXISTS `dialHistory`(`token` TEXT, `qosId` TEXT, `countryCode` TEXT NOT NULL ON CONFLICT FAIL, `number` TEXT NOT NULL ON CONFLICT FAIL, `normalizedNumber` TEXT NOT NULL ON CONFLICT FAIL, `imsi` TEXT NOT NULL ON CONFLICT FAIL, `dialStatus` INTEGER, `duration` REAL, `startTime` TEXT NOT NULL ON CONFLICT FAIL, `isRead` INTEGER, `isDelete` INTEGER, PRIMARY KEY(`startTime`))";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `dialHistory` SET `token`=?,`qosId`=?,`countryCode`=?,`number`=?,`normalizedNumber`=?,`imsi`=?,`dialStatus`=?,`duration`=?,`startTime`=?,`isRead`=?,`isDelete`=? WHERE `startTime`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `dialHistory` WHERE `startTime`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Carries all 11 columns, the key included, matching bindToInsertStatement with start 0.
    return "INSERT INTO `dialHistory`(`token`,`qosId`,`countryCode`,`number`,`normalizedNumber`,`imsi`,`dialStatus`,`duration`,`startTime`,`isRead`,`isDelete`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }
}
