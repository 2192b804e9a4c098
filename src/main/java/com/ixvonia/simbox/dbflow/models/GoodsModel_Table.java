/*
 * Maps GoodsModel objects to the SQLite table `goods` through DBFlow's ModelAdapter, using fifteen
 * columns named by the static Property fields. Writes go through bindToInsertValues or the
 * positional binders, which fill the ? slots of the insert, update and delete SQL strings below in
 * one shared column order. Reads go through loadFromCursor, which calls each setter from the row.
 * The primary key is goodsId, the fifth column rather than the first, so key lookups use slot 5 in
 * the insert and update column lists but slot 1 in the delete statement.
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

public final class GoodsModel_Table extends ModelAdapter<GoodsModel> {
  public static final Property<String> categoryCode = new Property<String>(GoodsModel.class, "categoryCode");

  public static final Property<String> createTime = new Property<String>(GoodsModel.class, "createTime");

  public static final Property<String> currencyType = new Property<String>(GoodsModel.class, "currencyType");

  public static final Property<String> goodsCode = new Property<String>(GoodsModel.class, "goodsCode");

  /**
   * Primary key; unlike the download table, the creation query adds no NOT NULL or conflict clause
   * to it.
   */
  public static final Property<String> goodsId = new Property<String>(GoodsModel.class, "goodsId");

  public static final Property<String> goodsName = new Property<String>(GoodsModel.class, "goodsName");

  /**
   * Price is held as a String and stored as TEXT, so SQL ordering or comparison on it is textual,
   * not numeric.
   */
  public static final Property<String> goodsPrice = new Property<String>(GoodsModel.class, "goodsPrice");

  public static final Property<String> goodsType = new Property<String>(GoodsModel.class, "goodsType");

  public static final Property<String> iso2List = new Property<String>(GoodsModel.class, "iso2List");

  public static final Property<String> mccFlag = new Property<String>(GoodsModel.class, "mccFlag");

  public static final Property<String> mccList = new Property<String>(GoodsModel.class, "mccList");

  /**
   * The only Integer column in this table; it is stored as INTEGER and bound with
   * bindNumberOrNull, so a null period stays NULL.
   */
  public static final Property<Integer> period = new Property<Integer>(GoodsModel.class, "period");

  public static final Property<String> periodUnit = new Property<String>(GoodsModel.class, "periodUnit");

  public static final Property<String> attrMap = new Property<String>(GoodsModel.class, "attrMap");

  public static final Property<String> deviceType = new Property<String>(GoodsModel.class, "deviceType");

  /**
   * Order fixes the placeholder positions, with categoryCode at 1, goodsId at 5, period at 12 and
   * deviceType at 15 in both the insert and update statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{categoryCode,createTime,currencyType,goodsCode,goodsId,goodsName,goodsPrice,goodsType,iso2List,mccFlag,mccList,period,periodUnit,attrMap,deviceType};

  public GoodsModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GoodsModel> getModelClass() {
    return GoodsModel.class;
  }

  @Override
  public final GoodsModel newInstance() {
    return new GoodsModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Accepts quoted or unquoted names; for example "goodsId" becomes "`goodsId`" and matches the
    // goodsId case.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`categoryCode`": {
        return categoryCode;
      }
      case "`createTime`": {
        return createTime;
      }
      case "`currencyType`": {
        return currencyType;
      }
      case "`goodsCode`": {
        return goodsCode;
      }
      case "`goodsId`": {
        return goodsId;
      }
      case "`goodsName`": {
        return goodsName;
      }
      case "`goodsPrice`": {
        return goodsPrice;
      }
      case "`goodsType`": {
        return goodsType;
      }
      case "`iso2List`": {
        return iso2List;
      }
      case "`mccFlag`": {
        return mccFlag;
      }
      case "`mccList`": {
        return mccList;
      }
      case "`period`": {
        return period;
      }
      case "`periodUnit`": {
        return periodUnit;
      }
      case "`attrMap`": {
        return attrMap;
      }
      case "`deviceType`": {
        return deviceType;
      }
      // Names outside these fifteen columns, or differing in letter case, are rejected here.
      default:
  throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GoodsModel model) {
    // Each key uses the backticked column name; null getter values go in as NULL entries.
    values.put("`categoryCode`", model.getCategoryCode());
    values.put("`createTime`", model.getCreateTime());
    values.put("`currencyType`", model.getCurrencyType());
    values.put("`goodsCode`", model.getGoodsCode());
    values.put("`goodsId`", model.getGoodsId());
    values.put("`goodsName`", model.getGoodsName());
    values.put("`goodsPrice`", model.getGoodsPrice());
    values.put("`goodsType`", model.getGoodsType());
    values.put("`iso2List`", model.getIso2List());
    values.put("`mccFlag`", model.getMccFlag());
    values.put("`mccList`", model.getMccList());
    values.put("`period`", model.getPeriod());
    values.put("`periodUnit`", model.getPeriodUnit());
    values.put("`attrMap`", model.getAttrMap());
    values.put("`deviceType`", model.getDeviceType());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GoodsModel model,
      int start) {
    // With start 0 the slots run 1 to 15, and any other start shifts all of them by the same
    // amount, so the relative order must match getCompiledStatementQuery exactly.
    statement.bindStringOrNull(1 + start, model.getCategoryCode());
    statement.bindStringOrNull(2 + start, model.getCreateTime());
    statement.bindStringOrNull(3 + start, model.getCurrencyType());
    statement.bindStringOrNull(4 + start, model.getGoodsCode());
    statement.bindStringOrNull(5 + start, model.getGoodsId());
    statement.bindStringOrNull(6 + start, model.getGoodsName());
    statement.bindStringOrNull(7 + start, model.getGoodsPrice());
    statement.bindStringOrNull(8 + start, model.getGoodsType());
    statement.bindStringOrNull(9 + start, model.getIso2List());
    statement.bindStringOrNull(10 + start, model.getMccFlag());
    statement.bindStringOrNull(11 + start, model.getMccList());
    // A null period binds SQL NULL instead of a number.
    statement.bindNumberOrNull(12 + start, model.getPeriod());
    statement.bindStringOrNull(13 + start, model.getPeriodUnit());
    statement.bindStringOrNull(14 + start, model.getAttrMap());
    statement.bindStringOrNull(15 + start, model.getDeviceType());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GoodsModel model) {
    // Same column order as the insert binding, with fixed slots 1 to 15 for the SET list.
    statement.bindStringOrNull(1, model.getCategoryCode());
    statement.bindStringOrNull(2, model.getCreateTime());
    statement.bindStringOrNull(3, model.getCurrencyType());
    statement.bindStringOrNull(4, model.getGoodsCode());
    // goodsId appears here at slot 5 as a SET value and again at slot 16 as the WHERE key.
    statement.bindStringOrNull(5, model.getGoodsId());
    statement.bindStringOrNull(6, model.getGoodsName());
    statement.bindStringOrNull(7, model.getGoodsPrice());
    statement.bindStringOrNull(8, model.getGoodsType());
    statement.bindStringOrNull(9, model.getIso2List());
    statement.bindStringOrNull(10, model.getMccFlag());
    statement.bindStringOrNull(11, model.getMccList());
    statement.bindNumberOrNull(12, model.getPeriod());
    statement.bindStringOrNull(13, model.getPeriodUnit());
    statement.bindStringOrNull(14, model.getAttrMap());
    statement.bindStringOrNull(15, model.getDeviceType());
    // The WHERE key comes from the model's current goodsId, so the update targets whichever row
    // holds that id now.
    statement.bindStringOrNull(16, model.getGoodsId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GoodsModel model) {
    // The delete query has one placeholder, so goodsId goes to slot 1 here even though it is
    // column 5 elsewhere.
    statement.bindStringOrNull(1, model.getGoodsId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, GoodsModel model) {
    // Columns are looked up by unquoted name; a NULL or absent value gives null through
    // getStringOrDefault.
    model.setCategoryCode(cursor.getStringOrDefault("categoryCode"));
    model.setCreateTime(cursor.getStringOrDefault("createTime"));
    model.setCurrencyType(cursor.getStringOrDefault("currencyType"));
    model.setGoodsCode(cursor.getStringOrDefault("goodsCode"));
    model.setGoodsId(cursor.getStringOrDefault("goodsId"));
    model.setGoodsName(cursor.getStringOrDefault("goodsName"));
    model.setGoodsPrice(cursor.getStringOrDefault("goodsPrice"));
    model.setGoodsType(cursor.getStringOrDefault("goodsType"));
    model.setIso2List(cursor.getStringOrDefault("iso2List"));
    model.setMccFlag(cursor.getStringOrDefault("mccFlag"));
    model.setMccList(cursor.getStringOrDefault("mccList"));
    // null is the fallback, so a NULL period reads back as a null Integer rather than 0.
    model.setPeriod(cursor.getIntOrDefault("period", null));
    model.setPeriodUnit(cursor.getStringOrDefault("periodUnit"));
    model.setAttrMap(cursor.getStringOrDefault("attrMap"));
    model.setDeviceType(cursor.getStringOrDefault("deviceType"));
  }

  @Override
  public final boolean exists(GoodsModel model, DatabaseWrapper wrapper) {
    // Runs a count query filtered by the goodsId clause; hasData is true when that count finds a
    // matching row.
    return SQLite.selectCountOf()
    .from(GoodsModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GoodsModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only goodsId takes part in identity; two models with equal goodsId but other fields
    // different count as the same row.
    clause.and(goodsId.eq(model.getGoodsId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Fifteen placeholders in ALL_COLUMN_PROPERTIES order; bindToInsertStatement must bind exactly
    // these fifteen.
    return "INSERT INTO `goods`(`categoryCode`,`createTime`,`currencyType`,`goodsCode`,`goodsId`,`goodsName`,`goodsPrice`,`goodsType`,`iso2List`,`mccFlag`,`mccList`,`period`,`periodUnit`,`attrMap`,`deviceType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The key is declared in a trailing PRIMARY KEY clause, so goodsId can sit fifth in the column
    // list while still keying the table.
    return "CREATE TABLE IF NOT EXISTS `goods`(`categoryCode` TEXT, `createTime` TEXT, `currencyType` TEXT, `goodsCode` TEXT, `goodsId` TEXT, `goodsName` TEXT, `goodsPrice` TEXT, `goodsType` TEXT, `iso2List` TEXT, `mccFlag` TEXT, `mccList` TEXT, `period` INTEGER, `periodUnit` TEXT, `attrMap` TEXT, `deviceType` TEXT, PRIMARY KEY(`goodsId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Filled by bindToDeleteStatement with the model's goodsId.
    return "DELETE FROM `goods` WHERE `goodsId`=?";
  }

  @Override
  public final String getTableName() {
    // Backticked like the names inside every SQL string of this adapter.
    return "`goods`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Sixteen placeholders in all: fifteen SET values in column order, then the goodsId used in
    // the WHERE clause.
    return "UPDATE `goods` SET `categoryCode`=?,`createTime`=?,`currencyType`=?,`goodsCode`=?,`goodsId`=?,`goodsName`=?,`goodsPrice`=?,`goodsType`=?,`iso2List`=?,`mccFlag`=?,`mccList`=?,`period`=?,`periodUnit`=?,`attrMap`=?,`deviceType`=? WHERE `goodsId`=?";
  }
}
