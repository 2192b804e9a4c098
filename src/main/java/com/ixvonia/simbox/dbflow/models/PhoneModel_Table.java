/*
 * Maps PhoneModel objects to and from rows of the SQLite table `phone`, keyed by the text column
 * phoneid rather than a generated number. The static Property fields describe the six columns for
 * queries, and getProperty resolves a column name to one of them. The bind methods fill positional
 * parameters of the insert, update and delete SQL strings in one shared column order, and
 * loadFromCursor reads rows back. Since no key is generated, the phoneid the model already holds
 * is what identifies its row.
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

public final class PhoneModel_Table extends ModelAdapter<PhoneModel> {
  /**
   * 主键id
   */
  public static final Property<String> phoneid = new Property<>(PhoneModel.class, "phoneid");

  /**
   * 国家码
   */
  public static final Property<String> countryCode = new Property<>(PhoneModel.class, "countryCode");

  /**
   * 电话
   */
  public static final Property<String> number = new Property<>(PhoneModel.class, "number");

  /**
   * 整理过的电话
   */
  public static final Property<String> normalizedNumber = new Property<>(PhoneModel.class, "normalizedNumber");

  /**
   * 电话类型
   */
  public static final Property<String> typeName = new Property<>(PhoneModel.class, "typeName");

  /**
   * contactKey
   */
  public static final Property<String> contactKey = new Property<>(PhoneModel.class, "contactKey");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{phoneid,countryCode,number,normalizedNumber,typeName,contactKey};

  public PhoneModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PhoneModel> getModelClass() {
    return PhoneModel.class;
  }

  @Override
  public final PhoneModel newInstance() {
    return new PhoneModel();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PhoneModel model) {
    values.put("`phoneid`", model.getPhoneid());
    values.put("`countryCode`", model.getCountryCode());
    values.put("`number`", model.getNumber());
    values.put("`normalizedNumber`", model.getNormalizedNumber());
    values.put("`typeName`", model.getTypeName());
    values.put("`contactKey`", model.getContactKey());
  }

  /**
   * Binds the six columns to 1-based positions offset by start, in the order of
   * getCompiledStatementQuery. phoneid is bound too, because the model supplies the key rather
   * than SQLite.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PhoneModel model,
                                          int start) {
    statement.bindStringOrNull(1 + start, model.getPhoneid());
    statement.bindStringOrNull(2 + start, model.getCountryCode());
    statement.bindStringOrNull(3 + start, model.getNumber());
    statement.bindStringOrNull(4 + start, model.getNormalizedNumber());
    statement.bindStringOrNull(5 + start, model.getTypeName());
    statement.bindStringOrNull(6 + start, model.getContactKey());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PhoneModel model) {
    statement.bindStringOrNull(1, model.getPhoneid());
    statement.bindStringOrNull(2, model.getCountryCode());
    statement.bindStringOrNull(3, model.getNumber());
    statement.bindStringOrNull(4, model.getNormalizedNumber());
    statement.bindStringOrNull(5, model.getTypeName());
    statement.bindStringOrNull(6, model.getContactKey());
    // Parameter 7 repeats phoneid for the WHERE clause of getUpdateStatementQuery, so an update
    // finds the row by the model's phoneid and writes that same value back to the key column.
    statement.bindStringOrNull(7, model.getPhoneid());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PhoneModel model) {
    statement.bindStringOrNull(1, model.getPhoneid());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PhoneModel model) {
    // Every column is read through getStringOrDefault, so a column missing from the cursor or
    // holding NULL leaves the matching field null.
    model.setPhoneid(cursor.getStringOrDefault("phoneid"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setTypeName(cursor.getStringOrDefault("typeName"));
    model.setContactKey(cursor.getStringOrDefault("contactKey"));
  }

  @Override
  public final boolean exists(PhoneModel model, DatabaseWrapper wrapper) {
    // Unlike the message table there is no check on the key before querying, so every call runs a
    // COUNT filtered on phoneid and returns true when a matching row exists.
    return SQLite.selectCountOf()
    .from(PhoneModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PhoneModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(phoneid.eq(model.getPhoneid()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // countryCode, number, normalizedNumber and contactKey are NOT NULL ON CONFLICT FAIL, so a
    // model with any of them null cannot be inserted or updated; phoneid is declared as the
    // table's primary key.
    return "CREATE TABLE IF NOT EXISTS `phone`(`phoneid` TEXT, `countryCode` TEXT NOT NULL ON CONFLICT FAIL, `number` TEXT NOT NULL ON CONFLICT FAIL, `normalizedNumber` TEXT NOT NULL ON CONFLICT FAIL, `typeName` TEXT, `contactKey` TEXT NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`phoneid`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `phone`(`phoneid`,`countryCode`,`number`,`normalizedNumber`,`typeName`,`contactKey`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `phone` SET `phoneid`=?,`countryCode`=?,`number`=?,`normalizedNumber`=?,`typeName`=?,`contactKey`=? WHERE `phoneid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `phone` WHERE `phoneid`=?";
  }

  @Override
  public final String getTableName() {
    return "`phone`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted before matching, so "number" and "`number`" both resolve to the number
    // Property. Names outside these six columns throw IllegalArgumentException.
    switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`phoneid`": {
        return phoneid;
      }
      case "`countryCode`": {
        return countryCode;
      }
      case "`number`": {
        return number;
      }
      case "`normalizedNumber`": {
        return normalizedNumber;
      }
      case "`typeName`": {
        return typeName;
      }
      case "`contactKey`": {
        return contactKey;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
