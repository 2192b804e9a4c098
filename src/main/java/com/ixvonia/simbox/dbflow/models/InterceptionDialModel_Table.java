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

public final class InterceptionDialModel_Table extends ModelAdapter<InterceptionDialModel> {

  public static final Property<String> token = new Property<>(InterceptionDialModel.class, "token");

  public static final Property<String> countryCode = new Property<>(InterceptionDialModel.class, "countryCode");

  public static final Property<String> number = new Property<>(InterceptionDialModel.class, "number");

  public static final Property<String> normalizedNumber = new Property<>(InterceptionDialModel.class, "normalizedNumber");

  public static final Property<String> imsi = new Property<>(InterceptionDialModel.class, "imsi");

  public static final Property<String> startTime = new Property<>(InterceptionDialModel.class, "startTime");

  public static final Property<Boolean> isRead = new Property<>(InterceptionDialModel.class, "isRead");

  public static final Property<Integer> interceptionType = new Property<>(InterceptionDialModel.class, "interceptionType");

  /**
   * This order matches the column order of the creation and insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{token,countryCode,number,normalizedNumber,imsi,startTime,isRead,interceptionType};

  @Override
  public final Class<InterceptionDialModel> getModelClass() {
    return InterceptionDialModel.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`interceptionDial`";
  }

  public InterceptionDialModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getCreationQuery() {
    // startTime is the only primary key, so two dials with the same startTime string collide.
    // Every column except token is NOT NULL ON CONFLICT FAIL, so binding a null into any of them
    // fails the statement.
    return "CREATE TABLE IF NOT EXISTS `interceptionDial`(`token` TEXT, `countryCode` TEXT NOT NULL ON CONFLICT FAIL, `number` TEXT NOT NULL ON CONFLICT FAIL, `normalizedNumber` TEXT NOT NULL ON CONFLICT FAIL, `imsi` TEXT NOT NULL ON CONFLICT FAIL, `startTime` TEXT NOT NULL ON CONFLICT FAIL, `isRead` INTEGER NOT NULL ON CONFLICT FAIL, `interceptionType` INTEGER NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`startTime`))";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, InterceptionDialModel model, int start) {
    statement.bindStringOrNull(1 + start, model.getToken());
    statement.bindStringOrNull(2 + start, model.getCountryCode());
    statement.bindStringOrNull(3 + start, model.getNumber());
    statement.bindStringOrNull(4 + start, model.getNormalizedNumber());
    statement.bindStringOrNull(5 + start, model.getImsi());
    statement.bindStringOrNull(6 + start, model.getStartTime());
    // isRead is stored as INTEGER 1 or 0, never NULL, to satisfy the NOT NULL constraint.
    statement.bindLong(7 + start, model.isRead() ? 1L : 0L);
    statement.bindLong(8 + start, model.getInterceptionType());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, InterceptionDialModel model) {
    statement.bindStringOrNull(1, model.getToken());
    statement.bindStringOrNull(2, model.getCountryCode());
    statement.bindStringOrNull(3, model.getNumber());
    statement.bindStringOrNull(4, model.getNormalizedNumber());
    statement.bindStringOrNull(5, model.getImsi());
    statement.bindStringOrNull(6, model.getStartTime());
    statement.bindLong(7, model.isRead() ? 1L : 0L);
    statement.bindLong(8, model.getInterceptionType());
    // The ninth placeholder is the WHERE key. It reuses the model's current startTime, so if
    // startTime was changed in memory, the update targets the row holding the new value, not the
    // row the model was loaded from.
    statement.bindStringOrNull(9, model.getStartTime());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
                                    InterceptionDialModel model) {
    statement.bindStringOrNull(1, model.getStartTime());
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
                                       InterceptionDialModel model) {
    values.put("`token`", model.getToken());
    values.put("`countryCode`", model.getCountryCode());
    values.put("`number`", model.getNumber());
    values.put("`normalizedNumber`", model.getNormalizedNumber());
    values.put("`imsi`", model.getImsi());
    values.put("`startTime`", model.getStartTime());
    values.put("`isRead`", model.isRead() ? 1 : 0);
    values.put("`interceptionType`", model.getInterceptionType());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, InterceptionDialModel model) {
    model.setToken(cursor.getStringOrDefault("token"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setStartTime(cursor.getStringOrDefault("startTime"));
    // A missing or NULL isRead column reads as false rather than throwing.
    int index_isRead = cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.setRead(cursor.getBoolean(index_isRead));
    } else {
      model.setRead(false);
    }
    model.setInterceptionType(cursor.getIntOrDefault("interceptionType"));
  }

  @Override
  public final boolean exists(InterceptionDialModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(InterceptionDialModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InterceptionDialModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified by startTime alone, and exists, delete and update all key on it.
    clause.and(startTime.eq(model.getStartTime()));
    return clause;
  }

  @Override
  public final InterceptionDialModel newInstance() {
    return new InterceptionDialModel();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is accepted with or without backticks. Any other name throws
    // IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`token`": return token;
      case "`countryCode`": return countryCode;
      case "`number`": return number;
      case "`normalizedNumber`": return normalizedNumber;
      case "`imsi`": return imsi;
      case "`startTime`": return startTime;
      case "`isRead`": return isRead;
      case "`interceptionType`": return interceptionType;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `interceptionDial`(`token`,`countryCode`,`number`,`normalizedNumber`,`imsi`,`startTime`,`isRead`,`interceptionType`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `interceptionDial` WHERE `startTime`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `interceptionDial` SET `token`=?,`countryCode`=?,`number`=?,`normalizedNumber`=?,`imsi`=?,`startTime`=?,`isRead`=?,`interceptionType`=? WHERE `startTime`=?";
  }
}
