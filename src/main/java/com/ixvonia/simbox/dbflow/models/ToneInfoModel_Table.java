/*
 * Maps ToneInfoModel objects to the `toneInfo` table, with six TEXT columns keyed by toneCode.
 * Unlike the other adapters, every write path turns a null field into an empty string before
 * binding, so the table never receives NULL from this code. loadFromCursor reads NULL or missing
 * columns back as "". The primary-key clause applies the same null-to-"" mapping, so lookup,
 * update and delete all agree on the key. The Property fields, getProperty and
 * ALL_COLUMN_PROPERTIES supply the column references for queries.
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

public final class ToneInfoModel_Table extends ModelAdapter<ToneInfoModel> {

  /**
   * The column references for each of the columns used in {@link ToneInfoModel}.
   */
  public static final Property<String> endUrl = new Property<String>(ToneInfoModel.class, "endUrl");

  public static final Property<String> startUrl = new Property<String>(ToneInfoModel.class, "startUrl");

  public static final Property<String> toneNameEn = new Property<String>(ToneInfoModel.class, "toneNameEn");

  public static final Property<String> toneNameCn = new Property<String>(ToneInfoModel.class, "toneNameCn");

  public static final Property<String> toneNameTw = new Property<String>(ToneInfoModel.class, "toneNameTw");

  public static final Property<String> toneCode = new Property<String>(ToneInfoModel.class, "toneCode");

  @Override
  public final Class<ToneInfoModel> getModelClass() {
    return ToneInfoModel.class;
  }

  @Override
  public final ToneInfoModel newInstance() {
    return new ToneInfoModel();
  }

  @Override
  public final Property getProperty(String s) {
    // quoteIfNeeded only adds missing backticks, so "toneCode" and "`toneCode`" resolve alike.
    s = QueryBuilder.quoteIfNeeded(s);
    switch (s) {
      case "`endUrl`": {
        return endUrl;
      }
      case "`startUrl`": {
        return startUrl;
      }
      case "`toneNameEn`": {
        return toneNameEn;
      }
      case "`toneNameCn`": {
        return toneNameCn;
      }
      case "`toneNameTw`": {
        return toneNameTw;
      }
      case "`toneCode`": {
        return toneCode;
      }
      default: {
        // Names from other tables, such as "imei", are rejected with an exception.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Creates database table schema
   */
  @Override
  public final String getCreationQuery() {
    // Only toneCode is the primary key, with SQLite's default ABORT on conflict. Columns allow
    // NULL, but the bind methods below never supply it.
    return "CREATE TABLE IF NOT EXISTS `toneInfo`(`endUrl` TEXT, `startUrl` TEXT, `toneNameEn` TEXT, `toneNameCn` TEXT, `toneNameTw` TEXT, `toneCode` TEXT, PRIMARY KEY(`toneCode`))";
  }

  /**
   * Binds the content values to insert
   */
  @Override
  public final void bindToInsertValues(ContentValues values,
      ToneInfoModel model) {
    // Each null getter result becomes "" here, matching the statement-based insert path.
    values.put("`endUrl`",model.getEndUrl() != null ? model.getEndUrl(): "");
    values.put("`startUrl`",model.getStartUrl() != null ? model.getStartUrl(): "");
    values.put("`toneNameEn`",model.getToneNameEn() != null ? model.getToneNameEn(): "");
    values.put("`toneNameCn`",model.getToneNameCn() != null ? model.getToneNameCn(): "");
    values.put("`toneNameTw`",model.getToneNameTw() != null ? model.getToneNameTw(): "");
    values.put("`toneCode`",model.getToneCode() != null ? model.getToneCode(): "");
  }

  /**
   * Binds the values to insert
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ToneInfoModel model, int start) {
    // Each placeholder is bound with bindString after the null check. For example, a model with
    // null toneCode inserts the key "", and a second such model then hits the primary-key
    // constraint.
    if(model.getEndUrl() != null){
      statement.bindString(1 + start, model.getEndUrl());
    }else {
      statement.bindString(1 + start,"");
    }
    if(model.getStartUrl() != null){
      statement.bindString(2 + start, model.getStartUrl());
    }else {
      statement.bindString(2 + start,"" );
    }
    if(model.getToneNameEn() != null){
      statement.bindString(3 + start, model.getToneNameEn());
    }else {
      statement.bindString(3 + start,"");
    }
    if(model.getToneNameCn() != null){
      statement.bindString(4 + start, model.getToneNameCn());
    }else {
      statement.bindString(4 + start,"" );
    }
    if(model.getToneNameTw() != null){
      statement.bindString(5 + start, model.getToneNameTw());
    }else {
      statement.bindString(5 + start,"");
    }
    if(model.getToneCode() != null){
      statement.bindString(6 + start, model.getToneCode());
    }else {
      statement.bindString(6 + start,"");
    }
  }

  /**
   * Binds the values for update
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      ToneInfoModel model) {
    // Placeholders 1 to 6 form the SET list, in the same null-to-"" form as the insert.
    if(model.getEndUrl() != null){
      statement.bindString(1, model.getEndUrl());
    }else {
      statement.bindString(1,"");
    }
    if(model.getStartUrl() != null){
      statement.bindString(2, model.getStartUrl());
    }else {
      statement.bindString(2,"" );
    }
    if(model.getToneNameEn() != null){
      statement.bindString(3, model.getToneNameEn());
    }else {
      statement.bindString(3,"");
    }
    if(model.getToneNameCn() != null){
      statement.bindString(4, model.getToneNameCn());
    }else {
      statement.bindString(4,"" );
    }
    if(model.getToneNameTw() != null){
      statement.bindString(5, model.getToneNameTw());
    }else {
      statement.bindString(5,"");
    }
    if(model.getToneCode() != null){
      statement.bindString(6, model.getToneCode());
    }else {
      statement.bindString(6,"");
    }
    // The seventh placeholder is the WHERE key. A null toneCode updates the row stored under "".
    if(model.getToneCode() != null){
      statement.bindString(7, model.getToneCode());
    }else {
      statement.bindString(7,"");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      ToneInfoModel model) {
    // A null toneCode deletes the row keyed by "", matching how such a model was inserted.
    if(model.getToneCode() != null){
      statement.bindString(1, model.getToneCode());
    }else {
      statement.bindString(1,"");
    }
  }

  /**
   * Converts {@link FlowCursor} to an object
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, ToneInfoModel model
      ) {
    // The "" default means every field of a loaded model is non-null, even where the column holds
    // NULL.
    model.setEndUrl(cursor.getStringOrDefault("endUrl",""));
    model.setStartUrl(cursor.getStringOrDefault("startUrl",""));
    model.setToneNameEn(cursor.getStringOrDefault("toneNameEn",""));
    model.setToneNameCn(cursor.getStringOrDefault("toneNameCn",""));
    model.setToneNameTw(cursor.getStringOrDefault("toneNameTw",""));
    model.setToneCode(cursor.getStringOrDefault("toneCode",""));
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ToneInfoModel model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // toneCode uses the same null-to-"" mapping that the bind methods apply.
    clause.and(toneCode.eq(model.getToneCode() != null ? model.getToneCode() : ""));
    return clause;
  }

  @Override
  public final boolean exists(ToneInfoModel model, DatabaseWrapper wrapper) {
    // This counts rows matching the toneCode clause. hasData is true when one exists.
    return SQLite.selectCountOf()
        .from(ToneInfoModel.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `toneInfo`(`endUrl`,`startUrl`,`toneNameEn`,`toneNameCn`,`toneNameTw`,`toneCode`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `toneInfo` SET `endUrl`=?,`startUrl`=?,`toneNameEn`=?,`toneNameCn`=?,`toneNameTw`=?,`toneCode`=? WHERE `toneCode`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `toneInfo` WHERE `toneCode`=?";
  }

  @Override
  public final String getTableName() {
    return "`toneInfo`";
  }

  /**
   * The order matches the insert and update column lists and the bind indexes.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {endUrl, startUrl, toneNameEn, toneNameCn, toneNameTw, toneCode};

  /**
   * The database definition is passed to ModelAdapter.
   */
  public ToneInfoModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
