/*
 * Maps the cardContact link table, which pairs an imsi with a contactKey, to and from
 * CardContactModel through the DBFlow ModelAdapter contract. The library calls these methods to
 * bind placeholder values, read cursor rows and build the primary-key clause used by exists. The
 * static Property fields are what query code uses to name the two columns. Both columns together
 * form the composite key. Every write path binds a null field as an empty string, and reads turn a
 * missing value back into an empty string.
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

public final class CardContactModel_Table extends ModelAdapter<CardContactModel> {
  public static final Property<String> imsi = new Property<String>(CardContactModel.class, "imsi");

  public static final Property<String> contactKey = new Property<String>(CardContactModel.class, "contactKey");

  /**
   * Column order here matches the creation and insert SQL: imsi first, then contactKey.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{imsi,contactKey};

  public CardContactModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CardContactModel> getModelClass() {
    return CardContactModel.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first means "imsi" and "`imsi`" both reach the same case; any other name throws
    // instead of returning null.
    final String name = QueryBuilder.quoteIfNeeded(columnName);
    switch(name) {
      case "`imsi`": {
        return imsi;
      }
      case "`contactKey`": {
        return contactKey;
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
    return "`cardContact`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CardContactModel model) {
    // A null field is stored as "" because both columns are declared NOT NULL ON CONFLICT FAIL,
    // and a real null would make the write fail.
    values.put("`imsi`", model.getImsi() != null ? model.getImsi() : "");
    values.put("`contactKey`", model.getContactKey() != null ? model.getContactKey() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CardContactModel model,
      int start) {
    // start shifts the placeholder indexes so the row can sit inside a larger statement: with
    // start 0 the values go to ?1 and ?2 of the compiled INSERT.
    if (model.getImsi() != null) {
      statement.bindString(start + 1, model.getImsi());
    } else {
      statement.bindString(start + 1, "");
    }
    if (model.getContactKey() != null) {
      statement.bindString(start + 2, model.getContactKey());
    } else {
      statement.bindString(start + 2, "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CardContactModel model) {
    // Placeholders 1 and 2 fill the SET list of the update query, with the same null-to-empty rule
    // as inserts.
    if (model.getImsi() != null) {
      statement.bindString(1, model.getImsi());
    } else {
      statement.bindString(1, "");
    }
    if (model.getContactKey() != null) {
      statement.bindString(2, model.getContactKey());
    } else {
      statement.bindString(2, "");
    }
    // Placeholders 3 and 4 repeat the same two values for the WHERE clause, so the row is found by
    // its current key and the SET writes back identical values.
    if (model.getImsi() != null) {
      statement.bindString(3, model.getImsi());
    } else {
      statement.bindString(3, "");
    }
    if (model.getContactKey() != null) {
      statement.bindString(4, model.getContactKey());
    } else {
      statement.bindString(4, "");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CardContactModel model) {
    // Both key columns are bound so the delete removes only the one matching pair; other contacts
    // linked to the same imsi remain.
    if (model.getImsi() != null) {
      statement.bindString(1, model.getImsi());
    } else {
      statement.bindString(1, "");
    }
    if (model.getContactKey() != null) {
      statement.bindString(2, model.getContactKey());
    } else {
      statement.bindString(2, "");
    }
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CardContactModel model) {
    // If a column is missing or NULL, the field gets "" instead of null, which matches what the
    // write paths store.
    model.setImsi(cursor.getStringOrDefault("imsi", ""));
    model.setContactKey(cursor.getStringOrDefault("contactKey", ""));
  }

  @Override
  public final boolean exists(CardContactModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(CardContactModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CardContactModel model) {
    // The clause ANDs equality on both key columns and is what exists uses for its count query.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(imsi.eq(model.getImsi()));
    clause.and(contactKey.eq(model.getContactKey()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The composite primary key lets one imsi link to many contacts, but each pair can appear only
    // once.
    return "CREATE TABLE IF NOT EXISTS `cardContact`(`imsi` TEXT NOT NULL ON CONFLICT FAIL, `contactKey` TEXT NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`imsi`, `contactKey`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `cardContact`(`imsi`,`contactKey`) VALUES (?,?)";
  }

  @Override
  public final CardContactModel newInstance() {
    return new CardContactModel();
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `cardContact` WHERE `imsi`=? AND `contactKey`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `cardContact` SET `imsi`=?,`contactKey`=? WHERE `imsi`=? AND `contactKey`=?";
  }
}
