package com.ixvonia.simbox.dbflow.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class InterceptionMessageModel_Table extends ModelAdapter<InterceptionMessageModel> {

  public static final Property<String> imsi = new Property<>(InterceptionMessageModel.class, "imsi");

  public static final Property<String> time = new Property<>(InterceptionMessageModel.class, "time");

  public static final Property<Boolean> isRead = new Property<>(InterceptionMessageModel.class, "isRead");

  public static final Property<String> text = new Property<>(InterceptionMessageModel.class, "text");

  public static final Property<String> number = new Property<>(InterceptionMessageModel.class, "number");

  public static final Property<String> countryCode = new Property<>(InterceptionMessageModel.class, "countryCode");

  public static final Property<String> normalizedNumber = new Property<>(InterceptionMessageModel.class, "normalizedNumber");

  public static final Property<String> token = new Property<>(InterceptionMessageModel.class, "token");

  public static final Property<Integer> interceptionType = new Property<>(InterceptionMessageModel.class, "interceptionType");

  public static final Property<Integer> rowid = new Property<>(InterceptionMessageModel.class, "rowid");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{imsi,time,isRead,text,number,countryCode,normalizedNumber,token,interceptionType,rowid};

  @Override
  public final Class<InterceptionMessageModel> getModelClass() {
    return InterceptionMessageModel.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`interceptionMessage`";
  }

  public InterceptionMessageModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getCreationQuery() {
    // rowid is declared INTEGER PRIMARY KEY, so it aliases the table's SQLite rowid and grows by
    // AUTOINCREMENT. time, text and token may be NULL; a null in any other column fails the
    // statement.
    return "CREATE TABLE IF NOT EXISTS `interceptionMessage`(`imsi` TEXT NOT NULL ON CONFLICT FAIL, `time` TEXT, `isRead` INTEGER NOT NULL ON CONFLICT FAIL, `text` TEXT, `number` TEXT NOT NULL ON CONFLICT FAIL, `countryCode` TEXT NOT NULL ON CONFLICT FAIL, `normalizedNumber` TEXT NOT NULL ON CONFLICT FAIL, `token` TEXT, `interceptionType` INTEGER NOT NULL ON CONFLICT FAIL, `rowid` INTEGER PRIMARY KEY AUTOINCREMENT)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
                                          InterceptionMessageModel model, int start) {
    statement.bindStringOrNull(1 + start, model.getImsi());
    statement.bindStringOrNull(2 + start, model.getTime());
    // isRead is stored as INTEGER 1 or 0 to satisfy its NOT NULL constraint.
    statement.bindLong(3 + start, model.isRead() ? 1L : 0L);
    statement.bindStringOrNull(4 + start, model.getText());
    statement.bindStringOrNull(5 + start, model.getNumber());
    statement.bindStringOrNull(6 + start, model.getCountryCode());
    statement.bindStringOrNull(7 + start, model.getNormalizedNumber());
    statement.bindStringOrNull(8 + start, model.getToken());
    statement.bindLong(9 + start, model.getInterceptionType());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
                                          InterceptionMessageModel model) {
    statement.bindStringOrNull(1, model.getImsi());
    statement.bindStringOrNull(2, model.getTime());
    statement.bindLong(3, model.isRead() ? 1L : 0L);
    statement.bindStringOrNull(4, model.getText());
    statement.bindStringOrNull(5, model.getNumber());
    statement.bindStringOrNull(6, model.getCountryCode());
    statement.bindStringOrNull(7, model.getNormalizedNumber());
    statement.bindStringOrNull(8, model.getToken());
    statement.bindLong(9, model.getInterceptionType());
    // Index 10 sets rowid to its own value and index 11 is the WHERE key, so an update never moves
    // a row to a different rowid.
    statement.bindLong(10, model.getRowid());
    statement.bindLong(11, model.getRowid());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
                                          InterceptionMessageModel model) {
    statement.bindLong(1, model.getRowid());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, InterceptionMessageModel model) {
    values.put("`imsi`", model.getImsi());
    values.put("`time`", model.getTime());
    values.put("`isRead`", model.isRead() ? 1 : 0);
    values.put("`text`", model.getText());
    values.put("`number`", model.getNumber());
    values.put("`countryCode`", model.getCountryCode());
    values.put("`normalizedNumber`", model.getNormalizedNumber());
    values.put("`token`", model.getToken());
    values.put("`interceptionType`", model.getInterceptionType());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, InterceptionMessageModel model) {
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setTime(cursor.getStringOrDefault("time"));
    // A missing or NULL isRead column reads as false rather than throwing.
    int index_isRead = cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.setRead(cursor.getBoolean(index_isRead));
    } else {
      model.setRead(false);
    }
    model.setText(cursor.getStringOrDefault("text"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setToken(cursor.getStringOrDefault("token"));
    model.setInterceptionType(cursor.getIntOrDefault("interceptionType"));
    model.setRowid(cursor.getIntOrDefault("rowid"));
  }

  @Override
  public final boolean exists(InterceptionMessageModel model, DatabaseWrapper wrapper) {
    // A rowid of zero or less marks a model that was never inserted. In that case the count query
    // is skipped and the model is reported as absent.
    return model.getRowid() > 0 && SQLite.selectCountOf()
    .from(InterceptionMessageModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InterceptionMessageModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(rowid.eq(model.getRowid()));
    return clause;
  }

  @Override
  public final InterceptionMessageModel newInstance() {
    return new InterceptionMessageModel();
  }

  @Override
  public final String getInsertStatementQuery() {
    // rowid is left out so SQLite assigns it. bindToInsertStatement with start 0 fills exactly
    // these nine placeholders.
    return "INSERT INTO `interceptionMessage`(`imsi`,`time`,`isRead`,`text`,`number`,`countryCode`,`normalizedNumber`,`token`,`interceptionType`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    // The name is accepted with or without backticks. Any other name throws
    // IllegalArgumentException.
    switch (quoted) {
      case "`imsi`": return imsi;
      case "`time`": return time;
      case "`isRead`": return isRead;
      case "`text`": return text;
      case "`number`": return number;
      case "`countryCode`": return countryCode;
      case "`normalizedNumber`": return normalizedNumber;
      case "`token`": return token;
      case "`interceptionType`": return interceptionType;
      case "`rowid`": return rowid;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(InterceptionMessageModel model, Number id) {
    // This writes the rowid SQLite assigned on insert back onto the model, so later update, delete
    // and exists calls find the row.
    model.setRowid(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(InterceptionMessageModel model) {
    return model.getRowid();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "rowid";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `interceptionMessage`(`imsi`,`time`,`isRead`,`text`,`number`,`countryCode`,`normalizedNumber`,`token`,`interceptionType`,`rowid`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final ModelSaver<InterceptionMessageModel> createSingleModelSaver() {
    // This works together with updateAutoIncrement, getAutoIncrementingId and the insert query
    // that omits rowid.
    return new AutoIncrementModelSaver<InterceptionMessageModel>();
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
                                    InterceptionMessageModel model) {
    // The compiled insert lists rowid last, so imsi binds to 1, interceptionType to 9 and rowid
    // to 10.
    bindToInsertStatement(statement, model, 0);
    statement.bindLong(10, model.getRowid());
  }

  @Override
  public final void bindToContentValues(ContentValues values, InterceptionMessageModel model) {
    // rowid is put before the other columns. bindToInsertValues alone omits it, so the database
    // can assign one.
    values.put("`rowid`", model.getRowid());
    bindToInsertValues(values, model);
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `interceptionMessage` WHERE `rowid`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `interceptionMessage` SET `imsi`=?,`time`=?,`isRead`=?,`text`=?,`number`=?,`countryCode`=?,`normalizedNumber`=?,`token`=?,`interceptionType`=?,`rowid`=? WHERE `rowid`=?";
  }
}
