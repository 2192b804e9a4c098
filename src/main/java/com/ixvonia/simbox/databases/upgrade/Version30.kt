/*
 * Rebuilds the app's SQLite tables into a new layout during a database upgrade, handing Version31
 * to BaseVersion as the next step. Most steps rename an old table to temp_*, create the new table
 * from one of the DDL string fields below, copy rows across, and then drop the temp table. Rows
 * are copied either through ContentValues batches built in Kotlin or through INSERT ... SELECT.
 * Copied numbers lose their spaces and get a normalized number and a country code from PhoneUtils.
 * temp_contact is built first and keeps each old contact rowid for the phone and tag joins; only
 * afterwards does it become the final contact table.
 */
package com.ixvonia.simbox.databases.upgrade

import android.content.ContentValues
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.FlowCursor
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.db.dial.DialUtil
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.SharedPreferencesUtils
import java.util.UUID

/**
 * Chains to Version31 through BaseVersion; update() holds every schema and data change made by
 * this version.
 */
class Version30(db: DatabaseWrapper) : BaseVersion(db,Version31(db)) {

    /**
     * Characters a sortKey may start with and stay unchanged: the space, '#' and the uppercase
     * letters A to Z. parseSortKey prefixes any other first character, lowercase letters included.
     */
    private val alphabet = " #ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    /**
     * Staging table for contacts. Its explicit rowid column shadows SQLite's built-in rowid, so
     * rowid in a join returns the old groupContact rowid stored by transferContact rather than
     * this table's own row number.
     */
    @JvmField
    val tempContact = "CREATE TABLE temp_contact(" +
            "isMark integer," +
            "spell text," +
            "contactName text," +
            "simplifiedSpell text," +
            "spellFirstChar text," +
            "imsi text NOT NULL," +
            "contactKey text NOT NULL UNIQUE," +
            "sortKey text," +
            "photoName text," +
            "identifier text," +
            "prefix text," +
            "rowid integer," +
            "primary key(contactKey));"

    /**
     * Target phone table. Its primary key phoneid is set in transferPhone to MD5(normalizedNumber
     * + contactKey), so one normalized number is stored once per contact.
     */
    @JvmField
    val phone2 = "CREATE TABLE phone(" +
            "countryCode text NOT NULL," +
            "number text NOT NULL," +
            "typeName text," +
            "normalizedNumber text NOT NULL," +
            "contactKey text NOT NULL," +
            "phoneid text NOT NULL UNIQUE," +
            "primary key(phoneid));"

    /**
     * New call history table. startTime is its unique primary key, so two old calls with the same
     * startTime text cannot both be inserted.
     */
    @JvmField
    val dialHistory = "CREATE TABLE dialHistory(" +
            "isRead integer," +
            "number text NOT NULL," +
            "normalizedNumber text NOT NULL," +
            "isDelete integer," +
            "imsi text," +
            "countryCode text NOT NULL," +
            "duration text," +
            "token text," +
            "startTime text NOT NULL UNIQUE," +
            "dialStatus integer," +
            "primary key(startTime));"

    /**
     * New message table. Its rowid column is an autoincrement alias and is not copied, so migrated
     * messages get fresh ids in the order they are copied.
     */
    @JvmField
    val sqlMms = "create table message (" +
            "imsi text,                                     " +
            "msgFrom text,                                  " +
            "time text,                                     " +
            "isGroup bit,                                   " +
            "isRead bit,                                    " +
            "isCollect bit,                                 " +
            "isDelete bit,                                  " +
            "text text,                                     " +
            // 收信人号码
            "number text,                                   " +
            "countryCode text NOT NULL,                     " +
            "normalizedNumber text NOT NULL,                " +
            "groupId text,                                  " +
            "token text,                                    " +
            "status integer,                                " +
            // 是否已下载语音
            "isDownload bit,                                " +
            "url Text,                                      " +
            "path Text,                                     " +
            // 短信长度
            "msgLen integer,                                " +
            "isListen bit,                                  " +
            "businessType integer DEFAULT 0,                " +
            "ext Text,                                      " +
            "rowid integer primary key autoincrement);"

    /**
     * Blacklist keyed by normalizedNumber alone, so two entries that normalize to the same value
     * cannot both be stored.
     */
    @JvmField
    val blackList ="CREATE TABLE blackList(" +
            "countryCode text NOT NULL," +
            "number text NOT NULL," +
            "normalizedNumber text NOT NULL UNIQUE," +
            "primary key(normalizedNumber));"

    /**
     * Created IF NOT EXISTS and without a key. transferCallRecord renames the old table away
     * first, so the statement does create a fresh table under this name.
     */
    @JvmField
    val callRecord = "CREATE TABLE IF NOT EXISTS callRecord( " +
            "imsi text,             " +
            "countryCode text,      " +
            "number text,           " +
            "contactKey integer,    " +
            "contactName text,      " +
            "path text,             " +
            "isDelete integer,      " +
            "isRead integer,        " +
            "size integer,          " +
            "createTime integer,    " +
            "modifiedTime integer);"

    /**
     * Tag definitions. tagId is MD5(tagName) in transferContactTag, so equal names share one row.
     */
    @JvmField
    val contactTag = "create table contactTag(" +
            "tagId      TEXT NOT NULL UNIQUE," +
            "tagName    Text NOT NULL," +
            "PRIMARY KEY(tagId));"

    /**
     * Links tags to contacts; the two-column key allows each tag and contact pair only once.
     */
    @JvmField
    val contactTagRelation = "create table contactTagRelation(" +
            "tagId          TEXT NOT NULL," +
            "contactKey     TEXT NOT NULL," +
            "PRIMARY KEY(tagId,contactKey));"

    /**
     * Final contact table: the same columns as tempContact minus rowid. Once deleteContactRowid
     * has copied the rows across, rowid here means SQLite's own row id again.
     */
    @JvmField
    val contact2 = "CREATE TABLE contact(" +
            "isMark integer," +
            "spell text," +
            "contactName text," +
            "simplifiedSpell text," +
            "spellFirstChar text," +
            "imsi text NOT NULL," +
            "contactKey text NOT NULL UNIQUE," +
            "sortKey text," +
            "photoName text," +
            "identifier text," +
            "prefix text," +
            "primary key(contactKey));"

    /**
     * Phone tag definitions keyed by (tagId, language), so one tagId can carry one name per
     * language.
     */
    @JvmField
    val  sqlTag ="CREATE TABLE phoneTag("+
            "isDelete  bit default '0',"+
            "isCustom  bit default '0',"+
            "tagName text NOT NULL,"+
            "language text NOT NULL,"+
            "tagId text NOT NULL,"+
            "CONSTRAINT tagKey PRIMARY KEY ( tagId, language));"

    /**
     * Number-to-tag links keyed by (normalizedNumber, relationFrom), so a number has at most one
     * link per relationFrom value.
     */
    @JvmField
    val sqlTagNum ="create table phoneTagRelation("+
            "tagId text NOT NULL,"+
            "number text NOT NULL,"+
            "countryCode text NOT NULL,"+
            "normalizedNumber text NOT NULL,"+
            "amount text NOT NULL,"+
            "relationFrom text NOT NULL,"+
            "CONSTRAINT tagNumberKey PRIMARY KEY ( normalizedNumber, relationFrom));"

    /**
     * New cardInfo table with imsi as its primary key and defaults for pin and the flag columns.
     * transferCardInfo fills it with a single INSERT ... SELECT.
     */
    @JvmField
    val sqlCardInfo = "CREATE TABLE cardInfo ( "+
            "cardName           TEXT,"+
            "cs                 TEXT,"+
            "csImei             TEXT,"+
            "csUseFlag          TEXT,"+
            "csUseName          TEXT,"+
            "csUseType          TEXT,"+
            "csUserCode         TEXT,"+
            "csUseDeviceTmlType TEXT,"+
            "csUseDeviceType    TEXT,"+
            "ps                 INTEGER,"+
            "psImei             TEXT,"+
            "psUseFlag          TEXT,"+
            "psUseName          TEXT,"+
            "psUseType          TEXT,"+
            "psUserCode         TEXT,"+
            "psUseDeviceTmlType TEXT,"+
            "psUseDeviceType    TEXT,"+
            "imei               TEXT,"+
            "onLine             INTEGER,"+
            "owner              TEXT,"+
            "countryCode        TEXT,"+
            "phone              TEXT,"+
            "useDeviceName      TEXT,"+
            "useDeviceTmlType   TEXT,"+
            "useDeviceType      TEXT,"+
            "corporation        TEXT,"+
            "csq                TEXT,"+
            "slotNo             TEXT,"+
            "sipCode            TEXT,"+
            "cardStatus         INTEGER,"+
            "pullOut            INTEGER,"+
            "cardOrderBy        INTEGER,"+
            "carrier            TEXT,"+
            "pin                INTEGER DEFAULT 0,"+
            "isDelete           BIT     DEFAULT '0',"+
            "isMasterCard       BIT     DEFAULT '0',"+
            "csNetState         BIT     DEFAULT '0',"+
            "psNetState         BIT     DEFAULT '0',"+
            "loadState          BIT     DEFAULT '0',"+
            "imsi               TEXT    PRIMARY KEY );"

    /**
     * Order matters here. transferPhone and transferContactTag join on temp_contact.rowid, so they
     * must run after transferContact and before deleteContactRowid, which drops that column.
     * createPhoneTag and transferCardInfo do not read anything made by the earlier steps. An
     * exception from any step leaves the later steps and both preference writes unrun.
     */
    override fun update() {
        transferContact()
        transferPhone()
        transferDialingHistory()
        transferMessage()
        transferBlackList()
        transferCallRecord()
        transferContactTag()
        deleteContactRowid()
        createPhoneTag()
        transferCardInfo()
        // Reached only if no step above threw; a failed insert throws too. If a later step of the
        // chain fails, DbUpgradeUtil puts both values back.
        SharedPreferencesUtils.putInt(SimboxApp.instance, "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, "HAD_VERSION30_UPDATED", true)
    }

    fun transferContact(){
        // Clears leftovers, including any existing contact table; deleteContactRowid creates that
        // table again later from temp_contact.
        db?.execSQL("DROP TABLE  IF  EXISTS temp_contact")
        db?.execSQL("DROP TABLE  IF  EXISTS contact")
        Timber.d("transferContact  begin "  + System.currentTimeMillis())
        db?.execSQL(tempContact)
        // The query gives one row per contact and card pair, so a contact on two cards yields two
        // rows, each with its own contactKey. The LEFT OUTER JOIN keeps card rows that match no
        // groupContact row; their contact columns come back null, and such rows group together per
        // groupid.
        val cursor = db?.rawQuery(
                "SELECT\n" +
                        "    B.spell as spell ,\n" +
                        "    B.contactName as contactName,\n" +
                        "    B.firstCharSpell as simplifiedSpell,\n" +
                        "    B.firstChar as spellFirstChar,\n" +
                        "    B.sortKey as sortKey,\n" +
                        "    B.identifier as identifier,\n" +
                        "    B.header as header,\n" +
                        "    B.isMark as isMark,\n" +
                        "    B.rowid as rowid,\n" +
                        "    B.contactId as contactId,\n" +
                        "    A.groupid as imsi\n" +
                        "    FROM groupSimCard AS A\n" +
                        "    LEFT OUTER JOIN groupContact AS B ON A.contactKey=B.rowid  group by B.rowid,A.groupid;", null
        )

        // moveToFirst is false for an empty result, so no batch is built and the else branch only
        // closes the cursor. The old tables are still dropped below.
        if (cursor != null && cursor.moveToFirst()){
            Timber.d("transferContact  count " + cursor.count)
            val contentLists = ArrayList<ContentValues>()
            do{
                val spell = cursor.getString(cursor.getColumnIndex("spell"))
                val contactName = cursor.getString(cursor.getColumnIndex("contactName"))
                val simplifiedSpell = cursor.getString(cursor.getColumnIndex("simplifiedSpell"))
                val spellFirstChar = cursor.getString(cursor.getColumnIndex("spellFirstChar"))
                val sortKey = cursor.getString(cursor.getColumnIndex("sortKey"))
                val header = cursor.getString(cursor.getColumnIndex("header"))
                val imsi = cursor.getString(cursor.getColumnIndex("imsi"))
                val contactId = cursor.getString(cursor.getColumnIndex("contactId"))
                val isMark = cursor.getInt(cursor.getColumnIndex("isMark"))
                val rowid = cursor.getInt(cursor.getColumnIndex("rowid"))
                // 联系人主键
                // 存在contactId 以md5(contactId + imsi) 作为主键
                var contactKey = UUID.randomUUID().toString()
                if (!contactId.isNullOrEmpty()) {
                    contactKey = MD5Util.MD5(contactId + imsi)
                }
                val prefix = DialUtil.generateNamePrefixes2(spell)
                val contentValues = ContentValues()
                contentValues.put("spell",spell)
                contentValues.put("contactName",contactName)
                contentValues.put("simplifiedSpell",simplifiedSpell)
                contentValues.put("spellFirstChar",spellFirstChar)
                contentValues.put("sortKey",parseSortKey(sortKey,spellFirstChar))
                // identifier hashes contactId with the device's Android ID instead of the imsi.
                // The same contact on two cards of one device therefore shares an identifier but
                // has different contactKeys.
                contentValues.put("identifier",MD5Util.MD5(contactId + DeviceUtil.getAndroidId()))
                contentValues.put("photoName",header)
                contentValues.put("imsi",imsi)
                contentValues.put("isMark",isMark)
                contentValues.put("contactKey",contactKey)
                contentValues.put("prefix", prefix)
                // Stores the old groupContact rowid in the shadowing rowid column; transferPhone
                // and transferContactTag join on it.
                contentValues.put("rowid", rowid)
                contentLists.add(contentValues)
            }while (cursor.moveToNext())
            IOUtil.closeQuietly(cursor)

            // The result is logged; a failed insert throws so the old tables below are not
            // dropped.
            var isFail = DbFlowUtils.insertArrayAsync("temp_contact",contentLists,db)
            Timber.e("transferContact insert = $isFail")
            if (isFail) throw IllegalStateException("transferContact insert failed")
        } else {
            IOUtil.closeQuietly(cursor)
        }

        // Runs on both branches once the rows are in temp_contact, so an empty source simply
        // removes the old tables.
        db?.execSQL("DROP TABLE  IF  EXISTS groupContact")
        db?.execSQL("DROP TABLE  IF  EXISTS groupSimCard")
        Timber.d("transferContact  end "  + System.currentTimeMillis())
    }

    /**
     * Example: sortKey "zhang" with spellFirstChar "Z" gives "Zzhang", because lowercase 'z' is
     * not in alphabet. "Zhang" is returned as "Zhang". An empty sortKey is returned as it is.
     */
    private fun parseSortKey(sortKey: String,spellFirstChar: String) : String {
        var sk :String = sortKey
        if (!sortKey.isNullOrEmpty()){
            // 首字符不在alphabet中时，以spellFirstChar作为前缀
            if (!alphabet.contains(sortKey.subSequence(0, 1))){
                sk = spellFirstChar+ sortKey
            }
        }
        return sk
    }

    /**
     * Rebuilds phone, replacing the old integer link to a contact with the new contactKey. The
     * join matches temp_phone.contactKey against the old rowid kept in temp_contact. Phones with
     * no matching contact get a null imsi and are filtered out. A phone of a contact on two cards
     * is copied once per card, each copy under that card's contactKey.
     */
    fun transferPhone(){
        //数据导入电话主表
        Timber.d("transferPhone  begin " + System.currentTimeMillis())
        // Renaming first keeps the old rows readable as temp_phone while the new table takes the
        // name phone.
        val alterSql_temp_phone = "ALTER TABLE phone RENAME TO temp_phone"
        db?.execSQL(alterSql_temp_phone)
        db?.execSQL(phone2)

        val sql = "SELECT\n" +
                "                            A.imsi AS imsi,\n" +
                "                            B.countryCode AS countryCode,\n" +
                "                            B.number AS number,\n" +
                "                            B.typeName AS typeName,\n" +
                "                            A.contactKey AS contactKey" +
                " FROM temp_phone B LEFT OUTER JOIN temp_contact A ON A.rowId = B.contactKey where imsi is not null;"

        val cursor = db?.rawQuery(sql, null)
        if (cursor != null && cursor.moveToFirst()){
            Timber.d("transferPhone  count " + cursor.count)
            val contentLists = ArrayList<ContentValues>()
             do{
                 val imsi = cursor.getString(cursor.getColumnIndex("imsi"))
                 val number = cursor.getString(cursor.getColumnIndex("number"))
                 // Every old phone row must have a number, because !! throws on null and ends the
                 // upgrade. replaceEmpty then removes the spaces, so "138 0000 1111" becomes
                 // "13800001111" before it is normalized.
                 val replace = replaceEmpty(number!!)
                 val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))
                 val typeName = cursor.getString(cursor.getColumnIndex("typeName"))
                 val contactKey = cursor.getString(cursor.getColumnIndex("contactKey"))
                 val contentValues = ContentValues()
                 contentValues.put("number",replace)
                 // A stored country code is kept. Only an empty or null one is derived from the
                 // card's imsi and the stripped number.
                 if (!countryCode.isNullOrEmpty()){
                     contentValues.put("countryCode", countryCode)
                 }else{
                     contentValues.put("countryCode", PhoneUtils.getPhoneNumberCountryCode(imsi,replace))
                 }
                 contentValues.put("typeName",typeName)
                 contentValues.put("contactKey",contactKey)
                 val formatCode = PhoneUtils.getFormatPhoneNumber(imsi,replace)
                 contentValues.put("normalizedNumber", formatCode)
                 // Two rows with the same normalized number under one contact give the same
                 // phoneid and collide on the unique key.
                 contentValues.put(PhoneModel_Table.phoneid.nameAlias.nameRaw(), MD5Util.MD5(formatCode + contactKey))
                 contentLists.add(contentValues)
             }while (cursor.moveToNext())
            if (contentLists.isNotEmpty()){
                // A row that cannot be inserted rolls back the batch and, its transaction being
                // nested, the whole upgrade; it is thrown so DbUpgradeUtil reports it, not 45.
                val isFail = DbFlowUtils.insertArrayAsync("phone",contentLists,db)
                Timber.e("transferPhone insert = ${!isFail}")
                if (isFail) throw IllegalStateException("transferPhone insert failed")
            }
        }
        IOUtil.closeQuietly(cursor)

        val sqlTempPhone = "DROP TABLE IF EXISTS temp_phone"
        // temp_phone is dropped even if no row qualified, so phones without a known contact are
        // discarded for good.
        db?.execSQL(sqlTempPhone)
        Timber.d("transferPhone  end " + System.currentTimeMillis())
    }

    /**
     * Copies call history into the new dialHistory. The stored fields are kept, spaces are
     * stripped from number, and normalizedNumber is added. The country code is derived only when
     * the old one is empty. Unlike transferPhone, there is no join.
     */
    private fun transferDialingHistory(){
        /*通话记录导入dialhistory新表*/
        Timber.d("transferDialingHistory  begin " + System.currentTimeMillis())
        // 先给原来的表重命名，然后创建新表，再从重命名表查询旧数据并赋值给新表
        val sqlDialHistory = "ALTER TABLE dialHistory RENAME TO temp_dialHistory"
        db?.execSQL(sqlDialHistory)
        db?.execSQL(dialHistory)

        val sql_temp_dialHistory = "SELECT isRead,number, isDelete,imsi,countryCode,duration,token,startTime,dialStatus from temp_dialHistory;"
        val cursor = db?.rawQuery(sql_temp_dialHistory,null)
        if (cursor!= null && cursor.moveToFirst()){
            Timber.d("transferDialingHistory  count " + cursor.count)
            var  contentLists = ArrayList<ContentValues>()
            do{
                val isRead = cursor.getInt(cursor.getColumnIndex("isRead"))
                val number =  cursor.getString(cursor.getColumnIndex("number"))
                val replace = replaceEmpty(number!!)
                val isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"))
                val imsi =  cursor.getString(cursor.getColumnIndex("imsi"))
                val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))
                val duration = cursor.getString(cursor.getColumnIndex("duration"))
                val token =  cursor.getString(cursor.getColumnIndex("token"))
                val startTime = cursor.getString(cursor.getColumnIndex("startTime"))
                val dialStatus = cursor.getInt(cursor.getColumnIndex("dialStatus"))

                val contentValues = ContentValues()
                contentValues.put("isRead",isRead)
                contentValues.put("number",replace)
                contentValues.put("isDelete",isDelete)
                contentValues.put("imsi",imsi)
                contentValues.put("duration",duration)
                contentValues.put("token",token)
                contentValues.put("startTime",startTime)
                contentValues.put("dialStatus",dialStatus)
                // normalizedNumber is NOT NULL in the new table; its value depends only on imsi
                // and the stripped number.
                contentValues.put("normalizedNumber", PhoneUtils.getFormatPhoneNumber(imsi,replace))

                if (countryCode.isNullOrEmpty()){
                    contentValues.put("countryCode", PhoneUtils.getPhoneNumberCountryCode(imsi,replace))
                }else{
                    contentValues.put("countryCode", countryCode)
                }

                contentLists.add(contentValues)
            }while (cursor.moveToNext())

            if (contentLists.isNotEmpty()){
                val isFail = DbFlowUtils.insertArrayAsync("dialHistory",contentLists,db)
                Timber.e("transferDialingHistory insert = ${!isFail}")
                if (isFail) throw IllegalStateException("transferDialingHistory insert failed")
            }

        }
        IOUtil.closeQuietly(cursor)
        val sqlTempDialHistory = "DROP TABLE IF EXISTS temp_dialHistory"
        db?.execSQL(sqlTempDialHistory)
        Timber.d("transferDialingHistory  end " + System.currentTimeMillis())
    }

    /**
     * Moves messages into the new message table. Unlike the phone and call history steps,
     * countryCode is never read from the old row; it is always derived from imsi and the stripped
     * number. The old rowid is not carried over either.
     */
    private fun transferMessage() {
        // message 表导入temp_message
        Timber.d("transferMessage  begin " + System.currentTimeMillis())

        // 修改并创建新的message表传递数据
        db?.execSQL("ALTER TABLE message RENAME TO temp_message")
        // temp_message keeps the old rows for the SELECT * below; selecting all columns lets the
        // optional ones be looked up by name.
        db?.execSQL(sqlMms)

        //导入message
        val sql = "SELECT * FROM temp_message"
        val cursor = db?.rawQuery(sql,null)
        if (cursor != null && cursor.moveToFirst()){
            Timber.d("transferMessage  count " + cursor.count)
            val contentLists = ArrayList<ContentValues>()
            do{
                val contentValues = ContentValues()
                val imsi =  cursor.getString(cursor.getColumnIndex("imsi"))
                contentValues.put("imsi",imsi)
                contentValues.put("msgFrom",cursor.getString(cursor.getColumnIndex("msgFrom")))
                contentValues.put("time",cursor.getString(cursor.getColumnIndex("time")))
                contentValues.put("isGroup",cursor.getInt(cursor.getColumnIndex("isGroup")))
                contentValues.put("isRead",cursor.getInt(cursor.getColumnIndex("isRead")))
                contentValues.put("isCollect",cursor.getInt(cursor.getColumnIndex("isCollect")))
                contentValues.put("isDelete",cursor.getInt(cursor.getColumnIndex("isDelete")))
                contentValues.put("text",cursor.getString(cursor.getColumnIndex("text")))

                val number =  cursor.getString(cursor.getColumnIndex("number"))
                val replace = replaceEmpty(number!!)

                contentValues.put("number",replace)

                contentValues.put("groupId",cursor.getString(cursor.getColumnIndex("groupId")))
                contentValues.put("token",cursor.getString(cursor.getColumnIndex("token")))
                contentValues.put("status",cursor.getInt(cursor.getColumnIndex("status")))

                // 判断isDownload
                val isDownloadIndex = cursor.getColumnIndex("isDownload")
                if (isDownloadIndex != -1) {
                    contentValues.put("isDownload", cursor.getString(isDownloadIndex))
                } else {
                    contentValues.put("isDownload", "0")
                }
                // 判断url
                val urlIndex = cursor.getColumnIndex("url")
                if (urlIndex != -1) {
                    contentValues.put("url", cursor.getString(urlIndex))
                } else {
                    contentValues.put("url", "")
                }
                // 判断path
                val pathIndex = cursor.getColumnIndex("path")
                if (pathIndex != -1) {
                    contentValues.put("path", cursor.getString(pathIndex))
                } else {
                    contentValues.put("path", "")
                }
               // 判断msgLen
                val msgLenIndex = cursor.getColumnIndex("msgLen")
                if (msgLenIndex != -1) {
                    // Values read as strings, such as msgLen and the flags, are stored under the
                    // new columns' integer or bit affinity by SQLite.
                    contentValues.put("msgLen", cursor.getString(msgLenIndex))
                } else {
                    contentValues.put("msgLen", "0")
                }
                // 判断isListen
                val isListenIndex = cursor.getColumnIndex("isListen")
                if (isListenIndex != -1) {
                    contentValues.put("isListen", cursor.getString(isListenIndex))
                } else {
                    contentValues.put("isListen", "0")
                }
                // businessType and ext are read without that check, so the old table must already
                // have both columns.
                contentValues.put("businessType",cursor.getString(cursor.getColumnIndex("businessType")))
                contentValues.put("ext",cursor.getString(cursor.getColumnIndex("ext")))

                contentValues.put("normalizedNumber", PhoneUtils.getFormatPhoneNumber(imsi,replace))
                contentValues.put("countryCode", PhoneUtils.getPhoneNumberCountryCode(imsi,replace))

                contentLists.add(contentValues)
            }while (cursor.moveToNext())
            if (contentLists.isNotEmpty()){
                val isFail = DbFlowUtils.insertArrayAsync("message",contentLists,db)
                Timber.e("transferMessage insert = ${!isFail}")
                if (isFail) throw IllegalStateException("transferMessage insert failed")
            }
        }
        IOUtil.closeQuietly(cursor)
        val sqlTempPhone = "DROP TABLE IF EXISTS temp_message"
        db?.execSQL(sqlTempPhone)

        Timber.d("transferMessage  end " + System.currentTimeMillis())

    }

    /**
     * Rebuilds the blacklist from the old blocked table, reading only originalNumber. Any
     * blackList table left from an earlier run is dropped first. Entries are deduplicated on the
     * space-stripped number: "138 0000 1111" and "13800001111" both become "13800001111", and only
     * the first is kept.
     */
    private fun transferBlackList(){
        /*blacklist表迁移*/
        Timber.d("transferBlackList  begin " + System.currentTimeMillis())
        db?.execSQL("DROP TABLE  IF  EXISTS blackList")
        db?.execSQL(blackList)
        val cursor = db?.rawQuery("SELECT * FROM blocked", null)
        if (cursor != null && cursor.moveToFirst()){
            Timber.d("transferBlackList  count " + cursor.count)
            val contentLists = ArrayList<ContentValues>()
            do{
                val contentValues = ContentValues()
                val number = cursor.getString(cursor.getColumnIndex("originalNumber"))
                val replace = replaceEmpty(number!!)

                val isContains = contentLists.none {it["number"] == replace}
                if (isContains){
                    contentValues.put("number",replace)
                    // No card is tied to a blocked entry, so an empty imsi is passed for both
                    // normalizing and the country code. Two different stripped numbers that
                    // normalize to the same value still collide on the unique normalizedNumber.
                    contentValues.put("normalizedNumber", PhoneUtils.getFormatPhoneNumber("",replace))
                    contentValues.put("countryCode", PhoneUtils.getPhoneNumberCountryCode("",replace))
                    contentLists.add(contentValues)
                }
            }while (cursor.moveToNext())
            if (contentLists.isNotEmpty()){
                val isFail = DbFlowUtils.insertArrayAsync("blackList",contentLists,db)
                Timber.e("transferBlackList insert = ${!isFail}")
                if (isFail) throw IllegalStateException("transferBlackList insert failed")
            }
        }
        IOUtil.closeQuietly(cursor)
        // blocked is dropped even when it had no rows.
        db?.execSQL("DROP TABLE  IF  EXISTS blocked")
        Timber.d("transferBlackList  end " + System.currentTimeMillis())
    }

    /**
     * Rebuilds callRecord, carrying over only number and path. size is the length FileUtils
     * reports for the file at path when the upgrade runs. createTime and modifiedTime both take
     * the old time column. imsi, countryCode, contactKey, contactName and the flags stay null in
     * the new rows.
     */
    private fun transferCallRecord(){
        Timber.d("transferCallRecordTag  begin " + System.currentTimeMillis())
        db?.execSQL("ALTER TABLE callRecord RENAME TO temp_callRecord")
        /*录音文件表迁移-找到录音文件表的异动[创建时间]*/
        db?.execSQL(callRecord)
        val contentLists = ArrayList<ContentValues>()
        val sql = "SELECT * FROM temp_callRecord;"
        // use closes the cursor when the block ends, even on an exception. The loop starts with
        // moveToNext because a fresh cursor sits before its first row; an empty table simply skips
        // the loop.
        db?.rawQuery(sql,null).use {cursor->
            cursor as FlowCursor
            Timber.d("transferCallRecord  count " + cursor.count)

            while (cursor.moveToNext()){
                val contentValues = ContentValues()
                val number = cursor.getString(cursor.getColumnIndex("number"))
                contentValues.put("number",number)
                val path = cursor.getString(cursor.getColumnIndex("path"))
                contentValues.put("path",path)
                contentValues.put("size",FileUtils.getFileLength(path))
                contentValues.put("createTime",cursor.getString(cursor.getColumnIndex("time")))
                contentValues.put("modifiedTime",cursor.getString(cursor.getColumnIndex("time")))
                contentLists.add(contentValues)
            }
        }
        if (contentLists.isNotEmpty()){
            val isFail = DbFlowUtils.insertArrayAsync("callRecord",contentLists,db)
            Timber.e("transferCallRecord insert = ${!isFail}")
            if (isFail) throw IllegalStateException("transferCallRecord insert failed")
        }
        db?.execSQL("DROP TABLE  IF  EXISTS temp_callRecord")
        Timber.d("transferCallRecordTag  end " + System.currentTimeMillis())

    }

    /**
     * Splits the old tag table in two. Rows with no contactKey are tag definitions, and each
     * distinct name becomes one contactTag row with tagId = MD5(tagName). Rows with a contactKey
     * are links: the SQL below maps the name to its new tagId and the old contact rowid to the new
     * contactKey.
     */
    private fun transferContactTag(){
        Timber.d("transferContactTag  begin " + System.currentTimeMillis())
        db?.execSQL("Alter TABLE tag rename to temp_tag")
        db?.execSQL(contactTag)
        db?.execSQL(contactTagRelation)

        // contactkey and contactKey name the same column, because SQLite column names ignore case.
        val sql = "SELECT * FROM temp_tag where contactkey is null or contactKey = ''"
        val cursor = db?.rawQuery(
                sql,null)
        if(cursor != null && cursor.moveToFirst()){
            Timber.d("transferContactTag  count " + cursor.count)
            val contentLists = ArrayList<ContentValues>()
            do {
                val tagName = cursor.getString(cursor.getColumnIndex("tagName"))
                val tagId = MD5Util.MD5(tagName)
                // Two definition rows with the same name give the same tagId, so only the first is
                // added.
                val isContains = contentLists.none {it["tagId"] == tagId}
                if (isContains){
                    val contentValues = ContentValues()
                    contentValues.put("tagName",tagName)
                    contentValues.put("tagId",MD5Util.MD5(tagName))
                    contentLists.add(contentValues)
                }
            }while (cursor.moveToNext())
            if (contentLists.isNotEmpty()){
                if (DbFlowUtils.insertArrayAsync("contactTag",contentLists,db)) {
                    throw IllegalStateException("transferContactTag insert failed")
                }
                // Links are copied only when at least one definition row exists, since this insert
                // sits inside that branch. Links whose contact was not migrated are skipped. A
                // contact on two cards matches two temp_contact rows, so its link is written for
                // both contactKeys.
                db?.execSQL("INSERT INTO contactTagRelation(tagId,contactKey)\n" +
                        "SELECT B.tagId as tagId,C.contactKey as contactKey FROM\n" +
                        "((temp_tag  A  left outer join contactTag B ON A.tagName = B.tagName)\n" +
                        "left outer join temp_contact C ON A.contactKey = C.rowid)\n" +
                        "where A.contactKey is not null and A.contactKey != '' and C.contactKey is not null;")
            }
        }
        IOUtil.closeQuietly(cursor)
        // temp_tag is dropped on every path that returns normally.
        db?.execSQL("DROP TABLE  IF  EXISTS temp_tag")
        Timber.d("transferContactTag  end " + System.currentTimeMillis())

    }

    /**
     * Copying through INSERT ... SELECT rather than renaming leaves the shadowing rowid column
     * behind. Rows keep their contactKey, which phone and contactTagRelation now refer to.
     */
    private fun deleteContactRowid() {
        Timber.d("deleteContactRowid  begin " + System.currentTimeMillis())
        // contact was dropped at the start of transferContact, so this CREATE TABLE does not
        // clash.
        db?.execSQL(contact2)
        val sqlContact2 = "INSERT INTO contact(\n" +
                "            isMark ,\n" +
                "            spell ,\n" +
                "            contactName,\n" +
                "            simplifiedSpell,\n" +
                "            spellFirstChar,\n" +
                "            imsi,\n" +
                "            contactKey,\n" +
                "            sortKey,\n" +
                "            photoName,\n" +
                "            identifier,prefix)"+
                "select isMark,spell,contactName, simplifiedSpell,spellFirstChar,imsi, contactKey,sortKey,photoName,identifier,prefix from temp_contact;"
        db?.execSQL(sqlContact2)
        db?.execSQL("DROP TABLE  IF  EXISTS temp_contact")
        Timber.d("deleteContactRowid  end " + System.currentTimeMillis())
    }

    /**
     * Creates the two phone tag tables empty; nothing is copied into them in this step.
     */
    private fun createPhoneTag(){
        db?.execSQL(sqlTag)
        db?.execSQL(sqlTagNum)
    }

    /**
     * Rebuilds cardInfo in one INSERT ... SELECT, so the old table must already have every listed
     * column. pin and the flag columns are named in the insert, so their DEFAULTs do not apply and
     * a NULL in the old row stays NULL. Two old rows with the same non-null imsi conflict on the
     * new primary key before temp_cardInfo is dropped.
     */
    private fun transferCardInfo() {
        db?.execSQL("ALTER TABLE cardInfo RENAME TO temp_cardInfo")
        db?.execSQL(sqlCardInfo)
        val sql = "INSERT INTO cardInfo(" +
                "cardName            ," +
                "cs                  ," +
                "csImei              ," +
                "csUseFlag           ," +
                "csUseName           ," +
                "csUseType           ," +
                "csUserCode          ," +
                "csUseDeviceTmlType  ," +
                "csUseDeviceType     ," +
                "ps                  ," +
                "psImei              ," +
                "psUseFlag           ," +
                "psUseName           ," +
                "psUseType           ," +
                "psUserCode          ," +
                "psUseDeviceTmlType  ," +
                "psUseDeviceType     ," +
                "imei                ," +
                "onLine              ," +
                "owner               ," +
                "countryCode         ," +
                "phone               ," +
                "useDeviceName       ," +
                "useDeviceTmlType    ," +
                "useDeviceType       ," +
                "corporation         ," +
                "csq                 ," +
                "slotNo              ," +
                "sipCode             ," +
                "cardStatus          ," +
                "pullOut             ," +
                "cardOrderBy         ," +
                "carrier             ," +
                "pin                 ," +
                "isDelete            ," +
                "isMasterCard        ," +
                "csNetState          ," +
                "psNetState          ," +
                "loadState           ," +
                "imsi) "+
                "SELECT "+
                "cardName            ," +
                "cs                  ," +
                "csImei              ," +
                "csUseFlag           ," +
                "csUseName           ," +
                "csUseType           ," +
                "csUserCode          ," +
                "csUseDeviceTmlType  ," +
                "csUseDeviceType     ," +
                "ps                  ," +
                "psImei              ," +
                "psUseFlag           ," +
                "psUseName           ," +
                "psUseType           ," +
                "psUserCode          ," +
                "psUseDeviceTmlType  ," +
                "psUseDeviceType     ," +
                "imei                ," +
                "onLine              ," +
                "owner               ," +
                "countryCode         ," +
                "phone               ," +
                "useDeviceName       ," +
                "useDeviceTmlType    ," +
                "useDeviceType       ," +
                "corporation         ," +
                "csq                 ," +
                "slotNo              ," +
                "sipCode             ," +
                "cardStatus          ," +
                "pullOut             ," +
                "cardOrderBy         ," +
                "carrier             ," +
                "pin                 ," +
                "isDelete            ," +
                "isMasterCard        ," +
                "csNetState          ," +
                "psNetState          ," +
                "loadState           ," +
                "imsi FROM temp_cardInfo"
        db?.execSQL(sql)
        db?.execSQL("DROP TABLE  IF  EXISTS temp_cardInfo")
    }

    /**
     * Removes only the plain space character; tabs, dashes and other separators stay, so "138
     * 0000-1111" becomes "1380000-1111".
     */
    private fun replaceEmpty(number: String): String{/*replace empty*/
        return number.replace(" ","")
    }
}
