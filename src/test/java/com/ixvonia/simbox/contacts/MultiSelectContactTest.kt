package com.ixvonia.simbox.contacts

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.adapter.MultiSelectContactAdapter
import com.ixvonia.simbox.databases.DBHelper
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.loader.ContactsDataLoader
import com.ixvonia.simbox.presenter.MultiSelectContactPresenter
import com.ixvonia.simbox.provider.ContactProvider
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.view.activity.MultiSelectContactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The multi-select picker over the app's own (legacy) contact rows binds the picked ones to a SIM card. */
@RunWith(RobolectricTestRunner::class)
class MultiSelectContactTest {
    private val imsi = "460011234500009"
    private lateinit var db: DBHelper

    @Before
    fun legacyContactDatabase() {
        val app = RuntimeEnvironment.getApplication()
        // the legacy database (DBHelper, served by ContactProvider) is named by the user_name setting
        DBHelper.clearDBHelper()
        SharedPreferencesUtils.putString(app, "user_name", "legacy" + System.nanoTime())
        DbHelper3.getInstance("") // no DBFlow database is needed: this screen reads only the legacy one
        db = DBHelper.getInstance(app)
        Robolectric.setupContentProvider(ContactProvider::class.java, ContactProvider.AUTHORITY)
    }

    private fun contact(name: String) = db.insertTable(DBHelper.TABLE_GROUPCONTACT, ContentValues().apply {
        put("contactName", name); put("sortKey", name.uppercase()); put("firstChar", name.substring(0, 1))
    }).toString()

    private fun open() = Robolectric.buildActivity(MultiSelectContactActivity::class.java, Intent().putExtra("imsi", imsi)).setup().get()

    private fun boundToCard(): List<String> = db.queryTable(DBHelper.TABLE_GROUP_SIMCARD, arrayOf("contactKey"), "groupid = ?",
        arrayOf(imsi), null, null, "contactKey")!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun done(act: MultiSelectContactActivity): List<String> {
        act.findViewById<View>(R.id.tvDone).performClick()
        idleUntil { act.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        return shadowOf(act).resultIntent.getStringArrayListExtra(MultiSelectContactPresenter.EXTRA_CONTACT_IDS)!!.sorted()
    }

    @Test
    fun pickedContactIsBoundToTheCardAndReturned() {
        contact("Ann"); val bob = contact("Bob")
        val act = open()
        val list = act.findViewById<ListView>(R.id.mListview)
        assertEquals(2, list.adapter.count)
        shadowOf(list).performItemClick(1)
        idleUntil { (list.adapter as MultiSelectContactAdapter).selectContactsIdSet.size == 1 }
        assertEquals(listOf(bob), done(act))
        assertEquals(listOf(bob), boundToCard())
    }

    @Test
    fun selectAllBindsEachContactOnce() {
        val ann = contact("Ann"); val bob = contact("Bob")
        db.insertTable(DBHelper.TABLE_GROUP_SIMCARD, ContentValues().apply { put("groupid", imsi); put("contactKey", ann) })
        val act = open()
        act.findViewById<CheckBox>(R.id.mTvSelect).performClick()
        assertEquals(listOf(ann, bob), done(act))
        assertEquals(listOf(ann, bob), boundToCard())
    }

    /** The phone's own contacts are copied into the app's contact table. */
    @Test
    fun phoneContactsAreCopiedIntoTheContactTable() {
        Robolectric.setupContentProvider(ContactScreensTest.PhoneContacts::class.java, ContactsContract.AUTHORITY)
        RuntimeEnvironment.getApplication().contentResolver.insert(ContactsContract.Contacts.CONTENT_URI, ContentValues().apply {
            put("_id", 1L); put("display_name", "Ivy"); put("sort_key", "Ivy"); put("has_phone_number", 0)
        })
        assertTrue(ContactsDataLoader.getInstance().loadContacts())
        db.queryTable(DBHelper.TABLE_GROUPCONTACT, arrayOf("contactName"), null, null, null, null, null)!!.use { c ->
            assertTrue(c.moveToFirst()); assertEquals("Ivy", c.getString(0)); assertEquals(1, c.count)
        }
    }

    @Test
    fun noContactsShowsTheEmptyView() {
        val act = open()
        assertTrue(act.getVaryViewHelper()!!.emptyView.isShown)
    }
}
