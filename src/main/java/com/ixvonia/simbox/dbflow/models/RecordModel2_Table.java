/*
 * Maps RecordModel2 objects to the callRecord table. Each row holds two numbers, an imsi, a REAL
 * size, a urlPath, a token and a startTime. The static Property fields name the seven columns for
 * typed queries and getProperty. startTime alone is the primary key, and every bind path and the
 * primary condition swap a null startTime for "", so the stored key and the lookups agree.
 * loadFromCursor reads the columns back by name and uses "" as the startTime default to keep that
 * match.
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

public final class RecordModel2_Table extends ModelAdapter<RecordModel2> {
  public static final Property<String> normalizedNumber = new Property<String>(com.ixvonia.simbox.dbflow.models.RecordModel2.class, "normalizedNumber");

  public static final Property<String> imsi = new Property<String>(com.ixvonia.simbox.dbflow.models.RecordModel2.class, "imsi");

  /**
   * size is the only numeric column and is stored as SQLite REAL.
   */
  public static final Property<Double> size = new Property<Double>(com.ixvonia.simbox.dbflow.models.RecordModel2.class, "size");

  public static final Property<String> urlPath = new Property<String>(com.ixvonia.simbox.dbflow.models.RecordModel2.class, "urlPath");

  public static final Property<String> token = new Property<String>(com.ixvonia.simbox.dbflow.models.RecordModel2.class, "token");

  public static final Property<String> phoneNumber = new Property<String>(com.ixvonia.simbox.dbflow.models.RecordModel2.class, "phoneNumber");

  public static final Property<String> startTime = new Property<String>(com.ixvonia.simbox.dbflow.models.RecordModel2.class, "startTime");

  /**
   * The order matches the INSERT and UPDATE column lists, with startTime last.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{normalizedNumber,imsi,size,urlPath,token,phoneNumber,startTime};

  public RecordModel2_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RecordModel2> getModelClass() {
    return RecordModel2.class;
  }

  @Override
  public final String getTableName() {
    // The table name differs from the model class name. Raw SQL must use callRecord.
    return "`callRecord`";
  }

  @Override
  public final RecordModel2 newInstance() {
    return new RecordModel2();
  }

  @Override
  public final Property getProperty(String name) {
    switch(QueryBuilder.quoteIfNeeded(name)) {
      case "`normalizedNumber`": {
        return normalizedNumber;
      }
      case "`imsi`": {
        return imsi;
      }
      case "`size`": {
        return size;
      }
      case "`urlPath`": {
        return urlPath;
      }
      case "`token`": {
        return token;
      }
      case "`phoneNumber`": {
        return phoneNumber;
      }
      case "`startTime`": {
        return startTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `callRecord`(`normalizedNumber`,`imsi`,`size`,`urlPath`,`token`,`phoneNumber`,`startTime`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eight placeholders: seven SET values, then startTime again for the WHERE. A model is updated
    // in the row carrying its current startTime, and a model with a null startTime targets the row
    // keyed "".
    return "UPDATE `callRecord` SET `normalizedNumber`=?,`imsi`=?,`size`=?,`urlPath`=?,`token`=?,`phoneNumber`=?,`startTime`=? WHERE `startTime`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // A record is removed by startTime alone, so two calls that share a startTime cannot both be
    // stored.
    return "DELETE FROM `callRecord` WHERE `startTime`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Unlike the phone tag tables, no column is NOT NULL and the primary key has no ON CONFLICT
    // clause. SQLite's default ABORT applies, so inserting a second row with an existing startTime
    // raises a constraint error instead of being ignored.
    return "CREATE TABLE IF NOT EXISTS `callRecord`(`normalizedNumber` TEXT, `imsi` TEXT, `size` REAL, `urlPath` TEXT, `token` TEXT, `phoneNumber` TEXT, `startTime` TEXT, PRIMARY KEY(`startTime`))";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RecordModel2 model) {
    values.put("`normalizedNumber`", model.getNormalizedNumber());
    values.put("`imsi`", model.getImsi());
    values.put("`size`", model.getSize());
    values.put("`urlPath`", model.getUrlPath());
    values.put("`token`", model.getToken());
    values.put("`phoneNumber`", model.getPhoneNumber());
    // A null startTime is stored as "", so every record without a start time shares the same key.
    values.put("`startTime`", model.getStartTime() != null ? model.getStartTime() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RecordModel2 model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getNormalizedNumber());
    statement.bindStringOrNull(2 + start, model.getImsi());
    // size is bound with bindDouble, not a null-tolerant call, so it always occupies slot 3.
    statement.bindDouble(3 + start, model.getSize());
    statement.bindStringOrNull(4 + start, model.getUrlPath());
    statement.bindStringOrNull(5 + start, model.getToken());
    statement.bindStringOrNull(6 + start, model.getPhoneNumber());
    // bindString receives a non-null value here because of the "" substitution, the same one used
    // in bindToInsertValues.
    statement.bindString(7 + start, model.getStartTime() != null ? model.getStartTime() : "");
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RecordModel2 model) {
    statement.bindStringOrNull(1, model.getNormalizedNumber());
    statement.bindStringOrNull(2, model.getImsi());
    statement.bindDouble(3, model.getSize());
    statement.bindStringOrNull(4, model.getUrlPath());
    statement.bindStringOrNull(5, model.getToken());
    statement.bindStringOrNull(6, model.getPhoneNumber());
    statement.bindString(7, model.getStartTime() != null ? model.getStartTime() : "");
    // Slot 8 is the WHERE key, computed exactly like slot 7, so a null startTime updates the ""
    // row.
    statement.bindString(8, model.getStartTime() != null ? model.getStartTime() : "");
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RecordModel2 model) {
    // The same "" substitution keeps deletes aligned with the key that inserts stored.
    statement.bindString(1, model.getStartTime() != null ? model.getStartTime() : "");
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RecordModel2 model) {
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setImsi(cursor.getStringOrDefault("imsi"));
    // getDoubleOrDefault falls back to its default when the size column is absent or NULL.
    model.setSize(cursor.getDoubleOrDefault("size"));
    model.setUrlPath(cursor.getStringOrDefault("urlPath"));
    model.setToken(cursor.getStringOrDefault("token"));
    model.setPhoneNumber(cursor.getStringOrDefault("phoneNumber"));
    // The explicit "" default turns a missing or NULL startTime into the value the bind methods
    // would have written.
    model.setStartTime(cursor.getStringOrDefault("startTime", ""));
  }

  @Override
  public final boolean exists(RecordModel2 model, DatabaseWrapper wrapper) {
    // Existence is checked by startTime alone, through getPrimaryConditionClause, so two models
    // that differ only in other fields both report an existing row.
    return SQLite.selectCountOf()
    .from(RecordModel2.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RecordModel2 model) {
    OperatorGroup clause = OperatorGroup.clause();
    // This compares the model's startTime with the same "" substitution used by the bind
    // methods.
    clause.and(startTime.eq(model.getStartTime() != null ? model.getStartTime() : ""));
    return clause;
  }
}
