package com.ixvonia.simbox.home

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.databases.DBHelper
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.provider.ContactProvider
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.CallSecretaryActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MultiSelectContactActivity
import com.ixvonia.simbox.view.activity.RingtoneActivity
import com.ixvonia.simbox.view.activity.SelectBlacklistContactActivity
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.dialog.EditCardNameDialog
import com.ixvonia.simbox.view.fragment.MessageHistoryFragment
import com.ixvonia.simbox.view.fragment.MessageHistoryMainFragment
import com.ixvonia.simbox.weex.module.WXOperationModule
import com.tencent.mmkv.MMKV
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
import org.robolectric.shadows.ShadowToast

/**
 * Screens of a signed-in user whose lists a loading or empty view stands in for, list rows, and the
 * user's legacy contact database (ContactProvider) named by the login.
 */
@RunWith(RobolectricTestRunner::class)
class ListScreensAndUserDatabaseTest {
    companion object {
        /** Before the app starts, so that it is built with the stand-in server's address. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
        private var users = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val imsi = "460011234500710"
    private lateinit var userId: String

    /** Signs in and takes the app's steps after a login (the user's databases are opened). */
    @Before
    fun signIn() {
        Utils.init(app, null)
        MMKV.initialize(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "lists-test-phone")
        userId = TestSupport.signIn("138000071" + (10 + users++))
        DbHelper3.getInstance()?.destroy() // an earlier test's user
        WXOperationModule().loginSDKSuccess()
        Robolectric.setupContentProvider(ContactProvider::class.java, ContactProvider.AUTHORITY)
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** A contact of the signed-in user, through the app's provider. */
    private fun legacyContact(name: String) = app.contentResolver.insert(ContactProvider.CONTACT_URI, ContentValues().apply {
        put("contactName", name); put("sortKey", name.uppercase()); put("firstChar", name.substring(0, 1))
    })

    @Test
    fun contactProviderStoresInTheSignedInUsersDatabase() {
        legacyContact("Fay")
        app.contentResolver.query(ContactProvider.CONTACT_URI, arrayOf("contactName"), null, null, null)!!.use {
            assertTrue(it.moveToFirst()); assertEquals("Fay", it.getString(0))
        }
        assertEquals("$userId.db", DBHelper.getInstance(app).databaseName)
    }

    @Test
    fun blacklistChooseContactsListsTheSimsContacts() {
        ContactsManager.addCardContactEntity("Ida", null, arrayListOf(PhoneModel().apply { number = "13900007101" }), emptyList(), imsi, null, false, null)
        val screen = open(SelectBlacklistContactActivity::class.java, Intent().putExtra("imsi", imsi))
        idleUntil { screen.findViewById<ListView>(R.id.mListview).adapter != null }
        assertEquals(1, screen.findViewById<ListView>(R.id.mListview).adapter.count)
    }

    @Test
    fun multiSelectListsContactsThatCameAfterItShowedNone() {
        val screen = open(MultiSelectContactActivity::class.java, Intent().putExtra("imsi", imsi))
        legacyContact("Gil")
        screen.showContent() // the presenter's answer once the phone's contacts are synced
        assertEquals(1, screen.findViewById<ListView>(R.id.mListview).adapter.count)
    }

    @Test
    fun leavingHomeWithASimWithoutMessagesKeepsItsList() {
        TestSupport.bindBox("861234567890710")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        idleUntil { home.get().sims.size == 2 }
        home.get().findViewById<IndexButtonView>(R.id.messageHistory).performClick()
        val tab = home.get().adapter.fragments[2] as MessageHistoryFragment
        var page: MessageHistoryMainFragment? = null
        idleUntil { page = tab.getCurrentFragment() as? MessageHistoryMainFragment; page?.varyViewHelper?.emptyView?.parent != null }
        home.pause().stop()
        assertTrue(page!!.requireView().findViewById<ListView>(R.id.listView) != null)
    }

    @Test
    fun voicePromptChosenWhileTheRulesLoadIsShown() {
        val screen = open(CallSecretaryActivity::class.java)
        val tip = screen.findViewById<TextView>(R.id.tvVoiceTip)
        idleUntil { tip.text.isNotEmpty() && screen.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 > 0 }
        screen.findViewById<View>(R.id.llVoiceTip).performClick()
        val prompts = shadowOf(screen).nextStartedActivityForResult.intent
        screen.onRetry() // the error view's retry: the rules load again
        shadowOf(screen).receiveResult(prompts, Activity.RESULT_OK, Intent().putExtra("lang", "enMale"))
        assertEquals(CallSecretaryManager.getMessageTipsSubName("enMale"), screen.findViewById<TextView>(R.id.tvVoiceTip).text.toString())
    }

    @Test
    fun ringtoneRowsAreRowSized() {
        val list = open(RingtoneActivity::class.java).findViewById<RecyclerView>(R.id.mRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.height.toString(), row.height < 1920 / 4)
    }

    @Test
    fun aTooShortCardNameIsToldTheFourToSixteenRule() {
        val dialog = EditCardNameDialog(open(Activity::class.java), "abc", "13900007102")
        dialog.show("861234567890711", imsi)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), ShadowToast.getTextOfLatestToast().toString().contains("4 to 16"))
    }
}
