package com.ixvonia.simbox.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.DataFormatUtil
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MessageChatActivity
import com.ixvonia.simbox.view.activity.MessageCollectsActivity
import com.ixvonia.simbox.view.activity.MessageSelectContactActivity
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.fragment.MessageHistoryFragment
import com.ixvonia.simbox.view.fragment.MessageHistoryMainFragment
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.junit.After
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Message screens for a signed-in user with a bound two-SIM box, the SIP core registered
 * on the node that login handed out: messages tab, a SIM's conversations, chat sending through the box,
 * picking the recipient, collected messages.
 */
@RunWith(RobolectricTestRunner::class)
class MessageScreensJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val lc get() = LinphoneManager.getLc()!!

    companion object {
        /** Before the app starts, so that it is built with the stand-in server's address. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    @Before fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "msg-test-phone")
    }

    @After fun tearDown() = LinphoneManager.destroy()


    /** The box hands the app an SMS from [from] on card [imsi]. */
    private fun boxSms(from: String, imsi: String, text: String, token: String) {
        lc.receiveMessage("sip:box@localhost", mapOf("X-phone_num" to from, "X-phone_imsi" to imsi,
            "X-phone_cmd" to "default", "X-phone_token" to token), DataFormatUtil.str2HexStr(text))
        idleUntil { MessageManager.syncExistsMmsWhitToken(token) }
    }

    private fun chat(number: String?, imsi: String): MessageChatActivity {
        val intent = Intent(app, MessageChatActivity::class.java).putExtra("imsi", imsi)
        if (number != null) intent.putExtra("number", number)
        return Robolectric.buildActivity(MessageChatActivity::class.java, intent).setup().get()
    }

    /** The row view at [pos] of a list, laid out as the screen draws it. */
    private fun row(list: RecyclerView, pos: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The messages tab shows the current SIM's conversations; a row opens its chat. */
    @Test
    fun messagesTabListsTheSimsConversationsAndOpensOne() {
        val imsis = TestSupport.signInWithBoxOnSip("13900000401", "861234567890401")
        imsis.forEachIndexed { i, imsi -> boxSms("13800000401", imsi, "hi $i", "tab$i") }
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        idleUntil { home.sims.size == 2 }
        home.findViewById<IndexButtonView>(R.id.messageHistory).performClick()
        val tab = home.adapter.fragments[2] as MessageHistoryFragment
        var page: MessageHistoryMainFragment? = null
        idleUntil { page = tab.getCurrentFragment() as? MessageHistoryMainFragment; (page?.adapter?.count ?: 0) > 0 }
        val list = page!!.requireView().findViewById<ListView>(R.id.listView)
        @Suppress("UNCHECKED_CAST")
        val row = page!!.adapter!!.getItem(0) as Map<String, String>
        assertEquals("13800000401", row["number"])
        assertEquals(home.currentImsi, row["imsi"])

        list.performItemClick(list, list.headerViewsCount, 0)
        // the home screen also asks for permissions (AndPermission's bridge): look past those
        var next: Intent? = null
        idleUntil { generateSequence { shadowOf(home).nextStartedActivity }
            .firstOrNull { it.component?.className == MessageChatActivity::class.java.name }?.also { next = it } != null }
        assertEquals(MessageChatActivity::class.java.name, next!!.component!!.className)
        assertEquals("13800000401", next!!.getStringExtra("number"))
        assertEquals(home.currentImsi, next!!.getStringExtra("imsi"))
    }

    /** The chat sends the typed SMS as a SIP MESSAGE to the card's box account and shows it in the thread; a failure receipt marks it failed. */
    @Test
    fun chatSendsTheSmsThroughTheCardsBox() {
        val imsi = TestSupport.signInWithBoxOnSip("13900000402", "861234567890402")[0]
        val card = CardInfoManager.getCacheCards().first { it.imsi == imsi }
        val screen = chat("13800000402", imsi)
        screen.findViewById<EditText>(R.id.ed_input).setText("hello box")
        screen.findViewById<View>(R.id.tv_send).performClick()
        idleUntil { lc.sentMessages.isNotEmpty() }
        val sent = lc.sentMessages.single()
        assertEquals("hello box", sent.text)
        assertEquals(card.sipCode, sent.to.userName)
        assertEquals("13800000402", sent.getCustomHeader("X-phone_num"))
        assertEquals(imsi, sent.getCustomHeader("X-phone_imsi"))
        idleUntil { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("", screen.findViewById<EditText>(R.id.ed_input).text.toString())

        // the box could not deliver it: its receipt marks the message failed
        val token = sent.getCustomHeader("token")
        lc.receiveMessage("sip:box@localhost", mapOf("X-phone_cmd" to "system", "X-phone_imsi" to imsi, "X-phone_token" to "rc1"),
            """{"code":"11660041","msg":{"token":"$token","result":"0","errorCode":"2","imsi":"$imsi","phone_num":"13800000402"}}""")
        val stored = { SQLite.select().from(MessageModel::class.java).where(MessageModel_Table.token.eq(token)).querySingle() }
        idleUntil { stored()?.status == 1 }
        assertEquals(1, stored()!!.status)

        // Resend on the failed row sends it again through the card, whose user the device list reports (refreshed
        // as the SIP service does once registered)
        DeviceManager.queryDeviceDelay("LINPHONE_REGISTION_SUCCESS_DEVICE", 0)
        idleUntil { CardInfoManager.getCacheCards().first { it.imsi == imsi }.csUserCode == "8613900000402" }
        ShadowSettings.setCanDrawOverlays(true)
        row(screen.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.img_tip).performClick()
        Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.last().performClick()
        idleUntil { lc.sentMessages.size == 2 }
        assertEquals(listOf("hello box", "hello box"), lc.sentMessages.map { it.text })
    }

    /** Refusals: an invalid number sends nothing; with SIP down the SMS is kept unsent (status 1) and nothing goes out; a disabled card keeps the typed text. */
    @Test
    fun chatRefusesAnInvalidNumberAndKeepsTheSmsUnsentWhileSipIsDown() {
        val imsi = TestSupport.signInWithBoxOnSip("13900000405", "861234567890405")[0]
        val bad = chat("12", imsi)
        bad.findViewById<EditText>(R.id.ed_input).setText("hi")
        bad.findViewById<View>(R.id.tv_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.invalid_recipient_information), ShadowToast.getTextOfLatestToast())

        lc.setRegistrationAnswer(403)
        lc.refreshRegisters()
        idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 0 }
        val screen = chat("13800000405", imsi)
        screen.findViewById<EditText>(R.id.ed_input).setText("later")
        screen.findViewById<View>(R.id.tv_send).performClick()
        var row: MessageModel? = null
        idleUntil { row = SQLite.select().from(MessageModel::class.java).where(MessageModel_Table.text.eq("later")).querySingle(); row != null }
        assertEquals(1, row!!.status)
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.dialing_history_exception_sip) }
        assertEquals(app.getString(R.string.dialing_history_exception_sip), ShadowToast.getTextOfLatestToast())
        assertTrue(lc.sentMessages.isEmpty())

        // a disabled (PIN-locked) card neither saves nor sends, and the typed text stays
        SQLite.select().from(CardInfoModel::class.java).where(CardInfoModel_Table.imsi.eq(imsi)).querySingle()!!.apply { pin = 1 }.save()
        val locked = chat("13800000405", imsi)
        val input = locked.findViewById<EditText>(R.id.ed_input)
        input.setText("kept")
        locked.findViewById<View>(R.id.tv_send).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.message_send_failure_check_sim) }
        idleUntil(1_000) { input.text.isEmpty() }
        assertEquals("kept", input.text.toString())
    }

    /** A chat without a number picks its recipient among the card's contacts, and the SMS goes to them. */
    @Test
    fun recipientPickedFromTheCardsContactsReceivesTheSms() {
        val imsi = TestSupport.signInWithBoxOnSip("13900000403", "861234567890403")[0]
        ContactsManager.addCardContactEntity("Alice", null, arrayListOf(PhoneModel().apply { number = "13800000403" }),
            emptyList(), imsi, null, false, null)
        val screen = chat(null, imsi)
        screen.findViewById<View>(R.id.imgAdd).performClick()
        val pick = shadowOf(screen).nextStartedActivity
        assertEquals(MessageSelectContactActivity::class.java.name, pick.component!!.className)

        val picker = Robolectric.buildActivity(MessageSelectContactActivity::class.java, pick).setup().get()
        val list = picker.findViewById<ListView>(R.id.mRecyclerView)
        idleUntil { (list.adapter?.count ?: 0) == 1 }
        list.performItemClick(list, 0, 0)
        assertTrue(picker.isFinishing)
        val picked = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("13800000403", picked.getStringExtra("number"))
        assertEquals("Alice", picked.getStringExtra("contactName"))

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked)
        screen.findViewById<EditText>(R.id.ed_input).setText("to Alice")
        screen.findViewById<View>(R.id.tv_send).performClick()
        idleUntil { lc.sentMessages.isNotEmpty() }
        assertEquals("13800000403", lc.sentMessages.single().getCustomHeader("X-phone_num"))
    }

    /** A message collected in the chat shows among the card's collected messages; removing the last one closes the list. */
    @Test
    fun collectedMessageIsListedAndCanBeRemoved() {
        val imsi = TestSupport.signInWithBoxOnSip("13900000404", "861234567890404")[0]
        boxSms("13800000404", imsi, "keep me", "col1")
        val screen = chat("13800000404", imsi)
        val thread = screen.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { thread.adapter!!.itemCount == 1 }
        row(thread, 0).findViewById<View>(R.id.tv_content).performLongClick()
        screen.findViewById<View>(R.id.LLLike).performClick()
        idleUntil { SQLite.select().from(MessageModel::class.java).where(MessageModel_Table.isCollect.eq(true)).queryList().size == 1 }
        assertEquals(1, SQLite.select().from(MessageModel::class.java).where(MessageModel_Table.isCollect.eq(true)).queryList().size)

        val collects = Robolectric.buildActivity(MessageCollectsActivity::class.java,
            Intent(app, MessageCollectsActivity::class.java).putExtra("imsi", imsi).putExtra("cardStatus", 0)).setup().get()
        val list = collects.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.adapter!!.itemCount == 1 }
        row(list, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancelCollection).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_btn).performClick()
        idleUntil { collects.isFinishing }
        assertTrue(collects.isFinishing)
        assertEquals(0, SQLite.select().from(MessageModel::class.java).where(MessageModel_Table.isCollect.eq(true)).queryList().size)
    }
}
