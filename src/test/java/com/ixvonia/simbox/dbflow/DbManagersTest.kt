package com.ixvonia.simbox.dbflow

import android.database.sqlite.SQLiteDatabase
import com.ixvonia.sdk.Options
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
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
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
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
}
