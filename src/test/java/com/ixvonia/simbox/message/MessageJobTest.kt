package com.ixvonia.simbox.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.interception.adapter.InterceptionRecordFragmentAdapter
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.InterceptionRecordActivity
import com.ixvonia.simbox.view.activity.MessageCallSecretaryActivity2
import com.ixvonia.simbox.view.activity.SystemMessageActivity
import com.ixvonia.simbox.view.fragment.InterceptionDialFragment
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.dbflow.DbTestSupport
import io.reactivex.android.plugins.RxAndroidPlugins
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.util.SipPhoneUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Messages: an SMS sent through the box goes out as a SIP MESSAGE with its X-phone_* headers and is
 * kept in the conversation; the conversation list counts unread messages; delete removes the thread;
 * what the box and the server send (system notices, call-secretary messages, blocked calls) on their screens.
 */
@RunWith(RobolectricTestRunner::class)
class MessageJobTest {
    private val imsi = "460001"

    @Before fun setUp() {
        DbTestSupport.open()
        com.ixvonia.simbox.databases.DbHelper3.getInstance("10086")
        LinphoneManager.createAndStart(RuntimeEnvironment.getApplication())
        SipPhoneUtil.setLinPhoneStatus("1001", "pw", "localhost", "5060", "UDP", "", 120)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After fun tearDown() = LinphoneManager.destroy()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The box (or the server through it) sends a SIP MESSAGE to the app. */
    private fun box(headers: Map<String, String>, body: String) {
        UKSDKManager.userManager.updateLoginStatus(true)
        LinphoneManager.getLc()!!.receiveMessage("sip:box@localhost", headers + ("X-phone_cmd" to "system"), body)
    }

    @Test fun sentSmsGoesOutWithItsHeadersAndStaysInTheThread() {
        MessageManager.sendMessage("hello", "2002", hashMapOf("X-phone_num" to "13800000001",
            "X-phone_imsi" to imsi, "X-phone_cmd" to "default", "token" to "s1"))
        val sent = LinphoneManager.getLc()!!.sentMessages.single()
        assertEquals("13800000001", sent.getCustomHeader("X-phone_num"))
        assertEquals(imsi, sent.getCustomHeader("X-phone_imsi"))
        assertEquals("hello", sent.text)

        SipPhoneUtil.saveMsgText("13800000001", imsi, "hello", "", "s1", System.currentTimeMillis().toString(), "0", 0, true, false, false)
        val thread = MessageManager.queryMsgDetails2("13800000001", imsi).blockingFirst()
        assertTrue(thread.any { it["text"] == "hello" })
    }

    @Test fun conversationListCountsUnreadAndDeleteRemoves() {
        val now = System.currentTimeMillis()
        SipPhoneUtil.saveMsgText("13800000002", imsi, "one", "", "r1", now.toString(), "0", 0, false, false, false)
        SipPhoneUtil.saveMsgText("13800000002", imsi, "two", "", "r2", (now + 1).toString(), "0", 0, false, false, false)
        assertEquals(2, MessageManager.unReadMessageByNumber("13800000002", imsi).blockingFirst())

        val conversations = MessageManager.syncMessagesByImsi2(imsi)
        assertEquals(1, conversations.count { it["number"] == "13800000002" })
        assertTrue(MessageManager.deleteMessages(imsi, conversations.filter { it["number"] == "13800000002" }).blockingFirst())
        assertFalse(MessageManager.syncExistsMmsWhitToken("r1"))
    }

    /** A system notice from the server is listed under system messages; "clear all" empties the list. */
    @Test fun systemNoticeIsListedAndClearAllRemovesIt() {
        box(mapOf("X-phone_num" to "0", "X-phone_imsi" to imsi, "X-phone_token" to "n1"),
            """{"code":"14660037","data":{"title":"Maintenance","content":"Service pauses tonight"}}""")
        idleUntil { MessageManager.syncExistsMmsWhitToken("n1") }
        val screen = Robolectric.buildActivity(SystemMessageActivity::class.java).setup().get()
        idleUntil { screen.list.size == 1 }
        assertEquals("Service pauses tonight", screen.list.single().text)

        screen.findViewById<View>(R.id.rightTitle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_btn).performClick()
        idleUntil { !MessageManager.syncExistsMmsWhitToken("n1") }
        assertFalse(MessageManager.syncExistsMmsWhitToken("n1"))
    }

    /** A voice message left with the call secretary is listed for its card; its dial button calls back. */
    @Test fun callSecretaryMessageIsListedAndCallsBack() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        box(mapOf("X-phone_num" to "13800000031", "X-phone_imsi" to imsi, "X-phone_token" to "v1", "boxCallId" to "c1"),
            """{"code":"11660037","msg":"{\"time\":${System.currentTimeMillis()}}"}""")
        idleUntil { MessageManager.syncExistsMmsWhitToken("v1") }
        val screen = Robolectric.buildActivity(MessageCallSecretaryActivity2::class.java,
            Intent(app, MessageCallSecretaryActivity2::class.java).putExtra("imsi", imsi)).setup().get()
        val list = screen.findViewById<ListView>(R.id.listView)
        idleUntil { list.adapter.count - list.footerViewsCount == 1 }
        assertEquals(1, list.adapter.count - list.footerViewsCount)

        list.adapter.getView(0, null, list).findViewById<View>(R.id.btnDial).performClick()
        var call: Intent? = null
        idleUntil { generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == CallActivity::class.java.name }?.also { call = it } != null }
        assertEquals("13800000031", call!!.getStringExtra("CURRENT_DIAL_NUM"))
        assertEquals(imsi, call!!.getStringExtra("CURRENT_DIAL_IMSI"))
    }

    /** Calls the server blocked are grouped by number on the interception records' call tab. */
    @Test fun blockedCallsAreGroupedByNumberInTheInterceptionRecords() {
        val now = System.currentTimeMillis()
        listOf("b1" to now - 60_000, "b2" to now).forEach { (t, time) ->
            box(mapOf("X-phone_num" to "13800000041", "X-phone_imsi" to imsi, "X-phone_token" to t),
                """{"code":"14000126","phone_num":"13800000041","time":"$time","phone_token":"$t"}""")
        }
        idleUntil { SQLite.select().from(InterceptionDialModel::class.java).queryList().size == 2 }
        assertEquals(2, SQLite.select().from(InterceptionDialModel::class.java).queryList().size)
        RxAndroidPlugins.reset() // the list is handed to the screen on the main thread, as in the app
        val screen = Robolectric.buildActivity(InterceptionRecordActivity::class.java).setup().get()
        screen.findViewById<TabLayout>(R.id.tabSwitchButton).getTabAt(1)!!.select()
        val calls = screen.findViewById<ViewPager>(R.id.viewPager).adapter!!.let { it as InterceptionRecordFragmentAdapter }.getItem(1) as InterceptionDialFragment
        // the pager adds the page when it is laid out, as the screen draws
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); calls.mAdapter?.data?.size == 1 }
        val group = calls.mAdapter!!.data.single()
        assertEquals("13800000041", group.number)
        assertEquals(2, group.count)
    }
}
