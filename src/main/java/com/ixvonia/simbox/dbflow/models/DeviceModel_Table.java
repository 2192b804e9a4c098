/*
 * Maps DeviceModel objects to and from rows of the `device` table through DBFlow's ModelAdapter
 * contract. The column properties are declared once and reused by name lookup, the insert and
 * update bindings, cursor loading and the SQL text, so all of them must list the 25 columns in the
 * same order. Writes go through the fixed SQL strings at the bottom, with values bound by
 * position. Reads fill an existing model from a cursor. The imei column alone is the key for
 * existence checks, updates and deletes, and every field is a static constant, so the adapter
 * holds no mutable state of its own.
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

public final class DeviceModel_Table extends ModelAdapter<DeviceModel> {
  
  /**
   * Each Property names one column of DeviceModel and is what query builders use for typed
   * conditions such as imei.eq(...). The string given must match the column text used in the SQL
   * strings below.
   */
  public static final Property<String> imei = new Property<String>(DeviceModel.class, "imei");
  
  public static final Property<String> status = new Property<String>(DeviceModel.class, "status");
  
  public static final Property<String> update_status = new Property<String>(DeviceModel.class, "update_status");
  
  public static final Property<String> update_version = new Property<String>(DeviceModel.class, "update_version");
  
  public static final Property<String> update_time = new Property<String>(DeviceModel.class, "update_time");
  
  public static final Property<String> new_version = new Property<String>(DeviceModel.class, "new_version");
  
  public static final Property<String> version = new Property<String>(DeviceModel.class, "version");
  
  public static final Property<String> wifiStatus = new Property<String>(DeviceModel.class, "wifiStatus");
  
  public static final Property<String> country = new Property<String>(DeviceModel.class, "country");
  
  public static final Property<String> userCode = new Property<String>(DeviceModel.class, "userCode");
  
  public static final Property<String> city = new Property<String>(DeviceModel.class, "city");
  
  public static final Property<String> signal = new Property<String>(DeviceModel.class, "signal");
  
  public static final Property<String> location = new Property<String>(DeviceModel.class, "location");
  
  public static final Property<String> deviceName = new Property<String>(DeviceModel.class, "deviceName");
  
  public static final Property<String> wifiName = new Property<String>(DeviceModel.class, "wifiName");
  
  public static final Property<String> deviceType = new Property<String>(DeviceModel.class, "deviceType");
  
  public static final Property<String> connectStatus = new Property<String>(DeviceModel.class, "connectStatus");
  
  public static final Property<String> province = new Property<String>(DeviceModel.class, "province");
  
  public static final Property<String> tmlType = new Property<String>(DeviceModel.class, "tmlType");
  
  public static final Property<String> battery = new Property<String>(DeviceModel.class, "battery");
  
  public static final Property<String> hotName = new Property<String>(DeviceModel.class, "hotName");
  
  /**
   * hotStatus and flowShare are the only Integer properties, matching the two INTEGER columns in
   * the creation query; every other property maps to a TEXT column.
   */
  public static final Property<Integer> hotStatus = new Property<Integer>(DeviceModel.class, "hotStatus");
  
  public static final Property<String> devNet = new Property<String>(DeviceModel.class, "devNet");
  
  public static final Property<String> deviceSipState = new Property<String>(DeviceModel.class, "deviceSipState");
  
  public static final Property<Integer> flowShare = new Property<Integer>(DeviceModel.class, "flowShare");
  
  /**
   * Keeps the same order as the insert column list and the binders below, so the i-th entry
   * corresponds to placeholder i of the compiled insert; keep them aligned when adding or moving a
   * column.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{imei,status,update_status,update_version,update_time,new_version,version,wifiStatus,country,userCode,city,signal,location,deviceName,wifiName,deviceType,connectStatus,province,tmlType,battery,hotName,hotStatus,devNet,deviceSipState,flowShare};
  
  /**
   * Takes the database definition this table belongs to and hands it to ModelAdapter; nothing else
   * is stored here.
   */
  public DeviceModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
  
  @Override
  public final Class<DeviceModel> getModelClass() {
    return DeviceModel.class;
  }
  
  @Override
  public final DeviceModel newInstance() {
    return new DeviceModel();
  }
  
  /**
   * quoteIfNeeded adds backticks when they are missing, so a bare imei and a quoted `imei` reach
   * the same case. The String switch is case-sensitive, so IMEI, or a column from another table,
   * falls to the default and throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`imei`": {
        return imei;
      }
      case "`status`": {
        return status;
      }
      case "`update_status`": {
        return update_status;
      }
      case "`update_version`": {
        return update_version;
      }
      case "`update_time`": {
        return update_time;
      }
      case "`new_version`": {
        return new_version;
      }
      case "`version`": {
        return version;
      }
      case "`wifiStatus`": {
        return wifiStatus;
      }
      case "`country`": {
        return country;
      }
      case "`userCode`": {
        return userCode;
      }
      case "`city`": {
        return city;
      }
      case "`signal`": {
        return signal;
      }
      case "`location`": {
        return location;
      }
      case "`deviceName`": {
        return deviceName;
      }
      case "`wifiName`": {
        return wifiName;
      }
      case "`deviceType`": {
        return deviceType;
      }
      case "`connectStatus`": {
        return connectStatus;
      }
      case "`province`": {
        return province;
      }
      case "`tmlType`": {
        return tmlType;
      }
      case "`battery`": {
        return battery;
      }
      case "`hotName`": {
        return hotName;
      }
      case "`hotStatus`": {
        return hotStatus;
      }
      case "`devNet`": {
        return devNet;
      }
      case "`deviceSipState`": {
        return deviceSipState;
      }
      case "`flowShare`": {
        return flowShare;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
  
  /**
   * Returns the shared static array itself, so callers must not write into it.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }
  
  /**
   * Keys are the backtick-quoted column names rather than positions, so order here does not
   * matter, but each key must name a real column of `device`.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DeviceModel model) {
    values.put("`imei`", model.getImei());
    values.put("`status`", model.getStatus());
    values.put("`update_status`", model.getUpdate_status());
    values.put("`update_version`", model.getUpdate_version());
    values.put("`update_time`", model.getUpdate_time());
    values.put("`new_version`", model.getNew_version());
    values.put("`version`", model.getVersion());
    values.put("`wifiStatus`", model.getWifiStatus());
    values.put("`country`", model.getCountry());
    values.put("`userCode`", model.getUserCode());
    values.put("`city`", model.getCity());
    values.put("`signal`", model.getSignal());
    values.put("`location`", model.getLocation());
    values.put("`deviceName`", model.getDeviceName());
    values.put("`wifiName`", model.getWifiName());
    values.put("`deviceType`", model.getDeviceType());
    values.put("`connectStatus`", model.getConnectStatus());
    values.put("`province`", model.getProvince());
    values.put("`tmlType`", model.getTmlType());
    values.put("`battery`", model.getBattery());
    values.put("`hotName`", model.getHotName());
    values.put("`hotStatus`", model.getHotStatus());
    values.put("`devNet`", model.getDevNet());
    values.put("`deviceSipState`", model.getDeviceSipState());
    values.put("`flowShare`", model.getFlowShare());
  }
  
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DeviceModel model,
      int start) {
    // Placeholders are 1-based and shifted by start, so with start = 0 imei binds to 1 and
    // flowShare to 25, in the column order of getCompiledStatementQuery. bindStringOrNull writes
    // SQL NULL for a null string.
    statement.bindStringOrNull(1 + start, model.getImei());
    statement.bindStringOrNull(2 + start, model.getStatus());
    statement.bindStringOrNull(3 + start, model.getUpdate_status());
    statement.bindStringOrNull(4 + start, model.getUpdate_version());
    statement.bindStringOrNull(5 + start, model.getUpdate_time());
    statement.bindStringOrNull(6 + start, model.getNew_version());
    statement.bindStringOrNull(7 + start, model.getVersion());
    statement.bindStringOrNull(8 + start, model.getWifiStatus());
    statement.bindStringOrNull(9 + start, model.getCountry());
    statement.bindStringOrNull(10 + start, model.getUserCode());
    statement.bindStringOrNull(11 + start, model.getCity());
    statement.bindStringOrNull(12 + start, model.getSignal());
    statement.bindStringOrNull(13 + start, model.getLocation());
    statement.bindStringOrNull(14 + start, model.getDeviceName());
    statement.bindStringOrNull(15 + start, model.getWifiName());
    statement.bindStringOrNull(16 + start, model.getDeviceType());
    statement.bindStringOrNull(17 + start, model.getConnectStatus());
    statement.bindStringOrNull(18 + start, model.getProvince());
    statement.bindStringOrNull(19 + start, model.getTmlType());
    statement.bindStringOrNull(20 + start, model.getBattery());
    statement.bindStringOrNull(21 + start, model.getHotName());
    // hotStatus is bound with bindLong instead of a null-tolerant binder, so the value is widened
    // to a long; a hotStatus of 3 puts 3 at placeholder 22 + start.
    statement.bindLong(22 + start, model.getHotStatus());
    statement.bindStringOrNull(23 + start, model.getDevNet());
    statement.bindStringOrNull(24 + start, model.getDeviceSipState());
    // bindNumberOrNull turns a null getFlowShare() into SQL NULL instead of a number.
    statement.bindNumberOrNull(25 + start, model.getFlowShare());
  }
  
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DeviceModel model) {
    // Positions 1 to 25 follow the SET list of getUpdateStatementQuery in order, so a shifted
    // binding would write a value into the wrong column.
    statement.bindStringOrNull(1, model.getImei());
    statement.bindStringOrNull(2, model.getStatus());
    statement.bindStringOrNull(3, model.getUpdate_status());
    statement.bindStringOrNull(4, model.getUpdate_version());
    statement.bindStringOrNull(5, model.getUpdate_time());
    statement.bindStringOrNull(6, model.getNew_version());
    statement.bindStringOrNull(7, model.getVersion());
    statement.bindStringOrNull(8, model.getWifiStatus());
    statement.bindStringOrNull(9, model.getCountry());
    statement.bindStringOrNull(10, model.getUserCode());
    statement.bindStringOrNull(11, model.getCity());
    statement.bindStringOrNull(12, model.getSignal());
    statement.bindStringOrNull(13, model.getLocation());
    statement.bindStringOrNull(14, model.getDeviceName());
    statement.bindStringOrNull(15, model.getWifiName());
    statement.bindStringOrNull(16, model.getDeviceType());
    statement.bindStringOrNull(17, model.getConnectStatus());
    statement.bindStringOrNull(18, model.getProvince());
    statement.bindStringOrNull(19, model.getTmlType());
    statement.bindStringOrNull(20, model.getBattery());
    statement.bindStringOrNull(21, model.getHotName());
    statement.bindLong(22, model.getHotStatus());
    statement.bindStringOrNull(23, model.getDevNet());
    statement.bindStringOrNull(24, model.getDeviceSipState());
    statement.bindNumberOrNull(25, model.getFlowShare());
    // The 26th placeholder is the WHERE key and comes from the same getter as placeholder 1, so
    // the statement rewrites the row's current imei with itself. If a model's imei is changed, the
    // update targets the row holding the new imei rather than renaming the old row.
    statement.bindStringOrNull(26, model.getImei());
  }
  
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DeviceModel model) {
    // getDeleteStatementQuery has a single placeholder, so this one binding selects the row whose
    // imei equals getImei().
    statement.bindStringOrNull(1, model.getImei());
  }
  
  @Override
  public final void loadFromCursor(FlowCursor cursor, DeviceModel model) {
    // Columns are read by name, so the cursor's column order does not matter. getStringOrDefault
    // yields null for a missing or NULL column, and every setter runs, overwriting whatever the
    // model held before.
    model.setImei(cursor.getStringOrDefault("imei"));
    model.setStatus(cursor.getStringOrDefault("status"));
    model.setUpdate_status(cursor.getStringOrDefault("update_status"));
    model.setUpdate_version(cursor.getStringOrDefault("update_version"));
    model.setUpdate_time(cursor.getStringOrDefault("update_time"));
    model.setNew_version(cursor.getStringOrDefault("new_version"));
    model.setVersion(cursor.getStringOrDefault("version"));
    model.setWifiStatus(cursor.getStringOrDefault("wifiStatus"));
    model.setCountry(cursor.getStringOrDefault("country"));
    model.setUserCode(cursor.getStringOrDefault("userCode"));
    model.setCity(cursor.getStringOrDefault("city"));
    model.setSignal(cursor.getStringOrDefault("signal"));
    model.setLocation(cursor.getStringOrDefault("location"));
    model.setDeviceName(cursor.getStringOrDefault("deviceName"));
    model.setWifiName(cursor.getStringOrDefault("wifiName"));
    model.setDeviceType(cursor.getStringOrDefault("deviceType"));
    model.setConnectStatus(cursor.getStringOrDefault("connectStatus"));
    model.setProvince(cursor.getStringOrDefault("province"));
    model.setTmlType(cursor.getStringOrDefault("tmlType"));
    model.setBattery(cursor.getStringOrDefault("battery"));
    model.setHotName(cursor.getStringOrDefault("hotName"));
    // The single-argument getIntOrDefault falls back to 0 for a missing or NULL column, while
    // flowShare below passes null as its default and so can come back as null.
    model.setHotStatus(cursor.getIntOrDefault("hotStatus"));
    model.setDevNet(cursor.getStringOrDefault("devNet"));
    model.setDeviceSipState(cursor.getStringOrDefault("deviceSipState"));
    model.setFlowShare(cursor.getIntOrDefault("flowShare", null));
  }
  
  @Override
  public final boolean exists(DeviceModel model, DatabaseWrapper wrapper) {
    // Counts the rows matching getPrimaryConditionClause and reports whether that count is above
    // zero; because imei is the primary key, the count is 0 or 1.
    return SQLite.selectCountOf()
    .from(DeviceModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }
  
  @Override
  public final OperatorGroup getPrimaryConditionClause(DeviceModel model) {
    // Builds the single key condition `imei` equal to the model's imei; exists relies on it to
    // find the model's row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(imei.eq(model.getImei()));
    return clause;
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    // The 25 placeholders line up with offsets 1 to 25 in bindToInsertStatement. Adding a column
    // means extending this list, the property array, both binders, loadFromCursor and the creation
    // query together.
    return "INSERT INTO `device`(`imei`,`status`,`update_status`,`update_version`,`update_time`,`new_version`,`version`,`wifiStatus`,`country`,`userCode`,`city`,`signal`,`location`,`deviceName`,`wifiName`,`deviceType`,`connectStatus`,`province`,`tmlType`,`battery`,`hotName`,`hotStatus`,`devNet`,`deviceSipState`,`flowShare`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when `device` is already present, so a column added here
    // does not reach an existing table through this query alone. imei is the sole primary-key
    // column.
    return "CREATE TABLE IF NOT EXISTS `device`(`imei` TEXT, `status` TEXT, `update_status` TEXT, `update_version` TEXT, `update_time` TEXT, `new_version` TEXT, `version` TEXT, `wifiStatus` TEXT, `country` TEXT, `userCode` TEXT, `city` TEXT, `signal` TEXT, `location` TEXT, `deviceName` TEXT, `wifiName` TEXT, `deviceType` TEXT, `connectStatus` TEXT, `province` TEXT, `tmlType` TEXT, `battery` TEXT, `hotName` TEXT, `hotStatus` INTEGER, `devNet` TEXT, `deviceSipState` TEXT, `flowShare` INTEGER, PRIMARY KEY(`imei`))";
  }
  
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `device` WHERE `imei`=?";
  }
  
  @Override
  public final String getTableName() {
    // The name is returned already backtick-quoted, so it can be spliced directly into SQL text;
    // compare it against quoted forms, not the bare name.
    return "`device`";
  }
  
  @Override
  public final String getUpdateStatementQuery() {
    // The SET list includes imei and every other column, so each update rewrites all 25 values,
    // including those that did not change.
    return "UPDATE `device` SET `imei`=?,`status`=?,`update_status`=?,`update_version`=?,`update_time`=?,`new_version`=?,`version`=?,`wifiStatus`=?,`country`=?,`userCode`=?,`city`=?,`signal`=?,`location`=?,`deviceName`=?,`wifiName`=?,`deviceType`=?,`connectStatus`=?,`province`=?,`tmlType`=?,`battery`=?,`hotName`=?,`hotStatus`=?,`devNet`=?,`deviceSipState`=?,`flowShare`=? WHERE `imei`=?";
  }
}
