package com.ixvonia.simbox.contacts

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.await
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.manager.ContactTagManager
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.provider.ContactProvider
import com.ixvonia.simbox.view.activity.AllTagsActivity
import com.ixvonia.simbox.view.activity.CallForwardSelectNumberActivity
import com.ixvonia.simbox.view.activity.ContactDetail2Activity
import com.ixvonia.simbox.view.activity.OperContactActivity
import com.ixvonia.simbox.view.activity.TagContactActivity
import com.ixvonia.simbox.view.activity.TempContactActivity
import com.ixvonia.simbox.view.dialog.EditNewTagDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import android.widget.CheckBox
import com.ixvonia.simbox.ISyncContactService
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.synccontact.service.SyncContactService
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.view.activity.SelectContactActivity
import com.ixvonia.simbox.view.activity.SelectSysContactActivity
import android.content.ComponentName
import android.provider.Settings
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.fragment.OneSimContactFragment
import com.ixvonia.simbox.view.fragment.SimContactFragment
import com.ixvonia.simbox.databases.DBHelper
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.tencent.mmkv.MMKV
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import com.ixvonia.simbox.adapter.MultiSelectSysContactAdapter
import com.ixvonia.simbox.adapter.TagContactAdapter
import com.ixvonia.simbox.business.numbertag.service.NumberTagService
import com.ixvonia.simbox.dbflow.models.PhoneTagModel
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.time.Duration
import com.ixvonia.simbox.business.synccontact.SyncContactManager

/** The contact screens of one SIM, run on the per-user database as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class ContactScreensTest {
    companion object {
        private var users = 0
        /** Started before the app, which takes the server's address when it starts. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val imsi = "460011234500002"
    private lateinit var userId: String

    @Before
    fun openUserDatabase() {
        val phone = "138000006" + (20 + users++)
        // the phone's id (the login needs one)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "contacts-test-phone")
        userId = signIn(phone)
        DbHelper3.getInstance()?.destroy()
        DbHelper3.getInstance(phone) // the signed-in user's database, as the app opens it
        MMKV.initialize(RuntimeEnvironment.getApplication()) // as the app's start does
        SyncContactManager.mService = null // a binding of an earlier test's screen
        runCatching { WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build()) }
    }

    private fun addContact(name: String, number: String, temp: TemporaryContact? = null): String {
        val phone = PhoneModel().apply { this.number = number; typeName = "mobile" }
        assertTrue(ContactsManager.addCardContactEntity(name, null, arrayListOf(phone), emptyList(), imsi, null, temp != null, temp))
        return keysOf(imsi).getValue(name)
    }

    private fun keysOf(imsi: String): Map<String, String> {
        val c = ContactsManager.allCardContactCursor(imsi)!!
        val m = HashMap<String, String>()
        while (c.moveToNext()) m[c.getString(c.getColumnIndexOrThrow("contactName"))] = c.getString(c.getColumnIndexOrThrow("contactKey"))
        c.close()
        return m
    }

    /** A new contact with the number it was opened for is saved on the SIM. */
    @Test
    fun newContactIsSavedOnTheSim() {
        val args = Bundle().apply { putString("imsi", imsi); putString("number", "13911112222") }
        val act = Robolectric.buildActivity(OperContactActivity::class.java,
            Intent().putExtra("OperContactActivity", args)).setup().get()
        act.findViewById<EditText>(R.id.mTvName).setText("Ann")
        act.findViewById<View>(R.id.tvOk).performClick()
        idleUntil { act.isFinishing }
        val key = keysOf(imsi).getValue("Ann")
        assertEquals(listOf("13911112222"), ContactsManager.getContactModel(key)!!.phones!!.map { it.number })
    }

    /** The detail shows the contact, marks it, and edit opens the editor on it. */
    @Test
    fun contactDetailShowsMarksAndOpensEditor() {
        val key = addContact("Bea", "13922223333")
        val act = Robolectric.buildActivity(ContactDetail2Activity::class.java,
            Intent().putExtra(ContactDetail2Activity.TAGID, key).putExtra("imsi", imsi)).setup().get()
        idleUntil { act.findViewById<TextView>(R.id.mTvName).text.toString() == "Bea" }
        assertEquals("Bea", act.findViewById<TextView>(R.id.mTvName).text.toString())
        act.findViewById<View>(R.id.tvLike).performClick()
        idleUntil { ContactsManager.getContactModel(key)!!.isMark }
        assertTrue(ContactsManager.getContactModel(key)!!.isMark)
        act.findViewById<View>(R.id.tvEdit).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(OperContactActivity::class.java.name, next.component!!.className)
        val args = next.getBundleExtra("OperContactActivity")!!
        assertEquals(key, args.getString(com.ixvonia.simbox.entity.ContactEntity.TAGID))
        assertTrue(args.getBoolean("Edit"))
    }

    /** The forwarding number picker's search finds a name with an apostrophe. */
    @Test
    fun numberPickerSearchFindsANameWithAnApostrophe() {
        addContact("O'Neil", "13966667777")
        val act = Robolectric.buildActivity(CallForwardSelectNumberActivity::class.java, Intent().putExtra("imsi", imsi)).setup().get()
        val list = act.findViewById<ListView>(R.id.mSearchRecyclerView)
        act.showSearch(true)
        act.findViewById<ToolBar>(R.id.mToolBar).findViewById<EditText>(R.id.edSearch).setText("O'Ne")
        idleUntil { (list.adapter?.count ?: 0) > 0 }
        assertEquals(1, list.adapter.count)
    }

    /** A tag made on the all-tags screen opens its contact list; contacts added to it are found by tag. */
    @Test
    fun newTagIsCreatedAndHoldsContacts() {
        val key = addContact("Cid", "13933334444")
        val act = Robolectric.buildActivity(AllTagsActivity::class.java, Intent().putExtra("imsi", imsi)).setup().get()
        act.findViewById<View>(R.id.tvNewTag).performClick()
        val dialog = ShadowDialog.getLatestDialog() as EditNewTagDialog
        dialog.editText.setText(" Family ")
        dialog.sureView.performClick()
        idleUntil { shadowOf(act).peekNextStartedActivity() != null }
        assertEquals(TagContactActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        val tag = ContactTagManager.getCommonTags().toObservable().await().single { it.tagName == "Family" }
        assertTrue(ContactTagManager.saveContactTag(tag.tagId, listOf(key)).toObservable().await())
        val byTag = ContactTagManager.getContactByTag(imsi, tag.tagId)!!
        assertEquals(1, byTag.count)
        byTag.close()
    }

    /** A temporary contact in a tag's list carries the temporary marker. */
    @Test
    fun tagListMarksATemporaryContact() {
        val now = System.currentTimeMillis()
        val key = addContact("Fay", "13988889999", TemporaryContact().apply { startTime = now; endTime = now + 86_400_000 })
        ContactTagModel().apply { tagId = "trip"; tagName = "Trip" }.save()
        assertTrue(ContactTagManager.saveContactTag("trip", listOf(key)).toObservable().await())
        val app = RuntimeEnvironment.getApplication()
        val byTag = ContactTagManager.getContactByTag(imsi, "trip")!!
        val row = TagContactAdapter(app, byTag).getView(0, null, ListView(app))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvIsTemp).visibility)
        byTag.close()
    }

    /** A tag whose contacts are all on another SIM is still listed on this SIM's tags. */
    @Test
    fun tagWithContactsOnlyOnAnotherSimIsListed() {
        val other = "460011234500003"
        assertTrue(ContactsManager.addCardContactEntity("Hal", null, arrayListOf(PhoneModel().apply { number = "13977778888" }), emptyList(), other, null, false, null))
        val tag = ContactTagModel().apply { tagId = "work"; tagName = "Work" }
        tag.save()
        assertTrue(ContactTagManager.saveContactTag(tag.tagId, listOf(keysOf(other).getValue("Hal"))).toObservable().await())
        val act = Robolectric.buildActivity(AllTagsActivity::class.java, Intent().putExtra("imsi", imsi)).setup().get()
        val shown = { act.findViewById<RecyclerView?>(R.id.mRecyclerView)?.adapter?.itemCount ?: 0 } // the empty view replaces the list
        idleUntil { shown() > 0 }
        assertEquals(1, shown())
    }

    /** The temporary-contacts screen lists only the SIM's expiring contacts and opens one. */
    @Test
    fun temporaryContactsScreenListsExpiringContacts() {
        addContact("Dan", "13944445555")
        val now = System.currentTimeMillis()
        addContact("Eve", "13955556666", TemporaryContact().apply { startTime = now; endTime = now + 86_400_000 })
        val act = Robolectric.buildActivity(TempContactActivity::class.java, Intent().putExtra("imsi", imsi)).setup().get()
        val list = act.findViewById<ListView>(R.id.lstContact)
        idleUntil { (list.adapter?.count ?: 0) > 0 }
        assertEquals(1, list.adapter.count)
        shadowOf(list).performItemClick(0)
        idleUntil { shadowOf(act).peekNextStartedActivity() != null }
        val next = shadowOf(act).nextStartedActivity
        assertEquals(ContactDetail2Activity::class.java.name, next.component!!.className)
        assertEquals(keysOf(imsi)["Eve"], next.getStringExtra(ContactDetail2Activity.TAGID))
    }

    /** Removing the user's own mark on a number's page shows the number's other tag again. */
    @Test
    fun removedUserMarkShowsTheNumbersOtherTag() {
        val dict = NumberTagService.getNumberTagListDict().await()
        idleUntil { SQLite.selectCountOf().from(PhoneTagModel::class.java).count() == dict.size.toLong() }
        NumberTagService.saveTagRelation("${dict.first().code}", "13512348888", "86", "+8613512348888", 0, false)
        idleUntil { SQLite.selectCountOf().from(PhoneTagRelationModel::class.java).count() > 0 }
        val act = Robolectric.buildActivity(AddContactByPhoneActivity::class.java, Intent().putExtra("AddContactByPhoneActivity",
            Bundle().apply { putString("number", "13512348888"); putString("imsi", imsi); putString("countryCode", "86")
                putString("normalizedNumber", "+8613512348888") })).setup().get()
        val shown = act.findViewById<View>(R.id.mTag)
        idleUntil { shown.visibility == View.VISIBLE }
        act.mPresenter!!.delServerTagName("own", "+8613512348888", "userMarkVO", 1)
        assertEquals(View.GONE, shown.visibility)
        idleUntil { shown.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, shown.visibility)
    }

    /** Deleting the user's own tag of a number on its page leaves the same tag on other numbers and the number's other mark. */
    @Test
    fun deletedUserTagOfOneNumberStaysOnOtherNumbers() {
        val dict = NumberTagService.getNumberTagListDict().await()
        idleUntil { SQLite.selectCountOf().from(PhoneTagModel::class.java).count() == dict.size.toLong() }
        val code = "${dict.first().code}"
        NumberTagService.saveTagRelation(code, "13512347777", "86", "+8613512347777", 0, true)
        NumberTagService.saveTagRelation(code, "13512347777", "86", "+8613512347777", 2, false)
        NumberTagService.saveTagRelation(code, "13512346666", "86", "+8613512346666", 0, true)
        val relations = { SQLite.select().from(PhoneTagRelationModel::class.java).queryList()
            .map { Triple(it.normalizedNumber, it.tagId, it.relationFrom) }.sortedBy { "${it.first} ${it.third}" } }
        idleUntil { relations().size == 3 }
        val act = Robolectric.buildActivity(AddContactByPhoneActivity::class.java, Intent().putExtra("AddContactByPhoneActivity",
            Bundle().apply { putString("number", "13512347777"); putString("imsi", imsi); putString("countryCode", "86")
                putString("normalizedNumber", "+8613512347777") })).setup().get()
        act.mPresenter!!.delTagName(code, "+8613512347777", "userMarkVO", 1)
        assertEquals(listOf(Triple("+8613512346666", code, "userMarkVO"), Triple("+8613512347777", code, "phoneMarkVO")), relations())
    }

    /** The contacts provider stores, reads, updates and deletes rows by content URI. */
    @Test
    fun contactProviderStoresReadsAndDeletesRows() {
        // the legacy database is named after the stored user name
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "user_name", "legacy$userId")
        DBHelper.clearDBHelper()
        Robolectric.setupContentProvider(ContactProvider::class.java, ContactProvider.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(ContactProvider.CONTACT_URI, ContentValues().apply { put("contactName", "Fay"); put("sortKey", "FAY") })!!
        assertEquals(ContactProvider.CONTACT_ITEM_TYPE, resolver.getType(uri))
        resolver.query(uri, arrayOf("contactName"), null, null, null)!!.use {
            assertTrue(it.moveToFirst()); assertEquals("Fay", it.getString(0))
        }
        assertEquals(1, resolver.update(uri, ContentValues().apply { put("contactName", "Faye") }, "sortKey = ?", arrayOf("FAY")))
        assertEquals(0, resolver.update(uri, ContentValues().apply { put("contactName", "X") }, "sortKey = ?", arrayOf("NONE")))
        resolver.query(ContactProvider.CONTACT_URI, arrayOf("contactName"), "sortKey NOT NULL", null, "sortKey")!!.use {
            assertEquals(1, it.count); it.moveToFirst(); assertEquals("Faye", it.getString(0))
        }
        assertEquals(1, resolver.delete(uri, null, null))
        resolver.query(ContactProvider.CONTACT_URI, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    /** A contact picked for a number opens in the editor, and saving adds the number to it. */
    @Test
    fun pickedContactGetsTheNewNumber() {
        val key = addContact("Gus", "13966667777")
        val args = Bundle().apply { putString("imsi", imsi); putString("number", "13977778888") }
        val picker = Robolectric.buildActivity(SelectContactActivity::class.java,
            Intent().putExtra("SelectContactActivity", args)).setup().get()
        val list = picker.findViewById<ListView>(R.id.mRecyclerView)
        idleUntil { (list.adapter?.count ?: 0) > 0 }
        val search = picker.findViewById<View>(R.id.mSearchView).findViewById<EditText>(R.id.edSearch)
        search.performClick()
        search.setText("%") // a character of the name, not a wildcard
        idleUntil { !picker.supportLoaderManager.hasRunningLoaders() }
        assertEquals(0, picker.findViewById<ListView>(R.id.mSearchListView).adapter.count)
        shadowOf(list).performItemClick(0)
        val edit = shadowOf(picker).nextStartedActivity
        assertEquals(key, edit.getBundleExtra("OperContactActivity")!!.getString(ContactEntity.TAGID))
        val editor = Robolectric.buildActivity(OperContactActivity::class.java, edit).setup().get()
        idleUntil { editor.findViewById<EditText>(R.id.mTvName).text.toString() == "Gus" }
        editor.findViewById<View>(R.id.tvOk).performClick()
        idleUntil { editor.isFinishing }
        assertEquals(setOf("13966667777", "13977778888"), ContactsManager.getContactModel(key)!!.phones!!.map { it.number }.toSet())
    }

    private fun contactsAtServer(): Map<*, *> = TestSupport.server.store.data(userId)["contacts"] as Map<*, *>? ?: emptyMap<Any, Any>()

    /** The backup service uploads a new contact to the server; a phone with an empty database downloads it back. */
    @Test
    fun backupServiceUploadsAndRestoresContacts() {
        val key = addContact("Hal", "13988889999")
        val service = Robolectric.buildService(SyncContactService::class.java).create().get()
        val sync = ISyncContactService.Stub.asInterface(service.onBind(Intent()))
        sync.start()
        idleUntil { contactsAtServer().containsKey(key) && !sync.isRunning }
        assertTrue(contactsAtServer().containsKey(key))
        DbHelper3.getInstance()?.destroy()
        DbHelper3.getInstance("restore$userId")
        SyncContactApiService.saveSyncContactVersion("0")
        sync.start()
        idleUntil { keysOf(imsi).containsKey("Hal") && !sync.isRunning }
        assertEquals(key, keysOf(imsi)["Hal"])
    }

    /** The phone's own contacts: Robolectric serves none, so this provider keeps them in SQLite. */
    class PhoneContacts : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("create table contacts(_id integer primary key, display_name text, sort_key text, phonebook_label text, photo_id integer, lookup text, has_phone_number integer)")
            execSQL("create table phones(_id integer primary key, contact_id integer, data1 text, data2 text, data4 text)")
        }
        private fun table(uri: Uri) = if (uri.pathSegments[0] == "data") "phones" else "contacts"
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun query(uri: Uri, p: Array<out String>?, sel: String?, args: Array<out String>?, sort: String?) =
            db.query(table(uri), p, sel, args, null, null, sort)
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))
        override fun delete(uri: Uri, sel: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, sel: String?, args: Array<out String>?) = 0
    }

    /** The phone's contacts are listed (one added while the list is open shows on the reload), one is picked and imported into the SIM's contacts. */
    @Test
    fun phoneContactIsImportedIntoTheSim() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        fun add(id: Long, name: String, number: String) {
            resolver.insert(ContactsContract.Contacts.CONTENT_URI, ContentValues().apply {
                put("_id", id); put("display_name", name); put("sort_key", name); put("phonebook_label", name.take(1)); put("has_phone_number", 1)
            })
            resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContentValues().apply {
                put("contact_id", id); put("data1", number); put("data2", "2")
            })
        }
        add(1L, "Ivy", "13900001111")
        val act = Robolectric.buildActivity(SelectSysContactActivity::class.java, Intent().putExtra("imsi", imsi)).setup().get()
        idleUntil { (act.findViewById<ListView>(R.id.mListview)?.adapter?.count ?: 0) == 1 } // shown once loaded
        val list = act.findViewById<ListView>(R.id.mListview)
        add(2L, "Jon", "13900002222")
        act.supportLoaderManager.getLoader<android.database.Cursor>(1)!!.onContentChanged() // as the contacts provider tells of a change
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.childCount == 2 }
        shadowOf(list).performItemClick(1)
        idleUntil { // the ticked row is taken into the selection when the list binds it again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            (list.adapter as MultiSelectSysContactAdapter).selectContactsIdSet.isNotEmpty()
        }
        act.findViewById<View>(R.id.tvDone).performClick()
        idleUntil { keysOf(imsi).isNotEmpty() }
        assertEquals(setOf("Jon"), keysOf(imsi).keys)
        assertEquals(listOf("13900002222"), ContactsManager.getContactModel(keysOf(imsi).getValue("Jon"))!!.phones!!.map { it.number })
    }

    /** The signed-in user binds a two-SIM box and switches its cards on; home opens on the contacts tab. */
    private fun contactsTabWithBox(imei: String, contacts: (List<String>) -> Unit): SimContactFragment {
        val app = RuntimeEnvironment.getApplication()
        val imsis = TestSupport.bindBox(imei)
        contacts(imsis)
        val service = Robolectric.buildService(SyncContactService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SyncContactService::class.java), service.onBind(Intent()))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idleUntil { home.findViewById<ToolBar>(R.id.mToolBar).tabStrip.tabCount == 2 }
        home.findViewById<IndexButtonView>(R.id.contacts).performClick()
        return home.adapter.fragments[1] as SimContactFragment
    }

    /** The contacts tab searches the current SIM's contacts and opens the one found. */
    @Test
    fun contactsTabSearchFindsTheCurrentSimsContact() {
        var first = ""
        val tab = contactsTabWithBox("861234567890621") { imsis ->
            first = imsis[0]
            for ((i, name) in listOf("Kim", "Kit").withIndex()) {
                ContactsManager.addCardContactEntity(name, null, arrayListOf(PhoneModel().apply { number = "1390000333$i" }), emptyList(), imsis[i], null, false, null)
            }
        }
        val toolbar = tab.requireActivity().findViewById<ToolBar>(R.id.mToolBar)
        toolbar.rightImageOne.performClick()
        toolbar.findViewById<EditText>(R.id.edSearch).setText("Ki")
        val found = tab.requireView().findViewById<ListView>(R.id.mRecyclerView)
        idleUntil { (found.adapter?.count ?: 0) > 0 }
        assertEquals(1, found.adapter.count)
        assertTrue(found.isShown) // the results list stands outside the SIM pages that the search hides
        val row = found.getChildAt(0)
        assertEquals("Kim 13900003330", listOf(R.id.tvName, R.id.tvContactName, R.id.tvNumber).map { row.findViewById<TextView>(it) }
            .filter { it.isShown }.joinToString(" ") { it.text.toString() })
        shadowOf(found).performItemClick(0)
        var next: Intent? = null
        idleUntil {
            next = shadowOf(tab.requireActivity()).nextStartedActivity // home's permission requests come first
            next?.component?.className == ContactDetail2Activity::class.java.name
        }
        assertEquals(keysOf(first)["Kim"], next!!.getStringExtra(ContactDetail2Activity.TAGID))
    }

    /** A SIM's page lists its own contacts and tells how many are not yet backed up. */
    @Test
    fun simPageListsItsContactsAndTheBackupState() {
        val tab = contactsTabWithBox("861234567890622") { imsis ->
            ContactsManager.addCardContactEntity("Lea", null, arrayListOf(PhoneModel().apply { number = "13900004444" }), emptyList(), imsis[0], null, false, null)
        }
        val page = tab.getCurrentFragment() as OneSimContactFragment
        val list = page.requireView().findViewById<ListView>(R.id.lstContact)
        idleUntil { list.adapter != null && list.adapter.count > list.headerViewsCount }
        assertEquals(1, list.adapter.count - list.headerViewsCount)
        val state = page.requireView().findViewById<TextView>(R.id.mTvNotSyncContact)
        idleUntil { state.text.endsWith("not backed up") }
        assertEquals(View.VISIBLE, state.visibility)
        assertTrue(state.text.toString(), state.text.toString().endsWith("1 not backed up"))
    }
}
