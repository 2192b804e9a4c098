/*
 * Migrates the app's SQLite schema in one upgrade step. If cardInfo already has networkStatus, it
 * does nothing. Otherwise it adds columns, creates new tables, and rebuilds contact, phone and
 * contactTagRelation by copying rows out of renamed temp_ copies, keying each contact by its
 * identifier when that is non-empty. The three transfer methods depend on the order update calls
 * them in: transferContact renames contact to temp_contact and leaves it in place, and
 * transferPhone and transferContactTagRelationModel both join against it, with only the last one
 * dropping it. Each transfer opens its own transaction on the shared db wrapper and throws when a
 * batch insert reports failure, and the version is written to shared preferences only after all
 * three return.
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
 * 升级到数据库版本45时调用
 */
class Version31(db: DatabaseWrapper) : BaseVersion(db, Version32(db, false)) {

    /**
     * networkStatus is the first column this method adds, so its presence is taken to mean that
     * every statement below has already run, and the method returns without touching anything.
     */
    override fun update() {
        //版本检查：字段已存在说明已升级过
        val existColumn = SqliteUtil.checkColumnExist(db, "cardInfo", "networkStatus")
        Timber.d("TARGET_OLD_VERSION_31 networkStatus isExist = $existColumn")
        if (existColumn) {
            return
        }
        //卡业务相关的更新
        //卡信息表
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN networkStatus bit default '0'")
        // Both ALTER TABLE statements add nullable or defaulted columns, so existing rows keep
        // working: cardInfo rows read networkStatus as '0' and dialHistory rows read qosId as
        // null.
        db.execSQL("ALTER TABLE dialHistory ADD COLUMN qosId text")
        //新增文件信息表downloadInfo
        db.execSQL("create table downloadInfo(" +
            "fileId text primary key," +  //文件id
            "url text," +   //接口返回下载地址
            "filePath text," +   //文件所在路径
            "tempFilePath text," +   //临时文件所在路径
            "displayName text," +   //文件显示名
            "fileType text," +   //文件类型
            "lastModifiedTime text," +   //文件最后修改时间
            "progress integer default 0," +   //文件下载进度
            "state integer default 0," +   //文件下载状态
            "contentLength text default '0'," +   //文件大小
            "tempLength text default '0'," +   //已下载大小
            "lastStateTime text," +   //文件最后状态时间
            "ext text" +  //ext备用
            ")")
        // The downloadInfo table created above is keyed by fileId, and messages now get a fileId
        // column of their own; no foreign key ties the two, so matching them up is left to the
        // code that reads them.
        db.execSQL("ALTER TABLE message ADD COLUMN fileId text")

        // contactKey is declared both UNIQUE and primary key, so a second row with the same key is
        // rejected; transferContact fills this table with one row per migrated contact.
        db.execSQL("create table syncContact(" +
            "contactKey TEXT NOT NULL UNIQUE," +  //contactKey
            "isLocked bit default '0',"+
            "anchor text default '0'," +  //扩展字段
            "status integer default 0," +  //是否有更新：>0 上传，<0下载
            "PRIMARY KEY(contactKey)" +
            ");")

        // temporaryContact is created empty here, and nothing in this class writes rows to it.
        db.execSQL("create table temporaryContact(" +
            "endTime integer NOT NULL," +
            "startTime integer NOT NULL," +
            "contactKey TEXT NOT NULL," +
            "PRIMARY KEY(contactKey)" +
            ");")

        // All four sharing columns default to 0, so cardInfo and device rows that already exist
        // read 0 until something updates them.
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN trafficShare integer default 0")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN trafficShareDirection integer default 0")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN flowShare integer default 0")
        db.execSQL("ALTER TABLE device ADD COLUMN flowShare integer default 0")

        // Unlike the earlier plain CREATE TABLE statements, which throw if the table already
        // exists, subscription and goods use IF NOT EXISTS and are skipped when present.
        db.execSQL("CREATE TABLE IF NOT EXISTS subscription (" +
                "orderRelationId text primary key," +
                "goodsId text," +
                "goodsName text," +
                "goodsCode text," +
                "state text," +
                "createDate text," +
                "effectiveDate text," +
                "expiryDate text," +
                "imei text," +
                "attrMap text," +
                "deviceType text" +
                ");"
        )

        db.execSQL("CREATE TABLE IF NOT EXISTS goods (" +
                "categoryCode text," +
                "createTime text," +
                "currencyType text," +
                "goodsCode text," +
                "goodsId text primary key," +
                "goodsName text," +
                "goodsPrice text," +
                "goodsType text," +
                "iso2List text," +
                "mccFlag text," +
                "mccList text," +
                "period integer," +
                "periodUnit text," +
                "attrMap text," +
                "deviceType text" +
                ")"
        )
        // Order matters: the phone and tag transfers read temp_contact, which only transferContact
        // creates, and only the tag transfer drops it.
        transferContact()
        transferPhone()
        transferContactTagRelationModel()
        // A transfer error (a failed statement or a row that cannot be inserted) is rethrown, so this
        // is not reached; DbUpgradeUtil then rolls the whole chain back and the next open retries it.
        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
    }

    fun transferContact() {
        db.beginTransaction()
        var cursor: Cursor? = null
        // temp_contact deliberately survives this method because later transfers need its imsi and
        // identifier columns to rekey phones and tags.
        db.execSQL("ALTER TABLE contact RENAME TO temp_contact")
        // The rebuilt contact table has no imsi column; the link between a contact and its SIM
        // moves into cardContact, created next.
        db.execSQL("CREATE TABLE contact(" +
                "isMark integer," +
                "spell text," +
                "contactName text," +
                "simplifiedSpell text," +
                "spellFirstChar text," +
                "contactKey text NOT NULL UNIQUE," +
                "sortKey text," +
                "photoName text," +
                "identifier text," +
                "prefix text," +
                "primary key(contactKey));")
        db.execSQL("create table cardContact(" +
                "imsi          TEXT NOT NULL," +   //唯一限定
            "contactKey     TEXT NOT NULL," +   //唯一限定
            "PRIMARY KEY(imsi,contactKey)" +
            ");"
        )
        try {
            // The first half keeps one row per (imsi, identifier) pair among contacts with a
            // non-empty identifier, and the second half keeps every row without one. For example,
            // three rows with imsi X and identifier "a" become one row, while two rows with a null
            // identifier both survive. Which row of a group supplies the other columns is up to
            // SQLite.
            val sql = "SELECT * FROM temp_contact WHERE identifier NOT NULL AND LENGTH(identifier) > 0 GROUP BY imsi,identifier\n" +
                    "                union all\n" +
                    "                SELECT * FROM temp_contact WHERE identifier IS NULL OR LENGTH(identifier) = 0;"
            Timber.e("sql:$sql")
            cursor = db.rawQuery(sql,null)
            if (cursor != null && cursor.moveToFirst()) {
                val contactList = ArrayList<ContentValues>()
                val cardcontactlist = ArrayList<ContentValues>()
                val syncContactList = arrayListOf<ContentValues>()
                do {
                    val isMark = cursor.getInt(cursor.getColumnIndex("isMark"))
                    val spell = cursor.getString(cursor.getColumnIndex("spell"))
                    val contactName =
                        cursor.getString(cursor.getColumnIndex("contactName"))
                    val simplifiedSpell =
                        cursor.getString(cursor.getColumnIndex("simplifiedSpell"))
                    val spellFirstChar =
                        cursor.getString(cursor.getColumnIndex("spellFirstChar"))
                    val imsi =
                        cursor.getString(cursor.getColumnIndex("imsi"))
                    val contactKey =
                        cursor.getString(cursor.getColumnIndex("contactKey"))
                    val sortKey =
                        cursor.getString(cursor.getColumnIndex("sortKey"))
                    val photoName =
                        cursor.getString(cursor.getColumnIndex("photoName"))
                    val identifier =
                        cursor.getString(cursor.getColumnIndex("identifier"))
                    val prefix =
                        cursor.getString(cursor.getColumnIndex("prefix"))
                    val contactValues = ContentValues().apply {
                        put("isMark", isMark)
                        put("spell", spell)
                        put("contactName", contactName)
                        put(
                            "simplifiedSpell",
                            simplifiedSpell
                        )
                        put(
                            "spellFirstChar",
                            spellFirstChar
                        )
                        // The new key is the identifier when it is non-empty, otherwise the old
                        // contactKey: identifier "id7" with contactKey "k1" gives "id7", and an
                        // empty identifier gives "k1". The same expression is used for cardContact
                        // and syncContact so that all three rows share one key.
                        put(
                            "contactKey",
                            identifier.takeIf { !it.isNullOrEmpty() } ?: contactKey)
                        put("sortKey", sortKey)
                        put("photoName", photoName)
                        put("identifier", identifier)
                        put("prefix", prefix)
                    }
                    contactList.add(contactValues)
                    // If one identifier appears under two imsi values, the query yields two rows,
                    // and both put the same key into contact; the UNIQUE contactKey then rejects
                    // the second one, the batch fails, and the method throws.
                    val cardcontactValues = ContentValues().apply {
                        put("imsi", imsi)
                        put(
                            "contactKey",
                            identifier.takeIf { !it.isNullOrEmpty() } ?: contactKey)
                    }
                    cardcontactlist.add(cardcontactValues)
                    // Only contactKey and anchor are set here, so isLocked and status take their
                    // column defaults of '0' and 0.
                    val syncContactValues = ContentValues().apply {
                        put("contactKey", identifier.takeIf { !it.isNullOrEmpty() } ?: contactKey)
                        put("anchor", 0)
                    }
                    syncContactList.add(syncContactValues)
                } while (cursor.moveToNext())
                if (contactList.isNotEmpty()) {
                    // The result of insertArrayAsync is read inverted: true is treated as failure,
                    // which is why the log prints !insert.
                    val insert = DbFlowUtils.insertArrayAsync(
                        "contact",
                        contactList, db
                    )
                    Timber.e("transferContact insert = ${!insert}")
                    // A batch with a row that cannot be inserted is rolled back whole; its nested
                    // transaction would also roll back the upgrade without a word, so it is thrown.
                    if (insert) throw IllegalStateException("transferContact insert failed")
                }
                if (cardcontactlist.isNotEmpty()) {
                    val insert = DbFlowUtils.insertArrayAsync(
                        "cardContact",
                        cardcontactlist, db
                    )
                    Timber.e("CardContact insert = ${!insert}size:${cardcontactlist.size}")
                    Timber.e("CardContact insert = cardcontactlist:$cardcontactlist")
                    if (insert) throw IllegalStateException("transferContact cardContact insert failed")
                }
                if (syncContactList.isNotEmpty()) {
                    val insert = DbFlowUtils.insertArrayAsync(
                        "syncContact",
                        syncContactList, db
                    )
                    Timber.e("syncContact insert = ${!insert}")
                    if (insert) throw IllegalStateException("transferContact syncContact insert failed")
                }
            }
            // This line is also reached when temp_contact is empty. In that case the new tables
            // stay empty and the empty schema is committed.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Timber.e(e.message)
            // Rethrown like a phone transfer error, so the version is not stored and the step runs
            // again at the next open.
            throw e
        } finally {
            IOUtil.closeQuietly(cursor)
            db.endTransaction()
        }

    }

    /**
     * transferPhone follows the same rename, recreate and copy pattern, rekeying each phone to its
     * contact's new key and deriving a stable phoneid from the number and that key.
     */
    fun transferPhone() {
        db.beginTransaction()
        var cursor: Cursor? = null
        try {
            Timber.d("transferPhone  begin ${System.currentTimeMillis()}")
            db.execSQL("ALTER TABLE phone RENAME TO temp_phone")
            db.execSQL(
                "CREATE TABLE phone(" +
                        "countryCode text NOT NULL," +
                        "number text NOT NULL," +
                        "typeName text," +
                        "normalizedNumber text NOT NULL," +
                        "contactKey text NOT NULL," +
                        "phoneid text NOT NULL UNIQUE," +
                        "primary key(phoneid));"
            )
            // Because of the filter on imsi, the LEFT OUTER JOIN behaves like an inner join.
            // Phones whose contactKey has no temp_contact row, or whose contact has a null imsi,
            // are left out of the new table. A contact with several temp_contact rows yields one
            // phone row per contact row.
            val sql =
                "SELECT\n" +
                        "                            A.imsi AS imsi,\n" +
                        "                            B.countryCode AS countryCode,\n" +
                        "                            B.number AS number,\n" +
                        "                            B.typeName AS typeName,\n" +
                        "                            A.contactKey AS contactKey,\n" +
                        "                            A.identifier AS identifier FROM temp_phone B LEFT OUTER JOIN temp_contact A ON A.contactKey = B.contactKey where imsi is not null;"
            cursor = db.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                Timber.d("transferPhone  count ${cursor.count}")
                val phoneList = ArrayList<ContentValues>()
                do {
                    val imsi =
                        cursor.getString(cursor.getColumnIndex("imsi"))
                    // Spaces are stripped before the number feeds countryCode, normalizedNumber
                    // and phoneid, so "138 0000 0000" and "13800000000" hash to the same phoneid.
                    val number =
                        cursor.getString(cursor.getColumnIndex("number")).replaceEmpty()
                    val countrycode =
                        cursor.getString(cursor.getColumnIndex("countryCode"))
                    val typename =
                        cursor.getString(cursor.getColumnIndex("typeName"))
                    val contactkey =
                        cursor.getString(cursor.getColumnIndex("contactKey"))
                    val identifier =
                        cursor.getString(cursor.getColumnIndex("identifier"))
                    val phoneValues = ContentValues().apply {
                        put("number", number)
                        // A stored countryCode is kept when it is non-empty. Otherwise the code is
                        // derived from imsi and number, and a null result leaves the value null,
                        // which the NOT NULL column rejects.
                        put(
                            "countryCode",
                            countrycode.takeIf { !it.isNullOrEmpty() } ?: PhoneUtils.getPhoneNumberCountryCode(imsi, number)?.toString())
                        put("typeName", typename)
                        put(
                            "contactKey",
                            identifier.takeIf { !it.isNullOrEmpty() } ?: contactkey)
                        put(
                            "normalizedNumber",
                            PhoneUtils.getFormatPhoneNumber(imsi, number))
                        // phoneid is the MD5 of the stripped number joined with the new contact
                        // key. The same number under the same contact therefore always gives the
                        // same id, and a repeat is rejected by the UNIQUE phoneid, which fails the
                        // whole batch.
                        put(PhoneModel_Table.phoneid.nameAlias.nameRaw(),MD5Util.MD5(number + (identifier.takeIf { !it.isNullOrEmpty() } ?: contactkey)))
                    }
                    phoneList.add(phoneValues)
                } while (cursor.moveToNext())
                if (phoneList.isNotEmpty()) {
                    val insert = DbFlowUtils.insertArrayAsync(
                        "phone",
                        phoneList, db
                    )
                    Timber.e("transferPhone insert = ${!insert}")
                    if (insert) throw IllegalStateException("transferPhone insert failed")
                }
                IOUtil.closeQuietly(cursor)
            }
            // Only temp_phone is dropped at this point; temp_contact is still needed by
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
     * Only the ASCII space character is removed; tabs, dashes and other separators stay in the
     * number.
     */
    private fun String.replaceEmpty(): String {
        return replace(" ","")
    }

    /**
     * transferContactTagRelationModel rebuilds contactTagRelation the same way, replacing each old
     * contactKey with the contact's identifier when it is non-empty. It is the last transfer, so
     * it also removes temp_contact.
     */
    fun transferContactTagRelationModel() {
        db.beginTransaction()
        var cursor: Cursor? = null
        try {
            Timber.d("transferContactTagRelationModel  begin ${System.currentTimeMillis()}")
            db.execSQL("ALTER TABLE contactTagRelation RENAME TO temp_contactTagRelation")
            db.execSQL(
                "create table contactTagRelation(" +
                        "tagId          TEXT NOT NULL," +   //唯一限定
                        "contactKey     TEXT NOT NULL," +   //唯一限定
                        "PRIMARY KEY(tagId,contactKey)" +
                        ");"
            )

            // The join and imsi filter match transferPhone's, so tag links to contacts missing
            // from temp_contact are left out. Two old contacts that share an identifier and carry
            // the same tag give the same (tagId, contactKey) pair, which the composite primary key
            // rejects.
            val sql =
                "SELECT\n" +
                        "                            A.imsi AS imsi,\n" +
                        "                            B.tagId AS tagId,\n" +
                        "                            A.contactKey AS contactKey,\n" +
                        "                            A.identifier AS identifier FROM temp_contactTagRelation B LEFT OUTER JOIN temp_contact A ON A.contactKey = B.contactKey where imsi is not null;"
            cursor = db.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                Timber.d("transferContactTagRelationModel  count ${cursor.count}")
                val phoneList = ArrayList<ContentValues>()
                do {
                    val contactkey =
                        cursor.getString(cursor.getColumnIndex("contactKey"))
                    val identifier =
                        cursor.getString(cursor.getColumnIndex("identifier"))
                    val tagid =
                        cursor.getString(cursor.getColumnIndex("tagId"))
                    val phoneValues = ContentValues().apply {
                        put(
                            "contactKey",
                            identifier.takeIf { !it.isNullOrEmpty() } ?: contactkey)
                        put("tagId", tagid)
                    }
                    phoneList.add(phoneValues)
                } while (cursor.moveToNext())
                if (phoneList.isNotEmpty()) {
                    val insert = DbFlowUtils.insertArrayAsync(
                        "contactTagRelation",
                        phoneList, db
                    )
                    Timber.e("transferContactTagRelationModel insert = ${!insert}")
                    if (insert) throw IllegalStateException("transferContactTagRelationModel insert failed")
                }
                IOUtil.closeQuietly(cursor)
            }
            db.execSQL("DROP TABLE IF EXISTS temp_contactTagRelation")
            Timber.d("transferContactTagRelationModel  end ${System.currentTimeMillis()}")
            // temp_contact is dropped inside this transaction, so if anything above throws, it is
            // rolled back with the rest and stays in place.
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
