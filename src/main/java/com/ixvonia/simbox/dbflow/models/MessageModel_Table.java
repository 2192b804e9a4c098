/*
 * Maps MessageModel objects to and from rows of the SQLite table `message` for DBFlow, using rowid
 * as an auto-incremented integer key. The static Property fields name each column for query
 * building, and getProperty turns a column name string back into one of them. Writes go through
 * the bind methods, whose positional parameters must line up with the column lists in the SQL
 * strings returned further down. Reads come back through loadFromCursor. Booleans are stored as
 * 0/1 integers, and the model's rowid is read through getAutoIncrementingId and written through
 * updateAutoIncrement.
 */
package com.ixvonia.simbox.dbflow.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class MessageModel_Table extends ModelAdapter<MessageModel> {
  /**
   * imsi
   */
  public static final Property<String> imsi = new Property<>(MessageModel.class, "imsi");

  /**
   * msgFrom
   */
  public static final Property<String> msgFrom = new Property<>(MessageModel.class, "msgFrom");

  /**
   * 消息时间
   */
  public static final Property<String> time = new Property<>(MessageModel.class, "time");

  /**
   * 是否组消息
   */
  public static final Property<Boolean> isGroup = new Property<>(MessageModel.class, "isGroup");

  /**
   * 是否已读
   */
  public static final Property<Boolean> isRead = new Property<>(MessageModel.class, "isRead");

  /**
   * 是否标记收藏
   */
  public static final Property<Boolean> isCollect = new Property<>(MessageModel.class, "isCollect");

  /**
   * 是否删除
   */
  public static final Property<Boolean> isDelete = new Property<>(MessageModel.class, "isDelete");

  /**
   * 文本内容
   */
  public static final Property<String> text = new Property<>(MessageModel.class, "text");

  /**
   * 电话
   */
  public static final Property<String> number = new Property<>(MessageModel.class, "number");

  /**
   * 国家码
   */
  public static final Property<String> countryCode = new Property<>(MessageModel.class, "countryCode");

  /**
   * 整理过的电话
   */
  public static final Property<String> normalizedNumber = new Property<>(MessageModel.class, "normalizedNumber");

  /**
   * 群聊id
   */
  public static final Property<String> groupId = new Property<>(MessageModel.class, "groupId");

  /**
   * token
   */
  public static final Property<String> token = new Property<>(MessageModel.class, "token");

  /**
   * 状态
   */
  public static final Property<Integer> status = new Property<>(MessageModel.class, "status");

  /**
   * 是否已下载
   */
  public static final Property<Boolean> isDownload = new Property<>(MessageModel.class, "isDownload");

  /**
   * 地址
   */
  public static final Property<String> url = new Property<>(MessageModel.class, "url");

  /**
   * 存储位置
   */
  public static final Property<String> path = new Property<>(MessageModel.class, "path");

  /**
   * 消息时长
   */
  public static final Property<Integer> msgLen = new Property<>(MessageModel.class, "msgLen");

  /**
   * businessType
   */
  public static final Property<Integer> businessType = new Property<>(MessageModel.class, "businessType");

  /**
   * isListen
   */
  public static final Property<Boolean> isListen = new Property<>(MessageModel.class, "isListen");

  /**
   * fileId
   */
  public static final Property<String> fileId = new Property<>(MessageModel.class, "fileId");

  /**
   * 扩展字段
   */
  public static final Property<String> ext = new Property<>(MessageModel.class, "ext");

  /**
   * Integer key column, declared INTEGER PRIMARY KEY AUTOINCREMENT in the creation query, so
   * SQLite assigns it when an insert leaves it out; it is the only column used in the primary
   * condition, update WHERE and delete WHERE clauses.
   */
  public static final Property<Integer> rowid = new Property<>(MessageModel.class, "rowid");

  /**
   * Lists every column in the same order as the CREATE TABLE statement, with rowid last;
   * getAllColumnProperties returns this same array instance each time, so a change to it would be
   * seen by every caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{imsi,msgFrom,time,isGroup,isRead,isCollect,isDelete,text,number,countryCode,normalizedNumber,groupId,token,status,isDownload,url,path,msgLen,businessType,isListen,fileId,ext,rowid};

  public MessageModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MessageModel> getModelClass() {
    return MessageModel.class;
  }

  @Override
  public final MessageModel newInstance() {
    return new MessageModel();
  }

  /**
   * Exposes the model's rowid as its auto-increment value, the same value that exists and
   * getPrimaryConditionClause test against the table.
   */
  @Override
  public final Number getAutoIncrementingId(MessageModel model) {
    return model.getRowid();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Fills every column except rowid, so an insert built from these values lets SQLite pick the
   * key. Each boolean becomes 1 or 0, so isRead true is stored as 1. A null number, countryCode or
   * normalizedNumber is put as null, which makes the insert fail under the table's NOT NULL ON
   * CONFLICT FAIL rule.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MessageModel model) {
    values.put("`imsi`", model.getImsi());
    values.put("`msgFrom`", model.getMsgFrom());
    values.put("`time`", model.getTime());
    values.put("`isGroup`", model.isGroup() ? 1 : 0);
    values.put("`isRead`", model.isRead() ? 1 : 0);
    values.put("`isCollect`", model.isCollect() ? 1 : 0);
    values.put("`isDelete`", model.isDelete() ? 1 : 0);
    values.put("`text`", model.getText());
    values.put("`number`", model.getNumber());
    values.put("`countryCode`", model.getCountryCode());
    values.put("`normalizedNumber`", model.getNormalizedNumber());
    values.put("`groupId`", model.getGroupId());
    values.put("`token`", model.getToken());
    values.put("`status`", model.getStatus());
    values.put("`isDownload`", model.isDownload() ? 1 : 0);
    values.put("`url`", model.getUrl());
    values.put("`path`", model.getPath());
    values.put("`msgLen`", model.getMsgLen());
    values.put("`businessType`", model.getBusinessType());
    values.put("`isListen`", model.isListen() ? 1 : 0);
    values.put("`fileId`", model.getFileId());
    values.put("`ext`", model.getExt());
  }

  @Override
  public final void bindToContentValues(ContentValues values, MessageModel model) {
    // rowid is put first and then all other columns, so these values cover all 23 columns, unlike
    // bindToInsertValues.
    values.put("`rowid`", model.getRowid());
    bindToInsertValues(values, model);
  }

  /**
   * Binds the 22 non-key columns to 1-based parameters offset by start, in the exact order of the
   * column lists in getInsertStatementQuery and getCompiledStatementQuery. With start 0, imsi
   * lands on parameter 1 and ext on parameter 22. Reordering a line here without reordering those
   * strings would write values into the wrong columns.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MessageModel model, int start) {
    statement.bindStringOrNull(1 + start, model.getImsi());
    statement.bindStringOrNull(2 + start, model.getMsgFrom());
    statement.bindStringOrNull(3 + start, model.getTime());
    // Booleans are bound as 1L or 0L to fit the INTEGER columns and the 0/1 values read back in
    // loadFromCursor.
    statement.bindLong(4 + start, model.isGroup() ? 1L : 0L);
    statement.bindLong(5 + start, model.isRead() ? 1L : 0L);
    statement.bindLong(6 + start, model.isCollect() ? 1L : 0L);
    statement.bindLong(7 + start, model.isDelete() ? 1L : 0L);
    statement.bindStringOrNull(8 + start, model.getText());
    statement.bindStringOrNull(9 + start, model.getNumber());
    statement.bindStringOrNull(10 + start, model.getCountryCode());
    statement.bindStringOrNull(11 + start, model.getNormalizedNumber());
    statement.bindStringOrNull(12 + start, model.getGroupId());
    statement.bindStringOrNull(13 + start, model.getToken());
    statement.bindLong(14 + start, model.getStatus());
    statement.bindLong(15 + start, model.isDownload() ? 1L : 0L);
    statement.bindStringOrNull(16 + start, model.getUrl());
    statement.bindStringOrNull(17 + start, model.getPath());
    statement.bindLong(18 + start, model.getMsgLen());
    statement.bindLong(19 + start, model.getBusinessType());
    statement.bindLong(20 + start, model.isListen() ? 1L : 0L);
    statement.bindStringOrNull(21 + start, model.getFileId());
    statement.bindStringOrNull(22 + start, model.getExt());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MessageModel model) {
    // Reuses the insert binding for parameters 1 to 22, then adds rowid as parameter 23, matching
    // the 23-placeholder getCompiledStatementQuery where rowid is the last column.
    bindToInsertStatement(statement, model, 0);
    statement.bindLong(23 , model.getRowid());
  }

  /**
   * Parameters 1 to 22 follow the SET list of getUpdateStatementQuery in the same order used for
   * inserts.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MessageModel model) {
    statement.bindStringOrNull(1, model.getImsi());
    statement.bindStringOrNull(2, model.getMsgFrom());
    statement.bindStringOrNull(3, model.getTime());
    statement.bindLong(4, model.isGroup() ? 1L : 0L);
    statement.bindLong(5, model.isRead() ? 1L : 0L);
    statement.bindLong(6, model.isCollect() ? 1L : 0L);
    statement.bindLong(7, model.isDelete() ? 1L : 0L);
    statement.bindStringOrNull(8, model.getText());
    statement.bindStringOrNull(9, model.getNumber());
    statement.bindStringOrNull(10, model.getCountryCode());
    statement.bindStringOrNull(11, model.getNormalizedNumber());
    statement.bindStringOrNull(12, model.getGroupId());
    statement.bindStringOrNull(13, model.getToken());
    statement.bindLong(14, model.getStatus());
    statement.bindLong(15, model.isDownload() ? 1L : 0L);
    statement.bindStringOrNull(16, model.getUrl());
    statement.bindStringOrNull(17, model.getPath());
    statement.bindLong(18, model.getMsgLen());
    statement.bindLong(19, model.getBusinessType());
    statement.bindLong(20, model.isListen() ? 1L : 0L);
    statement.bindStringOrNull(21, model.getFileId());
    statement.bindStringOrNull(22, model.getExt());
    // Parameter 23 is the SET value for rowid and parameter 24 is the WHERE match, both taken from
    // the same model value, so the update writes the key back unchanged and targets the row whose
    // rowid the model holds.
    statement.bindLong(23 , model.getRowid());
    statement.bindLong(24 , model.getRowid());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MessageModel model) {
    // The only placeholder in getDeleteStatementQuery is the rowid, so a delete removes at most
    // the one row holding that primary key.
    statement.bindLong(1, model.getRowid());
  }

  @Override
  public final void updateAutoIncrement(MessageModel model, Number id) {
    // Writes the key the database assigned back into the model, narrowed to an int with intValue.
    model.setRowid(id.intValue());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MessageModel model) {
    // Strings and ints are read with FlowCursor's OrDefault getters, which fall back to the
    // library default (null for strings, 0 for ints) when the column is missing from the cursor or
    // holds NULL, so a partial projection still loads.
    model.setImsi(cursor.getStringOrDefault("imsi"));
    model.setMsgFrom(cursor.getStringOrDefault("msgFrom"));
    model.setTime(cursor.getStringOrDefault("time"));
    // Booleans are read by hand. An index of -1 means the cursor has no isGroup column, and both
    // that case and a SQL NULL leave the flag false instead of throwing.
    int index_isGroup= cursor.getColumnIndex("isGroup");
    if(index_isGroup != -1 && !cursor.isNull(index_isGroup)) {
      model.setGroup(cursor.getBoolean(index_isGroup));
    } else {
      model.setGroup(false);
    }
    int index_isRead= cursor.getColumnIndex("isRead");
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.setRead(cursor.getBoolean(index_isRead));
    } else {
      model.setRead(false);
    }
    int index_isCollect= cursor.getColumnIndex("isCollect");
    if(index_isCollect != -1 && !cursor.isNull(index_isCollect)) {
      model.setCollect(cursor.getBoolean(index_isCollect));
    } else {
      model.setCollect(false);
    }
    int index_isDelete= cursor.getColumnIndex("isDelete");
    if(index_isDelete != -1 && !cursor.isNull(index_isDelete)) {
      model.setDelete(cursor.getBoolean(index_isDelete));
    } else {
      model.setDelete(false);
    }
    model.setText(cursor.getStringOrDefault("text"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setNormalizedNumber(cursor.getStringOrDefault("normalizedNumber"));
    model.setGroupId(cursor.getStringOrDefault("groupId"));
    model.setToken(cursor.getStringOrDefault("token"));
    model.setStatus(cursor.getIntOrDefault("status"));
    int index_isDownload= cursor.getColumnIndex("isDownload");
    if(index_isDownload != -1 && !cursor.isNull(index_isDownload)) {
      model.setDownload(cursor.getBoolean(index_isDownload));
    } else {
      model.setDownload(false);
    }
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setPath(cursor.getStringOrDefault("path"));
    model.setMsgLen(cursor.getIntOrDefault("msgLen"));
    model.setBusinessType(cursor.getIntOrDefault("businessType"));
    int index_isListen= cursor.getColumnIndex("isListen");
    if(index_isListen != -1 && !cursor.isNull(index_isListen)) {
      model.setListen(cursor.getBoolean(index_isListen));
    } else {
      model.setListen(false);
    }
    model.setFileId(cursor.getStringOrDefault("fileId"));
    model.setExt(cursor.getStringOrDefault("ext"));
    // If the cursor lacks rowid, the model gets 0, which exists then reports as not stored because
    // it requires a value above 0.
    model.setRowid(cursor.getIntOrDefault("rowid"));
  }

  @Override
  public final boolean exists(MessageModel model, DatabaseWrapper wrapper) {
    // The rowid > 0 test short-circuits, so a model with rowid 0 or below is reported absent
    // without running any query. Otherwise a COUNT over rows matching the primary condition
    // decides, and the result is true when at least one row matches.
    return model.getRowid() > 0 && SQLite.selectCountOf()
    .from(MessageModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MessageModel model) {
    // Builds the condition rowid = model rowid; because rowid is the primary key, this clause
    // matches at most one row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(rowid.eq(model.getRowid()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // number, countryCode and normalizedNumber are NOT NULL ON CONFLICT FAIL, so saving a model
    // with any of them null fails that statement. IF NOT EXISTS leaves an existing table and its
    // rows untouched.
    return "CREATE TABLE IF NOT EXISTS `message`(`imsi` TEXT, `msgFrom` TEXT, `time` TEXT, `isGroup` INTEGER, `isRead` INTEGER, `isCollect` INTEGER, `isDelete` INTEGER, `text` TEXT, `number` TEXT NOT NULL ON CONFLICT FAIL, `countryCode` TEXT NOT NULL ON CONFLICT FAIL, `normalizedNumber` TEXT NOT NULL ON CONFLICT FAIL, `groupId` TEXT, `token` TEXT, `status` INTEGER, `isDownload` INTEGER, `url` TEXT, `path` TEXT, `msgLen` INTEGER, `businessType` INTEGER, `isListen` INTEGER, `fileId` TEXT, `ext` TEXT, `rowid` INTEGER PRIMARY KEY AUTOINCREMENT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out rowid so SQLite allocates the next AUTOINCREMENT key; bindToInsertStatement fills
    // its 22 placeholders.
    return "INSERT INTO `message`(`imsi`,`msgFrom`,`time`,`isGroup`,`isRead`,`isCollect`,`isDelete`,`text`,`number`,`countryCode`,`normalizedNumber`,`groupId`,`token`,`status`,`isDownload`,`url`,`path`,`msgLen`,`businessType`,`isListen`,`fileId`,`ext`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The same insert with rowid appended as the 23rd column, filled by bindToStatement, so the
    // model's own key is written explicitly.
    return "INSERT INTO `message`(`imsi`,`msgFrom`,`time`,`isGroup`,`isRead`,`isCollect`,`isDelete`,`text`,`number`,`countryCode`,`normalizedNumber`,`groupId`,`token`,`status`,`isDownload`,`url`,`path`,`msgLen`,`businessType`,`isListen`,`fileId`,`ext`,`rowid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `message` SET `imsi`=?,`msgFrom`=?,`time`=?,`isGroup`=?,`isRead`=?,`isCollect`=?,`isDelete`=?,`text`=?,`number`=?,`countryCode`=?,`normalizedNumber`=?,`groupId`=?,`token`=?,`status`=?,`isDownload`=?,`url`=?,`path`=?,`msgLen`=?,`businessType`=?,`isListen`=?,`fileId`=?,`ext`=?,`rowid`=? WHERE `rowid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `message` WHERE `rowid`=?";
  }

  @Override
  public final String getTableName() {
    return "`message`";
  }

  @Override
  public final ModelSaver<MessageModel> createSingleModelSaver() {
    // Supplies the library's saver for auto-increment tables, which works through
    // getAutoIncrementingId and updateAutoIncrement above.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted name of the key column, matching the rowid Property and the AUTOINCREMENT column in
    // the creation query.
    return "rowid";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted before matching, so "imsi" and "`imsi`" both return imsi. Any other name,
    // including one from another table such as "phoneid", reaches the default branch and throws
    // IllegalArgumentException.
    switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`imsi`": {
        return imsi;
      }
      case "`msgFrom`": {
        return msgFrom;
      }
      case "`time`": {
        return MessageModel_Table.time;
      }
      case "`isGroup`": {
        return isGroup;
      }
      case "`isRead`": {
        return isRead;
      }
      case "`isCollect`": {
        return isCollect;
      }
      case "`isDelete`": {
        return isDelete;
      }
      case "`text`": {
        return MessageModel_Table.text;
      }
      case "`number`": {
        return MessageModel_Table.number;
      }
      case "`countryCode`": {
        return MessageModel_Table.countryCode;
      }
      case "`normalizedNumber`": {
        return normalizedNumber;
      }
      case "`groupId`": {
        return groupId;
      }
      case "`token`": {
        return token;
      }
      case "`status`": {
        return status;
      }
      case "`isDownload`": {
        return isDownload;
      }
      case "`url`": {
        return url;
      }
      case "`path`": {
        return path;
      }
      case "`msgLen`": {
        return msgLen;
      }
      case "`businessType`": {
        return businessType;
      }
      case "`isListen`": {
        return isListen;
      }
      case "`fileId`": {
        return fileId;
      }
      case "`ext`": {
        return ext;
      }
      case "`rowid`": {
        return rowid;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
