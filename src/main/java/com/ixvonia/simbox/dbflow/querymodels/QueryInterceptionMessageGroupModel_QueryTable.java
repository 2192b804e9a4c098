/*
 * Maps rows of a grouped message query onto QueryInterceptionMessageGroupModel objects for DBFlow.
 * newInstance supplies the empty model and loadFromCursor fills it by column name. The query's
 * names must match the static properties, while its column order is free. Missing or NULL values
 * load as null for text and count, 0 for rowid and false for isRead.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class QueryInterceptionMessageGroupModel_QueryTable extends QueryModelAdapter<QueryInterceptionMessageGroupModel> {
  public static final Property<String> imsi = new Property<String>(QueryInterceptionMessageGroupModel.class, "imsi");

  public static final Property<String> time = new Property<String>(QueryInterceptionMessageGroupModel.class, "time");

  public static final Property<Boolean> isRead = new Property<Boolean>(QueryInterceptionMessageGroupModel.class, "isRead");

  public static final Property<String> text = new Property<String>(QueryInterceptionMessageGroupModel.class, "text");

  public static final Property<String> number = new Property<String>(QueryInterceptionMessageGroupModel.class, "number");

  public static final Property<String> countryCode = new Property<String>(QueryInterceptionMessageGroupModel.class, "countryCode");

  public static final Property<String> normalizedNumber = new Property<String>(QueryInterceptionMessageGroupModel.class, "normalizedNumber");

  public static final Property<String> token = new Property<String>(QueryInterceptionMessageGroupModel.class, "token");

  /**
   * Loaded with getIntOrDefault and no default, so a missing value becomes 0.
   */
  public static final Property<Integer> rowid = new Property<Integer>(QueryInterceptionMessageGroupModel.class, "rowid");

  public static final Property<String> contactKey = new Property<String>(QueryInterceptionMessageGroupModel.class, "contactKey");

  public static final Property<String> contactName = new Property<String>(QueryInterceptionMessageGroupModel.class, "contactName");

  /**
   * Loaded with a null default, unlike rowid, so a group with no count value stays distinguishable
   * from a count of zero.
   */
  public static final Property<Integer> count = new Property<Integer>(QueryInterceptionMessageGroupModel.class, "count");

  public static final Property<String> cardName = new Property<String>(QueryInterceptionMessageGroupModel.class, "cardName");

  public static final Property<String> phone = new Property<String>(QueryInterceptionMessageGroupModel.class, "phone");

  public QueryInterceptionMessageGroupModel_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<QueryInterceptionMessageGroupModel> getModelClass() {
    return QueryInterceptionMessageGroupModel.class;
  }

  @Override
  public final QueryInterceptionMessageGroupModel newInstance() {
    return new QueryInterceptionMessageGroupModel();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, QueryInterceptionMessageGroupModel model) {
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setTime(cursor.getStringOrDefault("time"));
    // The -1 and NULL checks guard getBoolean and send both an absent column and an empty cell to
    // false.
    int index_isRead = cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.setRead(cursor.getBoolean(index_isRead));
    } else {
      model.setRead(false);
    }
    model.setText(cursor.getStringOrDefault("text"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setToken(cursor.getStringOrDefault("token"));
    // For example, a result without rowid gives 0 here, while a result without count gives null
    // below.
    model.setRowid(cursor.getIntOrDefault("rowid"));
    model.setContactKey(cursor.getStringOrDefault("contactKey"));
    model.setContactName(cursor.getStringOrDefault("contactName"));
    // Callers that unbox this Integer must check for null first, because a NULL count in the row
    // is kept as null.
    model.setCount(cursor.getIntOrDefault("count", null));
    model.setCardName(cursor.getStringOrDefault("cardName"));
    // Text columns, these included, load as null when the query omits them or stores NULL.
    model.setPhone(cursor.getStringOrDefault("phone"));
  }
}
