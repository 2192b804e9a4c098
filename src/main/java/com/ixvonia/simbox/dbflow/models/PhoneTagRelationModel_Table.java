/*
 * Maps PhoneTagRelationModel objects to the phoneTagRelation table, linking a tagId to a phone
 * number, its country code, a normalized form, an amount and a relationFrom value, all stored as
 * text. The static Property fields feed typed queries and getProperty. The INSERT and UPDATE
 * strings and the bind methods share one column order. A row is identified by normalizedNumber
 * together with relationFrom, so tagId, number and the other fields are payload that updates can
 * overwrite but inserts cannot replace. loadFromCursor copies each column back into the model by
 * name.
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

public final class PhoneTagRelationModel_Table extends ModelAdapter<PhoneTagRelationModel> {
  public static final Property<String> tagId = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel.class, "tagId");

  public static final Property<String> number = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel.class, "number");

  public static final Property<String> countryCode = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel.class, "countryCode");

  public static final Property<String> normalizedNumber = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel.class, "normalizedNumber");

  public static final Property<String> amount = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel.class, "amount");

  public static final Property<String> relationFrom = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel.class, "relationFrom");

  /**
   * This array uses the column order of the INSERT string: tagId first, then the key columns
   * normalizedNumber and relationFrom at positions 4 and 6.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{tagId,number,countryCode,normalizedNumber,amount,relationFrom};

  public PhoneTagRelationModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PhoneTagRelationModel> getModelClass() {
    return PhoneTagRelationModel.class;
  }

  @Override
  public final String getTableName() {
    return "`phoneTagRelation`";
  }

  @Override
  public final PhoneTagRelationModel newInstance() {
    return new PhoneTagRelationModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are backtick-quoted first, so quoted and bare column names both match. Unknown names
    // throw rather than return null.
    switch(QueryBuilder.quoteIfNeeded(name)) {
      case "`tagId`": {
        return tagId;
      }
      case "`number`": {
        return number;
      }
      case "`countryCode`": {
        return countryCode;
      }
      case "`normalizedNumber`": {
        return normalizedNumber;
      }
      case "`amount`": {
        return amount;
      }
      case "`relationFrom`": {
        return relationFrom;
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
    // Six placeholders in the column order above. bindToInsertStatement fills them at 1+start
    // through 6+start.
    return "INSERT INTO `phoneTagRelation`(`tagId`,`number`,`countryCode`,`normalizedNumber`,`amount`,`relationFrom`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET part covers all six columns, and the last two placeholders repeat the key for the
    // WHERE. An update can change tagId or amount for a number and source, but it cannot move the
    // row to another normalizedNumber or relationFrom.
    return "UPDATE `phoneTagRelation` SET `tagId`=?,`number`=?,`countryCode`=?,`normalizedNumber`=?,`amount`=?,`relationFrom`=? WHERE `normalizedNumber`=? AND `relationFrom`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The delete removes at most one row, because normalizedNumber and relationFrom together form
    // the primary key.
    return "DELETE FROM `phoneTagRelation` WHERE `normalizedNumber`=? AND `relationFrom`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Every column, amount included, is NOT NULL ON CONFLICT FAIL. One null field makes the whole
    // insert fail. An insert that repeats a stored normalizedNumber and relationFrom is ignored.
    return "CREATE TABLE IF NOT EXISTS `phoneTagRelation`(`tagId` TEXT NOT NULL ON CONFLICT FAIL, `number` TEXT NOT NULL ON CONFLICT FAIL, `countryCode` TEXT NOT NULL ON CONFLICT FAIL, `normalizedNumber` TEXT NOT NULL ON CONFLICT FAIL, `amount` TEXT NOT NULL ON CONFLICT FAIL, `relationFrom` TEXT NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`normalizedNumber`, `relationFrom`) ON CONFLICT IGNORE)";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PhoneTagRelationModel model) {
    // ContentValues keys carry the same backtick quoting as the SQL strings. A null getter value
    // is passed on as null and then meets the NOT NULL constraint.
    values.put("`tagId`", model.getTagId());
    values.put("`number`", model.getNumber());
    values.put("`countryCode`", model.getCountryCode());
    values.put("`normalizedNumber`", model.getNormalizedNumber());
    values.put("`amount`", model.getAmount());
    values.put("`relationFrom`", model.getRelationFrom());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PhoneTagRelationModel model,
      int start) {
    // For start 0 the slots are 1 to 6. A nonzero start lets these six values follow others in a
    // multi-row statement.
    statement.bindStringOrNull(1 + start, model.getTagId());
    statement.bindStringOrNull(2 + start, model.getNumber());
    statement.bindStringOrNull(3 + start, model.getCountryCode());
    statement.bindStringOrNull(4 + start, model.getNormalizedNumber());
    statement.bindStringOrNull(5 + start, model.getAmount());
    statement.bindStringOrNull(6 + start, model.getRelationFrom());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PhoneTagRelationModel model) {
    // Unlike the insert, the update uses fixed indices with no start offset.
    statement.bindStringOrNull(1, model.getTagId());
    statement.bindStringOrNull(2, model.getNumber());
    statement.bindStringOrNull(3, model.getCountryCode());
    statement.bindStringOrNull(4, model.getNormalizedNumber());
    statement.bindStringOrNull(5, model.getAmount());
    statement.bindStringOrNull(6, model.getRelationFrom());
    // Slots 7 and 8 bind the WHERE key in the order normalizedNumber, then relationFrom, as the
    // UPDATE string requires.
    statement.bindStringOrNull(7, model.getNormalizedNumber());
    statement.bindStringOrNull(8, model.getRelationFrom());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      PhoneTagRelationModel model) {
    // Only the two key columns are bound, matching the two placeholders of the DELETE string.
    statement.bindStringOrNull(1, model.getNormalizedNumber());
    statement.bindStringOrNull(2, model.getRelationFrom());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PhoneTagRelationModel model) {
    // Every field is read by column name. A column that is absent from the cursor or NULL gives
    // null, whatever the model held before.
    model.setTagId(cursor.getStringOrDefault("tagId"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setAmount(cursor.getStringOrDefault("amount"));
    model.setRelationFrom(cursor.getStringOrDefault("relationFrom"));
  }

  @Override
  public final boolean exists(PhoneTagRelationModel model, DatabaseWrapper wrapper) {
    // Counts rows that share the model's normalizedNumber and relationFrom and reports whether any
    // exist. The other four fields are ignored.
    return SQLite.selectCountOf()
    .from(PhoneTagRelationModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PhoneTagRelationModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key parts join with AND, in the same order as the update and delete WHERE clauses.
    clause.and(normalizedNumber.eq(model.getNormalizedNumber()));
    clause.and(relationFrom.eq(model.getRelationFrom()));
    return clause;
  }
}
