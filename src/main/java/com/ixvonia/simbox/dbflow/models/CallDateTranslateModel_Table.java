/*
 * Maps CallDateTranslateModel objects to rows of the `callStateTranslate` table, whose integer _id
 * is assigned by SQLite. Two insert shapes exist: getInsertStatementQuery and bindToInsertValues
 * leave _id out so the database picks it, while getCompiledStatementQuery and
 * bindToStatement/bindToContentValues include it. After an insert, the auto-increment saver stores
 * the new row id back through updateAutoIncrement, and getAutoIncrementingId and exists read it to
 * tell saved models from new ones. The float sender and receiver are stored as REAL and the long
 * time as INTEGER.
 */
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

/**
 * This is generated code. Please do not modify
 */
public final class CallDateTranslateModel_Table extends ModelAdapter<CallDateTranslateModel> {
  public static final Property<Integer> _id = new Property<>(CallDateTranslateModel.class, "_id");

  public static final Property<Float> sender = new Property<>(CallDateTranslateModel.class, "sender");

  public static final Property<Float> receiver = new Property<>(CallDateTranslateModel.class, "receiver");

  public static final Property<Long> time = new Property<>(CallDateTranslateModel.class, "time");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, sender, receiver, time};

  public CallDateTranslateModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CallDateTranslateModel> getModelClass() {
    return CallDateTranslateModel.class;
  }

  @Override
  public final CallDateTranslateModel newInstance() {
    return new CallDateTranslateModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backticks are added to bare names before matching, so "time" and "`time`" both resolve;
    // unknown names throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`sender`": {
        return sender;
      }
      case "`receiver`": {
        return receiver;
      }
      case "`time`": {
        return time;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(CallDateTranslateModel model, Number id) {
    // The id arrives as a Number and is narrowed with intValue, so a row id above
    // Integer.MAX_VALUE would wrap to a different int.
    model.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(CallDateTranslateModel model) {
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<CallDateTranslateModel> createSingleModelSaver() {
    // The saver returned here uses getAutoIncrementingId and updateAutoIncrement to read and store
    // the row id around inserts.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CallDateTranslateModel model) {
    // _id is left out so these values suit the insert where SQLite assigns the id.
    values.put("`sender`", model.getSender());
    values.put("`receiver`", model.getReceiver());
    values.put("`time`", model.getTime());
  }

  @Override
  public final void bindToContentValues(ContentValues values, CallDateTranslateModel model) {
    // Puts _id first, then reuses the insert values, giving every column.
    values.put("`_id`", model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CallDateTranslateModel model, int start) {
    // Floats widen to double for bindDouble; with start 0 the three values fill
    // getInsertStatementQuery's slots 1 to 3.
    statement.bindDouble(start + 1, model.getSender());
    statement.bindDouble(start + 2, model.getReceiver());
    statement.bindLong(start + 3, model.getTime());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CallDateTranslateModel model) {
    statement.bindLong(1, model.get_id());
    // _id takes slot 1, so start is 1 and the other values land in slots 2 to 4, matching the four
    // placeholders of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CallDateTranslateModel model) {
    // Slots 1 to 4 fill the SET list, including _id itself; slot 5 fills the WHERE clause, so the
    // row is located by the model's current _id.
    statement.bindLong(1, model.get_id());
    statement.bindDouble(2, model.getSender());
    statement.bindDouble(3, model.getReceiver());
    statement.bindLong(4, model.getTime());
    statement.bindLong(5, model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CallDateTranslateModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CallDateTranslateModel model) {
    // Each column absent or NULL in the cursor falls back to the cursor's default for that type.
    model.set_id(cursor.getIntOrDefault("_id"));
    model.setSender(cursor.getFloatOrDefault("sender"));
    model.setReceiver(cursor.getFloatOrDefault("receiver"));
    model.setTime(cursor.getLongOrDefault("time"));
  }

  @Override
  public final boolean exists(CallDateTranslateModel model, DatabaseWrapper wrapper) {
    // A model whose _id is 0 or negative, such as a new instance never inserted, returns false
    // without running the count query.
    return model.get_id() > 0 && SQLite.selectCountOf()
    .from(CallDateTranslateModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CallDateTranslateModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `callStateTranslate`(`_id`,`sender`,`receiver`,`time`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
    return "CREATE TABLE IF NOT EXISTS `callStateTranslate`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `sender` REAL, `receiver` REAL, `time` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `callStateTranslate` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omitting _id makes SQLite assign the next id, which updateAutoIncrement then copies into the
    // model.
    return "INSERT INTO `callStateTranslate`(`sender`,`receiver`,`time`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`callStateTranslate`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `callStateTranslate` SET `_id`=?,`sender`=?,`receiver`=?,`time`=? WHERE `_id`=?";
  }
}
