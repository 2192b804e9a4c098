/*
 * Maps CallForwardModel objects to rows of the SQLite table `callForward` for DBFlow. It supplies
 * the table schema, the typed column properties, and the SQL text and parameter binding for
 * insert, update, delete and existence checks. The `rowid` column is an autoincrementing primary
 * key: the plain insert leaves it out so SQLite assigns it, and updateAutoIncrement writes the
 * generated value back into the model. Text columns receive an empty string whenever the model
 * field is null, and are read back with an empty-string fallback. Each binding method must place
 * its values in exactly the column order of the query string it is paired with.
 */
package com.ixvonia.simbox.dbflow.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CallForwardModel_Table extends ModelAdapter<CallForwardModel> {

  /**
   * Typed column handles for building queries against `callForward`; each name matches a column in
   * getCreationQuery.
   */
  public static final Property<Integer> rowid = new Property<Integer>(CallForwardModel.class, "rowid");

  public static final Property<String> date = new Property<String>(CallForwardModel.class, "date");

  public static final Property<String> countryCode = new Property<String>(CallForwardModel.class, "countryCode");

  public static final Property<String> imsi = new Property<String>(CallForwardModel.class, "imsi");

  public static final Property<String> telNumber = new Property<String>(CallForwardModel.class, "telNumber");

  public static final Property<Integer> subType = new Property<Integer>(CallForwardModel.class, "subType");

  public static final Property<Integer> cfType = new Property<Integer>(CallForwardModel.class, "cfType");

  public static final Property<Integer> businessType = new Property<Integer>(CallForwardModel.class, "businessType");

  public static final Property<String> message = new Property<String>(CallForwardModel.class, "message");

  public static final Property<String> stateName = new Property<String>(CallForwardModel.class, "stateName");

  public static final Property<Integer> state = new Property<Integer>(CallForwardModel.class, "state");

  public static final Property<Integer> activedState = new Property<Integer>(CallForwardModel.class, "activedState");

  /**
   * Same order as the column list of getCompiledStatementQuery and the creation query, with rowid
   * first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{rowid,date,countryCode,imsi,telNumber,subType,cfType,businessType,message,stateName,state,activedState};

  public CallForwardModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CallForwardModel> getModelClass() {
    return CallForwardModel.class;
  }

  @Override
  public final CallForwardModel newInstance() {
    return new CallForwardModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "date" and "`date`" reach the same
    // case. Any other name, including a column of a different table, falls through to the
    // exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`rowid`": {
        return rowid;
      }
      case "`date`": {
        return date;
      }
      case "`countryCode`": {
        return countryCode;
      }
      case "`imsi`": {
        return imsi;
      }
      case "`telNumber`": {
        return telNumber;
      }
      case "`subType`": {
        return subType;
      }
      case "`cfType`": {
        return cfType;
      }
      case "`businessType`": {
        return businessType;
      }
      case "`message`": {
        return message;
      }
      case "`stateName`": {
        return stateName;
      }
      case "`state`": {
        return state;
      }
      case "`activedState`": {
        return activedState;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(CallForwardModel model, Number id) {
    model.setRowid(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(CallForwardModel model) {
    return model.getRowid();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "rowid";
  }

  @Override
  public final ModelSaver<CallForwardModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<CallForwardModel>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `callForward`(`rowid`,`date`,`countryCode`,`imsi`,`telNumber`,`subType`,`cfType`,`businessType`,`message`,`stateName`,`state`,`activedState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `callForward`(`rowid` INTEGER PRIMARY KEY AUTOINCREMENT, `date` TEXT, `countryCode` TEXT, `imsi` TEXT, `telNumber` TEXT, `subType` INTEGER, `cfType` INTEGER, `businessType` INTEGER, `message` TEXT, `stateName` TEXT, `state` INTEGER, `activedState` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      CallForwardModel model, int start) {
    if(model.getDate() != null){
       statement.bindString(start + 1,model.getDate());
    }else{
       statement.bindString(start + 1,"");
    }
    if(model.getCountryCode() != null){
       statement.bindString(start + 2,model.getCountryCode());
    }else{
       statement.bindString(start + 2,"");
    }
    if(model.getImsi() != null){
       statement.bindString(start + 3,model.getImsi());
    }else{
       statement.bindString(start + 3,"");
    }
    if(model.getTelNumber() != null){
       statement.bindString(start + 4,model.getTelNumber());
    }else{
       statement.bindString(start + 4,"");
    }
    statement.bindLong(start + 5,model.getSubType());
    statement.bindLong(start + 6,model.getCfType());
    statement.bindLong(start + 7,model.getBusinessType());
    if(model.getMessage() != null){
       statement.bindString(start + 8,model.getMessage());
    }else{
       statement.bindString(start + 8,"");
    }
    if(model.getStateName() != null){
       statement.bindString(start + 9,model.getStateName());
    }else{
       statement.bindString(start + 9,"");
    }
    statement.bindLong(start + 10,model.getState());
    statement.bindLong(start + 11,model.getActivedState());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      CallForwardModel model) {
    statement.bindLong(1,model.getRowid());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      CallForwardModel model) {
    // Thirteen parameters for getUpdateStatementQuery: rowid and the 11 fields fill the SET list
    // at indexes 1 to 12. rowid again at index 13 fills the WHERE clause, so the row is matched by
    // the model's current rowid.
    statement.bindLong(1,model.getRowid());
    if(model.getDate() != null){
       statement.bindString(2,model.getDate());
    }else{
       statement.bindString(2,"");
    }
    if(model.getCountryCode() != null){
       statement.bindString(3,model.getCountryCode());
    }else{
       statement.bindString(3,"");
    }
    if(model.getImsi() != null){
       statement.bindString(4,model.getImsi());
    }else{
       statement.bindString(4,"");
    }
    if(model.getTelNumber() != null){
       statement.bindString(5,model.getTelNumber());
    }else{
       statement.bindString(5,"");
    }
    statement.bindLong(6,model.getSubType());
    statement.bindLong(7,model.getCfType());
    statement.bindLong(8,model.getBusinessType());
    if(model.getMessage() != null){
       statement.bindString(9,model.getMessage());
    }else{
       statement.bindString(9,"");
    }
    if(model.getStateName() != null){
       statement.bindString(10,model.getStateName());
    }else{
       statement.bindString(10,"");
    }
    statement.bindLong(11,model.getState());
    statement.bindLong(12,model.getActivedState());
    statement.bindLong(13,model.getRowid());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      CallForwardModel model) {
    // The single placeholder of getDeleteStatementQuery is the rowid key.
    statement.bindLong(1,model.getRowid());
  }

  @Override
  public final String getInsertStatementQuery() {
    // Insert without rowid, so SQLite's AUTOINCREMENT picks the key; bindToInsertStatement with
    // start 0 fills indexes 1 to 11.
    return "INSERT INTO `callForward`(`date`,`countryCode`,`imsi`,`telNumber`,`subType`,`cfType`,`businessType`,`message`,`stateName`,`state`,`activedState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `callForward` SET `rowid`=?,`date`=?,`countryCode`=?,`imsi`=?,`telNumber`=?,`subType`=?,`cfType`=?,`businessType`=?,`message`=?,`stateName`=?,`state`=?,`activedState`=? WHERE `rowid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `callForward` WHERE `rowid`=?";
  }

  @Override
  public final String getTableName() {
    return "`callForward`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      CallForwardModel model) {
    // Mirrors bindToInsertStatement for ContentValues, with the same "" substitution for null
    // strings; keys are backtick-quoted column names.
    values.put("`date`", model.getDate() != null ? model.getDate() : "");
    values.put("`countryCode`", model.getCountryCode() != null ? model.getCountryCode() : "");
    values.put("`imsi`", model.getImsi() != null ? model.getImsi() : "");
    values.put("`telNumber`", model.getTelNumber() != null ? model.getTelNumber() : "");
    values.put("`subType`", model.getSubType());
    values.put("`cfType`", model.getCfType());
    values.put("`businessType`", model.getBusinessType());
    values.put("`message`", model.getMessage() != null ? model.getMessage() : "");
    values.put("`stateName`", model.getStateName() != null ? model.getStateName() : "");
    values.put("`state`", model.getState());
    values.put("`activedState`", model.getActivedState());
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      CallForwardModel model) {
    // Only this full variant adds rowid ahead of the shared fields.
    values.put("`rowid`", model.getRowid());
    bindToInsertValues(values, model);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CallForwardModel model) {
    // Columns are read by name, so their order in the cursor does not matter. A null text value
    // comes back as "", matching the way writes store null strings.
    model.setRowid(cursor.getIntOrDefault("rowid"));
    model.setDate(cursor.getStringOrDefault("date", ""));
    model.setCountryCode(cursor.getStringOrDefault("countryCode", ""));
    model.setImsi(cursor.getStringOrDefault("imsi", ""));
    model.setTelNumber(cursor.getStringOrDefault("telNumber", ""));
    model.setSubType(cursor.getIntOrDefault("subType"));
    model.setCfType(cursor.getIntOrDefault("cfType"));
    model.setBusinessType(cursor.getIntOrDefault("businessType"));
    model.setMessage(cursor.getStringOrDefault("message", ""));
    model.setStateName(cursor.getStringOrDefault("stateName", ""));
    model.setState(cursor.getIntOrDefault("state"));
    model.setActivedState(cursor.getIntOrDefault("activedState"));
  }

  @Override
  public final boolean exists(CallForwardModel model, DatabaseWrapper wrapper) {
    // A rowid of 0 or less short-circuits to false without touching the database. Otherwise it
    // counts rows matching the primary-key clause. Example: a fresh model with rowid 0 returns
    // false at once, while rowid 5 runs a count for `rowid`=5.
    return model.getRowid() > 0 && SQLite.selectCountOf()
    .from(CallForwardModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CallForwardModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key condition is rowid alone; delete binds that same single value.
    clause.and(rowid.eq((int) model.getRowid()));
    return clause;
  }
}
