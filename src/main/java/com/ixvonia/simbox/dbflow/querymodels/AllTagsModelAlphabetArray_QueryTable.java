/*
 * Adapts rows of a custom query into AllTagsModelAlphabetArray objects for DBFlow. newInstance
 * supplies an empty object and loadFromCursor fills it from the single result column.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AllTagsModelAlphabetArray_QueryTable extends QueryModelAdapter<AllTagsModelAlphabetArray> {
  public static final Property<String> spellFirstChar = new Property<String>(AllTagsModelAlphabetArray.class, "spellFirstChar");

  public AllTagsModelAlphabetArray_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AllTagsModelAlphabetArray> getModelClass() {
    return AllTagsModelAlphabetArray.class;
  }

  @Override
  public final AllTagsModelAlphabetArray newInstance() {
    return new AllTagsModelAlphabetArray();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AllTagsModelAlphabetArray model) {
    // The column is matched by name, so the query must name it exactly spellFirstChar. A missing
    // or NULL column leaves the value null.
    model.setSpellFirstChar(cursor.getStringOrDefault("spellFirstChar"));
  }
}
