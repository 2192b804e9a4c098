/*
 * Maps ContactTagRelationModel objects to the contactTagRelation table, where each row pairs a
 * tagId with a contactKey and the pair together is the primary key. Inserts, updates and deletes
 * bind values to the positional placeholders of the SQL strings at the end of the class. Reads
 * fill a model from a cursor, and existence checks count the rows matching both key columns. Null
 * fields are written as empty strings, and null column values read back as empty strings. Because
 * both columns form the key, a row holds nothing beyond the link itself.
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

public final class ContactTagRelationModel_Table extends ModelAdapter<ContactTagRelationModel> {
  /**
   * Primary Key
   */
  public static final Property<String> tagId = new Property<String>(ContactTagRelationModel.class, "tagId");

  public static final Property<String> contactKey = new Property<String>(ContactTagRelationModel.class, "contactKey");

  /**
   * The order matches the column lists of the insert and creation queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{tagId,contactKey};

  public ContactTagRelationModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ContactTagRelationModel> getModelClass() {
    return ContactTagRelationModel.class;
  }

  @Override
  public final ContactTagRelationModel newInstance() {
    return new ContactTagRelationModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both contactKey and `contactKey` match the backticked labels, and an
    // unknown name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`tagId`":  {
        return tagId;
      }
      case "`contactKey`":  {
        return contactKey;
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
  public final void bindToInsertValues(ContentValues values, ContactTagRelationModel model) {
    // Empty strings replace nulls because both columns are declared NOT NULL ON CONFLICT FAIL.
    values.put("`tagId`", model.getTagId() != null ? model.getTagId() : "");
    values.put("`contactKey`", model.getContactKey() != null ? model.getContactKey() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ContactTagRelationModel model, int start) {
    // Values go to start + 1 and start + 2; with start 0 they fill the two placeholders of the
    // insert query in the order tagId, contactKey.
    if (model.getTagId() != null) {
      statement.bindString(start + 1,model.getTagId());
    } else {
      statement.bindString(start + 1,"");
    }
    if (model.getContactKey() != null) {
      statement.bindString(start + 2,model.getContactKey());
    } else {
      statement.bindString(start + 2,"");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      ContactTagRelationModel model) {
    // Positions 1 and 2 set the new values, and positions 3 and 4 find the existing row by the
    // same pair. As a result, changing either field on the model makes the update target the row
    // with the new pair rather than the old one.
    if (model.getTagId() != null) {
      statement.bindString(1,model.getTagId());
    } else {
      statement.bindString(1,"");
    }
    if (model.getContactKey() != null) {
      statement.bindString(2,model.getContactKey());
    } else {
      statement.bindString(2,"");
    }
    if (model.getTagId() != null) {
      statement.bindString(3,model.getTagId());
    } else {
      statement.bindString(3,"");
    }
    if (model.getContactKey() != null) {
      statement.bindString(4,model.getContactKey());
    } else {
      statement.bindString(4,"");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      ContactTagRelationModel model) {
    // Both placeholders of the delete query are bound, so only the single link with this exact tag
    // and contact is removed.
    if (model.getTagId() != null) {
      statement.bindString(1,model.getTagId());
    } else {
      statement.bindString(1,"");
    }
    if (model.getContactKey() != null) {
      statement.bindString(2,model.getContactKey());
    } else {
      statement.bindString(2,"");
    }
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ContactTagRelationModel model) {
    // Column names are looked up unquoted, and a null value becomes an empty string.
    model.setTagId(cursor.getStringOrDefault("tagId", ""));
    model.setContactKey(cursor.getStringOrDefault("contactKey", ""));
  }

  @Override
  public final boolean exists(ContactTagRelationModel model, DatabaseWrapper wrapper) {
    // This returns true when at least one row matches both tagId and contactKey.
    return SQLite.selectCountOf()
    .from(ContactTagRelationModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ContactTagRelationModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The two conditions are joined with AND, so a tag linked to many contacts is matched one link
    // at a time.
    clause.and(tagId.eq(model.getTagId()));
    clause.and(contactKey.eq(model.getContactKey()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `contactTagRelation`(`tagId`,`contactKey`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The composite key lets one tag link to many contacts and one contact carry many tags, while
    // a repeated pair violates the key.
    return "CREATE TABLE IF NOT EXISTS `contactTagRelation`(`tagId` TEXT NOT NULL ON CONFLICT FAIL, `contactKey` TEXT NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`tagId`, `contactKey`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `contactTagRelation` WHERE `tagId`=? AND `contactKey`=?";
  }

  @Override
  public final String getTableName() {
    return "`contactTagRelation`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET and WHERE lists use the same columns in the same order, which is why
    // bindToUpdateStatement binds each value twice.
    return "UPDATE `contactTagRelation` SET `tagId`=?,`contactKey`=? WHERE `tagId`=? AND `contactKey`=?";
  }
}
