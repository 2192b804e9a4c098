package com.ixvonia.simbox.message

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.business.interception.adapter.InterceptionMessageAdapter
import com.ixvonia.simbox.business.interception.adapter.InterceptionRecordFragmentAdapter
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.DataFormatUtil
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.CallForwardActivity
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.InterceptionRecordActivity
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * What the box sends the app over SIP reaches its screen: a blocked SMS, a blocked call (dated as it
 * happened), the answer to a call-forward query, and the delivery of the firmware-update command.
 */
@RunWith(RobolectricTestRunner::class)
class BoxMessagesReachTheirScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val lc get() = LinphoneManager.getLc()!!

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    @Before fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "box-msg-phone")
    }

    @After fun tearDown() = LinphoneManager.destroy()


    /** The box sends a system MESSAGE {code, from BOX, to APP, msg, result} about card [imsi]. */
    private fun boxSystem(imsi: String, code: String, msg: Any, num: String = "0") {
        lc.receiveMessage("sip:box@localhost", mapOf("X-phone_num" to num, "X-phone_imsi" to imsi, "X-phone_cmd" to "system",
            "X-phone_token" to "t${System.nanoTime()}"),
            JSONObject().put("code", code).put("from", "BOX").put("to", "APP").put("msg", msg).put("result", "000").toString())
    }

    /** The interception records screen on page [tab] (0 SMS, 1 calls), once that page's list has [rows] rows. */
    private fun interceptionList(tab: Int, listId: Int, rows: Int): RecyclerView {
        val screen = Robolectric.buildActivity(InterceptionRecordActivity::class.java).setup().get()
        screen.findViewById<TabLayout>(R.id.tabSwitchButton).getTabAt(tab)!!.select()
        val page = (screen.findViewById<ViewPager>(R.id.viewPager).adapter as InterceptionRecordFragmentAdapter).getItem(tab)
        var list: RecyclerView? = null
        // the pager adds the page when it is laid out, as the screen draws
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            list = page.view?.findViewById(listId); list?.adapter?.itemCount == rows }
        return list!!
    }

    @Test fun blockedSmsIsListedUnderInterceptedSms() {
        val imsi = TestSupport.signInWithBoxOnSip("13900000181", "861234567890181")[0]
        for ((num, token, text) in listOf(Triple("13800000181", "blk181", "You won a prize"), Triple("anonymous", "blk185", "Call me back")))
            lc.receiveMessage("sip:box@localhost", mapOf("X-phone_num" to num, "X-phone_imsi" to imsi,
                "X-phone_cmd" to "black", "X-phone_token" to token), DataFormatUtil.str2HexStr(text))
        idleUntil { SQLite.select().from(InterceptionMessageModel::class.java).queryList().size == 2 }
        val list = interceptionList(0, R.id.recyclerInterceptionMessage, 2)
        val adapter = list.adapter as InterceptionMessageAdapter
        assertEquals(setOf("13800000181", "anonymous"), adapter.data.map { it.number }.toSet())
        // a hidden number's row reads "Unknown number" and shows its text
        val hidden = adapter.data.indexOfFirst { it.number == "anonymous" }
        val row = adapter.createViewHolder(list, adapter.getItemViewType(hidden)).also { adapter.bindViewHolder(it, hidden) }.itemView
        assertEquals(app.getString(R.string.unknown_number), row.findViewById<TextView>(R.id.tv_interception_message_item_title).text.toString())
        assertEquals("Call me back", row.findViewById<TextView>(R.id.tv_interception_message_item_content).text.toString())
    }

    @Test fun blockedCallIsDatedWhenItCame() {
        val imsi = TestSupport.signInWithBoxOnSip("13900000182", "861234567890182")[0]
        val now = System.currentTimeMillis()
        lc.receiveMessage("sip:box@localhost", mapOf("X-phone_num" to "13800000182", "X-phone_imsi" to imsi, "X-phone_cmd" to "system",
            "X-phone_token" to "bc182"), """{"code":"14000126","phone_num":"13800000182","time":"$now","phone_token":"bc182"}""")
        idleUntil { SQLite.select().from(InterceptionDialModel::class.java).queryList().isNotEmpty() }
        val list = interceptionList(1, R.id.recyclerInterceptionDial, 1)
        val adapter = list.adapter!!
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        // today shows as the time of day
        assertEquals(SimpleDateFormat("HH:mm").format(Date(now)), row.findViewById<TextView>(R.id.tv_interception_dial_item_time).text.toString())
    }

    @Test fun boxAnswerToTheForwardQueryEnablesTheRowsAndShowsTheRule() {
        val imsi = TestSupport.signInWithBoxOnSip("13900000183", "861234567890183")[0]
        val card = CardInfoManager.getCacheCards().first { it.imsi == imsi }
        val screen = Robolectric.buildActivity(CallForwardActivity::class.java, Intent(app, CallForwardActivity::class.java)
            .putExtra("imsi", imsi).putExtra("csImei", card.csImei)).setup().get()
        fun queries() = lc.sentMessages.map { JSONObject(it.text) }.filter { it.getString("code") == "11660031" }.map { it.getJSONObject("msg") }
        idleUntil { queries().size == 4 }
        // the box ran each MMI query: only "when busy" forwards, to 13900001111
        for (q in queries()) {
            boxSystem(imsi, "11660031", q.put("state", 2).put("telNumber", if (q.getString("cfType") == "1") "13900001111" else JSONObject.NULL))
        }
        val number = screen.findViewById<TextView>(R.id.tvLinkUpNumber)
        idleUntil { number.text.toString() == "13900001111" }
        assertEquals("13900001111", number.text.toString())
        assertTrue(screen.findViewById<View>(R.id.linkUp).isEnabled && screen.findViewById<View>(R.id.forwardAll).isEnabled)
        assertEquals(screen.getString(R.string.not_enabled), screen.findViewById<TextView>(R.id.tvForwardAll).text.toString())
    }

    @Test fun deliveredFirmwareUpdateShowsTheUpdateGoingOn() {
        val imei = "861234567890184"
        TestSupport.signInWithBoxOnSip("13900000184", imei)
        idleUntil { DeviceManager.syncGetDevices(imei).isNotEmpty() }
        // the box has reported a newer firmware
        DeviceManager.syncInsertOrUpdateDevice(DeviceManager.syncGetDevices(imei)[0].apply { new_version = "2.0.0" })
        val screen = Robolectric.buildActivity(FirmwareUpdateActivity::class.java,
            Intent(app, FirmwareUpdateActivity::class.java).putExtra("imei", imei)).setup().get()
        idleUntil { screen.findViewById<View>(R.id.mBtnFirmwareUpdate).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.mBtnFirmwareUpdate).performClick()
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.dialog_ok_btn) != null }
            .findViewById<View>(R.id.dialog_ok_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        lc.answerMessage(lc.sentMessages.last { it.text.contains("11660022") }, 200)
        val tip = screen.findViewById<TextView>(R.id.tvStateTip)
        idleUntil { tip.text.toString() == screen.getString(R.string.firm_version_update_downloading) }
        assertEquals(screen.getString(R.string.firm_version_update_downloading), tip.text.toString())
    }
}
