package com.ixvonia.simbox.voip

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.business.subscription.event.EventCallFailSubscription
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.util.DataFormatUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.simbox.voip.error.GCVOIPQ850ErrorCode
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.ErrorInfo
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Calls, registration and incoming SMS through SipPhoneUtil and the SIP core; the call gate's refusals. */
@RunWith(RobolectricTestRunner::class)
class SipPhoneJobTest {
    private val events = mutableListOf<Any>()
    private val subscriber = object {
        @Subscribe fun on(e: FireGlobalEvent) { events.add(e.key) }
        @Subscribe fun on(e: EventCallFailSubscription) { events.add(e) }
    }

    private fun idle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Before fun setUp() {
        LinphoneManager.createAndStart(RuntimeEnvironment.getApplication())
        EventBusUtil.register(subscriber)
    }

    @After fun tearDown() {
        EventBusUtil.unregister(subscriber)
        LinphoneManager.destroy()
    }

    @Test fun registersThenPlacesAndEndsACall() {
        SipPhoneUtil.setLinPhoneStatus("1001", "pw", "localhost", "5061", "TLS", "", 120)
        idle { SipPhoneUtil.getCurrentLinphoneState() == 2 }
        assertEquals(2, SipPhoneUtil.getCurrentLinphoneState())

        SipPhoneUtil.doCall("2002", hashMapOf("phone_num" to "13800000001", "phone_imsi" to "460001"))
        val lc = LinphoneManager.getLc()!!
        val call = lc.placedCalls.single()
        assertEquals("sips:2002@localhost:5061", call.remoteAddress.asStringUriOnly())
        assertEquals("13800000001", call.currentParams.getCustomHeader("phone_num"))
        assertTrue(SipPhoneUtil.isInCall())

        lc.remoteAccept(call)
        idle { events.contains("kNotifi_ConnectCall") }
        assertTrue(events.contains("kNotifi_ConnectCall"))
        SipPhoneUtil.terminateCall(-1, "")
        assertFalse(SipPhoneUtil.isInCall())
    }

    @Test fun wrongPasswordFailsRegistration() {
        LinphoneManager.getLc()!!.setRegistrationAnswer(403)
        SipPhoneUtil.setLinPhoneStatus("1001", "pw", "localhost", "5060", "UDP", "", 120)
        idle { SipPhoneUtil.getCurrentLinphoneState() == 0 }
        assertEquals(0, SipPhoneUtil.getCurrentLinphoneState())
    }

    @Test fun incomingSmsLandsInTheMessagesDatabase() {
        com.ixvonia.simbox.dbflow.DbTestSupport.open()
        UKSDKManager.userManager.updateLoginStatus(true)
        LinphoneManager.getLc()!!.receiveMessage("sip:box@localhost", mapOf("X-phone_num" to "13800000001",
            "X-phone_imsi" to "460001", "X-phone_cmd" to "default", "X-phone_token" to "t1"), DataFormatUtil.str2HexStr("hello"))
        idle { MessageManager.syncExistsMmsWhitToken("t1") }
        assertTrue(MessageManager.syncExistsMmsWhitToken("t1"))
    }

    @Test fun balanceAndAuthCodesReachTheSubscriptionCheck() {
        GCVOIPQ850ErrorCode.apply(ErrorInfo("Q.850", 668, "balance", null))
        GCVOIPQ850ErrorCode.apply(ErrorInfo("Q.850", 16, "normal", null))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.count { it is EventCallFailSubscription })
    }

    @Test fun callGateRefusesDuringTheLockOut() {
        com.ixvonia.simbox.dbflow.DbTestSupport.open()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        SharedPreferencesUtils.putLong(app, "next_call_time", System.currentTimeMillis() + 60_000)
        SharedPreferencesUtils.putInt(app, "last_limit_code", 668)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = SimCallManager.checkAndCall(activity, hashMapOf("phone_num" to "13800000001", "phone_imsi" to "460001"))
            .timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingFirst(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(result)
        val started: Intent? = shadowOf(app).nextStartedActivity
        if (started != null && started.component?.className == DialogActivity::class.java.name) {
            assertEquals("INSUFFICIENT", started.getStringExtra("type"))
        }
    }
}
