/*
 * Maps BlackListModel objects to rows of the `blackList` table and back for DBFlow's ModelAdapter.
 * The bind methods copy model getters into ContentValues or numbered statement slots in column
 * order, and loadFromCursor copies a row back through the setters. normalizedNumber is the only
 * key, so update, delete and exists all find the row by it, either through a `normalizedNumber`=?
 * placeholder or getPrimaryConditionClause. A null string is always stored as "" and read back as
 * "", so a null field comes back from the database as an empty string.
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

/**
 * This is generated code. Please do not modify
 */
public final class BlackListModel_Table extends ModelAdapter<BlackListModel> {
  public static final Property<String> countryCode = new Property<>(BlackListModel.class, "countryCode");

  public static final Property<String> number = new Property<>(BlackListModel.class, "number");

  /**
   * Primary Key
   */
  public static final Property<String> normalizedNumber = new Property<>(BlackListModel.class, "normalizedNumber");

  /**
   * Order matches the column order used by the creation and insert queries below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{countryCode, number, normalizedNumber};

  public BlackListModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BlackListModel> getModelClass() {
    return BlackListModel.class;
  }

  @Override
  public final BlackListModel newInstance() {
    return new BlackListModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so "number" and "`number`" reach the same case;
    // any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`countryCode`": {
        return countryCode;
      }
      case "`number`": {
        return number;
      }
      case "`normalizedNumber`": {
        return normalizedNumber;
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
  public final void bindToInsertValues(ContentValues values, BlackListModel model) {
    // A null getter value becomes "", so these columns never receive SQL NULL here; two models
    // with a null normalizedNumber therefore share the key "".
    values.put("`countryCode`", model.getCountryCode() != null ? model.getCountryCode() : "");
    values.put("`number`", model.getNumber() != null ? model.getNumber() : "");
    values.put("`normalizedNumber`", model.getNormalizedNumber() != null ? model.getNormalizedNumber() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BlackListModel model, int start) {
    // start offsets the slots so the three values can follow earlier bindings; with start 0 they
    // fill slots 1, 2 and 3, matching the placeholders of getCompiledStatementQuery.
    if (model.getCountryCode() != null) {
      statement.bindString(start + 1, model.getCountryCode());
    } else {
      statement.bindString(start + 1, "");
    }
    if (model.getNumber() != null) {
      statement.bindString(start + 2, model.getNumber());
    } else {
      statement.bindString(start + 2, "");
    }
    if (model.getNormalizedNumber() != null) {
      statement.bindString(start + 3, model.getNormalizedNumber());
    } else {
      statement.bindString(start + 3, "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BlackListModel model) {
    // Slots 1 to 3 fill the SET list of getUpdateStatementQuery.
    if (model.getCountryCode() != null) {
      statement.bindString(1, model.getCountryCode());
    } else {
      statement.bindString(1, "");
    }
    if (model.getNumber() != null) {
      statement.bindString(2, model.getNumber());
    } else {
      statement.bindString(2, "");
    }
    if (model.getNormalizedNumber() != null) {
      statement.bindString(3, model.getNormalizedNumber());
    } else {
      statement.bindString(3, "");
    }
    // Slot 4 fills the WHERE placeholder with the same key, so the update targets the row whose
    // normalizedNumber equals the model's current value.
    if (model.getNormalizedNumber() != null) {
      statement.bindString(4, model.getNormalizedNumber());
    } else {
      statement.bindString(4, "");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BlackListModel model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    if (model.getNormalizedNumber() != null) {
      statement.bindString(1, model.getNormalizedNumber());
    } else {
      statement.bindString(1, "");
    }
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BlackListModel model) {
    // Each column absent from the cursor or holding NULL yields "", consistent with how the bind
    // methods store nulls.
    model.setCountryCode(cursor.getStringOrDefault("countryCode", ""));
    model.setNumber(cursor.getStringOrDefault("number", ""));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber", ""));
  }

  @Override
  public final boolean exists(BlackListModel model, DatabaseWrapper wrapper) {
    // Counts rows whose normalizedNumber equals the model's; unlike the auto-increment adapter
    // there is no shortcut, so every call queries the database.
    return SQLite.selectCountOf()
    .from(BlackListModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BlackListModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(normalizedNumber.eq(model.getNormalizedNumber()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // With no auto-increment column, the key is part of every insert and the caller must set it.
    return "INSERT INTO `blackList`(`countryCode`,`number`,`normalizedNumber`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on each schema setup without failing on an existing table.
    return "CREATE TABLE IF NOT EXISTS `blackList`(`countryCode` TEXT, `number` TEXT, `normalizedNumber` TEXT, PRIMARY KEY(`normalizedNumber`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `blackList` WHERE `normalizedNumber`=?";
  }

  @Override
  public final String getTableName() {
    return "`blackList`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `blackList` SET `countryCode`=?,`number`=?,`normalizedNumber`=? WHERE `normalizedNumber`=?";
  }
}
