/*
 * Maps CardInfoModel objects to and from the SQLite table `cardInfo`, one row per model, keyed by
 * its imsi string. The static Property fields name each of the 46 columns for building queries.
 * The ModelAdapter overrides use those columns in three matching shapes: SQL text with ?
 * placeholders, binders that fill those placeholders from the model's getters, and a cursor reader
 * that fills a model through its setters. Column order is shared by the insert query, the update
 * query, both statement binders and ALL_COLUMN_PROPERTIES, so a new column must go at the same
 * position in each. Booleans are written as 1 or 0 and read back with false as the fallback.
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

/**
 * Final, and built around one DatabaseDefinition passed to the constructor; all column metadata is
 * static, so queries can reference columns without an adapter instance.
 */
public final class CardInfoModel_Table extends ModelAdapter<CardInfoModel> {
  /**
   * Primary key column: getPrimaryConditionClause, the delete query and the update WHERE all match
   * on this value alone, and the creation query makes it NOT NULL with ON CONFLICT FAIL.
   */
  public static final Property<String> imsi = new Property<String>(CardInfoModel.class, "imsi");

  /**
   * Boolean properties such as this one have no boolean column type behind them; the table stores
   * INTEGER, and the binders write 1 for true and 0 for false.
   */
  public static final Property<Boolean> isDelete = new Property<Boolean>(CardInfoModel.class, "isDelete");

  public static final Property<String> carrier = new Property<String>(CardInfoModel.class, "carrier");

  /**
   * Integer properties are bound with bindLong and read with getIntOrDefault, so a NULL in the
   * database loads as 0 rather than null.
   */
  public static final Property<Integer> cardOrderBy = new Property<Integer>(CardInfoModel.class, "cardOrderBy");

  public static final Property<Integer> pullOut = new Property<Integer>(CardInfoModel.class, "pullOut");

  public static final Property<Integer> pin = new Property<Integer>(CardInfoModel.class, "pin");

  public static final Property<Integer> cardStatus = new Property<Integer>(CardInfoModel.class, "cardStatus");

  public static final Property<String> sipCode = new Property<String>(CardInfoModel.class, "sipCode");

  public static final Property<String> slotNo = new Property<String>(CardInfoModel.class, "slotNo");

  public static final Property<String> csq = new Property<String>(CardInfoModel.class, "csq");

  public static final Property<String> corporation = new Property<String>(CardInfoModel.class, "corporation");

  public static final Property<String> useDeviceType = new Property<String>(CardInfoModel.class, "useDeviceType");

  public static final Property<String> useDeviceTmlType = new Property<String>(CardInfoModel.class, "useDeviceTmlType");

  public static final Property<String> useDeviceName = new Property<String>(CardInfoModel.class, "useDeviceName");

  public static final Property<String> phone = new Property<String>(CardInfoModel.class, "phone");

  public static final Property<String> countryCode = new Property<String>(CardInfoModel.class, "countryCode");

  public static final Property<String> owner = new Property<String>(CardInfoModel.class, "owner");

  public static final Property<String> imei = new Property<String>(CardInfoModel.class, "imei");

  /**
   * This ps-prefixed group of string columns mirrors the cs-prefixed group starting at
   * csUseDeviceType, and both are bound and read the same way; the one difference is that ps
   * itself is an Integer column while cs is a String column.
   */
  public static final Property<String> psUseDeviceType = new Property<String>(CardInfoModel.class, "psUseDeviceType");

  public static final Property<String> psUseDeviceTmlType = new Property<String>(CardInfoModel.class, "psUseDeviceTmlType");

  public static final Property<String> psUserCode = new Property<String>(CardInfoModel.class, "psUserCode");

  public static final Property<String> psUseType = new Property<String>(CardInfoModel.class, "psUseType");

  public static final Property<String> psUseName = new Property<String>(CardInfoModel.class, "psUseName");

  public static final Property<String> psUseFlag = new Property<String>(CardInfoModel.class, "psUseFlag");

  public static final Property<String> psImei = new Property<String>(CardInfoModel.class, "psImei");

  public static final Property<Integer> ps = new Property<Integer>(CardInfoModel.class, "ps");

  public static final Property<Integer> onLine = new Property<Integer>(CardInfoModel.class, "onLine");

  public static final Property<String> csUseDeviceType = new Property<String>(CardInfoModel.class, "csUseDeviceType");

  public static final Property<String> csUseDeviceTmlType = new Property<String>(CardInfoModel.class, "csUseDeviceTmlType");

  public static final Property<String> csUserCode = new Property<String>(CardInfoModel.class, "csUserCode");

  public static final Property<String> csUseType = new Property<String>(CardInfoModel.class, "csUseType");

  public static final Property<String> csUseFlag = new Property<String>(CardInfoModel.class, "csUseFlag");

  public static final Property<String> csUseName = new Property<String>(CardInfoModel.class, "csUseName");

  public static final Property<String> csImei = new Property<String>(CardInfoModel.class, "csImei");

  public static final Property<String> cs = new Property<String>(CardInfoModel.class, "cs");

  public static final Property<String> cardName = new Property<String>(CardInfoModel.class, "cardName");

  public static final Property<Boolean> isMasterCard = new Property<Boolean>(CardInfoModel.class, "isMasterCard");

  public static final Property<Boolean> networkStatus = new Property<Boolean>(CardInfoModel.class, "networkStatus");

  public static final Property<Boolean> csNetState = new Property<Boolean>(CardInfoModel.class, "csNetState");

  public static final Property<Boolean> psNetState = new Property<Boolean>(CardInfoModel.class, "psNetState");

  public static final Property<Boolean> loadState = new Property<Boolean>(CardInfoModel.class, "loadState");

  public static final Property<Integer> trafficShare = new Property<Integer>(CardInfoModel.class, "trafficShare");

  public static final Property<Integer> trafficShareDirection = new Property<Integer>(CardInfoModel.class, "trafficShareDirection");

  public static final Property<Integer> flowShare = new Property<Integer>(CardInfoModel.class, "flowShare");

  public static final Property<String> receiverAppAccount = new Property<String>(CardInfoModel.class, "receiverAppAccount");

  public static final Property<Integer> usingStatus = new Property<Integer>(CardInfoModel.class, "usingStatus");

  /**
   * Order here is the column order of getCompiledStatementQuery, so entry i matches placeholder
   * i+1 in bindToInsertStatement when start is 0; for example imsi is entry 0 and placeholder 1,
   * and usingStatus is entry 45 and placeholder 46.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{imsi,isDelete,carrier,cardOrderBy,pullOut,pin,cardStatus,sipCode,slotNo,csq,corporation,useDeviceType,useDeviceTmlType,useDeviceName,phone,countryCode,owner,imei,psUseDeviceType,psUseDeviceTmlType,psUserCode,psUseType,psUseName,psUseFlag,psImei,ps,onLine,csUseDeviceType,csUseDeviceTmlType,csUserCode,csUseType,csUseFlag,csUseName,csImei,cs,cardName,isMasterCard,networkStatus,csNetState,psNetState,loadState,trafficShare,trafficShareDirection,flowShare,receiverAppAccount,usingStatus};

  public CardInfoModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CardInfoModel> getModelClass() {
    return CardInfoModel.class;
  }

  @Override
  public final CardInfoModel newInstance() {
    return new CardInfoModel();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks to a bare name, so both "carrier" and "`carrier`" reach the
    // `carrier` case; the labels below only ever compare against the quoted form.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    // A String switch matches exactly and is case-sensitive, so "Carrier" or a name with stray
    // spaces falls through to the default.
    switch (columnName) {
      case "`imsi`": {
        return imsi;
      }
      case "`isDelete`": {
        return isDelete;
      }
      case "`carrier`": {
        return carrier;
      }
      case "`cardOrderBy`": {
        return cardOrderBy;
      }
      case "`pullOut`": {
        return pullOut;
      }
      case "`pin`": {
        return pin;
      }
      case "`cardStatus`": {
        return cardStatus;
      }
      case "`sipCode`": {
        return sipCode;
      }
      case "`slotNo`": {
        return slotNo;
      }
      case "`csq`": {
        return csq;
      }
      case "`corporation`": {
        return corporation;
      }
      case "`useDeviceType`": {
        return useDeviceType;
      }
      case "`useDeviceTmlType`": {
        return useDeviceTmlType;
      }
      case "`useDeviceName`": {
        return useDeviceName;
      }
      case "`phone`": {
        return phone;
      }
      case "`countryCode`": {
        return countryCode;
      }
      case "`owner`": {
        return owner;
      }
      case "`imei`": {
        return imei;
      }
      case "`psUseDeviceType`": {
        return psUseDeviceType;
      }
      case "`psUseDeviceTmlType`": {
        return psUseDeviceTmlType;
      }
      case "`psUserCode`": {
        return psUserCode;
      }
      case "`psUseType`": {
        return psUseType;
      }
      case "`psUseName`": {
        return psUseName;
      }
      case "`psUseFlag`": {
        return psUseFlag;
      }
      case "`psImei`": {
        return psImei;
      }
      case "`ps`": {
        return ps;
      }
      case "`onLine`": {
        return onLine;
      }
      case "`csUseDeviceType`": {
        return csUseDeviceType;
      }
      case "`csUseDeviceTmlType`": {
        return csUseDeviceTmlType;
      }
      case "`csUserCode`": {
        return csUserCode;
      }
      case "`csUseType`": {
        return csUseType;
      }
      case "`csUseFlag`": {
        return csUseFlag;
      }
      case "`csUseName`": {
        return csUseName;
      }
      case "`csImei`": {
        return csImei;
      }
      case "`cs`": {
        return cs;
      }
      case "`cardName`": {
        return cardName;
      }
      case "`isMasterCard`": {
        return isMasterCard;
      }
      case "`networkStatus`": {
        return networkStatus;
      }
      case "`csNetState`": {
        return csNetState;
      }
      case "`psNetState`": {
        return psNetState;
      }
      case "`loadState`": {
        return loadState;
      }
      case "`trafficShare`": {
        return trafficShare;
      }
      case "`trafficShareDirection`": {
        return trafficShareDirection;
      }
      case "`flowShare`": {
        return flowShare;
      }
      case "`receiverAppAccount`": {
        return receiverAppAccount;
      }
      case "`usingStatus`": {
        return usingStatus;
      }
      // Any name that is not one of the 46 columns, including a column of another table, ends here
      // with an IllegalArgumentException instead of a null return.
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array itself, so every caller sees the same instance and the same
    // column order.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CardInfoModel model) {
    // String getters may return null and ContentValues stores that null, so the column is written
    // as NULL; for imsi, a null meets the NOT NULL ON CONFLICT FAIL constraint and the write
    // fails.
    values.put("`imsi`", model.getImsi());
    // Booleans become 1 or 0 to fit the INTEGER column and to match the 1L/0L written by the
    // statement binders.
    values.put("`isDelete`", model.isDelete() ? 1 : 0);
    values.put("`carrier`", model.getCarrier());
    values.put("`cardOrderBy`", model.getCardOrderBy());
    values.put("`pullOut`", model.getPullOut());
    values.put("`pin`", model.getPin());
    values.put("`cardStatus`", model.getCardStatus());
    values.put("`sipCode`", model.getSipCode());
    values.put("`slotNo`", model.getSlotNo());
    values.put("`csq`", model.getCsq());
    values.put("`corporation`", model.getCorporation());
    values.put("`useDeviceType`", model.getUseDeviceType());
    values.put("`useDeviceTmlType`", model.getUseDeviceTmlType());
    values.put("`useDeviceName`", model.getUseDeviceName());
    values.put("`phone`", model.getPhone());
    values.put("`countryCode`", model.getCountryCode());
    values.put("`owner`", model.getOwner());
    values.put("`imei`", model.getImei());
    values.put("`psUseDeviceType`", model.getPsUseDeviceType());
    values.put("`psUseDeviceTmlType`", model.getPsUseDeviceTmlType());
    values.put("`psUserCode`", model.getPsUserCode());
    values.put("`psUseType`", model.getPsUseType());
    values.put("`psUseName`", model.getPsUseName());
    values.put("`psUseFlag`", model.getPsUseFlag());
    values.put("`psImei`", model.getPsImei());
    values.put("`ps`", model.getPs());
    values.put("`onLine`", model.getOnLine());
    values.put("`csUseDeviceType`", model.getCsUseDeviceType());
    values.put("`csUseDeviceTmlType`", model.getCsUseDeviceTmlType());
    values.put("`csUserCode`", model.getCsUserCode());
    values.put("`csUseType`", model.getCsUseType());
    values.put("`csUseFlag`", model.getCsUseFlag());
    values.put("`csUseName`", model.getCsUseName());
    values.put("`csImei`", model.getCsImei());
    values.put("`cs`", model.getCs());
    values.put("`cardName`", model.getCardName());
    values.put("`isMasterCard`", model.isMasterCard() ? 1 : 0);
    values.put("`networkStatus`", model.isNetworkStatus() ? 1 : 0);
    values.put("`csNetState`", model.isCsNetState() ? 1 : 0);
    values.put("`psNetState`", model.isPsNetState() ? 1 : 0);
    values.put("`loadState`", model.isLoadState() ? 1 : 0);
    values.put("`trafficShare`", model.getTrafficShare());
    values.put("`trafficShareDirection`", model.getTrafficShareDirection());
    values.put("`flowShare`", model.getFlowShare());
    values.put("`receiverAppAccount`", model.getReceiverAppAccount());
    values.put("`usingStatus`", model.getUsingStatus());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CardInfoModel model,
      int start) {
    // bindStringOrNull binds SQL NULL when the getter returns null, so nullable string fields need
    // no checks here.
    statement.bindStringOrNull(1 + start, model.getImsi());
    statement.bindLong(2 + start, model.isDelete() ? 1L : 0L);
    statement.bindStringOrNull(3 + start, model.getCarrier());
    // int values widen to long for bindLong; every INTEGER column goes through bindLong, whether
    // it holds a number or a boolean as 1L/0L.
    statement.bindLong(4 + start, model.getCardOrderBy());
    statement.bindLong(5 + start, model.getPullOut());
    statement.bindLong(6 + start, model.getPin());
    statement.bindLong(7 + start, model.getCardStatus());
    statement.bindStringOrNull(8 + start, model.getSipCode());
    statement.bindStringOrNull(9 + start, model.getSlotNo());
    statement.bindStringOrNull(10 + start, model.getCsq());
    statement.bindStringOrNull(11 + start, model.getCorporation());
    statement.bindStringOrNull(12 + start, model.getUseDeviceType());
    statement.bindStringOrNull(13 + start, model.getUseDeviceTmlType());
    statement.bindStringOrNull(14 + start, model.getUseDeviceName());
    statement.bindStringOrNull(15 + start, model.getPhone());
    statement.bindStringOrNull(16 + start, model.getCountryCode());
    statement.bindStringOrNull(17 + start, model.getOwner());
    statement.bindStringOrNull(18 + start, model.getImei());
    statement.bindStringOrNull(19 + start, model.getPsUseDeviceType());
    statement.bindStringOrNull(20 + start, model.getPsUseDeviceTmlType());
    statement.bindStringOrNull(21 + start, model.getPsUserCode());
    statement.bindStringOrNull(22 + start, model.getPsUseType());
    statement.bindStringOrNull(23 + start, model.getPsUseName());
    statement.bindStringOrNull(24 + start, model.getPsUseFlag());
    statement.bindStringOrNull(25 + start, model.getPsImei());
    statement.bindLong(26 + start, model.getPs());
    statement.bindLong(27 + start, model.getOnLine());
    statement.bindStringOrNull(28 + start, model.getCsUseDeviceType());
    statement.bindStringOrNull(29 + start, model.getCsUseDeviceTmlType());
    statement.bindStringOrNull(30 + start, model.getCsUserCode());
    statement.bindStringOrNull(31 + start, model.getCsUseType());
    statement.bindStringOrNull(32 + start, model.getCsUseFlag());
    statement.bindStringOrNull(33 + start, model.getCsUseName());
    statement.bindStringOrNull(34 + start, model.getCsImei());
    statement.bindStringOrNull(35 + start, model.getCs());
    statement.bindStringOrNull(36 + start, model.getCardName());
    statement.bindLong(37 + start, model.isMasterCard() ? 1L : 0L);
    statement.bindLong(38 + start, model.isNetworkStatus() ? 1L : 0L);
    statement.bindLong(39 + start, model.isCsNetState() ? 1L : 0L);
    statement.bindLong(40 + start, model.isPsNetState() ? 1L : 0L);
    statement.bindLong(41 + start, model.isLoadState() ? 1L : 0L);
    statement.bindLong(42 + start, model.getTrafficShare());
    statement.bindLong(43 + start, model.getTrafficShareDirection());
    statement.bindLong(44 + start, model.getFlowShare());
    statement.bindStringOrNull(45 + start, model.getReceiverAppAccount());
    statement.bindLong(46 + start, model.getUsingStatus());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CardInfoModel model) {
    statement.bindStringOrNull(1, model.getImsi());
    statement.bindLong(2, model.isDelete() ? 1L : 0L);
    statement.bindStringOrNull(3, model.getCarrier());
    statement.bindLong(4, model.getCardOrderBy());
    statement.bindLong(5, model.getPullOut());
    statement.bindLong(6, model.getPin());
    statement.bindLong(7, model.getCardStatus());
    statement.bindStringOrNull(8, model.getSipCode());
    statement.bindStringOrNull(9, model.getSlotNo());
    statement.bindStringOrNull(10, model.getCsq());
    statement.bindStringOrNull(11, model.getCorporation());
    statement.bindStringOrNull(12, model.getUseDeviceType());
    statement.bindStringOrNull(13, model.getUseDeviceTmlType());
    statement.bindStringOrNull(14, model.getUseDeviceName());
    statement.bindStringOrNull(15, model.getPhone());
    statement.bindStringOrNull(16, model.getCountryCode());
    statement.bindStringOrNull(17, model.getOwner());
    statement.bindStringOrNull(18, model.getImei());
    statement.bindStringOrNull(19, model.getPsUseDeviceType());
    statement.bindStringOrNull(20, model.getPsUseDeviceTmlType());
    statement.bindStringOrNull(21, model.getPsUserCode());
    statement.bindStringOrNull(22, model.getPsUseType());
    statement.bindStringOrNull(23, model.getPsUseName());
    statement.bindStringOrNull(24, model.getPsUseFlag());
    statement.bindStringOrNull(25, model.getPsImei());
    statement.bindLong(26, model.getPs());
    statement.bindLong(27, model.getOnLine());
    statement.bindStringOrNull(28, model.getCsUseDeviceType());
    statement.bindStringOrNull(29, model.getCsUseDeviceTmlType());
    statement.bindStringOrNull(30, model.getCsUserCode());
    statement.bindStringOrNull(31, model.getCsUseType());
    statement.bindStringOrNull(32, model.getCsUseFlag());
    statement.bindStringOrNull(33, model.getCsUseName());
    statement.bindStringOrNull(34, model.getCsImei());
    statement.bindStringOrNull(35, model.getCs());
    statement.bindStringOrNull(36, model.getCardName());
    statement.bindLong(37, model.isMasterCard() ? 1L : 0L);
    statement.bindLong(38, model.isNetworkStatus() ? 1L : 0L);
    statement.bindLong(39, model.isCsNetState() ? 1L : 0L);
    statement.bindLong(40, model.isPsNetState() ? 1L : 0L);
    statement.bindLong(41, model.isLoadState() ? 1L : 0L);
    statement.bindLong(42, model.getTrafficShare());
    statement.bindLong(43, model.getTrafficShareDirection());
    statement.bindLong(44, model.getFlowShare());
    statement.bindStringOrNull(45, model.getReceiverAppAccount());
    statement.bindLong(46, model.getUsingStatus());
    // Same imsi as position 1, so the row is found by the model's current key and the SET leaves
    // that key unchanged; if a model's imsi was changed in memory, this update matches the new
    // value and leaves the row holding the old key untouched.
    statement.bindStringOrNull(47, model.getImsi());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CardInfoModel model) {
    // Only the key is needed, because getDeleteStatementQuery has a single placeholder, for imsi.
    statement.bindStringOrNull(1, model.getImsi());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CardInfoModel model) {
    // getStringOrDefault looks the column up by name and yields null when it is absent or NULL;
    // getIntOrDefault does the same with 0.
    model.setImsi(cursor.getStringOrDefault("imsi"));
    // Booleans are read by hand: getColumnIndex returns -1 when the row has no such column, and
    // the isNull check stops a NULL from being read as a stored value. Both cases set false, so a
    // reused model does not keep an old true.
    int index_isDelete= cursor.getColumnIndex("isDelete");
    if(index_isDelete != -1 && !cursor.isNull(index_isDelete)) {
      model.setDelete(cursor.getBoolean(index_isDelete));
    } else {
      model.setDelete(false);
    }
    model.setCarrier(cursor.getStringOrDefault("carrier"));
    model.setCardOrderBy(cursor.getIntOrDefault("cardOrderBy"));
    model.setPullOut(cursor.getIntOrDefault("pullOut"));
    model.setPin(cursor.getIntOrDefault("pin"));
    model.setCardStatus(cursor.getIntOrDefault("cardStatus"));
    model.setSipCode(cursor.getStringOrDefault("sipCode"));
    model.setSlotNo(cursor.getStringOrDefault("slotNo"));
    model.setCsq(cursor.getStringOrDefault("csq"));
    model.setCorporation(cursor.getStringOrDefault("corporation"));
    model.setUseDeviceType(cursor.getStringOrDefault("useDeviceType"));
    model.setUseDeviceTmlType(cursor.getStringOrDefault("useDeviceTmlType"));
    model.setUseDeviceName(cursor.getStringOrDefault("useDeviceName"));
    model.setPhone(cursor.getStringOrDefault("phone"));
    model.setCountryCode(cursor.getStringOrDefault("countryCode"));
    model.setOwner(cursor.getStringOrDefault("owner"));
    model.setImei(cursor.getStringOrDefault("imei"));
    model.setPsUseDeviceType(cursor.getStringOrDefault("psUseDeviceType"));
    model.setPsUseDeviceTmlType(cursor.getStringOrDefault("psUseDeviceTmlType"));
    model.setPsUserCode(cursor.getStringOrDefault("psUserCode"));
    model.setPsUseType(cursor.getStringOrDefault("psUseType"));
    model.setPsUseName(cursor.getStringOrDefault("psUseName"));
    model.setPsUseFlag(cursor.getStringOrDefault("psUseFlag"));
    model.setPsImei(cursor.getStringOrDefault("psImei"));
    model.setPs(cursor.getIntOrDefault("ps"));
    model.setOnLine(cursor.getIntOrDefault("onLine"));
    model.setCsUseDeviceType(cursor.getStringOrDefault("csUseDeviceType"));
    model.setCsUseDeviceTmlType(cursor.getStringOrDefault("csUseDeviceTmlType"));
    model.setCsUserCode(cursor.getStringOrDefault("csUserCode"));
    model.setCsUseType(cursor.getStringOrDefault("csUseType"));
    model.setCsUseFlag(cursor.getStringOrDefault("csUseFlag"));
    model.setCsUseName(cursor.getStringOrDefault("csUseName"));
    model.setCsImei(cursor.getStringOrDefault("csImei"));
    model.setCs(cursor.getStringOrDefault("cs"));
    model.setCardName(cursor.getStringOrDefault("cardName"));
    // Same missing-or-NULL-gives-false pattern as isDelete, repeated for each remaining boolean
    // column down to loadState.
    int index_isMasterCard= cursor.getColumnIndex("isMasterCard");
    if(index_isMasterCard != -1 && !cursor.isNull(index_isMasterCard)) {
      model.setMasterCard(cursor.getBoolean(index_isMasterCard));
    } else {
      model.setMasterCard(false);
    }
    int index_networkStatus= cursor.getColumnIndex("networkStatus");
    if(index_networkStatus != -1 && !cursor.isNull(index_networkStatus)) {
      model.setNetworkStatus(cursor.getBoolean(index_networkStatus));
    } else {
      model.setNetworkStatus(false);
    }
    int index_csNetState= cursor.getColumnIndex("csNetState");
    if(index_csNetState != -1 && !cursor.isNull(index_csNetState)) {
      model.setCsNetState(cursor.getBoolean(index_csNetState));
    } else {
      model.setCsNetState(false);
    }
    int index_psNetState= cursor.getColumnIndex("psNetState");
    if(index_psNetState != -1 && !cursor.isNull(index_psNetState)) {
      model.setPsNetState(cursor.getBoolean(index_psNetState));
    } else {
      model.setPsNetState(false);
    }
    int index_loadState= cursor.getColumnIndex("loadState");
    if(index_loadState != -1 && !cursor.isNull(index_loadState)) {
      model.setLoadState(cursor.getBoolean(index_loadState));
    } else {
      model.setLoadState(false);
    }
    // Back to the name-based default helpers for the last int and string columns, so a NULL
    // trafficShare loads as 0 and cannot be told apart from a stored 0.
    model.setTrafficShare(cursor.getIntOrDefault("trafficShare"));
    model.setTrafficShareDirection(cursor.getIntOrDefault("trafficShareDirection"));
    model.setFlowShare(cursor.getIntOrDefault("flowShare"));
    model.setReceiverAppAccount(cursor.getStringOrDefault("receiverAppAccount"));
    model.setUsingStatus(cursor.getIntOrDefault("usingStatus"));
  }

  @Override
  public final boolean exists(CardInfoModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(CardInfoModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CardInfoModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(imsi.eq(model.getImsi()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `cardInfo`(`imsi`,`isDelete`,`carrier`,`cardOrderBy`,`pullOut`,`pin`,`cardStatus`,`sipCode`,`slotNo`,`csq`,`corporation`,`useDeviceType`,`useDeviceTmlType`,`useDeviceName`,`phone`,`countryCode`,`owner`,`imei`,`psUseDeviceType`,`psUseDeviceTmlType`,`psUserCode`,`psUseType`,`psUseName`,`psUseFlag`,`psImei`,`ps`,`onLine`,`csUseDeviceType`,`csUseDeviceTmlType`,`csUserCode`,`csUseType`,`csUseFlag`,`csUseName`,`csImei`,`cs`,`cardName`,`isMasterCard`,`networkStatus`,`csNetState`,`psNetState`,`loadState`,`trafficShare`,`trafficShareDirection`,`flowShare`,`receiverAppAccount`,`usingStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `cardInfo`(`imsi` TEXT NOT NULL ON CONFLICT FAIL, `isDelete` INTEGER, `carrier` TEXT, `cardOrderBy` INTEGER, `pullOut` INTEGER, `pin` INTEGER, `cardStatus` INTEGER, `sipCode` TEXT, `slotNo` TEXT, `csq` TEXT, `corporation` TEXT, `useDeviceType` TEXT, `useDeviceTmlType` TEXT, `useDeviceName` TEXT, `phone` TEXT, `countryCode` TEXT, `owner` TEXT, `imei` TEXT, `psUseDeviceType` TEXT, `psUseDeviceTmlType` TEXT, `psUserCode` TEXT, `psUseType` TEXT, `psUseName` TEXT, `psUseFlag` TEXT, `psImei` TEXT, `ps` INTEGER, `onLine` INTEGER, `csUseDeviceType` TEXT, `csUseDeviceTmlType` TEXT, `csUserCode` TEXT, `csUseType` TEXT, `csUseFlag` TEXT, `csUseName` TEXT, `csImei` TEXT, `cs` TEXT, `cardName` TEXT, `isMasterCard` INTEGER, `networkStatus` INTEGER, `csNetState` INTEGER, `psNetState` INTEGER, `loadState` INTEGER, `trafficShare` INTEGER, `trafficShareDirection` INTEGER, `flowShare` INTEGER, `receiverAppAccount` TEXT, `usingStatus` INTEGER, PRIMARY KEY(`imsi`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `cardInfo` WHERE `imsi`=?";
  }

  @Override
  public final String getTableName() {
    return "`cardInfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `cardInfo` SET `imsi`=?,`isDelete`=?,`carrier`=?,`cardOrderBy`=?,`pullOut`=?,`pin`=?,`cardStatus`=?,`sipCode`=?,`slotNo`=?,`csq`=?,`corporation`=?,`useDeviceType`=?,`useDeviceTmlType`=?,`useDeviceName`=?,`phone`=?,`countryCode`=?,`owner`=?,`imei`=?,`psUseDeviceType`=?,`psUseDeviceTmlType`=?,`psUserCode`=?,`psUseType`=?,`psUseName`=?,`psUseFlag`=?,`psImei`=?,`ps`=?,`onLine`=?,`csUseDeviceType`=?,`csUseDeviceTmlType`=?,`csUserCode`=?,`csUseType`=?,`csUseFlag`=?,`csUseName`=?,`csImei`=?,`cs`=?,`cardName`=?,`isMasterCard`=?,`networkStatus`=?,`csNetState`=?,`psNetState`=?,`loadState`=?,`trafficShare`=?,`trafficShareDirection`=?,`flowShare`=?,`receiverAppAccount`=?,`usingStatus`=? WHERE `imsi`=?";
  }
}
