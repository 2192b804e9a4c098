/*
 * Migrates the database schema one step. If doUpgrade is true and cardInfo has no networkStatus
 * column, it adds columns to cardInfo, dialHistory, message and device, and creates any missing
 * downloadInfo, syncContact, temporaryContact, subscription and goods tables. It then rebuilds
 * contact, phone and contactTagRelation so that a non-empty identifier becomes each row's
 * contactKey. Each transfer works the same way inside its own transaction: it renames the old
 * table with a temp_ prefix, creates the new table, copies rows in ContentValues batches through
 * DbFlowUtils.insertArrayAsync, and drops the temp table. temp_contact is read by all three
 * transfers and only dropped at the end. Both branches store DbUpgradeUtil.DB_VERSION as
 * LAST_DB_VERSION.
 */
package com.ixvonia.simbox.databases.upgrade

import android.content.ContentValues
import android.database.Cursor

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.util.SqliteUtil
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.SharedPreferencesUtils

/**
 * The constructor builds Version33 as the next step with the same db and flag, and Version33
 * builds Version34 in the same way. So building this object builds the rest of the chain up front.
 */
class Version32(db: DatabaseWrapper, doUpgrade: Boolean) : BaseVersion(db,
    Version33(
        db,
        doUpgrade
    ), doUpgrade) {

    /**
     * Everything in the upgrade branch is keyed on a single column check. If the database already
     * has networkStatus, or doUpgrade is false, the only effect is the preference write.
     */
    override fun update() {

        // networkStatus is the first column the branch adds, so finding it means the branch has
        // already run on this database.
        var isExist = SqliteUtil.checkColumnExist(db, "cardInfo", "networkStatus")
        Timber.d("TARGET_OLD_VERSION_32 networkStatus isExist = $isExist doUpgrade = $doUpgrade")
        if (doUpgrade && !isExist){
            db.execSQL("ALTER TABLE cardInfo ADD COLUMN networkStatus bit default '0'")
            // This and the later ALTER TABLE statements have no existence check of their own.
            // SQLite rejects adding a column that a table already has, so they rely on the
            // networkStatus guard above.
            db.execSQL("ALTER TABLE dialHistory ADD COLUMN qosId text")
            Timber.d("Version32 update TABLE_DOWNLOAD_INFO")
            // downloadInfo is keyed by fileId. contentLength and tempLength are text columns with
            // a text default of '0', while progress and state are integers defaulting to 0.
            if (!SqliteUtil.checkTableExist(db, "downloadInfo")){
                db.execSQL(
                    "create table downloadInfo(" +
                            "fileId text primary key," +
                            "url text," +
                            "filePath text," +
                            "tempFilePath text," +
                            "displayName text," +
                            "fileType text," +
                            "lastModifiedTime text," +
                            "progress integer default 0," +
                            "state integer default 0," +
                            "contentLength text default '0'," +
                            "tempLength text default '0'," +
                            "lastStateTime text," +
                            "ext text)"
                )
            }
            // message.fileId shares its name with the key of downloadInfo, but no foreign key is
            // declared.
            db.execSQL("ALTER TABLE message ADD COLUMN fileId text")
            if (!SqliteUtil.checkTableExist(db, "syncContact")){
                // syncContact keeps one row per contactKey. transferContact fills it for every
                // migrated contact with anchor 0 and leaves isLocked and status at their column
                // defaults.
                val sql = "create table syncContact(contactKey TEXT NOT NULL UNIQUE,isLocked bit default '0'," +
                        "anchor text defalut '0',status integer default 0,PRIMARY KEY(contactKey));"
                db.execSQL(sql)
            }
            if (!SqliteUtil.checkTableExist(db, "temporaryContact")){
                // temporaryContact holds one start/end time pair per contactKey, since contactKey
                // is the primary key.
                val sql = "create table temporaryContact(endTime integer NOT NULL,startTime integer NOT NULL,contactKey TEXT NOT NULL," +
                        "PRIMARY KEY(contactKey));"
                db.execSQL(sql)
            }

            // The integer defaults of 0 give existing cardInfo and device rows a value of 0 in
            // each new share column.
            db.execSQL("ALTER TABLE cardInfo ADD COLUMN trafficShare integer default 0")
            db.execSQL("ALTER TABLE cardInfo ADD COLUMN trafficShareDirection integer default 0")
            db.execSQL("ALTER TABLE cardInfo ADD COLUMN flowShare integer default 0")
            db.execSQL("ALTER TABLE device ADD COLUMN flowShare integer default 0")
            if (!SqliteUtil.checkTableExist(db, "subscription")){
                // This table is guarded twice, by checkTableExist and by IF NOT EXISTS. Rows are
                // keyed by orderRelationId.
                db.execSQL("CREATE TABLE IF NOT EXISTS subscription"
                        + " ("
                        + "orderRelationId text primary key,"
                        + "goodsId text,"
                        + "goodsName text,"
                        + "goodsCode text,"
                        + "state text,"
                        + "createDate text,"
                        + "effectiveDate text,"
                        + "expiryDate text,"
                        + "imei text,"
                        + "attrMap text,"
                        + "deviceType text"
                        + ")"
                        + ";")
            }
            // goods is keyed by goodsId. iso2List, mccList and attrMap are stored as plain text,
            // and only period is an integer.
            if (!SqliteUtil.checkTableExist(db, "goods")){
                db.execSQL("CREATE TABLE IF NOT EXISTS goods"
                        + " ("
                        + "categoryCode text,"
                        + "createTime text,"
                        + "currencyType text,"
                        + "goodsCode text,"
                        + "goodsId text primary key,"
                        + "goodsName text,"
                        + "goodsPrice text,"
                        + "goodsType text,"
                        + "iso2List text,"
                        + "mccFlag text,"
                        + "mccList text,"
                        + "period integer,"
                        + "periodUnit text,"
                        + "attrMap text,"
                        + "deviceType text"
                        + ")")
            }
            // Order matters. transferContact renames contact to temp_contact and leaves it in
            // place. transferPhone and transferContactTagRelationModel join against it, and only
            // the last one drops it.
            // A transfer error is rethrown, so nothing below runs; DbUpgradeUtil rolls the chain
            // back and the next open runs this step again.
            transferContact()
            transferPhone()
            transferContactTagRelationModel()
            // This line is reached only if all three transfers return normally. If one of them
            // throws, LAST_DB_VERSION keeps its previous value.
            SharedPreferencesUtils.putInt(SimboxApp.instance, "LAST_DB_VERSION",
                DbUpgradeUtil.DB_VERSION
            )
        }else{
            // This also runs when networkStatus already exists, so a database the upgrade branch
            // already changed is recorded as current without changing any tables.
            SharedPreferencesUtils.putInt(SimboxApp.instance, "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
        }

    }

    /**
     * Splits the old contact table, which has an imsi column, into three tables. The new contact
     * table has no imsi column. cardContact maps (imsi, contactKey) pairs, and syncContact gets
     * one row per key. The rename runs right after beginTransaction, so the endTransaction in
     * finally also covers it.
     */
    fun transferContact() {
        var cursor: Cursor? = null
        db.beginTransaction()
        db.execSQL("ALTER TABLE contact RENAME TO temp_contact")
        // Right after the rename, no table named contact exists, so this check decides whether the
        // new contact table is created.
        if (!SqliteUtil.checkTableExist(db, "contact")){
            val sql = "CREATE TABLE contact(isMark integer,spell text,contactName text,simplifiedSpell" +
                    " text,spellFirstChar text,contactKey text NOT NULL UNIQUE,sortKey text,photoName" +
                    " text,identifier text," +
                    "prefix text,primary key(contactKey));"
            db.execSQL(sql)
        }

        // The primary key on (imsi, contactKey) lets one contact be linked to several SIMs but
        // allows each pair only once.
        if (!SqliteUtil.checkTableExist(db, "cardContact")){
            val sql = "create table cardContact(imsi          TEXT NOT NULL," +
                    "contactKey     TEXT NOT NULL,PRIMARY KEY(imsi,contactKey));"
            db.execSQL(sql)
        }
        try {
            // The first SELECT keeps one row per (imsi, identifier) pair, and SQLite fills the
            // other columns from an arbitrary row of each group. The second SELECT keeps every row
            // without an identifier. For example, rows (A, X, k1), (A, X, k2) and (A, null, k3)
            // yield one X row with new key X, plus k3.
            val selectSql = "SELECT * FROM temp_contact WHERE identifier NOT NULL AND LENGTH(identifier) > 0 GROUP BY imsi,identifier\n" +
                    "                union all\n" +
                    "                SELECT * FROM temp_contact WHERE identifier IS NULL OR LENGTH(identifier) = 0;"
            Timber.e("sql:$selectSql")
            cursor = db.rawQuery(selectSql,null)
            // If temp_contact is empty, nothing is inserted, but the transaction is still marked
            // successful and the new empty tables are kept.
            if (cursor?.moveToFirst() == true){
                val contentValuesList = ArrayList<ContentValues>()
                val cardContactList = ArrayList<ContentValues>()
                val syncContactList = ArrayList<ContentValues>()
                do {
                    val imIsMark = cursor.getInt(cursor.getColumnIndex("isMark"))
                    val imSpell = cursor.getString(cursor.getColumnIndex("spell"))
                    val imNameprops = cursor.getString(cursor.getColumnIndex("contactName"))
                    val simplifiedSpell = cursor.getString(cursor.getColumnIndex("simplifiedSpell"))
                    val spellFirstChar = cursor.getString(cursor.getColumnIndex("spellFirstChar"))
                    // imsi goes only into cardContact, because the rebuilt contact table has no
                    // imsi column.
                    val imSim = cursor.getString(cursor.getColumnIndex("imsi"))
                    val imKey = cursor.getString(cursor.getColumnIndex("contactKey"))
                    val imSortKey = cursor.getString(cursor.getColumnIndex("sortKey"))
                    val imPhotoName = cursor.getString(cursor.getColumnIndex("photoName"))
                    val imIdentifier = cursor.getString(cursor.getColumnIndex("identifier"))
                    // A non-empty identifier becomes the new contact key
                    val newContactKey = if (imIdentifier.isNullOrEmpty()) imKey else imIdentifier
                    val imPrefix = cursor.getString(cursor.getColumnIndex("prefix"))

                    // Each cursor row adds one entry to each of the three lists, so the three
                    // batches have the same length and share the same keys.
                    contentValuesList.add(ContentValues().apply {
                        this.put("isMark", imIsMark)
                        this.put("spell", imSpell)
                        this.put("contactName", imNameprops)
                        this.put("simplifiedSpell", simplifiedSpell)
                        this.put("spellFirstChar", spellFirstChar)
                        this.put("contactKey", newContactKey)
                        this.put("sortKey", imSortKey)
                        this.put("photoName", imPhotoName)
                        this.put("identifier", imIdentifier)
                        this.put("prefix", imPrefix)
                    })

                    cardContactList.add(ContentValues().apply {
                        this.put("imsi",imSim)
                        this.put("contactKey", newContactKey)
                    })

                    syncContactList.add(ContentValues().apply {
                        this.put("contactKey", newContactKey)
                        this.put("anchor",0)
                    })
                } while (cursor.moveToNext())
                if (contentValuesList.isNotEmpty()) {
                    // insertArrayAsync returns true when the batch fails. The log prints the
                    // negation, so "insert = true" means success.
                    val insert = DbFlowUtils.insertArrayAsync("contact", contentValuesList, db)
                    Timber.e("transferContact insert = ${!insert}")
                    // A batch with a row that cannot be inserted is rolled back whole; its nested
                    // transaction would also roll back the upgrade without a word, so it is thrown.
                    if (insert) throw IllegalStateException("transferContact insert failed")
                }
                if (cardContactList.isNotEmpty()) {
                    // cardContact and syncContact are inserted only after the contact batch has
                    // succeeded.
                    val insertCardContact = DbFlowUtils.insertArrayAsync("cardContact", cardContactList, db)
                    Timber.e("CardContact insert = ${!insertCardContact}")
                    if (insertCardContact) throw IllegalStateException("transferContact cardContact insert failed")
                }
                if (syncContactList.isNotEmpty()) {
                    val insertSync = DbFlowUtils.insertArrayAsync("syncContact", syncContactList, db)
                    Timber.e("syncContact insert = ${!insertSync}")
                    if (insertSync) throw IllegalStateException("transferContact syncContact insert failed")
                }
            }
            // Reached only if nothing threw. Otherwise the exception is logged and rethrown, and
            // endTransaction rolls back everything, including the rename of contact.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Timber.e(e.message)
            throw e
        } finally {
            IOUtil.closeQuietly(cursor)
            db.endTransaction()
        }
    }


    /**
     * Rebuilds phone against the new contact keys. It still depends on temp_contact, which
     * transferContact leaves in place. The new table is keyed by phoneid, a hash of the number and
     * the new key. countryCode and normalizedNumber are filled from the old row or derived from
     * the contact's imsi.
     */
    fun transferPhone() {
        var cursor: Cursor? = null
        db.beginTransaction()
        try {
            Timber.d("transferPhone  begin ${System.currentTimeMillis()}")
            db.execSQL("ALTER TABLE phone RENAME TO temp_phone")
            if (!SqliteUtil.checkTableExist(db, "phone"))
                db.execSQL(
                    "CREATE TABLE phone(countryCode" +
                            " text NOT NULL,number text NOT NULL,typeName text,normalizedNumber" +
                            " text NOT NULL,contactKey text NOT NULL,phoneid text NOT NULL UNIQUE," +
                            "primary key(phoneid));"
                )
            // The LEFT OUTER JOIN combined with "imsi is not null" keeps only phones whose
            // contactKey matches a temp_contact row with an imsi. A phone whose contact is missing
            // gets a null imsi and is not copied.
            var selectSql = "SELECT\n" +
                    "                            A.imsi AS imsi,\n" +
                    "                            B.countryCode AS countryCode,\n" +
                    "                            B.number AS number,\n" +
                    "                            B.typeName AS typeName,\n" +
                    "                            A.contactKey AS contactKey,\n" +
                    "                            A.identifier AS identifier " +
                    "FROM temp_phone B LEFT OUTER JOIN temp_contact A ON A.contactKey = B.contactKey where imsi is not null;"
            cursor = db.rawQuery(selectSql,null)
            if (cursor?.moveToFirst() == true){
                Timber.d("transferPhone  count ${cursor.count}")
                val contentValuesList = ArrayList<ContentValues>()
                do {
                    val imSim = cursor.getString(cursor.getColumnIndex("imsi"))
                    val imPhonrNumber = cursor.getString(cursor.getColumnIndex("number"))
                    // Spaces are removed before the number is used for the country code, the
                    // normalized number and the hash, so "138 0000" and "1380000" are treated as
                    // the same number.
                    val phoneNumber = replaceEmpty(imPhonrNumber)
                    val imCountryCode = cursor.getString(cursor.getColumnIndex("countryCode"))
                    val imTypeName = cursor.getString(cursor.getColumnIndex("typeName"))
                    val imKey = cursor.getString(cursor.getColumnIndex("contactKey"))
                    val imIdentifier = cursor.getString(cursor.getColumnIndex("identifier"))
                    val newContactKey = if (imIdentifier.isNullOrEmpty()) imKey else imIdentifier

                    contentValuesList.add(ContentValues().apply {
                        this.put("number", phoneNumber)
                        // An empty countryCode is derived by PhoneUtils from the SIM's imsi and
                        // the cleaned number. Otherwise the old value is kept.
                        if (imCountryCode.isNullOrEmpty()) {
                            this.put("countryCode", PhoneUtils.getPhoneNumberCountryCode(imSim, phoneNumber))
                        } else {
                            this.put("countryCode", imCountryCode)
                        }
                        this.put("typeName", imTypeName)
                        this.put("contactKey", newContactKey)
                        this.put("normalizedNumber", PhoneUtils.getFormatPhoneNumber(imSim, phoneNumber))
                        // The column name comes from the generated PhoneModel_Table, so the key
                        // matches the model's column. For number 1380000 and key X, phoneid is
                        // MD5("1380000X").
                        this.put(PhoneModel_Table.phoneid.nameAlias.nameRaw(), MD5Util.MD5(phoneNumber + newContactKey))
                    })
                } while (cursor.moveToNext())
                if (contentValuesList.isNotEmpty()) {
                    val isFailImpots = DbFlowUtils.insertArrayAsync("phone", contentValuesList, db)
                    Timber.e("transferPhone insert = ${!isFailImpots}")
                    if (isFailImpots) throw IllegalStateException("transferPhone insert failed")
                }
                IOUtil.closeQuietly(cursor)
            }
            // Only temp_phone is dropped here. temp_contact has to survive for
            // transferContactTagRelationModel.
            db.execSQL("DROP TABLE IF EXISTS temp_phone")
            Timber.d("transferPhone  end ${System.currentTimeMillis()}")
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Timber.e(e.message)
            throw e
        } finally {
            IOUtil.closeQuietly(cursor)
            db.endTransaction()
        }


    }

    /**
     * Only the plain space character is removed. Tabs and other whitespace stay.
     */
    private fun replaceEmpty(phoneNumber: String): String {
        return phoneNumber.replace(" ","")
    }

    /**
     * Rebuilds contactTagRelation with the new contact keys, using the same join and imsi filter
     * as transferPhone, so a tag whose contact has no imsi is not copied. It runs last because it
     * drops temp_contact, which the two earlier transfers read.
     */
    fun transferContactTagRelationModel() {
        var cursor: Cursor? = null
        db.beginTransaction()
        try {
            Timber.d("transferContactTagRelationModel  begin ${System.currentTimeMillis()}")
            db.execSQL("ALTER TABLE contactTagRelation RENAME TO temp_contactTagRelation")
            if (!SqliteUtil.checkTableExist(db, "contactTagRelation"))
                db.execSQL(
                    "create table contactTagRelation(tagId          TEXT NOT NULL," +
                            "contactKey     TEXT NOT NULL,PRIMARY KEY(tagId," +
                            "contactKey));"
                )
            cursor = db.rawQuery("SELECT\n" +
                    "                            A.imsi AS imsi,\n" +
                    "                            B.tagId AS tagId,\n" +
                    "                            A.contactKey AS contactKey,\n" +
                    "                            A.identifier AS identifier " +
                    "FROM temp_contactTagRelation B LEFT OUTER JOIN temp_contact A ON A.contactKey = B.contactKey where imsi is not null;",null)
            if (cursor?.moveToFirst() == true){
                Timber.d("transferContactTagRelationModel  count ${cursor.count}")
                val contentValuesList = ArrayList<ContentValues>()
                do {
                    val imKey = cursor.getString(cursor.getColumnIndex("contactKey"))
                    val imIdentifier = cursor.getString(cursor.getColumnIndex("identifier"))
                    val imtagId = cursor.getString(cursor.getColumnIndex("tagId"))
                    val newContactKey = if (imIdentifier.isNullOrEmpty()) imKey else imIdentifier

                    contentValuesList.add(ContentValues().apply {
                        this.put("contactKey", newContactKey)
                        this.put("tagId", imtagId)
                    })
                } while (cursor.moveToNext())
                if (contentValuesList.isNotEmpty()) {
                    val insert = DbFlowUtils.insertArrayAsync("contactTagRelation", contentValuesList, db)
                    Timber.e("transferContactTagRelationModel insert = ${!insert}")
                    if (insert) throw IllegalStateException("transferContactTagRelationModel insert failed")
                }
                IOUtil.closeQuietly(cursor)
            }
            db.execSQL("DROP TABLE IF EXISTS temp_contactTagRelation")
            Timber.d("transferContactTagRelationModel  end ${System.currentTimeMillis()}")
            // temp_contact is dropped in the same transaction as the last copy. If anything before
            // this throws, it stays in place for the next run.
            db.execSQL("DROP TABLE IF EXISTS temp_contact")
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Timber.e(e.message)
            throw e
        } finally {
            IOUtil.closeQuietly(cursor)
            db.endTransaction()
        }
    }
}
