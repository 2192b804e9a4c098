/*
 * Maps SubscriptionModel objects to and from the `subscription` table for DBFlow's ModelAdapter,
 * with eleven TEXT columns keyed by orderRelationId. The static Property fields name the columns.
 * getProperty and ALL_COLUMN_PROPERTIES return those same instances for query building. The bind
 * methods fill the placeholders of the SQL strings returned further down, so each bind order must
 * match its statement's column order. loadFromCursor fills a model from a result row, and exists
 * checks for a stored row through the same primary-key clause that the other queries use.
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

public final class SubscriptionModel_Table extends ModelAdapter<SubscriptionModel> {

  /**
   * The column references for each of the columns used in {@link SubscriptionModel}.
   */
  public static final Property<String> orderRelationId = new Property<String>(SubscriptionModel.class, "orderRelationId");

  /**
   * Each Property holds the unquoted column name. getProperty and ALL_COLUMN_PROPERTIES return
   * these exact instances rather than new ones.
   */
  public static final Property<String> goodsId = new Property<String>(SubscriptionModel.class, "goodsId");

  public static final Property<String> goodsName = new Property<String>(SubscriptionModel.class, "goodsName");

  public static final Property<String> goodsCode = new Property<String>(SubscriptionModel.class, "goodsCode");

  public static final Property<String> state = new Property<String>(SubscriptionModel.class, "state");

  public static final Property<String> createDate = new Property<String>(SubscriptionModel.class, "createDate");

  public static final Property<String> effectiveDate = new Property<String>(SubscriptionModel.class, "effectiveDate");

  public static final Property<String> expiryDate = new Property<String>(SubscriptionModel.class, "expiryDate");

  public static final Property<String> imei = new Property<String>(SubscriptionModel.class, "imei");

  public static final Property<String> attrMap = new Property<String>(SubscriptionModel.class, "attrMap");

  public static final Property<String> deviceType = new Property<String>(SubscriptionModel.class, "deviceType");

  @Override
  public final Class<SubscriptionModel> getModelClass() {
    return SubscriptionModel.class;
  }

  @Override
  public final SubscriptionModel newInstance() {
    return new SubscriptionModel();
  }

  @Override
  public final Property getProperty(String s) {
    // quoteIfNeeded adds backticks only when they are missing, so both "goodsId" and "`goodsId`"
    // reach the same case below.
    s = QueryBuilder.quoteIfNeeded(s);
    switch (s) {
      case "`orderRelationId`": {
        return orderRelationId;
      }
      case "`goodsId`": {
        return goodsId;
      }
      case "`goodsName`": {
        return goodsName;
      }
      case "`goodsCode`": {
        return goodsCode;
      }
      case "`state`": {
        return state;
      }
      case "`createDate`": {
        return createDate;
      }
      case "`effectiveDate`": {
        return effectiveDate;
      }
      case "`expiryDate`": {
        return expiryDate;
      }
      case "`imei`": {
        return imei;
      }
      case "`attrMap`": {
        return attrMap;
      }
      case "`deviceType`": {
        return deviceType;
      }
      default: {
        // A column from another table, such as "contactKey", lands here and throws instead of
        // returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // The order of this array matches the column order in the creation, insert and update
    // statements.
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Creates database table schema
   */
  @Override
  public final String getCreationQuery() {
    // No column is NOT NULL, and the primary key has no conflict clause. SQLite's default ABORT
    // therefore rejects a second row with the same orderRelationId. IF NOT EXISTS leaves an
    // already created table untouched, so editing this string does not alter existing databases.
    return "CREATE TABLE IF NOT EXISTS `subscription`(`orderRelationId` TEXT, `goodsId` TEXT, `goodsName` TEXT, `goodsCode` TEXT, `state` TEXT, `createDate` TEXT, `effectiveDate` TEXT, `expiryDate` TEXT, `imei` TEXT, `attrMap` TEXT, `deviceType` TEXT, PRIMARY KEY(`orderRelationId`))";
  }

  /**
   * Binds the content values to insert
   */
  @Override
  public final void bindToInsertValues(ContentValues values,
      SubscriptionModel model) {
    // Keys carry the same backticked names as the schema. A null getter result is stored as SQL
    // NULL.
    values.put("`orderRelationId`", model.getOrderRelationId());
    values.put("`goodsId`", model.getGoodsId());
    values.put("`goodsName`", model.getGoodsName());
    values.put("`goodsCode`", model.getGoodsCode());
    values.put("`state`", model.getState());
    values.put("`createDate`", model.getCreateDate());
    values.put("`effectiveDate`", model.getEffectiveDate());
    values.put("`expiryDate`", model.getExpiryDate());
    values.put("`imei`", model.getImei());
    values.put("`attrMap`", model.getAttrMap());
    values.put("`deviceType`", model.getDeviceType());
  }

  /**
   * Binds the values to insert
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      SubscriptionModel model, int start) {
    // start shifts every index. With start 0 the values fill placeholders 1 to 11 in the column
    // order of getCompiledStatementQuery, so adding a column means changing both places together.
    statement.bindStringOrNull(1 + start, model.getOrderRelationId());
    statement.bindStringOrNull(2 + start, model.getGoodsId());
    statement.bindStringOrNull(3 + start, model.getGoodsName());
    statement.bindStringOrNull(4 + start, model.getGoodsCode());
    statement.bindStringOrNull(5 + start, model.getState());
    statement.bindStringOrNull(6 + start, model.getCreateDate());
    statement.bindStringOrNull(7 + start, model.getEffectiveDate());
    statement.bindStringOrNull(8 + start, model.getExpiryDate());
    statement.bindStringOrNull(9 + start, model.getImei());
    statement.bindStringOrNull(10 + start, model.getAttrMap());
    statement.bindStringOrNull(11 + start, model.getDeviceType());
  }

  /**
   * Binds the values for update
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      SubscriptionModel model) {
    // Placeholders 1 to 11 are the SET list of getUpdateStatementQuery, in the same column order
    // as the insert.
    statement.bindStringOrNull(1, model.getOrderRelationId());
    statement.bindStringOrNull(2, model.getGoodsId());
    statement.bindStringOrNull(3, model.getGoodsName());
    statement.bindStringOrNull(4, model.getGoodsCode());
    statement.bindStringOrNull(5, model.getState());
    statement.bindStringOrNull(6, model.getCreateDate());
    statement.bindStringOrNull(7, model.getEffectiveDate());
    statement.bindStringOrNull(8, model.getExpiryDate());
    statement.bindStringOrNull(9, model.getImei());
    statement.bindStringOrNull(10, model.getAttrMap());
    statement.bindStringOrNull(11, model.getDeviceType());
    // The twelfth placeholder is the WHERE key, and it takes the model's current orderRelationId.
    // Changing that field on a model and then updating targets the row with the new key, not the
    // old one.
    statement.bindStringOrNull(12, model.getOrderRelationId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      SubscriptionModel model) {
    // This is the only placeholder in getDeleteStatementQuery, so rows are deleted by
    // orderRelationId alone.
    statement.bindStringOrNull(1, model.getOrderRelationId());
  }

  /**
   * Converts {@link FlowCursor} to an object
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, SubscriptionModel model
      ) {
    // Columns are looked up by their unquoted names. The one-argument getStringOrDefault leaves a
    // field null when the column is NULL or absent from the cursor.
    model.setOrderRelationId(cursor.getStringOrDefault("orderRelationId"));
    model.setGoodsId(cursor.getStringOrDefault("goodsId"));
    model.setGoodsName(cursor.getStringOrDefault("goodsName"));
    model.setGoodsCode(cursor.getStringOrDefault("goodsCode"));
    model.setState(cursor.getStringOrDefault("state"));
    model.setCreateDate(cursor.getStringOrDefault("createDate"));
    model.setEffectiveDate(cursor.getStringOrDefault("effectiveDate"));
    model.setExpiryDate(cursor.getStringOrDefault("expiryDate"));
    model.setImei(cursor.getStringOrDefault("imei"));
    model.setAttrMap(cursor.getStringOrDefault("attrMap"));
    model.setDeviceType(cursor.getStringOrDefault("deviceType"));
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SubscriptionModel model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // The clause is a single equality on the primary key, and exists uses it to locate the row.
    clause.and(orderRelationId.eq(model.getOrderRelationId()));
    return clause;
  }

  @Override
  public final boolean exists(SubscriptionModel model,
      DatabaseWrapper wrapper) {
    // This runs a SELECT COUNT with the primary-key clause. hasData is true when at least one row
    // matches.
    return SQLite.selectCountOf()
        .from(SubscriptionModel.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `subscription`(`orderRelationId`,`goodsId`,`goodsName`,`goodsCode`,`state`,`createDate`,`effectiveDate`,`expiryDate`,`imei`,`attrMap`,`deviceType`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `subscription` SET `orderRelationId`=?,`goodsId`=?,`goodsName`=?,`goodsCode`=?,`state`=?,`createDate`=?,`effectiveDate`=?,`expiryDate`=?,`imei`=?,`attrMap`=?,`deviceType`=? WHERE `orderRelationId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `subscription` WHERE `orderRelationId`=?";
  }

  @Override
  public final String getTableName() {
    return "`subscription`";
  }

  /**
   * This must stay below the Property fields it lists. Static fields initialise in textual order,
   * and a forward reference here would not compile.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {
      orderRelationId, goodsId, goodsName, goodsCode, state, createDate, effectiveDate, expiryDate, imei, attrMap, deviceType};

  /**
   * The database definition is handed to ModelAdapter, which ties this adapter to that database.
   */
  public SubscriptionModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
