/*
 * Maps rows of a RecordPlayModel query onto model objects for the DBFlow library. The Property
 * constants name its twelve columns for building typed queries. newInstance supplies an empty
 * model, and loadFromCursor copies each column of the current cursor row into it through the
 * model's setters. The adapter is built with the DatabaseDefinition it belongs to. It reads
 * columns by name, so their order in the query does not matter.
 */
package com.ixvonia.simbox.dbflow.querymodels;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RecordPlayModel_QueryTable extends QueryModelAdapter<RecordPlayModel> {
    /**
     * Each Property pairs RecordPlayModel with one column name, and its generic type matches what
     * loadFromCursor reads; for example, size and both times are read as long.
     */
    public static final Property<Integer> rowid = new Property<>(RecordPlayModel.class, "rowid");
    public static final Property<String> imsi = new Property<>(RecordPlayModel.class, "imsi");
    public static final Property<String> number = new Property<>(RecordPlayModel.class, "number");
    public static final Property<String> countryCode = new Property<>(RecordPlayModel.class, "countryCode");
    public static final Property<String> contactKey = new Property<>(RecordPlayModel.class, "contactKey");
    public static final Property<String> contactName = new Property<>(RecordPlayModel.class, "contactName");
    public static final Property<String> path = new Property<>(RecordPlayModel.class, "path");
    public static final Property<Integer> isDelete = new Property<>(RecordPlayModel.class, "isDelete");
    public static final Property<Integer> isRead = new Property<>(RecordPlayModel.class, "isRead");
    public static final Property<Long> size = new Property<>(RecordPlayModel.class, "size");
    public static final Property<Long> createTime = new Property<>(RecordPlayModel.class, "createTime");
    public static final Property<Long> modifiedTime = new Property<>(RecordPlayModel.class, "modifiedTime");

    public RecordPlayModel_QueryTable(DatabaseDefinition db) {
        super(db);
    }

    @Override
    public final Class<RecordPlayModel> getModelClass() {
        return RecordPlayModel.class;
    }

    @Override
    public final RecordPlayModel newInstance() {
        return new RecordPlayModel();
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, RecordPlayModel model) {
        // Each column is looked up by name. A column missing from the result, or holding null,
        // falls back to the cursor's default rather than failing, so that field is left as 0 or
        // null.
        model.setRowid(cursor.getIntOrDefault("rowid"));
        model.setImsi(cursor.getStringOrDefault("imsi"));
        model.setNumber(cursor.getStringOrDefault("number"));
        model.setCountryCode(cursor.getStringOrDefault("countryCode"));
        model.setContactKey(cursor.getStringOrDefault("contactKey"));
        model.setContactName(cursor.getStringOrDefault("contactName"));
        model.setPath(cursor.getStringOrDefault("path"));
        // isDelete and isRead are read as integers and passed to the setters as int values, not
        // booleans.
        model.setDelete(cursor.getIntOrDefault("isDelete"));
        model.setRead(cursor.getIntOrDefault("isRead"));
        model.setSize(cursor.getLongOrDefault("size"));
        model.setCreateTime(cursor.getLongOrDefault("createTime"));
        model.setModifiedTime(cursor.getLongOrDefault("modifiedTime"));
    }
}
