package com.ixvonia.simbox.calllog

import android.content.Intent
import android.database.Cursor
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageConstants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.DbTestSupport
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.RecordModel2
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.linphone.LpMainThread
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.JumpUtils
import com.ixvonia.simbox.util.PathUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.RecordingManagerActivity
import com.ixvonia.simbox.view.activity.YellowPagesNumberActivity
import com.ixvonia.simbox.view.custom.DialingPanel
import com.ixvonia.simbox.view.dialog.DialingHistoryDialog
import com.ixvonia.simbox.view.fragment.DialingHistoryFragment
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.LinphoneCall
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager
import java.io.File

/**
 * The dial pad, the in-call keypad, the call-log row written at a call's end with its duration and the
 * country of its card, and the recordings list, with the phone in the US and the box's SIMs Chinese.
 */
@RunWith(RobolectricTestRunner::class)
class CallPadAndLogTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val lc get() = LinphoneManager.getLc()!!
    private val imsi = "460011234561701"
    private var service: ServiceController<LinphoneService>? = null

    @Before fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "call-pad-test-phone")
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
    }

    @After fun tearDown() {
        service?.destroy()
        LinphoneManager.destroy()
        RxAndroidPlugins.reset() // sip() hands main-thread replies to the io threads: the next test's screens get the main thread back
    }

    /** The SIP service running and registered, the user logged in, the user's database open. */
    private fun sip() {
        DbTestSupport.open()
        LinphoneManager.createAndStart(app)
        SharedPreferencesUtils.putBoolean(app, StateManager.KEY_AGREE_POLICY, true)
        LpMainThread.getInstance(app).start()
        service = Robolectric.buildService(LinphoneService::class.java).create()
        idleUntil { LinphoneService.isReady() }
        SipPhoneUtil.setLinPhoneStatus("1001", "pw", "localhost", "5060", "TCP", "", 120)
        idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 2 }
        UKSDKManager.userManager.updateLoginStatus(true)
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
    }

    /** The box calls the app from [number] on the card; returns the call and the call screen's intent. */
    private fun incoming(number: String, token: String): Pair<LinphoneCall, Intent> {
        val call = lc.receiveCall("sip:box@localhost", mapOf("phone_num" to number, "phone_imsi" to imsi, "phone_token" to token))
        var screen: Intent? = null
        idleUntil { generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == CallActivity::class.java.name }?.also { screen = it } != null }
        return call to screen!!
    }

    private fun row(token: String): CallLogModel? =
        SQLite.select().from(CallLogModel::class.java).where(CallLogModel_Table.token.eq(token)).querySingle()

    /** On a fresh install the empty pad's call button fills in the last number dialled: there is none, so nothing. */
    @Test fun emptyDialPadCallButtonWithoutALastNumberFillsNothing() {
        TestSupport.signInWithBox("13900001701", "861234567891701")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        val pad = home.adapter.fragments[0] as DialingHistoryFragment
        idleUntil { pad.view != null }
        pad.requireView().findViewById<View>(R.id.callButton).performClick()
        assertEquals("", pad.requireView().findViewById<DialingPanel>(R.id.dialingPanel).getInputNum())
    }

    /** A dial-pad search that answers after the pad's view is gone is dropped, not shown. */
    @Test fun dialPadSearchAnsweringAfterThePadsViewIsGoneIsDropped() {
        TestSupport.signInWithBox("13900001703", "861234567891703")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        val pad = home.adapter.fragments[0] as DialingHistoryFragment
        idleUntil { pad.view != null }
        pad.queryContactsByNumber("13", pad.currentImsi)
        pad.parentFragmentManager.beginTransaction().detach(pad).commitNow()
        var done = false // the one worker answers in turn, so the pad's answer is handled before this one
        object : DialingHistoryFragment.MggAsyncQueryHandler() {
            override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) { cursor?.close(); done = true }
        }.startQuery(1, "13", imsi, false)
        idleUntil { done }
        assertTrue(done)
    }

    /** The call-log sheet blacklists a record without a country code under the country of the card's IMSI. */
    @Test fun callLogSheetBlacklistsUnderTheCountryOfTheCard() {
        TestSupport.signInWithBox("13900001706", "861234567891706")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        idleUntil { home.currentImsi.isNotEmpty() }
        var added: BlackBean? = null
        val sheet = DialingHistoryDialog(home, home.currentImsi).apply { setData(CallLogAdapter2.Data(number = "13712340001"))
            setOnBlacklistListener(object : DialingHistoryDialog.OnBlacklistListener {
                override fun onAddToBlacklist(bean: BlackBean) { added = bean }
                override fun onRemoveFromBlacklist(bean: BlackBean) {}
            }) }
        sheet.show()
        sheet.tvAddToBlack.performClick()
        assertEquals("86", added!!.countryCode)
    }

    /** A key pressed on the call screen's keypad during a connected call reaches the SIP core as DTMF. */
    @Test fun keyPressedDuringAConnectedCallIsSentAsDtmf() {
        sip()
        CardInfoModel().apply { this.imsi = this@CallPadAndLogTest.imsi; imei = "861234567891702"; sipCode = "8001"; csImei = imei }.save()
        val controller = Robolectric.buildActivity(CallActivity::class.java, Intent(app, CallActivity::class.java)
            .putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.DIAL).putExtra("CURRENT_DIAL_IMSI", imsi)
            .putExtra("CURRENT_DIAL_NUM", "13712340001")).setup()
        val screen = controller.get()
        idleUntil { lc.placedCalls.isNotEmpty() }
        lc.remoteAccept(lc.placedCalls.single())
        idleUntil { screen.status == CallActivity.Status.CONNECT }
        screen.findViewById<View>(R.id.cbKeyboard).performClick()
        val key = screen.findViewById<View>(R.id.key5).findViewById<View>(R.id.numberKey)
        key.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals("5", lc.sentDtmf)

        // the screen is off and the call page resumes twice: only one wake lock stays held
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsScreenOn(false)
        controller.pause().resume()
        val first = ShadowPowerManager.getLatestWakeLock()
        controller.pause().resume()
        assertEquals(false, first.javaClass.getMethod("isHeld").invoke(first)) // isHeld: unseen by the old class-file reading
    }

    /** An answered call's row holds how long it was connected. */
    @Test fun answeredCallsRowHoldsItsDuration() {
        sip()
        val (call, intent) = incoming("13712340001", "in1701")
        Robolectric.buildActivity(CallActivity::class.java, intent).setup().get().findViewById<View>(R.id.receive).performClick()
        idleUntil { call.state == LinphoneCall.State.StreamsRunning }
        Thread.sleep(1100)
        lc.remoteHangup(call)
        idleUntil { row("in1701") != null }
        assertEquals(3, row("in1701")!!.dialStatus)
        assertTrue(row("in1701")!!.duration >= 1000f) // in ms, as the rows format it
    }

    /** A number on a China (460) SIM is stored as a Chinese number, and 95588 then opens its yellow-pages page. */
    @Test fun numberOfAChineseSimIsStoredAsChineseAndOpensItsYellowPage() {
        sip()
        val (call, _) = incoming("95588", "in1703")
        lc.remoteHangup(call)
        idleUntil { row("in1703") != null }
        val logged = row("in1703")!!
        assertEquals("86" to "+8695588", logged.countryCode to logged.normalizedNumber)

        SimboxLanguageManager.saveUserLocale(LanguageConstants.SIMPLIFIED_CHINESE)
        val list = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        JumpUtils.setOnClickItemContactKeyisNullOrEmptyPhoneNumberInfo(list, logged.normalizedNumber, logged.number, logged.countryCode, imsi, false)
        val pages = listOf(YellowPagesNumberActivity::class.java.name, AddContactByPhoneActivity::class.java.name)
        var next: String? = null
        idleUntil { generateSequence { shadowOf(list).nextStartedActivity }.map { it.component?.className }
            .firstOrNull { it in pages }?.also { next = it } != null }
        assertEquals(YellowPagesNumberActivity::class.java.name, next)
    }

    /** The recordings list shows a recording's start time as a date. */
    @Test fun recordingsListShowsTheStartTimeAsADate() {
        DbTestSupport.open("10086")
        DbHelper3.getInstance()?.destroy()
        DbHelper3.getInstance("10086")
        RxAndroidPlugins.reset()
        val file = File(PathUtils.getExternalCallRecordPath(), "rec-1704.wav").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
        RecordModel2().apply { normalizedNumber = "+8613712340001"; this.imsi = this@CallPadAndLogTest.imsi; urlPath = file.path
            token = "r1704"; phoneNumber = "13712340001"; startTime = "1797422590223" }.save()
        val screen = Robolectric.buildActivity(RecordingManagerActivity::class.java, Intent().putExtra("imsi", imsi)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerRecord)
        idleUntil { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(TimeUtils.getDefaultFormatNoSecend().format(1797422590223L),
            list.getChildAt(0).findViewById<TextView>(R.id.tvRecordTime).text.toString())
    }
}
