/*
 * Maps DownloadInfoModel objects to the SQLite table `downloadInfo` through DBFlow's ModelAdapter.
 * The static Property fields name its thirteen columns. The bind methods copy a model's getters
 * into ContentValues or into the positional ? slots of the SQL strings returned further down, and
 * loadFromCursor copies a row back through the setters. The column order is the same in
 * ALL_COLUMN_PROPERTIES, the insert and update SQL, the bind methods and the CREATE TABLE text, so
 * adding or moving a column means editing all of them together. Rows are keyed by fileId alone,
 * and the delete, update, exists and primary-condition code all match on it.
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

public final class DownloadInfoModel_Table extends ModelAdapter<DownloadInfoModel> {
  /**
   * Primary-key column; the creation query also declares it NOT NULL with ON CONFLICT FAIL, so
   * inserting a model whose fileId is null fails instead of being replaced or ignored.
   */
  public static final Property<String> fileId = new Property<String>(DownloadInfoModel.class, "fileId");

  public static final Property<String> url = new Property<String>(DownloadInfoModel.class, "url");

  public static final Property<String> filePath = new Property<String>(DownloadInfoModel.class, "filePath");

  public static final Property<String> tempFilePath = new Property<String>(DownloadInfoModel.class, "tempFilePath");

  public static final Property<String> displayName = new Property<String>(DownloadInfoModel.class, "displayName");

  public static final Property<String> fileType = new Property<String>(DownloadInfoModel.class, "fileType");

  public static final Property<String> lastModifiedTime = new Property<String>(DownloadInfoModel.class, "lastModifiedTime");

  /**
   * progress and state are the only Integer columns here and are stored as INTEGER; every other
   * column, including contentLength and tempLength, is stored as TEXT.
   */
  public static final Property<Integer> progress = new Property<Integer>(DownloadInfoModel.class, "progress");

  public static final Property<Integer> state = new Property<Integer>(DownloadInfoModel.class, "state");

  public static final Property<String> contentLength = new Property<String>(DownloadInfoModel.class, "contentLength");

  public static final Property<String> tempLength = new Property<String>(DownloadInfoModel.class, "tempLength");

  public static final Property<String> lastStateTime = new Property<String>(DownloadInfoModel.class, "lastStateTime");

  public static final Property<String> ext = new Property<String>(DownloadInfoModel.class, "ext");

  /**
   * Same order as the INSERT column list and the SET list in the update query, so index i in this
   * array matches placeholder i + 1 of those statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{fileId,url,filePath,tempFilePath,displayName,fileType,lastModifiedTime,progress,state,contentLength,tempLength,lastStateTime,ext};

  public DownloadInfoModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DownloadInfoModel> getModelClass() {
    return DownloadInfoModel.class;
  }

  @Override
  public final DownloadInfoModel newInstance() {
    return new DownloadInfoModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Wraps the name in backticks unless it is already quoted, so both "fileId" and "`fileId`"
    // reach the first case below.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`fileId`": {
        return fileId;
      }
      case "`url`": {
        return url;
      }
      case "`filePath`": {
        return filePath;
      }
      case "`tempFilePath`": {
        return tempFilePath;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`fileType`": {
        return fileType;
      }
      case "`lastModifiedTime`": {
        return lastModifiedTime;
      }
      case "`progress`": {
        return progress;
      }
      case "`state`": {
        return state;
      }
      case "`contentLength`": {
        return contentLength;
      }
      case "`tempLength`": {
        return tempLength;
      }
      case "`lastStateTime`": {
        return lastStateTime;
      }
      case "`ext`": {
        return ext;
      }
      // Any name outside the thirteen columns ends up here, including names from another table's
      // columns.
      default:
  throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DownloadInfoModel model) {
    // Keys carry the same backticks as the SQL column names; a null getter result is stored as a
    // NULL value rather than skipped.
    values.put("`fileId`", model.getFileId());
    values.put("`url`", model.getUrl());
    values.put("`filePath`", model.getFilePath());
    values.put("`tempFilePath`", model.getTempFilePath());
    values.put("`displayName`", model.getDisplayName());
    values.put("`fileType`", model.getFileType());
    values.put("`lastModifiedTime`", model.getLastModifiedTime());
    values.put("`progress`", model.getProgress());
    values.put("`state`", model.getState());
    values.put("`contentLength`", model.getContentLength());
    values.put("`tempLength`", model.getTempLength());
    values.put("`lastStateTime`", model.getLastStateTime());
    values.put("`ext`", model.getExt());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DownloadInfoModel model,
      int start) {
    // The start offset is added to each 1-based index, so with start 0 fileId fills slot 1 and ext
    // fills slot 13, while with start 13 they would fill slots 14 and 26.
    statement.bindStringOrNull(1 + start, model.getFileId());
    statement.bindStringOrNull(2 + start, model.getUrl());
    statement.bindStringOrNull(3 + start, model.getFilePath());
    statement.bindStringOrNull(4 + start, model.getTempFilePath());
    statement.bindStringOrNull(5 + start, model.getDisplayName());
    statement.bindStringOrNull(6 + start, model.getFileType());
    statement.bindStringOrNull(7 + start, model.getLastModifiedTime());
    // bindNumberOrNull binds SQL NULL when the Integer getter returns null, so an unset progress
    // or state is not written as 0.
    statement.bindNumberOrNull(8 + start, model.getProgress());
    statement.bindNumberOrNull(9 + start, model.getState());
    statement.bindStringOrNull(10 + start, model.getContentLength());
    statement.bindStringOrNull(11 + start, model.getTempLength());
    statement.bindStringOrNull(12 + start, model.getLastStateTime());
    statement.bindStringOrNull(13 + start, model.getExt());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DownloadInfoModel model) {
    // Slots 1 to 13 feed the SET list in getUpdateStatementQuery in the same column order as the
    // insert binding, but without an offset.
    statement.bindStringOrNull(1, model.getFileId());
    statement.bindStringOrNull(2, model.getUrl());
    statement.bindStringOrNull(3, model.getFilePath());
    statement.bindStringOrNull(4, model.getTempFilePath());
    statement.bindStringOrNull(5, model.getDisplayName());
    statement.bindStringOrNull(6, model.getFileType());
    statement.bindStringOrNull(7, model.getLastModifiedTime());
    statement.bindNumberOrNull(8, model.getProgress());
    statement.bindNumberOrNull(9, model.getState());
    statement.bindStringOrNull(10, model.getContentLength());
    statement.bindStringOrNull(11, model.getTempLength());
    statement.bindStringOrNull(12, model.getLastStateTime());
    statement.bindStringOrNull(13, model.getExt());
    // Slot 14 is the WHERE key, read from the same getter as slot 1, so the row is found by the
    // model's current fileId; a model whose fileId was changed updates the row holding the new id,
    // not the old one.
    statement.bindStringOrNull(14, model.getFileId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DownloadInfoModel model) {
    // Fills the single ? in getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.getFileId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DownloadInfoModel model) {
    // The cursor is read by unquoted column name, and getStringOrDefault yields null when the
    // value is absent.
    model.setFileId(cursor.getStringOrDefault("fileId"));
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setFilePath(cursor.getStringOrDefault("filePath"));
    model.setTempFilePath(cursor.getStringOrDefault("tempFilePath"));
    model.setDisplayName(cursor.getStringOrDefault("displayName"));
    model.setFileType(cursor.getStringOrDefault("fileType"));
    model.setLastModifiedTime(cursor.getStringOrDefault("lastModifiedTime"));
    // null is passed as the fallback, so a NULL progress or state in the row loads as a null
    // Integer rather than 0.
    model.setProgress(cursor.getIntOrDefault("progress", null));
    model.setState(cursor.getIntOrDefault("state", null));
    model.setContentLength(cursor.getStringOrDefault("contentLength"));
    model.setTempLength(cursor.getStringOrDefault("tempLength"));
    model.setLastStateTime(cursor.getStringOrDefault("lastStateTime"));
    model.setExt(cursor.getStringOrDefault("ext"));
  }

  @Override
  public final boolean exists(DownloadInfoModel model, DatabaseWrapper wrapper) {
    // Counts rows matching the key clause below; hasData is true when that count finds a matching
    // row.
    return SQLite.selectCountOf()
    .from(DownloadInfoModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DownloadInfoModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key condition is fileId alone; a null fileId builds an equality against null.
    clause.and(fileId.eq(model.getFileId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Thirteen placeholders, one per column in ALL_COLUMN_PROPERTIES order, filled by
    // bindToInsertStatement starting at slot 1 + start.
    return "INSERT INTO `downloadInfo`(`fileId`,`url`,`filePath`,`tempFilePath`,`displayName`,`fileType`,`lastModifiedTime`,`progress`,`state`,`contentLength`,`tempLength`,`lastStateTime`,`ext`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without error or
    // data loss.
    return "CREATE TABLE IF NOT EXISTS `downloadInfo`(`fileId` TEXT NOT NULL ON CONFLICT FAIL, `url` TEXT, `filePath` TEXT, `tempFilePath` TEXT, `displayName` TEXT, `fileType` TEXT, `lastModifiedTime` TEXT, `progress` INTEGER, `state` INTEGER, `contentLength` TEXT, `tempLength` TEXT, `lastStateTime` TEXT, `ext` TEXT, PRIMARY KEY(`fileId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `downloadInfo` WHERE `fileId`=?";
  }

  @Override
  public final String getTableName() {
    // Returned quoted, matching the backticked names used in every SQL string of this adapter.
    return "`downloadInfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Rewrites every column, the key included, and matches the row on the fourteenth placeholder
    // bound by bindToUpdateStatement.
    return "UPDATE `downloadInfo` SET `fileId`=?,`url`=?,`filePath`=?,`tempFilePath`=?,`displayName`=?,`fileType`=?,`lastModifiedTime`=?,`progress`=?,`state`=?,`contentLength`=?,`tempLength`=?,`lastStateTime`=?,`ext`=? WHERE `fileId`=?";
  }
}
