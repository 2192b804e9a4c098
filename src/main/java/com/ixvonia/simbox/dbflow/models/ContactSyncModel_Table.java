/*
 * Maps ContactSyncModel to the syncContact table, which holds one row per contactKey with a lock
 * flag, an anchor string and an integer status. DBFlow drives these methods through the
 * ModelAdapter contract: it binds fields to the compiled insert, update and delete statements by
 * fixed position, loads rows back through loadFromCursor and builds its existence check from the
 * contactKey clause. Null strings are stored as SQL NULL. The boolean is stored as INTEGER 1 or 0.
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

public final class ContactSyncModel_Table extends ModelAdapter<ContactSyncModel> {
  public static final Property<String> contactKey = new Property<String>(ContactSyncModel.class, "contactKey");

  public static final Property<Boolean> isLocked = new Property<Boolean>(ContactSyncModel.class, "isLocked");

  public static final Property<String> anchor = new Property<String>(ContactSyncModel.class, "anchor");

  public static final Property<Integer> status = new Property<Integer>(ContactSyncModel.class, "status");

  /**
   * Binding positions follow this order: contactKey 1, isLocked 2, anchor 3, status 4.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{contactKey,isLocked,anchor,status};

  public ContactSyncModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ContactSyncModel> getModelClass() {
    return ContactSyncModel.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    final String name = QueryBuilder.quoteIfNeeded(columnName);
    switch(name) {
      case "`contactKey`": {
        return contactKey;
      }
      case "`isLocked`": {
        return isLocked;
      }
      case "`anchor`": {
        return anchor;
      }
      case "`status`": {
        return status;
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
  public final String getTableName() {
    return "`syncContact`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ContactSyncModel model) {
    values.put("`contactKey`", model.getContactKey());
    // The lock flag becomes 1 or 0 because the column is INTEGER.
    values.put("`isLocked`", model.isLocked() ? 1 : 0);
    values.put("`anchor`", model.getAnchor());
    values.put("`status`", model.getStatus());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ContactSyncModel model,
      int start) {
    // With start 0 the four values fill ?1 to ?4 of the insert query; a non-zero start shifts them
    // all.
    statement.bindStringOrNull(start + 1, model.getContactKey());
    statement.bindLong(start + 2, model.isLocked() ? 1 : 0);
    statement.bindStringOrNull(start + 3, model.getAnchor());
    // status is bound with bindLong and is never NULL.
    statement.bindLong(start + 4, model.getStatus());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ContactSyncModel model) {
    statement.bindStringOrNull(1, model.getContactKey());
    statement.bindLong(2, model.isLocked() ? 1 : 0);
    statement.bindStringOrNull(3, model.getAnchor());
    statement.bindLong(4, model.getStatus());
    // Position 5 is the WHERE key and repeats contactKey, so an update rewrites the row it found
    // without changing its key.
    statement.bindStringOrNull(5, model.getContactKey());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ContactSyncModel model) {
    statement.bindStringOrNull(1, model.getContactKey());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ContactSyncModel model) {
    model.setContactKey(cursor.getStringOrDefault("contactKey"));
    // If the column is missing or NULL, isLocked falls back to false instead of failing the load.
    int index_IsLocked = cursor.getColumnIndex("isLocked");
    if(index_IsLocked != -1 && !cursor.isNull(index_IsLocked)) {
      model.setLocked(cursor.getBoolean(index_IsLocked));
    } else {
      model.setLocked(false);
    }
    model.setAnchor(cursor.getStringOrDefault("anchor"));
    // A missing or NULL status loads as the library's int default instead of throwing.
    model.setStatus(cursor.getIntOrDefault("status"));
  }

  @Override
  public final boolean exists(ContactSyncModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ContactSyncModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ContactSyncModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The match uses only contactKey, the single primary key of this table.
    clause.and(contactKey.eq(model.getContactKey()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Since contactKey is the primary key, each contact has at most one sync row.
    return "CREATE TABLE IF NOT EXISTS `syncContact`(`contactKey` TEXT, `isLocked` INTEGER, `anchor` TEXT, `status` INTEGER, PRIMARY KEY(`contactKey`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `syncContact`(`contactKey`,`isLocked`,`anchor`,`status`) VALUES (?,?,?,?)";
  }

  @Override
  public final ContactSyncModel newInstance() {
    return new ContactSyncModel();
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `syncContact` WHERE `contactKey`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `syncContact` SET `contactKey`=?,`isLocked`=?,`anchor`=?,`status`=? WHERE `contactKey`=?";
  }
}
