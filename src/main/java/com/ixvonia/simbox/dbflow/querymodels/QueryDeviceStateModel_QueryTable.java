/*
 * Maps rows of a device-state query onto QueryDeviceStateModel objects for DBFlow. Every column is
 * read as text, including the three dates and the status fields. No parsing or format checks
 * happen here, so callers receive the strings as stored. newInstance supplies the empty model,
 * which loadFromCursor then fills by column name.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class QueryDeviceStateModel_QueryTable extends QueryModelAdapter<QueryDeviceStateModel> {
  /**
   * Each static property names a result column and can be used to build the query. These names
   * must match the strings read in loadFromCursor.
   */
  public static final Property<String> imei = new Property<String>(QueryDeviceStateModel.class, "imei");

  public static final Property<String> update_status = new Property<String>(QueryDeviceStateModel.class, "update_status");

  public static final Property<String> deviceSipState = new Property<String>(QueryDeviceStateModel.class, "deviceSipState");

  public static final Property<String> userCode = new Property<String>(QueryDeviceStateModel.class, "userCode");

  public static final Property<String> connectStatus = new Property<String>(QueryDeviceStateModel.class, "connectStatus");

  public static final Property<String> expiryDate = new Property<String>(QueryDeviceStateModel.class, "expiryDate");

  public static final Property<String> effectiveDate = new Property<String>(QueryDeviceStateModel.class, "effectiveDate");

  public static final Property<String> createDate = new Property<String>(QueryDeviceStateModel.class, "createDate");

  public static final Property<String> state = new Property<String>(QueryDeviceStateModel.class, "state");

  public static final Property<String> new_version = new Property<String>(QueryDeviceStateModel.class, "new_version");

  public QueryDeviceStateModel_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<QueryDeviceStateModel> getModelClass() {
    return QueryDeviceStateModel.class;
  }

  @Override
  public final QueryDeviceStateModel newInstance() {
    return new QueryDeviceStateModel();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, QueryDeviceStateModel model) {
    // getStringOrDefault gives null for an absent or NULL column. A model filled from a narrower
    // query therefore keeps null in the fields that query did not select.
    model.setImei(cursor.getStringOrDefault("imei"));
    model.setUpdate_status(cursor.getStringOrDefault("update_status"));
    model.setDeviceSipState(cursor.getStringOrDefault("deviceSipState"));
    model.setUserCode(cursor.getStringOrDefault("userCode"));
    model.setConnectStatus(cursor.getStringOrDefault("connectStatus"));
    model.setExpiryDate(cursor.getStringOrDefault("expiryDate"));
    model.setEffectiveDate(cursor.getStringOrDefault("effectiveDate"));
    // Dates stay strings. Comparing them as text orders them correctly only if the stored format
    // sorts that way, and nothing here checks that.
    model.setCreateDate(cursor.getStringOrDefault("createDate"));
    model.setState(cursor.getStringOrDefault("state"));
    model.setNew_version(cursor.getStringOrDefault("new_version"));
  }
}
