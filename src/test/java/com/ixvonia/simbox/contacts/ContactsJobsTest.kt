package com.ixvonia.simbox.contacts

import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.business.synccontact.action.DownloadContactObservable
import com.ixvonia.simbox.business.synccontact.action.UploadContactObservable
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.TestSupport.signInWithUserDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.stubserver.StubServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.await
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.dbflow.models.BlackListModel
import com.ixvonia.simbox.view.activity.BlacklistAddActivity
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.common.http.exception.RxNetException
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import java.util.concurrent.TimeUnit

/**
 * Contact jobs through the app's own classes against the stand-in server: search keywords
 * escaped and sort keys grouped, temporary contacts found once they expire, contacts synced.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.shared()
        }
    }

    @Before
    fun mainThreadIsTheCaller() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @Test
    fun searchKeywordsAreEscapedAndSortKeysGrouped() {
        val repo = ContactRepository.getInstance()
        assertEquals("50/%/_off", repo.sqliteEscape("50%_off"))
        assertEquals("O''Neil", repo.sqliteEscape("O'Neil"))
        assertEquals("ZHANG SAN", repo.praseSortKey("ZHANG SAN"))
        assertEquals("#3abc", repo.praseSortKey("3abc"))
        assertEquals(null, repo.praseSortKey(""))
    }

    @Test
    fun temporaryContactIsFoundOnceItExpires() {
        signIn("13800000603")
        com.ixvonia.simbox.dbflow.DbTestSupport.open("13800000603")
        val imsi = "460011234500002"
        val now = System.currentTimeMillis()
        val temp = TemporaryContact().apply { startTime = now - 10_000; endTime = now - 1_000 }
        val phone = PhoneModel().apply { number = "13933334444"; typeName = "mobile" }
        assertTrue(ContactsManager.addCardContactEntity("Bob", null, arrayListOf(phone), emptyList(), imsi, null, true, temp))
        val expired = ContactsManager.checkOutOfTimeTempContact(now.toString()).blockingGet()
        assertEquals(1, expired.size)
        assertTrue(ContactsManager.checkOutOfTimeTempContact((now - 5_000).toString()).blockingGet().isEmpty())
    }

    /** Contact sync: a contact on no card is uploaded; a database error while a download is applied ends it with only onError. */
    @Test
    fun contactSyncUploadsCardlessContactsAndStopsOnDatabaseErrors() {
        MMKV.initialize(RuntimeEnvironment.getApplication()) // as the app's start does
        val uid = signInWithUserDatabase("13800000612")
        com.ixvonia.simbox.dbflow.DbTestSupport.open("13800000612")
        ContactModel().apply { contactKey = "k1"; contactName = "Ann" }.save()
        ContactSyncModel().apply { contactKey = "k1"; isLocked = true; status = 1 }.save()
        UploadContactObservable().blockingFirst()
        val remote = server.store.data(uid)["contacts"] as MutableMap<*, *>
        assertEquals(setOf("k1"), remote.keys)
        FlowManager.getWritableDatabaseForTable(ContactModel::class.java).execSQL("DROP TABLE temporaryContact")
        // the update of k1 fails, then (nothing to update) the removal of a deleted key fails
        DownloadContactObservable().test().assertError(Exception::class.java).assertNoValues()
        remote.clear()
        server.store.list<String>(uid, "deletedContacts").add("k1")
        DownloadContactObservable().test().assertError(Exception::class.java).assertNoValues()
    }

    /**
     * Contact sync: a success answer to the download without a data field ends it with onError,
     * writes nothing and keeps the stored version, so the next sync asks for the changes again.
     */
    @Test
    fun contactDownloadAnsweredWithoutDataEndsWithAnErrorAndKeepsTheVersion() {
        MMKV.initialize(RuntimeEnvironment.getApplication()) // as the app's start does
        signInWithUserDatabase("13800000613")
        com.ixvonia.simbox.dbflow.DbTestSupport.open("13800000613")
        SyncContactApiService.saveSyncContactVersion("5")
        val path = "/tss/tsmanager/contact/sync_contact"
        @Suppress("UNCHECKED_CAST")
        val routes = StubServer::class.java.getDeclaredField("routes").apply { isAccessible = true }
            .get(server) as MutableMap<String, StubServer.Handler>
        val original = routes.getValue(path)
        server.route(path) { r ->
            StubServer.Raw.json(mapOf("resultCode" to StubServer.OK, "resultDesc" to "success",
                "streamNo" to r.str("streamNo"), "responseDt" to System.currentTimeMillis()))
        }
        try {
            DownloadContactObservable().test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(RxNetException::class.java).assertNoValues()
            assertEquals("5", SyncContactApiService.getSyncContactVersion())
            assertEquals(0L, SQLite.selectCountOf().from(ContactModel::class.java).count())
        } finally {
            server.route(path, original)
        }
    }

    /** A number typed on the add-blacklist screen is saved at the stand-in server and in the local blacklist. */
    @Test
    fun blacklistNumberAddedByHandIsSyncedWithTheServer() {
        val uid = signIn("13800000611")
        com.ixvonia.simbox.dbflow.DbTestSupport.open("13800000611")
        RxAndroidPlugins.reset()
        val act = Robolectric.buildActivity(BlacklistAddActivity::class.java,
            Intent().putExtra("imsi", "460011234500002")).setup().get()
        act.findViewById<EditText>(R.id.mEtBlacklistNum).setText("138 0011-2233")
        act.findViewById<View>(R.id.mTvConfirm).performClick()
        idleUntil { act.isFinishing }
        val saved = server.store.list<JsonObject>(uid, "blacklist")
        assertEquals(listOf("13800112233"), saved.map { it["blacklistNumber"].asString })
        assertEquals(1L, SQLite.selectCountOf().from(BlackListModel::class.java).count())
        // a country code that matches no country is sent but not stored locally: save answers false
        val unknown = BlackBean().apply { countryCode = "999"; blacklistNumber = "5550100" }
        assertEquals(false, BlackService.save(listOf(unknown)).await())
        assertEquals(2, server.store.list<JsonObject>(uid, "blacklist").size)
        assertEquals(1L, SQLite.selectCountOf().from(BlackListModel::class.java).count())
    }
}
