/*
 * Maps ContactModel to the contact table, keyed by contactKey alone, and cascades writes to the
 * model's phone list. The column bindings, cursor loading and SQL strings follow the ModelAdapter
 * contract that DBFlow drives. The overridden save, insert, update and delete methods first run
 * the base operation on the contact row, then pass the same call (and the same DatabaseWrapper,
 * when one is given) to the PhoneModel adapter for every phone returned by getPhones. Unlike the
 * card link table, null strings are stored as SQL NULL here.
 */
package com.ixvonia.simbox.dbflow.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ContactModel_Table extends ModelAdapter<ContactModel> {
  public static final Property<String> contactKey = new Property<String>(ContactModel.class, "contactKey");

  public static final Property<String> contactName = new Property<String>(ContactModel.class, "contactName");

  public static final Property<String> photoName = new Property<String>(ContactModel.class, "photoName");

  public static final Property<Boolean> isMark = new Property<Boolean>(ContactModel.class, "isMark");

  public static final Property<String> sortKey = new Property<String>(ContactModel.class, "sortKey");

  public static final Property<String> spellFirstChar = new Property<String>(ContactModel.class, "spellFirstChar");

  public static final Property<String> simplifiedSpell = new Property<String>(ContactModel.class, "simplifiedSpell");

  public static final Property<String> spell = new Property<String>(ContactModel.class, "spell");

  public static final Property<String> prefix = new Property<String>(ContactModel.class, "prefix");

  public static final Property<String> identifier = new Property<String>(ContactModel.class, "identifier");

  /**
   * This order must match the column lists in the insert and update SQL, since the bind methods
   * use fixed positions: contactKey is 1, isMark is 4, identifier is 10.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{contactKey,contactName,photoName,isMark,sortKey,spellFirstChar,simplifiedSpell,spell,prefix,identifier};

  public ContactModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ContactModel> getModelClass() {
    return ContactModel.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Names are quoted before matching, so callers can pass either bare or backtick-quoted column
    // names; unknown names throw.
    final String name = QueryBuilder.quoteIfNeeded(columnName);
    switch(name) {
      case "`contactKey`": {
        return contactKey;
      }
      case "`contactName`": {
        return contactName;
      }
      case "`photoName`": {
        return photoName;
      }
      case "`isMark`": {
        return isMark;
      }
      case "`sortKey`": {
        return sortKey;
      }
      case "`spellFirstChar`": {
        return spellFirstChar;
      }
      case "`simplifiedSpell`": {
        return simplifiedSpell;
      }
      case "`spell`": {
        return spell;
      }
      case "`prefix`": {
        return prefix;
      }
      case "`identifier`": {
        return identifier;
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
    return "`contact`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ContactModel model) {
    values.put("`contactKey`", model.getContactKey());
    values.put("`contactName`", model.getContactName());
    values.put("`photoName`", model.getPhotoName());
    // The boolean is stored as INTEGER 1 or 0, because SQLite has no boolean column type.
    values.put("`isMark`", model.isMark() ? 1 : 0);
    values.put("`sortKey`", model.getSortKey());
    values.put("`spellFirstChar`", model.getSpellFirstChar());
    values.put("`simplifiedSpell`", model.getSimplifiedSpell());
    values.put("`spell`", model.getSpell());
    values.put("`prefix`", model.getPrefix());
    values.put("`identifier`", model.getIdentifier());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ContactModel model,
      int start) {
    // bindStringOrNull writes SQL NULL for a null field, so any text column except the key may be
    // empty. With start 0, contactKey binds ?1 and identifier binds ?10.
    statement.bindStringOrNull(start + 1, model.getContactKey());
    statement.bindStringOrNull(start + 2, model.getContactName());
    statement.bindStringOrNull(start + 3, model.getPhotoName());
    // isMark always binds a number, never NULL, because the primitive boolean is turned into 1 or
    // 0.
    statement.bindLong(start + 4, model.isMark() ? 1 : 0);
    statement.bindStringOrNull(start + 5, model.getSortKey());
    statement.bindStringOrNull(start + 6, model.getSpellFirstChar());
    statement.bindStringOrNull(start + 7, model.getSimplifiedSpell());
    statement.bindStringOrNull(start + 8, model.getSpell());
    statement.bindStringOrNull(start + 9, model.getPrefix());
    statement.bindStringOrNull(start + 10, model.getIdentifier());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ContactModel model) {
    // Indexes 1 to 10 fill the SET list in the same order as ALL_COLUMN_PROPERTIES.
    statement.bindStringOrNull(1, model.getContactKey());
    statement.bindStringOrNull(2, model.getContactName());
    statement.bindStringOrNull(3, model.getPhotoName());
    statement.bindLong(4, model.isMark() ? 1 : 0);
    statement.bindStringOrNull(5, model.getSortKey());
    statement.bindStringOrNull(6, model.getSpellFirstChar());
    statement.bindStringOrNull(7, model.getSimplifiedSpell());
    statement.bindStringOrNull(8, model.getSpell());
    statement.bindStringOrNull(9, model.getPrefix());
    statement.bindStringOrNull(10, model.getIdentifier());
    // Index 11 is the WHERE contactKey=? placeholder. Because index 1 writes the same key again,
    // an update never moves the row to a new key.
    statement.bindStringOrNull(11, model.getContactKey());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ContactModel model) {
    // Only the primary key is needed, since the delete query filters on contactKey alone.
    statement.bindStringOrNull(1, model.getContactKey());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ContactModel model) {
    // The no-default getter leaves a missing or NULL text column as null on the model.
    model.setContactKey(cursor.getStringOrDefault("contactKey"));
    model.setContactName(cursor.getStringOrDefault("contactName"));
    model.setPhotoName(cursor.getStringOrDefault("photoName"));
    // A missing column (index -1) or a NULL value both give false, so rows written before isMark
    // held a value still load.
    int index_IsMark = cursor.getColumnIndex("isMark");
    if(index_IsMark != -1 && !cursor.isNull(index_IsMark)) {
      model.setMark(cursor.getBoolean(index_IsMark));
    } else {
      model.setMark(false);
    }
    model.setSortKey(cursor.getStringOrDefault("sortKey"));
    model.setSpellFirstChar(cursor.getStringOrDefault("spellFirstChar"));
    model.setSimplifiedSpell(cursor.getStringOrDefault("simplifiedSpell"));
    model.setSpell(cursor.getStringOrDefault("spell"));
    model.setPrefix(cursor.getStringOrDefault("prefix"));
    model.setIdentifier(cursor.getStringOrDefault("identifier"));
    model.getPhones();
  }

  @Override
  public final boolean exists(ContactModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ContactModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ContactModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A single equality on contactKey; exists counts rows that match it.
    clause.and(contactKey.eq(model.getContactKey()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // contactKey is the only primary key, so a second save with the same key updates the row
    // instead of adding one.
    return "CREATE TABLE IF NOT EXISTS `contact`(`contactKey` TEXT, `contactName` TEXT, `photoName` TEXT, `isMark` INTEGER, `sortKey` TEXT, `spellFirstChar` TEXT, `simplifiedSpell` TEXT, `spell` TEXT, `prefix` TEXT, `identifier` TEXT, PRIMARY KEY(`contactKey`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `contact`(`contactKey`,`contactName`,`photoName`,`isMark`,`sortKey`,`spellFirstChar`,`simplifiedSpell`,`spell`,`prefix`,`identifier`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final ContactModel newInstance() {
    return new ContactModel();
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `contact` WHERE `contactKey`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `contact` SET `contactKey`=?,`contactName`=?,`photoName`=?,`isMark`=?,`sortKey`=?,`spellFirstChar`=?,`simplifiedSpell`=?,`spell`=?,`prefix`=?,`identifier`=? WHERE `contactKey`=?";
  }

  @Override
  public final boolean delete(ContactModel model) {
    // The contact row is deleted first, and its result is what gets returned; the phone deletions
    // after it do not affect the return value.
    boolean deleted = super.delete(model);
    if(model.getPhones() != null) {
      FlowManager.getModelAdapter(PhoneModel.class).deleteAll(model.getPhones());
    }
    // Phones are cleared even when the list was null, so the model holds no stale children after
    // the delete.
    model.setPhones(null);
    return deleted;
  }

  @Override
  public final boolean delete(ContactModel model, DatabaseWrapper wrapper) {
    boolean deleted = super.delete(model, wrapper);
    if(model.getPhones() != null) {
      // The wrapper is passed on so the phone deletions run on the same database connection as the
      // contact delete.
      FlowManager.getModelAdapter(PhoneModel.class).deleteAll(model.getPhones(), wrapper);
    }
    model.setPhones(null);
    return deleted;
  }

  @Override
  public final boolean save(ContactModel model) {
    // The save result comes only from the contact row; phones are then saved one by one through
    // their own adapter.
    boolean saved = super.save(model);
    if(model.getPhones() != null) {
      FlowManager.getModelAdapter(PhoneModel.class).saveAll(model.getPhones());
    }
    return saved;
  }

  @Override
  public final long insert(ContactModel model) {
    // The returned id is the contact insert result; the phone inserts that follow do not change
    // it.
    long id = super.insert(model);
    if(model.getPhones() != null) {
      FlowManager.getModelAdapter(PhoneModel.class).insertAll(model.getPhones());
    }
    return id;
  }

  @Override
  public final boolean update(ContactModel model) {
    // Phones are updated after the contact and only when the list is non-null; an empty list
    // changes no phone rows.
    boolean updated = super.update(model);
    if(model.getPhones() != null) {
      FlowManager.getModelAdapter(PhoneModel.class).updateAll(model.getPhones());
    }
    return updated;
  }

  @Override
  public final boolean save(ContactModel model, DatabaseWrapper wrapper) {
    // The wrapper variants follow the same order as the plain ones but keep the contact and its
    // phones on one wrapper.
    boolean saved = super.save(model, wrapper);
    if(model.getPhones() != null) {
      FlowManager.getModelAdapter(PhoneModel.class).saveAll(model.getPhones(), wrapper);
    }
    return saved;
  }

  @Override
  public final long insert(ContactModel model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    if(model.getPhones() != null) {
      FlowManager.getModelAdapter(PhoneModel.class).insertAll(model.getPhones(), wrapper);
    }
    return id;
  }

  @Override
  public final boolean update(ContactModel model, DatabaseWrapper wrapper) {
    boolean updated = super.update(model, wrapper);
    if(model.getPhones() != null) {
      FlowManager.getModelAdapter(PhoneModel.class).updateAll(model.getPhones(), wrapper);
    }
    return updated;
  }
}
