/*
 * Maps rows of a custom message query onto CollectMessageModel objects for DBFlow. DBFlow creates
 * an empty model with newInstance, then loadFromCursor reads each column by name. The query's
 * column order is therefore free, but its names must match those in the static properties. Text
 * columns that are absent or NULL become null, the integer rowid becomes 0 and the flag becomes
 * false.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CollectMessageModel_QueryTable extends QueryModelAdapter<CollectMessageModel> {
  public static final Property<String> imsi = new Property<String>(CollectMessageModel.class, "imsi");

  public static final Property<String> time = new Property<String>(CollectMessageModel.class, "time");

  public static final Property<Boolean> isCollect = new Property<Boolean>(CollectMessageModel.class, "isCollect");

  public static final Property<String> text = new Property<String>(CollectMessageModel.class, "text");

  public static final Property<String> number = new Property<String>(CollectMessageModel.class, "number");

  public static final Property<String> countryCode = new Property<String>(CollectMessageModel.class, "countryCode");

  public static final Property<String> normalizedNumber = new Property<String>(CollectMessageModel.class, "normalizedNumber");

  /**
   * Read with getIntOrDefault without a default, so a missing rowid arrives as 0 rather than null.
   */
  public static final Property<Integer> rowid = new Property<Integer>(CollectMessageModel.class, "rowid");

  public static final Property<String> contactKey = new Property<String>(CollectMessageModel.class, "contactKey");

  public static final Property<String> contactName = new Property<String>(CollectMessageModel.class, "contactName");

  public CollectMessageModel_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CollectMessageModel> getModelClass() {
    return CollectMessageModel.class;
  }

  @Override
  public final CollectMessageModel newInstance() {
    return new CollectMessageModel();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CollectMessageModel model) {
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setTime(cursor.getStringOrDefault("time"));
    // getColumnIndex returns -1 when the result lacks the column. Checking for that and for NULL
    // before getBoolean avoids reading a bad index, and both cases map to false, the same value as
    // an unflagged row.
    int index_isCollect = cursor.getColumnIndex("isCollect");
    if(index_isCollect != -1 && !cursor.isNull(index_isCollect)) {
      model.setCollect(cursor.getBoolean(index_isCollect));
    } else {
      model.setCollect(false);
    }
    model.setText(cursor.getStringOrDefault("text"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setRowid(cursor.getIntOrDefault("rowid"));
    // Like the other text columns, contactKey and contactName load as null when the query yields
    // no value for them.
    model.setContactKey(cursor.getStringOrDefault("contactKey"));
    model.setContactName(cursor.getStringOrDefault("contactName"));
  }
}
