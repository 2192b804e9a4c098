/*
 * Maps rows of a single-call query onto QueryInterceptionDialItemModel objects for DBFlow, one
 * model per row. newInstance builds the empty model and loadFromCursor fills it by column name.
 * The query's column names must therefore match the names declared in the static properties.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class QueryInterceptionDialItemModel_QueryTable extends QueryModelAdapter<QueryInterceptionDialItemModel> {
  public static final Property<String> token = new Property<String>(QueryInterceptionDialItemModel.class, "token");

  public static final Property<String> countryCode = new Property<String>(QueryInterceptionDialItemModel.class, "countryCode");

  public static final Property<String> number = new Property<String>(QueryInterceptionDialItemModel.class, "number");

  public static final Property<String> normalizedNumber = new Property<String>(QueryInterceptionDialItemModel.class, "normalizedNumber");

  public static final Property<String> imsi = new Property<String>(QueryInterceptionDialItemModel.class, "imsi");

  public static final Property<String> startTime = new Property<String>(QueryInterceptionDialItemModel.class, "startTime");

  public static final Property<Boolean> isRead = new Property<Boolean>(QueryInterceptionDialItemModel.class, "isRead");

  /**
   * An integer code read with getIntOrDefault and no default, so a missing or NULL value loads as
   * 0.
   */
  public static final Property<Integer> interceptionType = new Property<Integer>(QueryInterceptionDialItemModel.class, "interceptionType");

  public static final Property<String> cardName = new Property<String>(QueryInterceptionDialItemModel.class, "cardName");

  public static final Property<String> phone = new Property<String>(QueryInterceptionDialItemModel.class, "phone");

  public QueryInterceptionDialItemModel_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<QueryInterceptionDialItemModel> getModelClass() {
    return QueryInterceptionDialItemModel.class;
  }

  @Override
  public final QueryInterceptionDialItemModel newInstance() {
    return new QueryInterceptionDialItemModel();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, QueryInterceptionDialItemModel model) {
    // Text columns load as null when they are absent or NULL in the result.
    model.setToken(cursor.getStringOrDefault("token"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setStartTime(cursor.getStringOrDefault("startTime"));
    // The index is checked for -1 and the cell for NULL before getBoolean is called. Both cases
    // map to false, so a query without isRead still loads.
    int index_isRead = cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.setRead(cursor.getBoolean(index_isRead));
    } else {
      model.setRead(false);
    }
    // Because the fallback is 0, a row lacking interceptionType looks the same as one that stores
    // 0. The dial-group adapter passes null for its count instead, to keep those two cases apart.
    model.setInterceptionType(cursor.getIntOrDefault("interceptionType"));
    model.setCardName(cursor.getStringOrDefault("cardName"));
    // Reading by name means the position of cardName and phone in the result does not matter.
    model.setPhone(cursor.getStringOrDefault("phone"));
  }
}
