package com.ixvonia.simbox.message

import android.os.Looper
import com.ixvonia.simbox.dbflow.DbTestSupport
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Messages (A7): an SMS sent through the box goes out as a SIP MESSAGE with its X-phone_* headers and is
 * kept in the conversation; the conversation list counts unread messages; delete removes the thread.
 * Draft: runs once SipPhoneUtil, MessageManager and the messages presenters are in the build.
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
}
