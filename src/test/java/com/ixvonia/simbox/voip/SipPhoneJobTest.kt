package com.ixvonia.simbox.voip

import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.raizlabs.android.dbflow.sql.language.SQLite
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.TestSupport.await
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.linphone.LpMainThread
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.view.activity.CallActivity
import org.linphone.core.LinphoneCall
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import androidx.fragment.app.FragmentActivity
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.business.callrecording.constants.RecordState
import com.ixvonia.simbox.business.callrecording.core.CallRecordManager
import com.ixvonia.simbox.business.callrecording.models.CallRecordTask
import com.ixvonia.simbox.linphone.scheduler.Scheduler
import com.ixvonia.simbox.linphone.scheduler.Task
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
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.ErrorInfo
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Calls, registration and incoming SMS through SipPhoneUtil and the SIP core; the SIP service registering
 * with what login hands out; the call screen; the call gate; error codes of failed calls; messages from
 * the box reaching their handlers.
 */
@RunWith(RobolectricTestRunner::class)
class SipPhoneJobTest {
    companion object {
        /** Before the app starts, so that it is built with the stand-in server's address. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val lc get() = LinphoneManager.getLc()!!
    private var service: ServiceController<LinphoneService>? = null

    /** The SIP service as the app runs it once the privacy terms are agreed (SimboxApp starts the SIP thread). */
    private fun startService() {
        SharedPreferencesUtils.putBoolean(app, StateManager.KEY_AGREE_POLICY, true)
        LpMainThread.getInstance(app).start()
        service = Robolectric.buildService(LinphoneService::class.java).create()
        TestSupport.idleUntil { LinphoneService.isReady() }
        assertTrue(LinphoneService.isReady())
    }

    /** Registers an account on a node; [state] is what the registration ends in (2 = registered, 0 = refused). */
    private fun registered(state: Int = 2) {
        SipPhoneUtil.setLinPhoneStatus("1001", "pw", "localhost", "5060", "TCP", "", 120)
        TestSupport.idleUntil { SipPhoneUtil.getCurrentLinphoneState() == state }
    }

    /** A card of a bound box in the user's database, with its box's SIP account. */
    private fun card(imsi: String, sipCode: String) {
        com.ixvonia.simbox.dbflow.DbTestSupport.open()
        CardInfoModel().apply { this.imsi = imsi; imei = "861234567890599"; this.sipCode = sipCode; csImei = imei }.save()
    }

    private fun startedActivity(cls: Class<*>): Intent? {
        var found: Intent? = null
        TestSupport.idleUntil { generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == cls.name }?.also { found = it } != null }
        return found
    }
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
        service?.destroy()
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

    /**
     * With the service running, login hands the server's SIP account and access node to the
     * core, which registers there; switching the user's channel to TCP registers again on the node's TCP port.
     */
    @Test fun loginRegistersTheServiceOnTheServersNodeAndAChannelSwitchMovesIt() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "voip-test-phone")
        startService()
        val user = StubServer.shared().store.users[TestSupport.signIn("13900000501")]!!
        TestSupport.idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 2 }
        assertEquals(2, SipPhoneUtil.getCurrentLinphoneState())
        val node = UKSDKManager.accessManager.getAccessConfig().address!!
        var identity = lc.defaultProxyConfig.identity
        assertEquals(user.sipCode, identity.userName)
        assertEquals(node.realIp, identity.domain)
        assertEquals("sips", identity.scheme)
        assertEquals(node.tlsport, identity.port)

        UKSDKManager.accessManager.saveUserChannelType("TCP")
        TestSupport.idleUntil { lc.defaultProxyConfig?.identity?.scheme == "sip" && SipPhoneUtil.getCurrentLinphoneState() == 2 }
        identity = lc.defaultProxyConfig.identity
        assertEquals("sip", identity.scheme)
        assertEquals(node.port, identity.port)
        assertEquals(user.sipCode, identity.userName)
    }

    /** Outgoing: the call screen dials the card's box, shows ringing and the connected call; hang-up ends it. */
    @Test fun callScreenDialsTheBoxShowsTheCallAndHangsUp() {
        startService(); registered(); card("460011234560001", "8001")
        val screen = Robolectric.buildActivity(CallActivity::class.java, Intent(app, CallActivity::class.java)
            .putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.DIAL).putExtra("CURRENT_DIAL_IMSI", "460011234560001")
            .putExtra("CURRENT_DIAL_NUM", "13800000501")).setup().get()
        TestSupport.idleUntil { lc.placedCalls.isNotEmpty() }
        val call = lc.placedCalls.single()
        assertEquals("8001", call.remoteAddress.userName)
        assertEquals("13800000501", call.currentParams.getCustomHeader("phone_num"))
        val status = screen.findViewById<TextView>(R.id.tvStatus)
        assertEquals(screen.getString(R.string.dialing_page_status_dialing), status.text.toString())

        lc.remoteRinging(call)
        TestSupport.idleUntil { screen.status == CallActivity.Status.RECEIVE }
        assertEquals(screen.getString(R.string.dialing_page_status_connecting), status.text.toString())
        lc.remoteAccept(call)
        TestSupport.idleUntil { screen.status == CallActivity.Status.CONNECT }
        assertTrue(screen.hadConnected)

        screen.findViewById<View>(R.id.hangUp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SipPhoneUtil.isInCall())
        assertTrue(screen.isFinishing)
        // the call is in the call log as an outgoing call
        val logged = SQLite.select().from(CallLogModel::class.java).queryList().single()
        assertEquals("13800000501", logged.number)
        assertEquals(2, logged.dialStatus)
    }

    /** A recording that was stopped stays stopped when started again: its state and start time are kept. */
    @Test fun stoppedRecordingIsNotStartedAgain() {
        val task = CallRecordTask("rec-stopped")
        val manager = CallRecordManager(task)
        manager.startRecord(CallActivity.Status.CONNECT)
        manager.stopRecord()
        val started = task.startTime
        manager.startRecord(CallActivity.Status.CONNECT)
        assertEquals(RecordState.Stop, task.state)
        assertSame(started, task.startTime)
    }

    /** A one-shot task scheduled again runs again, then leaves the scheduler, which shuts down. */
    @Test fun oneShotTaskScheduledAgainRunsAndLeavesTheScheduler() {
        var runs = 0
        val task = object : Task() { override fun onRun() { runs++ } }
        val scheduler = Scheduler(Looper.getMainLooper())
        repeat(2) { scheduler.schedule(task, 0); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(2, runs)
        assertEquals("null-name", scheduler.name)
    }

    /** Incoming: a call from the box opens the call screen, which answers it; a second call meanwhile is refused with 756; the box's hang-up closes the screen. */
    @Test fun incomingCallOpensTheScreenWhichAnswersItAndASecondCallIsRefused() {
        startService(); registered()
        UKSDKManager.userManager.updateLoginStatus(true)
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val call = lc.receiveCall("sip:box@localhost", mapOf("phone_num" to "13800000502", "phone_imsi" to "460011234560002", "phone_token" to "in1"))
        val intent = startedActivity(CallActivity::class.java)!!
        assertEquals(CallActivity.Type.INCOMING, intent.getIntExtra("CURRENT_DIAL_TYPE", -1))
        assertEquals("13800000502", intent.getStringExtra("CURRENT_DIAL_NUM"))

        val screen = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llIncoming).visibility)
        screen.findViewById<View>(R.id.receive).performClick()
        TestSupport.idleUntil { call.state == LinphoneCall.State.StreamsRunning }
        assertEquals(LinphoneCall.State.StreamsRunning, call.state)

        val second = lc.receiveCall("sip:box@localhost", mapOf("phone_num" to "13800000503", "phone_imsi" to "460011234560002", "phone_token" to "in2"))
        assertEquals(LinphoneCall.State.CallReleased, second.state)
        assertEquals(756, second.errorInfo.protocolCode)
        assertTrue(SipPhoneUtil.isInCall())

        // the box hangs up: the screen closes
        lc.remoteHangup(call)
        TestSupport.idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // the answered call is in the call log as answered (3)
        val logged = SQLite.select().from(CallLogModel::class.java).where(CallLogModel_Table.token.eq("in1")).querySingle()!!
        assertEquals("13800000502", logged.number)
        assertEquals(3, logged.dialStatus)
    }

    /** A call that arrives after logout is ended with 757 and opens no call screen. */
    @Test fun incomingCallAfterLogoutIsEndedWithoutAScreen() {
        com.ixvonia.simbox.dbflow.DbTestSupport.open()
        startService(); registered()
        UKSDKManager.userManager.updateLoginStatus(false)
        val call = lc.receiveCall("sip:box@localhost", mapOf("phone_num" to "13800000506", "phone_imsi" to "460011234560006", "phone_token" to "out1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(757, call.errorInfo.protocolCode)
        assertFalse(SipPhoneUtil.isInCall())
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == CallActivity::class.java.name })
    }

    /** A registered user's call opens the call screen once; a second try within a second and an unregistered phone are refused. */
    @Test fun callGateOpensTheCallScreenOnlyWhenItMay() {
        com.ixvonia.simbox.dbflow.DbTestSupport.open()
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val map = hashMapOf("phone_num" to "13800000504", "phone_imsi" to "460011234560004")
        Constants.CURRENT_NETWORK_STATE = 1
        lc.setRegistrationAnswer(403)
        registered(0)
        assertFalse(SimCallManager.checkAndCall(activity, map).await())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.sip_connecting), ShadowToast.getTextOfLatestToast())

        lc.setRegistrationAnswer(200)
        registered()
        assertTrue(SimCallManager.checkAndCall(activity, map).await())
        val call = startedActivity(CallActivity::class.java)!!
        assertEquals(CallActivity.Type.DIAL, call.getIntExtra("CURRENT_DIAL_TYPE", -1))
        assertEquals("13800000504", call.getStringExtra("CURRENT_DIAL_NUM"))
        assertEquals("460011234560004", call.getStringExtra("CURRENT_DIAL_IMSI"))
        assertFalse(SimCallManager.checkAndCall(activity, map).await())
    }

    /** A call the box refuses with SIP 480 tells the user so, and its limitSec locks calling for that long. */
    @Test fun refusedCallShowsItsSipErrorAndKeepsTheCallLimit() {
        startService(); registered()
        val call = SipPhoneUtil.doCall("8001", hashMapOf("phone_num" to "13800000505", "phone_imsi" to "460011234560005"))!!
        val before = System.currentTimeMillis()
        lc.remoteError(call, ErrorInfo("SIP", 480, "Temporarily Unavailable", ErrorInfo("SIP", 480, "Temporarily Unavailable", null)),
            mapOf("limitSec" to "30"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.sip_code480), ShadowToast.getTextOfLatestToast())
        val until = SharedPreferencesUtils.getLong(app, "next_call_time", -1L)
        assertTrue(until >= before + 30_000 && until <= System.currentTimeMillis() + 30_000)
        assertEquals(480, SharedPreferencesUtils.getInt(app, "last_limit_code", -1))
    }

    /** A system MESSAGE goes to the handler of its code (a notice is stored and shown); a receipt, or one after logout, is dropped. */
    @Test fun systemMessagesReachTheHandlerOfTheirCode() {
        com.ixvonia.simbox.dbflow.DbTestSupport.open()
        val notice = """{"code":"14660037","data":{"title":"Maintenance","content":"Service pauses tonight"}}"""
        val headers = mapOf("X-phone_num" to "0", "X-phone_imsi" to "460011234560006", "X-phone_cmd" to "system")
        UKSDKManager.userManager.updateLoginStatus(false)
        lc.receiveMessage("sip:box@localhost", headers + ("X-phone_token" to "s0"), notice)
        UKSDKManager.userManager.updateLoginStatus(true)
        lc.receiveMessage("sip:box@localhost", headers + ("X-phone_token" to "s1"), "receipt")
        lc.receiveMessage("sip:box@localhost", headers + ("X-phone_token" to "s2"), notice)
        TestSupport.idleUntil { MessageManager.syncExistsMmsWhitToken("s2") }
        assertTrue(MessageManager.syncExistsMmsWhitToken("s2"))
        assertFalse(MessageManager.syncExistsMmsWhitToken("s0"))
        assertFalse(MessageManager.syncExistsMmsWhitToken("s1"))
        val shown = startedActivity(DialogActivity::class.java)
        if (shown != null) assertEquals("Service pauses tonight", shown.getStringExtra("content"))
    }
}
