package com.ixvonia.simbox.device

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.simcardnetwork.OffNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.OnNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.OnOffNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.api.SimCardNetWorkApi
import com.ixvonia.simbox.business.simcardnetwork.request.OnOffNetworkRequest
import com.ixvonia.simbox.business.simcardnetwork.response.OnOffNetWorkResponse
import com.ixvonia.simbox.business.simcardnetwork.services.SimCardNetWorkService
import com.ixvonia.simbox.TestSupport.lastToast
import com.ixvonia.simbox.TestSupport.open
import com.ixvonia.simbox.TestSupport.signInWithUserDatabase
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.stubserver.Store
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.BeginAddDeviceActivity
import com.ixvonia.simbox.view.activity.DeviceDetailsActivity
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.InputImeiBindDeviceActivity
import com.ixvonia.simbox.view.activity.MiFiDeviceSettingActivity
import com.ixvonia.simbox.view.activity.MiFiServiceActivity
import com.ixvonia.simbox.view.activity.ModifyActivity
import com.ixvonia.simbox.view.activity.PrimaryAndSecondaryCardSettingsActivity
import com.ixvonia.simbox.view.activity.SetUpDataNetworkActivity
import com.ixvonia.simbox.view.activity.SimCardSettingActivity
import com.ixvonia.simbox.view.dialog.EditCardNameDialog
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.time.Duration

/**
 * Device jobs through the app's screens against the stand-in server: bind by IMEI, device details
 * (cards, restart, unbind), names, firmware update, SIM settings and sharing, data network, offline cards,
 * the MiFi page; the device list and card states come from the server and are kept in the database.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    companion object {
        /** Started before the app, which takes the server's address when it starts. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val server get() = StubServer.shared()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        DbHelper3.getInstance("").destroy()
        // the login needs the phone's id, which Robolectric leaves unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-jobs-phone")
    }

    @After fun tearDown() { runCatching { LinphoneManager.destroy() } }

    private fun cards(imei: String): List<CardInfoModel> =
        CardInfoManager.getCacheCards().filter { it.imei == imei && it.pullOut != 1 }.sortedBy { it.slotNo }

    /** Binds [imei] for the signed-in user and waits until the box and its two cards are stored. */
    private fun bind(imei: String) {
        DeviceManager.bindDevice(imei, "8888", object : UKCallBack<BSSResult<Any>>() {})
        idleUntil { cards(imei).size == 2 && DeviceManager.getCacheDevices().any { it.imei == imei } }
        assertEquals(2, cards(imei).size)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Presses OK on the confirmation dialog showing last. */
    private fun confirm() {
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.dialog_ok_btn) != null }
        dialog.findViewById<View>(R.id.dialog_ok_btn).performClick()
        idle()
    }

    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The start screen's scan opens the scanner; a scanned box code binds the box and closes both; at the limit a non-member is told so. */
    @Test
    fun scanOnTheAddDeviceScreenBindsTheBoxAndTheLimitIsTold() {
        val userId = signInWithUserDatabase("13800000309")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val start = open(BeginAddDeviceActivity::class.java)
        start.findViewById<View>(R.id.mBtnScanQR).performClick()
        val toScan = shadowOf(start).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, toScan.component!!.className)
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java,
            toScan.putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "{\"imei\":\"861234567890309\",\"pwd\":\"8888\"}")).setup().get()
        idleUntil { start.isFinishing && scanner.isFinishing }
        assertEquals(userId, server.store.devices["861234567890309"]!!.ownerId)
        assertTrue(start.isFinishing && scanner.isFinishing)

        val limit = server.store.deviceLimit
        server.store.deviceLimit = 1
        try {
            val again = open(BeginAddDeviceActivity::class.java)
            again.mPresenter!!.onFireGlobalEvent(com.ixvonia.simbox.events.FireGlobalEvent("qrcode", mapOf<String, Any>("imei" to "861234567890310", "pwd" to "8888")))
            idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_content)?.text?.toString() == again.getString(R.string.bind_limit) }
            assertEquals(again.getString(R.string.bind_limit), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_content).text.toString())
            assertNull(server.store.devices["861234567890310"])
            assertFalse(again.isFinishing)
        } finally {
            server.store.deviceLimit = limit
        }
    }

    @Test
    fun bindByImeiStoresTheBoxAndItsCardsAndASecondBindIsRefused() {
        val userId = signInWithUserDatabase("13800000301")
        val imei = "861234567890301"
        val screen = open(InputImeiBindDeviceActivity::class.java)
        val done = screen.findViewById<View>(R.id.mBtnDone)
        screen.findViewById<EditText>(R.id.mEtBoxImei).setText(imei)
        assertFalse(done.isEnabled)
        screen.findViewById<EditText>(R.id.mEtBoxPwd).setText("8888")
        assertTrue(done.isEnabled)
        done.performClick()
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals(userId, server.store.devices[imei]!!.ownerId)
        // the device list and its cards come back from the server into the database
        idleUntil { cards(imei).size == 2 }
        assertEquals(server.store.devices[imei]!!.cards.map { it.imsi }.sorted(), cards(imei).map { it.imsi!! }.sorted())
        assertTrue(DeviceManager.containDevice(imei))

        val again = open(InputImeiBindDeviceActivity::class.java)
        again.findViewById<EditText>(R.id.mEtBoxImei).setText(imei)
        again.findViewById<EditText>(R.id.mEtBoxPwd).setText("8888")
        again.findViewById<View>(R.id.mBtnDone).performClick()
        idleUntil { lastToast() == again.getString(R.string.device_exist) }
        assertEquals(again.getString(R.string.device_exist), lastToast())
        assertFalse(again.isFinishing)
    }

    @Test
    fun deviceDetailsShowCardsRestartTheBoxAndUnbindIt() {
        signInWithUserDatabase("13800000302")
        val imei = "861234567890302"
        bind(imei)
        val details = open(DeviceDetailsActivity::class.java, "imei" to imei, "connectStatus" to "1")
        idleUntil { details.simCards.size == 2 }
        assertEquals(2, details.simCards.size)
        assertEquals(imei, details.findViewById<TextView>(R.id.tvDeviceImei).text.toString())
        // no service bought for the box
        assertEquals(details.getString(R.string.not_buy), details.findViewById<TextView>(R.id.tvValidPeriod).text.toString())

        details.findViewById<View>(R.id.llDeviceRestart).performClick()
        confirm()
        idleUntil { server.store.devices[imei]!!.commands.isNotEmpty() }
        assertEquals("8", server.store.devices[imei]!!.commands.single()["cmd"])

        details.findViewById<View>(R.id.unbindDevice).performClick()
        confirm()
        idleUntil { details.isFinishing && DeviceManager.getCacheDevices().none { it.imei == imei } }
        assertNull(server.store.devices[imei])
        assertTrue(details.isFinishing)
        assertFalse(DeviceManager.containDevice(imei))
    }

    @Test
    fun deviceAndSimCardNamesAreSavedAtTheServer() {
        signInWithUserDatabase("13800000303")
        val imei = "861234567890303"
        bind(imei)
        val modify = open(ModifyActivity::class.java, ModifyActivity.TYPE to ModifyActivity.TYPE_MODIFY_DEVICE_NAME,
            "imei" to imei, "deviceName" to server.store.devices[imei]!!.deviceName)
        val field = modify.findViewById<EditText>(R.id.mEtBoxName)
        val confirmTitle = findText(modify.window.decorView, modify.getString(R.string.confirm))!!
        field.setText("abc")
        confirmTitle.performClick()
        assertEquals(modify.getString(R.string.edit_device_name_limit_tip), lastToast())
        field.setText("Living room")
        confirmTitle.performClick()
        idleUntil { modify.isFinishing }
        assertEquals("Living room", server.store.devices[imei]!!.deviceName)
        assertEquals(Activity.RESULT_OK, shadowOf(modify).resultCode)
        assertEquals("Living room", shadowOf(modify).resultIntent.getStringExtra("deviceName"))

        // the SIM card name and number from the home tab's dialog
        val imsi = cards(imei)[0].imsi!!
        val dialog = EditCardNameDialog(modify, "", "")
        dialog.show(imei, imsi)
        dialog.edCardName.setText("Work SIM")
        dialog.edCardPhone.setText("13900000303")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idleUntil { cards(imei).any { it.imsi == imsi && it.cardName == "Work SIM" } }
        val card = server.store.devices[imei]!!.cards.first { it.imsi == imsi }
        assertEquals("Work SIM", card.cardName)
        assertEquals("13900000303", card.phone)
        assertEquals("13900000303", cards(imei).first { it.imsi == imsi }.phone)
    }

    @Test
    fun firmwareUpdateIsSentToTheBoxAndFailsWhenItDoesNotAnswer() {
        signInWithUserDatabase("13800000304")
        val imei = "861234567890304"
        bind(imei)
        LinphoneManager.createAndStart(app)
        SipPhoneUtil.setLinPhoneStatus("1001", "pw", "localhost", "5060", "UDP", "", 120)
        // the box has reported a newer firmware
        val device = DeviceManager.syncGetDevices(imei)[0]
        device.new_version = "2.0.0"
        DeviceManager.syncInsertOrUpdateDevice(device)

        val screen = open(FirmwareUpdateActivity::class.java, "imei" to imei)
        idleUntil { screen.findViewById<View>(R.id.mBtnFirmwareUpdate).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.mBtnFirmwareUpdate).performClick()
        confirm()
        val sent = LinphoneManager.getLc()!!.sentMessages.last()
        assertTrue(sent.text.contains("11660022"))
        assertTrue(sent.text.contains(imei))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertEquals(screen.getString(R.string.firm_version_update_failure), lastToast())
        assertFalse(DeviceManager.syncGetDevices(imei)[0].update_status == "2")
    }

    @Test
    fun trafficShareIsKeptByTheServerAndBlocksUnbinding() {
        signInWithUserDatabase("13800000305")
        val imei = "861234567890305"
        bind(imei)
        val card = cards(imei)[0]
        val settings = open(SimCardSettingActivity::class.java, "cardInfo" to card)
        settings.mPresenter!!.trafficShareOn(imei, card.imsi, "8613800000399")
        idleUntil { lastToast() == settings.getString(R.string.traffic_share_on_success) }
        val stored = server.store.devices[imei]!!.cards.first { it.imsi == card.imsi }
        assertEquals(1, stored.trafficShare)
        assertEquals("8613800000399", stored.receiverAppAccount)

        var refused: String? = null
        DeviceManager.unBindDevice(imei, object : UKCallBack<BSSResult<Any>>() {
            override fun onError(code: String, message: String) { refused = code }
        })
        idleUntil { refused != null }
        assertEquals("03210144", refused)
        assertTrue(server.store.devices.containsKey(imei))

        // the screen takes the card as the server reports it, waiting for the receiver: its share entry ends the share
        idleUntil { settings.cardInfo?.receiverAppAccount == "8613800000399" }
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.llEndShare).visibility)
        settings.findViewById<View>(R.id.shareCardSetting).performClick()
        confirm()
        idleUntil { settings.isFinishing }
        assertEquals(0, stored.trafficShare)
    }

    /** A SIM card's own switch turns it off and on at the server; a third card of a three-SIM box is refused. */
    @Test
    fun simCardSwitchTurnsTheCardOffAndOnAtTheServerAndRefusesAThird() {
        signInWithUserDatabase("13800000311")
        val imei = "861234567890311"
        bind(imei)
        val box = server.store.devices[imei]!!
        box.cards.add(Store.Card().apply { imsi = "460030000000311"; this.imei = imei; slotNo = "2"; sipCode = "8000000311" })
        DeviceManager.queryDeviceDelay("test", 0)
        idleUntil { cards(imei).size == 3 }
        CardInfoManager.onOffImsi(imei, box.cards.take(2).map { it.imsi }.toMutableList(), mutableListOf())
        idleUntil { cards(imei).count { it.isEnabled } == 2 }

        val switch = open(SimCardSettingActivity::class.java, "cardInfo" to cards(imei)[0]).findViewById<CompoundButton>(R.id.swtBtnCardEnable)
        idleUntil { switch.isChecked }
        switch.performClick()
        idleUntil { box.cards[0].csImei.isEmpty() && !cards(imei)[0].isEnabled }
        assertEquals("", box.cards[0].csImei)
        switch.performClick()
        idleUntil { box.cards[0].csImei.isNotEmpty() && cards(imei)[0].isEnabled }
        assertTrue(box.cards[0].csImei.isNotEmpty())

        val third = open(SimCardSettingActivity::class.java, "cardInfo" to cards(imei)[2])
        val thirdSwitch = third.findViewById<CompoundButton>(R.id.swtBtnCardEnable)
        thirdSwitch.performClick()
        idleUntil { lastToast() == third.getString(R.string.device_details_sim_setting_limit) }
        assertEquals(third.getString(R.string.device_details_sim_setting_limit), lastToast())
        assertFalse(thirdSwitch.isChecked)
        assertEquals("", box.cards[2].csImei)
    }

    @Test
    fun mobileDataNeedsAnEnabledCardAndIsSwitchedOnAtTheServer() {
        signInWithUserDatabase("13800000306")
        val imei = "861234567890306"
        bind(imei)
        val screen = open(SetUpDataNetworkActivity::class.java, "imei" to imei)
        idleUntil { screen.mSwitchActuonEnable }
        screen.findViewById<View>(R.id.llMobileNetwork).performClick()
        idleUntil { lastToast() == screen.getString(R.string.no_card_online) }
        assertEquals(screen.getString(R.string.no_card_online), lastToast())

        // switch the first card on for this phone, then data
        val imsi = cards(imei)[0].imsi!!
        CardInfoManager.onOffImsi(imei, mutableListOf(imsi), mutableListOf())
        idleUntil { cards(imei).any { it.imsi == imsi && !it.csImei.isNullOrEmpty() } }
        idleUntil { screen.mSwitchActuonEnable }
        screen.findViewById<View>(R.id.llMobileNetwork).performClick()
        idleUntil { server.store.devices[imei]!!.cards.first { it.imsi == imsi }.networkStatus == 1 }
        assertEquals(listOf(1, 0), server.store.devices[imei]!!.cards.sortedBy { it.slotNo }.map { it.networkStatus })
    }

    /** Data switched on with a failing card query fails to its subscriber, not out of subscribe. */
    @Test
    fun dataSwitchOnReportsADatabaseFaultToItsSubscriber() {
        signInWithUserDatabase("13800000312")
        OnNetWorkObservable("861234567890312", "SELECT [imsi] FROM [noSuchTable]").test().assertError(SQLiteException::class.java)
    }

    /** Disposing a card network switch (the screen closes) before the server answers cancels its request. */
    @Test
    fun disposedNetworkSwitchCancelsItsRequest() {
        signInWithUserDatabase("13800000313")
        val imei = "861234567890313"
        CardInfoModel().apply { imsi = "460030000000313"; this.imei = imei }.save()
        val answer = PublishSubject.create<TssResult<OnOffNetWorkResponse>>()
        val api = SimCardNetWorkService.api
        SimCardNetWorkService.api = object : SimCardNetWorkApi by api {
            override fun onOffNetwork(body: OnOffNetworkRequest): Observable<TssResult<OnOffNetWorkResponse>> = answer
        }
        try {
            OnOffNetWorkObservable(imei, "460030000000313").test().dispose()
            OnNetWorkObservable(imei, "SELECT '460030000000313' AS [imsi]").test().dispose()
            OffNetWorkObservable(imei, "SELECT '460030000000313' AS [imsi]").test().dispose()
            assertFalse(answer.hasObservers())
        } finally {
            SimCardNetWorkService.api = api
        }
    }

    @Test
    fun cardsOfAnUnboundBoxAreOfflineAndCanBeDeleted() {
        signInWithUserDatabase("13800000307")
        val imei = "861234567890307"
        bind(imei)
        val imsis = cards(imei).map { it.imsi }
        var unbound = false
        DeviceManager.unBindDevice(imei, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) { unbound = true }
        })
        idleUntil { unbound && CardInfoManager.getOffLineImsis().containsAll(imsis) }
        val screen = open(PrimaryAndSecondaryCardSettingsActivity::class.java)
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        screen.onClick(0)
        screen.rxDialogSureCancel!!.sureView!!.performClick()
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun miFiPageShowsTheBoxOffersItsServiceAndUnbindsIt() {
        signInWithUserDatabase("13800000308")
        val imei = "861234567890308"
        bind(imei)
        server.store.devices[imei]!!.deviceType = "MIFI"
        DeviceManager.queryDeviceDelay("test", 0)
        idleUntil { DeviceManager.getCacheDevices().any { it.imei == imei && it.deviceType == "MIFI" } }
        assertEquals(listOf(imei), DeviceManager.getMiFiDeviceImeiList())

        val page = open(MiFiDeviceSettingActivity::class.java, "imei" to imei, "connectStatus" to "1")
        idleUntil { page.findViewById<TextView>(R.id.tvDeviceImei).text.toString() == imei }
        assertEquals(imei, page.findViewById<TextView>(R.id.tvDeviceImei).text.toString())
        page.findViewById<View>(R.id.Purchase).performClick()
        assertEquals(MiFiServiceActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        page.findViewById<View>(R.id.unbindDevice).performClick()
        confirm()
        idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
        assertNull(server.store.devices[imei])
    }
}
