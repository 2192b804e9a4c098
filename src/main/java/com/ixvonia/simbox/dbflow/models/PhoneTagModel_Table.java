/*
 * Maps PhoneTagModel objects to rows of the phoneTag table and back, as a DBFlow ModelAdapter. The
 * static Property fields name the five columns for typed queries. The SQL strings fix the column
 * order, and each bind method fills placeholders in that same order from the model's getters. Rows
 * are identified by the pair language and tagId, which the update and delete WHERE clauses,
 * getPrimaryConditionClause and exists all use. loadFromCursor reverses the binding and turns the
 * stored 0/1 integers back into booleans.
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

public final class PhoneTagModel_Table extends ModelAdapter<PhoneTagModel> {
  /**
   * The boolean columns are stored as INTEGER 0 or 1 by every bind method below.
   */
  public static final Property<Boolean> isDelete = new Property<Boolean>(com.ixvonia.simbox.dbflow.models.PhoneTagModel.class, "isDelete");

  public static final Property<Boolean> isCustom = new Property<Boolean>(com.ixvonia.simbox.dbflow.models.PhoneTagModel.class, "isCustom");

  public static final Property<String> tagName = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagModel.class, "tagName");

  public static final Property<String> language = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagModel.class, "language");

  public static final Property<String> tagId = new Property<String>(com.ixvonia.simbox.dbflow.models.PhoneTagModel.class, "tagId");

  /**
   * The order matches the column order of the INSERT and UPDATE strings. getAllColumnProperties
   * hands out this same shared array on each call, so callers must not write into it.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{isDelete,isCustom,tagName,language,tagId};

  public PhoneTagModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PhoneTagModel> getModelClass() {
    return PhoneTagModel.class;
  }

  @Override
  public final String getTableName() {
    return "`phoneTag`";
  }

  @Override
  public final PhoneTagModel newInstance() {
    return new PhoneTagModel();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks when they are missing, so both tagName and `tagName` select the
    // same Property. Any other name, including a column of another table, throws.
    switch(QueryBuilder.quoteIfNeeded(name)) {
      case "`isDelete`": {
        return isDelete;
      }
      case "`isCustom`": {
        return isCustom;
      }
      case "`tagName`": {
        return tagName;
      }
      case "`language`": {
        return language;
      }
      case "`tagId`": {
        return tagId;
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
    return "INSERT INTO `phoneTag`(`isDelete`,`isCustom`,`tagName`,`language`,`tagId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // There are seven placeholders: the five SET values, then language and tagId again for the
    // WHERE. The key is bound from the same getters in both places, so an update rewrites only the
    // row whose key the model already holds and cannot move it to a new key.
    return "UPDATE `phoneTag` SET `isDelete`=?,`isCustom`=?,`tagName`=?,`language`=?,`tagId`=? WHERE `language`=? AND `tagId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The delete matches on the composite key only, so isDelete, isCustom and tagName play no part
    // in which row is removed.
    return "DELETE FROM `phoneTag` WHERE `language`=? AND `tagId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // All three text columns reject NULL with ON CONFLICT FAIL. A model with a null tagName,
    // language or tagId fails to insert rather than storing a partial row. An insert that repeats
    // a stored language and tagId is ignored.
    return "CREATE TABLE IF NOT EXISTS `phoneTag`(`isDelete` INTEGER, `isCustom` INTEGER, `tagName` TEXT NOT NULL ON CONFLICT FAIL, `language` TEXT NOT NULL ON CONFLICT FAIL, `tagId` TEXT NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`language`, `tagId`) ON CONFLICT IGNORE)";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PhoneTagModel model) {
    // true becomes 1 and false becomes 0, the same encoding that bindToInsertStatement uses.
    values.put("`isDelete`", model.isDelete() ? 1 : 0);
    values.put("`isCustom`", model.isCustom() ? 1 : 0);
    values.put("`tagName`", model.getTagName());
    values.put("`language`", model.getLanguage());
    values.put("`tagId`", model.getTagId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PhoneTagModel model,
      int start) {
    // start shifts every index so that this model's five values can follow other bound values.
    // With start 0 the indices are 1 to 5, matching the INSERT placeholders.
    statement.bindLong(1 + start, model.isDelete() ? 1L : 0L);
    statement.bindLong(2 + start, model.isCustom() ? 1L : 0L);
    statement.bindStringOrNull(3 + start, model.getTagName());
    statement.bindStringOrNull(4 + start, model.getLanguage());
    statement.bindStringOrNull(5 + start, model.getTagId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PhoneTagModel model) {
    statement.bindLong(1, model.isDelete() ? 1L : 0L);
    statement.bindLong(2, model.isCustom() ? 1L : 0L);
    statement.bindStringOrNull(3, model.getTagName());
    statement.bindStringOrNull(4, model.getLanguage());
    statement.bindStringOrNull(5, model.getTagId());
    // Slots 6 and 7 are the WHERE key and must keep the order language, then tagId, of the UPDATE
    // string.
    statement.bindStringOrNull(6, model.getLanguage());
    statement.bindStringOrNull(7, model.getTagId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PhoneTagModel model) {
    statement.bindStringOrNull(1, model.getLanguage());
    statement.bindStringOrNull(2, model.getTagId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PhoneTagModel model) {
    int index_isDelete = cursor.getColumnIndex("isDelete");
    // A missing column (index -1) or a NULL cell leaves the flag false, so a cursor that lacks
    // this column still yields a usable model.
    if (index_isDelete != -1 && !cursor.isNull(index_isDelete)) {
        model.setDelete(cursor.getBoolean(index_isDelete));
    } else {
      model.setDelete(false);
    }
    int index_isCustom = cursor.getColumnIndex("isCustom");
    if (index_isCustom != -1 && !cursor.isNull(index_isCustom)) {
        model.setCustom(cursor.getBoolean(index_isCustom));
    } else {
      model.setCustom(false);
    }
    // The text columns are read by name. getStringOrDefault falls back to null when the column is
    // absent or NULL.
    model.setTagName(cursor.getStringOrDefault("tagName"));
    model.setLanguage(cursor.getStringOrDefault("language"));
    model.setTagId(cursor.getStringOrDefault("tagId"));
  }

  @Override
  public final boolean exists(PhoneTagModel model, DatabaseWrapper wrapper) {
    // Counts the rows that match the model's language and tagId and reports whether any are
    // stored.
    return SQLite.selectCountOf()
    .from(PhoneTagModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PhoneTagModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Both key parts are joined with AND, mirroring the WHERE clause of the update and delete
    // strings.
    clause.and(language.eq(model.getLanguage()));
    clause.and(tagId.eq(model.getTagId()));
    return clause;
  }
}
