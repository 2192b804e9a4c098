/*
 * Maps rows of a grouped call query onto QueryInterceptionDialGroupModel objects for DBFlow.
 * loadFromCursor reads each column by name, so the query's names must match the static properties
 * but its column order need not. Text columns that are absent or NULL load as null, the read flag
 * loads as false and the count loads as null.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class QueryInterceptionDialGroupModel_QueryTable extends QueryModelAdapter<QueryInterceptionDialGroupModel> {
  public static final Property<Boolean> isRead = new Property<Boolean>(QueryInterceptionDialGroupModel.class, "isRead");

  public static final Property<String> imsi = new Property<String>(QueryInterceptionDialGroupModel.class, "imsi");

  public static final Property<String> number = new Property<String>(QueryInterceptionDialGroupModel.class, "number");

  public static final Property<String> countryCode = new Property<String>(QueryInterceptionDialGroupModel.class, "countryCode");

  public static final Property<String> normalizedNumber = new Property<String>(QueryInterceptionDialGroupModel.class, "normalizedNumber");

  public static final Property<String> contactKey = new Property<String>(QueryInterceptionDialGroupModel.class, "contactKey");

  public static final Property<String> contactName = new Property<String>(QueryInterceptionDialGroupModel.class, "contactName");

  /**
   * Typed Integer and loaded with a null default, so the model can tell a missing count from zero.
   */
  public static final Property<Integer> count = new Property<Integer>(QueryInterceptionDialGroupModel.class, "count");

  public static final Property<String> startTime = new Property<String>(QueryInterceptionDialGroupModel.class, "startTime");

  public static final Property<String> token = new Property<String>(QueryInterceptionDialGroupModel.class, "token");

  public static final Property<String> cardName = new Property<String>(QueryInterceptionDialGroupModel.class, "cardName");

  public static final Property<String> phone = new Property<String>(QueryInterceptionDialGroupModel.class, "phone");

  public QueryInterceptionDialGroupModel_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<QueryInterceptionDialGroupModel> getModelClass() {
    return QueryInterceptionDialGroupModel.class;
  }

  @Override
  public final QueryInterceptionDialGroupModel newInstance() {
    return new QueryInterceptionDialGroupModel();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, QueryInterceptionDialGroupModel model) {
    // A -1 index means the result has no isRead column. Testing for that and for NULL first maps
    // both cases to false instead of calling getBoolean on a bad index.
    int index_isRead = cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.setRead(cursor.getBoolean(index_isRead));
    } else {
      model.setRead(false);
    }
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setContactKey(cursor.getStringOrDefault("contactKey"));
    model.setContactName(cursor.getStringOrDefault("contactName"));
    // This read passes null as the default, whereas getIntOrDefault without one would give 0. A
    // row with a NULL count gives null, while a row whose count is 3 gives 3, so callers must
    // handle null before unboxing.
    model.setCount(cursor.getIntOrDefault("count", null));
    model.setStartTime(cursor.getStringOrDefault("startTime"));
    model.setToken(cursor.getStringOrDefault("token"));
    model.setCardName(cursor.getStringOrDefault("cardName"));
    // cardName and phone load as null when the query does not select them, like every text column
    // here.
    model.setPhone(cursor.getStringOrDefault("phone"));
  }
}
