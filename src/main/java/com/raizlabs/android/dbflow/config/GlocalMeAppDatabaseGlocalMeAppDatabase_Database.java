/*
 * Declares the DBFlow database definition that links the app's annotated database class to its
 * generated table and query adapters. The constructor builds one adapter per model and per query
 * model, passing itself in so each adapter knows which database it belongs to, and records them
 * through the shared holder. The overridden getters then give the library fixed settings for this
 * database: its schema version and whether foreign keys, consistency checks and backups apply.
 */
package com.raizlabs.android.dbflow.config;

import com.ixvonia.simbox.dbflow.models.BlackListModel_Table;
import com.ixvonia.simbox.dbflow.models.CallDateTranslateModel_Table;
import com.ixvonia.simbox.dbflow.models.CallForwardModel_Table;
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table;
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table;
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table;
import com.ixvonia.simbox.dbflow.models.ContactTagModel_Table;
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel_Table;
import com.ixvonia.simbox.dbflow.models.DeviceModel_Table;
import com.ixvonia.simbox.dbflow.models.DownloadInfoModel_Table;
import com.ixvonia.simbox.dbflow.models.GoodsModel_Table;
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel_Table;
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel_Table;
import com.ixvonia.simbox.dbflow.models.MessageModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneTagModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel_Table;
import com.ixvonia.simbox.dbflow.models.RecordModel2_Table;
import com.ixvonia.simbox.dbflow.models.SubscriptionModel_Table;
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table;
import com.ixvonia.simbox.dbflow.models.ToneInfoModel_Table;
import com.ixvonia.simbox.dbflow.prepackaged.GlocalMeAppDatabase;
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModelAlphabetArray_QueryTable;
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModel_QueryTable;
import com.ixvonia.simbox.dbflow.querymodels.CollectMessageModel_QueryTable;
import com.ixvonia.simbox.dbflow.querymodels.QueryDeviceStateModel_QueryTable;
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialGroupModel_QueryTable;
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialItemModel_QueryTable;
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionMessageGroupModel_QueryTable;
import com.ixvonia.simbox.dbflow.querymodels.RecordPlayModel_QueryTable;

/**
 * This database definition references an application database and registers all of its
 * model and query model adapters.
 */
public final class GlocalMeAppDatabaseGlocalMeAppDatabase_Database extends DatabaseDefinition {

  /**
   * The holder is shared across database definitions, and each adapter registered here becomes
   * reachable through it by model class, so a model left out of this list has no adapter in this
   * database.
   */
  public GlocalMeAppDatabaseGlocalMeAppDatabase_Database(DatabaseHolder holder) {
    
    
    // Twenty-three table adapters follow, one per model class; each receives this definition so
    // the statements it builds run against this database.
    addModelAdapter(new BlackListModel_Table(this), holder);
    addModelAdapter(new CallDateTranslateModel_Table(this), holder);
    addModelAdapter(new CallForwardModel_Table(this), holder);
    addModelAdapter(new CallLogModel_Table(this), holder);
    addModelAdapter(new CardContactModel_Table(this), holder);
    addModelAdapter(new CardInfoModel_Table(this), holder);
    addModelAdapter(new ContactModel_Table(this), holder);
    addModelAdapter(new ContactSyncModel_Table(this), holder);
    addModelAdapter(new ContactTagModel_Table(this), holder);
    addModelAdapter(new ContactTagRelationModel_Table(this), holder);
    addModelAdapter(new DeviceModel_Table(this), holder);
    addModelAdapter(new DownloadInfoModel_Table(this), holder);
    addModelAdapter(new GoodsModel_Table(this), holder);
    addModelAdapter(new InterceptionDialModel_Table(this), holder);
    addModelAdapter(new InterceptionMessageModel_Table(this), holder);
    addModelAdapter(new MessageModel_Table(this), holder);
    addModelAdapter(new PhoneModel_Table(this), holder);
    addModelAdapter(new PhoneTagModel_Table(this), holder);
    addModelAdapter(new PhoneTagRelationModel_Table(this), holder);
    addModelAdapter(new RecordModel2_Table(this), holder);
    addModelAdapter(new SubscriptionModel_Table(this), holder);
    addModelAdapter(new TemporaryContactModel_Table(this), holder);
    addModelAdapter(new ToneInfoModel_Table(this), holder);

    // Eight query model adapters follow; they map the rows of custom queries onto read-only result
    // classes, and unlike the table adapters above they have no tables of their own.
    addQueryModelAdapter(new AllTagsModelAlphabetArray_QueryTable(this), holder);
    addQueryModelAdapter(new AllTagsModel_QueryTable(this), holder);
    addQueryModelAdapter(new CollectMessageModel_QueryTable(this), holder);
    addQueryModelAdapter(new QueryDeviceStateModel_QueryTable(this), holder);
    addQueryModelAdapter(new QueryInterceptionDialGroupModel_QueryTable(this), holder);
    addQueryModelAdapter(new QueryInterceptionDialItemModel_QueryTable(this), holder);
    addQueryModelAdapter(new QueryInterceptionMessageGroupModel_QueryTable(this), holder);
    addQueryModelAdapter(new RecordPlayModel_QueryTable(this), holder);

  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    // Ties this generated definition back to the annotated class, which the library uses to find
    // this definition.
    return GlocalMeAppDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // With false, the library does not turn on SQLite foreign key enforcement, so references
    // between these tables are not checked by the database.
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    // With false, no integrity check is run on the database when it is opened.
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    // With false, no backup copy of the database file is kept for restoring after corruption.
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // This is the schema version stored in the SQLite file. When an installed database reports a
    // lower number, opening it runs the upgrade path up to 45, so any schema change in the models
    // needs this number raised together with a matching migration.
    return 45;
  }
}
