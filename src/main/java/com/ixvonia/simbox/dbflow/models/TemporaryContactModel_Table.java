/*
 * Maps TemporaryContactModel objects to the `temporaryContact` table, which holds a text
 * contactKey and two integer times. The Property fields name the columns, and getProperty and
 * ALL_COLUMN_PROPERTIES return them. The insert and update bind methods fill placeholders in the
 * column order of the SQL strings below. loadFromCursor turns a row back into a model. exists and
 * getPrimaryConditionClause both identify a row by contactKey alone.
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

public final class TemporaryContactModel_Table extends ModelAdapter<TemporaryContactModel> {

  /**
   * The column references for each of the columns used in {@link TemporaryContactModel}.
   */
  public static final Property<String> contactKey = new Property<String>(TemporaryContactModel.class, "contactKey");

  /**
   * The times are boxed Long, so a model can hold null, which bindNumberOrNull passes on as SQL
   * NULL.
   */
  public static final Property<Long> endTime = new Property<Long>(TemporaryContactModel.class, "endTime");

  public static final Property<Long> startTime = new Property<Long>(TemporaryContactModel.class, "startTime");

  @Override
  public final Class<TemporaryContactModel> getModelClass() {
    return TemporaryContactModel.class;
  }

  @Override
  public final TemporaryContactModel newInstance() {
    return new TemporaryContactModel();
  }

  @Override
  public final Property getProperty(String s) {
    // Backticks are added only when missing, so quoted and unquoted names both match.
    s = QueryBuilder.quoteIfNeeded(s);
    switch (s) {
      case "`contactKey`": {
        return contactKey;
      }
      case "`endTime`": {
        return endTime;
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

  /**
   * Creates database table schema
   */
  @Override
  public final String getCreationQuery() {
    // The key is TEXT and the two times are INTEGER, none of them NULL. An insert that repeats a
    // stored contactKey is ignored. IF NOT EXISTS keeps any existing table unchanged.
    return "CREATE TABLE IF NOT EXISTS `temporaryContact`(`contactKey` TEXT NOT NULL ON CONFLICT FAIL, `endTime` INTEGER NOT NULL ON CONFLICT FAIL, `startTime` INTEGER NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`contactKey`) ON CONFLICT IGNORE)";
  }

  /**
   * Binds the content values to insert
   */
  @Override
  public final void bindToInsertValues(ContentValues values,
      TemporaryContactModel model) {
    values.put("`contactKey`", model.getContactKey());
    // The Long values are passed boxed, so a null time goes in as NULL rather than 0 (and the
    // NOT NULL columns reject the row).
    values.put("`endTime`", model.getEndTime());
    values.put("`startTime`", model.getStartTime());
  }

  /**
   * Binds the values to insert
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      TemporaryContactModel model, int start) {
    // start offsets all three indexes. With start 0 they fill placeholders 1 to 3 in the column
    // order of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getContactKey());
    statement.bindNumberOrNull(2 + start, model.getEndTime());
    statement.bindNumberOrNull(3 + start, model.getStartTime());
  }

  /**
   * Binds the values for update
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      TemporaryContactModel model) {
    // Placeholders 1 to 3 are the SET list in insert order. Because a repeated key is skipped on
    // insert, new times for a stored key are written through this update path.
    statement.bindStringOrNull(1, model.getContactKey());
    statement.bindNumberOrNull(2, model.getEndTime());
    statement.bindNumberOrNull(3, model.getStartTime());
    // The WHERE placeholder reuses the model's current contactKey, so the row is found by the key
    // the model holds now.
    statement.bindStringOrNull(4, model.getContactKey());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      TemporaryContactModel model) {
    statement.bindStringOrNull(1, model.getContactKey());
  }

  /**
   * Converts {@link FlowCursor} to an object
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor,
      TemporaryContactModel model) {
    model.setContactKey(cursor.getStringOrDefault("contactKey"));
    // getLongOrDefault with a null default returns null when the column is NULL or missing. Since
    // the schema makes both times NOT NULL, rows read from this table carry values.
    model.setEndTime(cursor.getLongOrDefault("endTime", null));
    model.setStartTime(cursor.getLongOrDefault("startTime", null));
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TemporaryContactModel model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // contactKey is the sole primary key, so this one equality identifies at most one row.
    clause.and(contactKey.eq(model.getContactKey()));
    return clause;
  }

  @Override
  public final boolean exists(TemporaryContactModel model,
      DatabaseWrapper wrapper) {
    // This counts rows matching the key clause. hasData reports whether any exist.
    return SQLite.selectCountOf()
        .from(TemporaryContactModel.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `temporaryContact`(`contactKey`,`endTime`,`startTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `temporaryContact` SET `contactKey`=?,`endTime`=?,`startTime`=? WHERE `contactKey`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `temporaryContact` WHERE `contactKey`=?";
  }

  @Override
  public final String getTableName() {
    return "`temporaryContact`";
  }

  /**
   * The order matches the creation, insert and update column lists.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {
      contactKey, endTime, startTime};

  /**
   * The database definition is passed to ModelAdapter.
   */
  public TemporaryContactModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
