/*
 * Adapts rows of a custom tag query into AllTagsModel objects for DBFlow by reading three text
 * columns by name. The static properties give the same names for building that query.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AllTagsModel_QueryTable extends QueryModelAdapter<AllTagsModel> {
  public static final Property<String> tagId = new Property<String>(AllTagsModel.class, "tagId");

  public static final Property<String> tagName = new Property<String>(AllTagsModel.class, "tagName");

  /**
   * Typed as String like the other two properties, and read with getStringOrDefault, so the model
   * holds it as text.
   */
  public static final Property<String> size = new Property<String>(AllTagsModel.class, "size");

  public AllTagsModel_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AllTagsModel> getModelClass() {
    return AllTagsModel.class;
  }

  @Override
  public final AllTagsModel newInstance() {
    return new AllTagsModel();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AllTagsModel model) {
    model.setTagId(cursor.getStringOrDefault("tagId"));
    model.setTagName(cursor.getStringOrDefault("tagName"));
    // Each lookup returns null when its column is absent from the result or NULL, so a query that
    // selects only some of these columns still loads without error.
    model.setSize(cursor.getStringOrDefault("size"));
  }
}
