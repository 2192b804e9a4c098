/*
 * Maps ContactTagModel objects to rows of the contactTag table, whose key column is tagId and
 * whose other column is tagName. Writes go through ContentValues or prepared statements, and their
 * placeholder positions follow the SQL strings returned at the end of the class. Reads fill a
 * model from a cursor, and existence checks count the rows that match the key clause. Null fields
 * are written as empty strings, and null column values are read back as empty strings, so a null
 * field comes back from storage as "".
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

public final class ContactTagModel_Table extends ModelAdapter<ContactTagModel> {
  /**
   * Primary Key
   */
  public static final Property<String> tagId = new Property<String>(ContactTagModel.class, "tagId");

  public static final Property<String> tagName = new Property<String>(ContactTagModel.class, "tagName");

  /**
   * The order matches the column lists in the insert and creation queries below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{tagId,tagName};

  public ContactTagModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ContactTagModel> getModelClass() {
    return ContactTagModel.class;
  }

  @Override
  public final ContactTagModel newInstance() {
    return new ContactTagModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both tagId and `tagId` match the backticked case labels; any other name,
    // such as a column of another table, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`tagId`":  {
        return tagId;
      }
      case "`tagName`":  {
        return tagName;
      }
      default:  {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ContactTagModel model) {
    // Empty strings replace nulls because both columns are declared NOT NULL ON CONFLICT FAIL,
    // where a null would make the write fail.
    values.put("`tagId`", model.getTagId() != null ? model.getTagId() : "");
    values.put("`tagName`", model.getTagName() != null ? model.getTagName() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ContactTagModel model,
      int start) {
    // Placeholders are numbered from start + 1, so a caller can place these two values after
    // others in a larger statement; with start 0 they fill positions 1 and 2 of the insert query.
    if (model.getTagId() != null) {
      statement.bindString(start + 1,model.getTagId());
    } else {
      statement.bindString(start + 1,"");
    }
    if (model.getTagName() != null) {
      statement.bindString(start + 2,model.getTagName());
    } else {
      statement.bindString(start + 2,"");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ContactTagModel model) {
    // Positions 1 and 2 fill the SET list and position 3 fills the WHERE key of the update query,
    // so tagId is bound twice and the row is matched by the same key it is given.
    if (model.getTagId() != null) {
      statement.bindString(1,model.getTagId());
    } else {
      statement.bindString(1,"");
    }
    if (model.getTagName() != null) {
      statement.bindString(2,model.getTagName());
    } else {
      statement.bindString(2,"");
    }
    if (model.getTagId() != null) {
      statement.bindString(3,model.getTagId());
    } else {
      statement.bindString(3,"");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ContactTagModel model) {
    if (model.getTagId() != null) {
      // This binds the one placeholder of the delete query, so only the row with this tagId is
      // removed.
      statement.bindString(1,model.getTagId());
    } else {
      statement.bindString(1,"");
    }
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ContactTagModel model) {
    // Column names are looked up unquoted, and a null value becomes an empty string.
    model.setTagId(cursor.getStringOrDefault("tagId", ""));
    model.setTagName(cursor.getStringOrDefault("tagName", ""));
  }

  @Override
  public final boolean exists(ContactTagModel model, DatabaseWrapper wrapper) {
    // This counts the rows matching the primary key clause and returns true when any exist.
    return SQLite.selectCountOf()
    .from(ContactTagModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ContactTagModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only tagId forms the key, so two models with the same tagId but different names address the
    // same row.
    clause.and(tagId.eq(model.getTagId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `contactTag`(`tagId`,`tagName`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // For the NOT NULL columns, ON CONFLICT FAIL stops the failing statement but keeps the changes
    // it already made and leaves the transaction open.
    return "CREATE TABLE IF NOT EXISTS `contactTag`(`tagId` TEXT NOT NULL ON CONFLICT FAIL, `tagName` TEXT NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`tagId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `contactTag` WHERE `tagId`=?";
  }

  @Override
  public final String getTableName() {
    return "`contactTag`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `contactTag` SET `tagId`=?,`tagName`=? WHERE `tagId`=?";
  }
}
