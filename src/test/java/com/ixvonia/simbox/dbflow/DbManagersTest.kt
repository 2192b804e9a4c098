package com.ixvonia.simbox.dbflow

import android.database.sqlite.SQLiteDatabase
import com.ixvonia.sdk.Options
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.databases.upgrade.DbUpgradeUtil
import com.ixvonia.simbox.dbflow.manager.CallLogManager
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.dbflow.manager.ContactTagManager
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneTagModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.events.OnUpdateDbEvent
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The managers' rules on the per-user database, and the upgrade of an old database file. */
@RunWith(RobolectricTestRunner::class)
class DbManagersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        if (runCatching { UKSDKManager.app }.isFailure) {
            UKSDKManager.init(app, Options.Builder().partnerCode("simbox").sbConfig(Constants.environment.getSBConfig()).build())
        }
    }

    @After fun tearDown() = FlowManager.close()

    private fun openUserDb(name: String) {
        DbTestSupport.open(name)
        DbHelper3.getInstance(name)
    }

    private fun contactKeyOf(name: String) =
        SQLite.select().from(ContactModel::class.java).queryList().single { it.contactName == name }.contactKey!!

    private fun phonesOf(key: String) = SQLite.select().from(PhoneModel::class.java).queryList().count { it.contactKey == key }

    /** ContactsManager: a contact kept on two cards stays until it is removed from the last one, then its phones go too. */
    @Test
    fun contactLeavesTheDatabaseOnlyWithItsLastCard() {
        openUserDb("mgr1")
        assertTrue(ContactsManager.addCardContactEntity("Ann", null, arrayListOf(PhoneModel().apply { number = "13911110000" }),
            emptyList(), "460010000000001", null, false, null))
        val key = contactKeyOf("Ann")
        CardContactModel().apply { imsi = "460010000000002"; contactKey = key }.save()
        assertEquals(1, phonesOf(key))

        assertTrue(ContactsManager.deleteCardContact("460010000000001", key).blockingGet())
        assertNotNull(ContactsManager.getContactModel(key))
        assertTrue(ContactsManager.deleteCardContact("460010000000002", key).blockingGet())
        assertNull(ContactsManager.getContactModel(key))
        assertEquals(0, phonesOf(key))
    }

    /** ContactTagManager: contacts put under a tag are found by it; a rename moves them, a taken name is refused. */
    @Test
    fun taggedContactsFollowARenameAndTakenNamesAreRefused() {
        openUserDb("mgr2")
        val imsi = "460010000000003"
        ContactsManager.addCardContactEntity("Bo", null, arrayListOf(PhoneModel().apply { number = "13922220000" }), emptyList(), imsi, null, false, null)
        val key = contactKeyOf("Bo")
        val friends = MD5Util.GetMD5Code("Friends")
        ContactTagManager.saveCommonContactTagModel(ContactTagModel().apply { tagId = friends; tagName = "Friends" }).blockingAwait()
        ContactTagManager.saveCommonContactTagModel(ContactTagModel().apply { tagId = MD5Util.GetMD5Code("Work"); tagName = "Work" }).blockingAwait()
        assertTrue(ContactTagManager.saveContactTag(friends, listOf(key)).blockingGet())
        ContactTagManager.getContactByTag(imsi, friends)!!.use { assertEquals(1, it.count) }

        assertTrue(runCatching { ContactTagManager.renameContactTag(imsi, friends, "Work", false).blockingGet() }.isFailure)
        assertTrue(ContactTagManager.renameContactTag(imsi, friends, "Family", false).blockingGet())
        ContactTagManager.getContactByTag(imsi, friends)!!.use { assertEquals(0, it.count) }
        ContactTagManager.getContactByTag(imsi, MD5Util.GetMD5Code("Family"))!!.use { assertEquals(1, it.count) }
        assertEquals(listOf("Family"), ContactTagManager.asyncGetContactTagModels(key).blockingGet().map { it.tagName })
    }

    /** A contact's tags: cancelling one tag keeps its other tags; an edit leaves exactly the tags it is saved with. */
    @Test
    fun contactKeepsTheTagsItIsLeftWith() {
        openUserDb("mgr6")
        val imsi = "460010000000007"
        val phones = arrayListOf(PhoneModel().apply { number = "13933330000" })
        ContactsManager.addCardContactEntity("Cy", null, phones, listOf("Gym", "Work"), imsi, null, false, null)
        val key = contactKeyOf("Cy")
        fun tags() = ContactTagManager.asyncGetContactTagModels(key).blockingGet().map { it.tagName }.sorted()
        assertTrue(ContactTagManager.cancelContactTag(imsi, MD5Util.GetMD5Code("Gym")).blockingGet())
        assertEquals(listOf("Work"), tags())
        assertTrue(ContactsManager.editCardContactEntity(key, "Cy", null, phones, arrayListOf("Gym"), imsi, null, false, null))
        assertEquals(listOf("Gym"), tags())
    }

    /** The number-tag and temporary-contact tables ignore an insert that repeats a key; a temporary contact needs both times. */
    @Test
    fun insertsThatRepeatAKeyAreIgnored() {
        openUserDb("mgr7")
        val db = FlowManager.getWritableDatabaseForTable(PhoneTagModel::class.java)
        for (i in 1..2) {
            db.execSQL("INSERT INTO phoneTag(tagName, language, tagId) VALUES('t$i', 'en', 'id')")
            db.execSQL("INSERT INTO phoneTagRelation(tagId, number, countryCode, normalizedNumber, amount, relationFrom) VALUES('id', '139', '86', '+86139', '$i', '1')")
            db.execSQL("INSERT INTO temporaryContact(contactKey, endTime, startTime) VALUES('k', $i, 0)")
        }
        assertEquals("t1", SQLite.select().from(PhoneTagModel::class.java).querySingle()!!.tagName)
        db.rawQuery("SELECT amount FROM phoneTagRelation", null).use { it.moveToFirst(); assertEquals(1, it.count); assertEquals("1", it.getString(0)) }
        assertEquals(1L, SQLite.select().from(TemporaryContactModel::class.java).querySingle()!!.endTime)
        assertEquals(-1L, TemporaryContactModel().apply { contactKey = "k2"; startTime = 0 }.insert())
    }

    /** CallLogManager: clearing one card's call log keeps the other card's calls; a call is found by its token. */
    @Test
    fun clearingOneCardsCallLogKeepsTheOthers() {
        openUserDb("mgr3")
        for ((i, imsi) in listOf("460010000000004", "460010000000004", "460010000000005").withIndex()) {
            CallLogModel().apply { number = "1380000000$i"; normalizedNumber = "+86$number"; countryCode = "86"; this.imsi = imsi
                startTime = "${1000 + i}"; dialStatus = 2; token = "tok$i" }.save()
        }
        assertTrue(CallLogManager.deleteAllByImsi("460010000000004").blockingGet())
        assertEquals(listOf("460010000000005"), SQLite.select().from(CallLogModel::class.java).queryList().map { it.imsi })
        assertEquals("13800000002", CallLogManager.getCallLogModelByToken("tok2").blockingGet().number)
        assertNull(CallLogManager.getCallLogModelByToken("tok0").blockingGet())
    }

    /**
     * CardInfoManager: a card is online only on an online box with a SIM that is in and unlocked, and not shared;
     * a pulled-out card on an online box is offline; a card shared to this phone follows its own enabled state.
     */
    @Test
    fun cardsAreSplitIntoOnlineAndOfflineByBoxAndSimState() {
        openUserDb("mgr4")
        DeviceManager.cacheDevices.clear()
        DeviceManager.cacheDevices.add(DeviceModel().apply { imei = "box-on"; deviceSipState = "1" })
        DeviceManager.cacheDevices.add(DeviceModel().apply { imei = "box-off"; deviceSipState = "0" })
        fun card(imsi: String, box: String, block: CardInfoModel.() -> Unit = {}) =
            CardInfoModel().apply { this.imsi = imsi; imei = box; csImei = "cs$imsi"; block() }
        CardInfoManager.getCacheCards().apply {
            clear()
            add(card("A", "box-on"))
            add(card("B", "box-off"))
            add(card("C", "box-on") { trafficShare = 2 })
            add(card("D", "box-on") { pullOut = 1 })
            add(card("E", "other") { trafficShareDirection = 1 })
            add(card("F", "other") { trafficShareDirection = 1; csImei = null })
        }
        assertEquals(listOf("A", "E"), CardInfoManager.getLineImsis(true))
        assertEquals(listOf("B", "C", "D", "F"), CardInfoManager.getLineImsis(false))
        assertEquals(listOf("B", "D", "F"), CardInfoManager.getOffLineImsis())
        assertTrue(CardInfoManager.isCardEnable("E"))
        CardInfoManager.getCacheCards().clear(); DeviceManager.cacheDevices.clear()
    }

    /** MessageManager: the call-secretary conversation is pinned until the user unpins it; other pins are per number. */
    @Test
    fun secretaryConversationIsPinnedUntilUnpinned() {
        assertTrue(MessageManager.isSecretaryMessageTopping("460010000000006"))
        MessageManager.saveSecretaryMessageTopping("460010000000006", false)
        assertEquals(false, MessageManager.isSecretaryMessageTopping("460010000000006"))
        MessageManager.saveMessageTopping("460010000000006", "13800000001", true)
        assertTrue(MessageManager.isMessageTopping("460010000000006", "13800000001"))
        assertEquals(false, MessageManager.isMessageTopping("460010000000006", "13800000002"))
    }

    /**
     * The upgrade pass: a version-42 database (cardInfo, goods, subscription without the later columns; an over-long
     * contact name) opened by the app's DbManager comes out at 45 with the new columns and tables, the name cut to 255.
     */
    @Test
    fun version42DatabaseIsUpgradedOnOpen() {
        val file = app.getDatabasePath("upg42.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE cardInfo(imsi TEXT PRIMARY KEY, imei TEXT)")
            db.execSQL("CREATE TABLE goods(goodsId TEXT)")
            db.execSQL("CREATE TABLE subscription(orderId TEXT)")
            db.execSQL("CREATE TABLE contact(contactKey TEXT PRIMARY KEY, contactName TEXT)")
            db.execSQL("CREATE TABLE syncContact(contactKey TEXT PRIMARY KEY, status INTEGER)")
            db.execSQL("CREATE TABLE phone(phoneid TEXT PRIMARY KEY, contactKey TEXT, number TEXT, normalizedNumber TEXT, countryCode TEXT)")
            db.execSQL("INSERT INTO cardInfo VALUES('460010000000009', '86000')")
            db.execSQL("INSERT INTO contact VALUES('k1', '${"x".repeat(300)}')")
            db.execSQL("INSERT INTO syncContact VALUES('k1', 0)")
            db.version = 42
        }
        DbManager("upg42")
        val db = DbHelper3.getInstance("upg42").databaseWrapper
        assertEquals(45, db.version)
        db.rawQuery("SELECT * FROM cardInfo", null).use { c ->
            assertTrue(c.getColumnIndex("receiverAppAccount") >= 0)
            c.moveToFirst(); assertEquals(0, c.getInt(c.getColumnIndex("usingStatus")))
        }
        for (t in listOf("goods", "subscription")) db.rawQuery("SELECT * FROM $t LIMIT 0", null).use { assertTrue(it.getColumnIndex("deviceType") >= 0) }
        db.rawQuery("SELECT normalizedNumber FROM interceptionDial LIMIT 0", null).close()
        db.rawQuery("SELECT length(contactName), status FROM contact JOIN syncContact USING(contactKey)", null).use { c ->
            c.moveToFirst(); assertEquals(255, c.getInt(0)); assertEquals(1, c.getInt(1))
        }
        assertEquals(45, SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0))
    }

    /** Writes an old database file at [version] with the given tables and rows. */
    private fun oldDb(name: String, version: Int, block: SQLiteDatabase.() -> Unit): File {
        val file = app.getDatabasePath("$name.db").apply { parentFile!!.mkdirs(); delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.block(); it.version = version }
        return file
    }

    /** Changes an old database file by hand, as the app is closed. */
    private fun edit(file: File, block: SQLiteDatabase.() -> Unit) {
        FlowManager.close()
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { it.block() }
    }

    /** Reads the file as it is on disk, without opening it through the app (which would run the upgrade again). */
    private fun <T> onDisk(file: File, block: SQLiteDatabase.() -> T): T {
        FlowManager.close()
        return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { it.block() }
    }

    private fun SQLiteDatabase.tables() =
        rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }

    private fun SQLiteDatabase.columns(table: String) =
        rawQuery("SELECT * FROM $table LIMIT 0", null).use { it.columnNames.toList() }

    private fun SQLiteDatabase.strings(sql: String) =
        rawQuery(sql, null).use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }

    /** The tables a database from before version 32 has that the 31/32 steps change (cardInfo without networkStatus). */
    private fun SQLiteDatabase.tablesBefore32() {
        execSQL("CREATE TABLE cardInfo(imsi TEXT PRIMARY KEY, imei TEXT)")
        execSQL("CREATE TABLE dialHistory(startTime TEXT PRIMARY KEY, number TEXT)")
        execSQL("CREATE TABLE message(imsi TEXT, text TEXT)")
        execSQL("CREATE TABLE device(imei TEXT PRIMARY KEY)")
        execSQL("CREATE TABLE contact(isMark INTEGER, spell TEXT, contactName TEXT, simplifiedSpell TEXT, spellFirstChar TEXT, imsi TEXT, " +
            "contactKey TEXT NOT NULL PRIMARY KEY, sortKey TEXT, photoName TEXT, identifier TEXT, prefix TEXT)")
        execSQL("CREATE TABLE phone(countryCode TEXT, number TEXT, typeName TEXT, normalizedNumber TEXT, contactKey TEXT)")
        execSQL("CREATE TABLE contactTagRelation(tagId TEXT, contactKey TEXT)")
        execSQL("CREATE TABLE callRecord(imsi TEXT, countryCode TEXT, number TEXT, contactKey INTEGER, contactName TEXT, path TEXT, " +
            "isDelete INTEGER, isRead INTEGER, size INTEGER, createTime INTEGER, modifiedTime INTEGER)")
        execSQL("INSERT INTO cardInfo VALUES('460010000000011', '86001')")
        execSQL("INSERT INTO contact(contactName, imsi, contactKey, identifier) VALUES('Ann', '460010000000011', 'k1', NULL)")
        execSQL("INSERT INTO contact(contactName, imsi, contactKey, identifier) VALUES('Bo', '460010000000011', 'k2', 'id2')")
        execSQL("INSERT INTO phone(countryCode, number, contactKey) VALUES('86', '139 1111 0000', 'k1')")
        execSQL("INSERT INTO phone(countryCode, number, contactKey) VALUES('86', '13922220000', 'k2')")
        execSQL("INSERT INTO contactTagRelation VALUES('t1', 'k2')")
    }

    /**
     * Version31: a contact whose transfer fails (a contact kept without a card: cardContact needs its imsi) rolls the
     * whole upgrade back. The database keeps its version and its old tables and rows, 45 is not stored, and the next
     * open runs the step again; once the row is mended it goes through.
     */
    @Test
    fun version31ContactTransferFailureIsNotRecordedAndIsRetried() {
        DbUpgradeUtil.doUpgrade = true
        val file = oldDb("upg31", 31) {
            tablesBefore32()
            execSQL("INSERT INTO contact(contactName, imsi, contactKey, identifier) VALUES('NoCard', NULL, 'k3', NULL)")
        }
        DbManager("upg31")
        onDisk(file) {
            assertEquals(31, version)
            assertEquals(false, columns("cardInfo").contains("networkStatus"))
            assertEquals(listOf("Ann", "Bo", "NoCard"), strings("SELECT contactName FROM contact ORDER BY contactName"))
            assertTrue(columns("contact").contains("imsi"))
            assertEquals(2, strings("SELECT number FROM phone").size)
            assertEquals(listOf("t1"), strings("SELECT tagId FROM contactTagRelation"))
            assertEquals(emptyList<String>(), tables().filter { it.startsWith("temp_") || it == "cardContact" })
        }
        assertTrue(SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0) != 45)
        assertEquals(false, EventBus.getDefault().getStickyEvent(OnUpdateDbEvent::class.java).result)

        edit(file) { execSQL("UPDATE contact SET imsi = '460010000000011' WHERE contactKey = 'k3'") }
        DbManager("upg31")
        onDisk(file) {
            assertEquals(45, version)
            assertTrue(columns("cardInfo").contains("networkStatus"))
            assertEquals(listOf("id2", "k1", "k3"), strings("SELECT contactKey FROM contact ORDER BY contactKey"))
            assertEquals(3, strings("SELECT contactKey FROM cardContact").size)
            assertEquals(listOf("13911110000", "13922220000"), strings("SELECT number FROM phone ORDER BY number"))
            assertEquals(listOf("id2"), strings("SELECT contactKey FROM contactTagRelation"))
            // Version36 keeps its copy of the old call recordings (temp_callRecord); the contact transfers leave nothing.
            assertEquals(listOf("temp_callRecord"), tables().filter { it.startsWith("temp_") })
        }
        assertEquals(45, SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0))
        assertTrue(EventBus.getDefault().getStickyEvent(OnUpdateDbEvent::class.java).result)
    }

    /**
     * Version32: a phone whose transfer fails (a phone saved without a number) rolls back the contact transfer that
     * went before it too; nothing is stored as done and the next open, with the row mended, migrates everything.
     */
    @Test
    fun version32PhoneTransferFailureIsNotRecordedAndIsRetried() {
        DbUpgradeUtil.doUpgrade = true
        val file = oldDb("upg32", 32) {
            tablesBefore32()
            execSQL("INSERT INTO phone(countryCode, number, contactKey) VALUES('86', NULL, 'k1')")
        }
        DbManager("upg32")
        onDisk(file) {
            assertEquals(32, version)
            assertEquals(false, columns("cardInfo").contains("networkStatus"))
            assertEquals(listOf("k1", "k2"), strings("SELECT contactKey FROM contact ORDER BY contactKey"))
            assertTrue(columns("contact").contains("imsi"))
            assertEquals(3, strings("SELECT contactKey FROM phone").size)
            assertEquals(false, columns("phone").contains("phoneid"))
            assertEquals(emptyList<String>(), tables().filter { it.startsWith("temp_") || it == "cardContact" })
        }
        assertTrue(SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0) != 45)
        assertEquals(false, EventBus.getDefault().getStickyEvent(OnUpdateDbEvent::class.java).result)

        edit(file) { execSQL("UPDATE phone SET number = '13933330000' WHERE number IS NULL") }
        DbManager("upg32")
        onDisk(file) {
            assertEquals(45, version)
            assertEquals(listOf("id2", "k1"), strings("SELECT contactKey FROM contact ORDER BY contactKey"))
            assertEquals(listOf("13911110000", "13922220000", "13933330000"), strings("SELECT number FROM phone ORDER BY number"))
            assertEquals(listOf("id2"), strings("SELECT contactKey FROM contactTagRelation"))
            // Version36 keeps its copy of the old call recordings (temp_callRecord); the contact transfers leave nothing.
            assertEquals(listOf("temp_callRecord"), tables().filter { it.startsWith("temp_") })
        }
        assertEquals(45, SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0))
    }

    /**
     * Version36: a call recording whose row cannot go into the new callRecord (no file path; urlPath is NOT NULL)
     * leaves the old callRecord table and all its rows in place and the version unrecorded; mended, the next open
     * moves every recording.
     */
    @Test
    fun version36CallRecordTransferFailureIsNotRecordedAndIsRetried() {
        DbUpgradeUtil.doUpgrade = true
        val file = oldDb("upg35", 35) {
            execSQL("CREATE TABLE cardInfo(imsi TEXT PRIMARY KEY, imei TEXT)")
            execSQL("CREATE TABLE goods(goodsId TEXT)")
            execSQL("CREATE TABLE subscription(orderId TEXT)")
            execSQL("CREATE TABLE contact(contactKey TEXT PRIMARY KEY, contactName TEXT, identifier TEXT)")
            execSQL("CREATE TABLE syncContact(contactKey TEXT PRIMARY KEY, status INTEGER)")
            execSQL("CREATE TABLE phone(phoneid TEXT PRIMARY KEY, contactKey TEXT, number TEXT, normalizedNumber TEXT, countryCode TEXT)")
            execSQL("CREATE TABLE callRecord(imsi TEXT, countryCode TEXT, number TEXT, contactKey INTEGER, contactName TEXT, path TEXT, " +
                "isDelete INTEGER, isRead INTEGER, size INTEGER, createTime INTEGER, modifiedTime INTEGER)")
            execSQL("INSERT INTO callRecord(imsi, number, path, size, createTime) VALUES('460010000000012', '13911110000', '/rec/1.wav', 10, 1000)")
            execSQL("INSERT INTO callRecord(imsi, number, path, size, createTime) VALUES('460010000000012', '13922220000', NULL, 20, 2000)")
        }
        DbManager("upg35")
        onDisk(file) {
            assertEquals(35, version)
            assertTrue(columns("callRecord").contains("path"))
            assertEquals(listOf("1000", "2000"), strings("SELECT createTime FROM callRecord ORDER BY createTime"))
            assertEquals(emptyList<String>(), tables().filter { it.startsWith("temp_") })
        }
        assertTrue(SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0) != 45)
        assertEquals(false, EventBus.getDefault().getStickyEvent(OnUpdateDbEvent::class.java).result)

        edit(file) { execSQL("UPDATE callRecord SET path = '/rec/2.wav' WHERE path IS NULL") }
        DbManager("upg35")
        onDisk(file) {
            assertEquals(45, version)
            assertEquals(listOf("/rec/1.wav", "/rec/2.wav"), strings("SELECT urlPath FROM callRecord ORDER BY startTime"))
        }
        assertEquals(45, SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0))
    }

    /**
     * Version30 (the sibling transfers): a call-log row that cannot go into the new dialHistory (no start time; it is
     * the new key) is not let through with the upgrade stored as done: the database stays at 30 with its old tables,
     * neither 45 nor the version-30 flag is stored, and the next open, the row mended, migrates it all.
     */
    @Test
    fun version30DialHistoryTransferFailureIsNotRecordedAndIsRetried() {
        DbUpgradeUtil.doUpgrade = true
        val cardColumns = listOf("cardName", "cs", "csImei", "csUseFlag", "csUseName", "csUseType", "csUserCode", "csUseDeviceTmlType",
            "csUseDeviceType", "ps", "psImei", "psUseFlag", "psUseName", "psUseType", "psUserCode", "psUseDeviceTmlType", "psUseDeviceType",
            "imei", "onLine", "owner", "countryCode", "phone", "useDeviceName", "useDeviceTmlType", "useDeviceType", "corporation", "csq",
            "slotNo", "sipCode", "cardStatus", "pullOut", "cardOrderBy", "carrier", "pin", "isDelete", "isMasterCard", "csNetState",
            "psNetState", "loadState", "imsi")
        val file = oldDb("upg30", 30) {
            execSQL("CREATE TABLE groupContact(spell TEXT, contactName TEXT, firstCharSpell TEXT, firstChar TEXT, sortKey TEXT, identifier TEXT, " +
                "header TEXT, isMark INTEGER, contactId TEXT)")
            execSQL("CREATE TABLE groupSimCard(groupid TEXT, contactKey INTEGER)")
            execSQL("CREATE TABLE phone(countryCode TEXT, number TEXT, typeName TEXT, contactKey INTEGER)")
            execSQL("CREATE TABLE dialHistory(isRead INTEGER, number TEXT, isDelete INTEGER, imsi TEXT, countryCode TEXT, duration TEXT, " +
                "token TEXT, startTime TEXT, dialStatus INTEGER)")
            execSQL("CREATE TABLE message(imsi TEXT, text TEXT)")
            execSQL("CREATE TABLE blocked(originalNumber TEXT)")
            execSQL("CREATE TABLE callRecord(number TEXT, path TEXT, time TEXT)")
            execSQL("CREATE TABLE tag(tagName TEXT, contactKey TEXT)")
            execSQL("CREATE TABLE device(imei TEXT PRIMARY KEY)")
            execSQL("CREATE TABLE cardInfo(${cardColumns.joinToString()})")
            execSQL("INSERT INTO cardInfo(imsi, imei) VALUES('460010000000013', '86002')")
            execSQL("INSERT INTO groupContact(spell, contactName, firstCharSpell, firstChar, sortKey, isMark, contactId) " +
                "VALUES('ann', 'Ann', 'a', 'A', 'ANN', 0, 'c1')")
            execSQL("INSERT INTO groupSimCard VALUES('460010000000013', 1)")
            execSQL("INSERT INTO phone VALUES('86', '13911110000', NULL, 1)")
            execSQL("INSERT INTO dialHistory(number, imsi, countryCode, startTime) VALUES('13911110000', '460010000000013', '86', '1000')")
            execSQL("INSERT INTO dialHistory(number, imsi, countryCode, startTime) VALUES('13922220000', '460010000000013', '86', NULL)")
        }
        DbManager("upg30")
        onDisk(file) {
            assertEquals(30, version)
            assertEquals(listOf("Ann"), strings("SELECT contactName FROM groupContact"))
            assertEquals(2, strings("SELECT number FROM dialHistory").size)
            assertEquals(false, tables().contains("contact"))
        }
        assertTrue(SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0) != 45)
        assertEquals(false, SharedPreferencesUtils.getBoolean(app, "HAD_VERSION30_UPDATED", false))
        assertEquals(false, EventBus.getDefault().getStickyEvent(OnUpdateDbEvent::class.java).result)

        edit(file) { execSQL("UPDATE dialHistory SET startTime = '2000' WHERE startTime IS NULL") }
        DbManager("upg30")
        onDisk(file) {
            assertEquals(45, version)
            assertEquals(listOf("Ann"), strings("SELECT contactName FROM contact"))
            assertEquals(listOf("1000", "2000"), strings("SELECT startTime FROM dialHistory ORDER BY startTime"))
            assertEquals(listOf("13911110000"), strings("SELECT number FROM phone"))
        }
        assertEquals(45, SharedPreferencesUtils.getInt(app, "LAST_DB_VERSION", 0))
        assertTrue(SharedPreferencesUtils.getBoolean(app, "HAD_VERSION30_UPDATED", false))
        assertTrue(EventBus.getDefault().getStickyEvent(OnUpdateDbEvent::class.java).result)
    }
}
