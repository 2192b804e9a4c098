package com.ixvonia.simbox.service

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.HeaderViewListAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.TestSupport.lastToast
import com.ixvonia.simbox.TestSupport.open
import com.ixvonia.simbox.TestSupport.signInWithUserDatabase
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.view.activity.DevicePackagePayActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MiFiServiceActivity
import com.ixvonia.simbox.view.activity.SimboxServiceActivity
import com.ixvonia.simbox.view.activity.VoicePackagePayActivity
import com.ixvonia.simbox.view.fragment.PersonalFragmentV2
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

/**
 * Purchases from the app's screens against the stand-in server, where nothing is paid: each buy opens
 * the pay dialog and the chosen method ends in the screen's not-paid handling (balance 0 refused, wallets
 * refused), with no order paid. A box code scanned from home binds the box, counted on the Me tab.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    companion object {
        /** Started before the app, which takes the server's address when it starts. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val server get() = StubServer.shared()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        DbHelper3.getInstance("").destroy()
        // the login needs the phone's id, which Robolectric leaves unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "purchase-phone")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The showing dialog that has the view [id]. */
    private fun dialogWith(id: Int): Dialog {
        idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }

    /** In the pay dialog: picks the method row [row] (null keeps the preselected balance) and pays. */
    private fun payWith(row: Int?) {
        val dialog = dialogWith(R.id.btPay)
        row?.let { dialog.findViewById<View>(it).performClick() }
        dialog.findViewById<View>(R.id.btPay).performClick()
        if (row == null) dialogWith(R.id.btReport).findViewById<View>(R.id.btReport).performClick()
    }

    private fun noDialogShowing() = ShadowDialog.getShownDialogs().none { it.isShowing }

    /** The orders the server holds for the user: amount and paid flag. */
    private fun orders(userId: String) = server.store.list<Map<String, Any>>(userId, "orders").map { it["amount"] to it["paid"] }

    @Test
    fun boxServiceBalancePaymentIsRefusedForAPriceTheBalanceDoesNotCover() {
        val userId = signInWithUserDatabase("13800002001")
        val imei = "861234567892001"
        DeviceManager.bindDevice(imei, "8888", object : UKCallBack<BSSResult<Any>>() {})
        idleUntil { DeviceManager.containDevice(imei) }
        val screen = open(SimboxServiceActivity::class.java, "imei" to imei)
        val list = screen.findViewById<ListView>(R.id.listView)
        idleUntil { list.adapter.count > 2 }
        val goods = (list.adapter as HeaderViewListAdapter).wrappedAdapter as SimboxServiceActivity.SimboxServiceAdapter
        val year = goods.getData().first { it.goodsId == "1001" }
        goods.onItemClick(year, goods.getData().indexOf(year))
        screen.footView!!.findViewById<View>(R.id.btBuy).performClick()
        payWith(null)
        idleUntil { lastToast() == "Insufficient balance" }
        assertEquals("Insufficient balance", lastToast())
        assertTrue(noDialogShowing())
        assertTrue(orders(userId).isEmpty())
    }

    @Test
    fun miFiAlipayPaymentIsRefusedAndItsOrderStaysUnpaid() {
        val userId = signInWithUserDatabase("13800002002")
        com.tencent.mmkv.MMKV.initialize(app) // as the app's start after consent does; the page keeps its flags there
        val screen = open(MiFiServiceActivity::class.java)
        // the page shows its loading view until the goods arrive
        idleUntil { idle(); screen.findViewById<RecyclerView>(R.id.mRecyclerView)?.childCount == 1 }
        screen.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0).performClick()
        screen.findViewById<View>(R.id.mBtnPay).performClick()
        payWith(R.id.layoutPayAli)
        idleUntil { lastToast() == "Payment is not available" }
        assertEquals("Payment is not available", lastToast())
        assertTrue(noDialogShowing())
        assertEquals(listOf("2999" to false), orders(userId))
        assertFalse(MiFiManager.getHasMiFiService())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun vipPaypalPaymentIsRefusedAndItsOrderHasTheVipPrice() {
        val userId = signInWithUserDatabase("13800002003")
        val buy = open(VoicePackagePayActivity::class.java, "imei" to "", "type" to "VIP")
        val prices = buy.findViewById<LinearLayout>(R.id.llPrice)
        idleUntil { prices.childCount == 1 }
        buy.findViewById<View>(R.id.tvPay).performClick()
        payWith(R.id.layoutPayPaypal)
        idleUntil { lastToast() == "Payment is not available" }
        assertEquals("Payment is not available", lastToast())
        assertFalse(buy.mLoadIngDialog!!.isShowing)
        assertEquals(listOf("999" to false), orders(userId))
        assertNull(shadowOf(buy).nextStartedActivity)
        assertFalse(buy.isFinishing)
    }

    @Test
    fun devicePackageBalancePaymentIsRefused() {
        val userId = signInWithUserDatabase("13800002004")
        val buy = open(DevicePackagePayActivity::class.java, "imei" to "")
        val prices = buy.findViewById<LinearLayout>(R.id.llPrice)
        idleUntil { prices.childCount == 1 }
        buy.findViewById<View>(R.id.tvPay).performClick()
        payWith(null)
        idleUntil { lastToast() == buy.getString(R.string.get_package_fail) }
        assertEquals(buy.getString(R.string.get_package_fail), lastToast())
        assertTrue(noDialogShowing())
        assertTrue(orders(userId).isEmpty())
        assertNull(shadowOf(buy).nextStartedActivity)
    }

    @Test
    fun boxCodeScannedFromHomeBindsTheBoxAndTheMeTabCountsIt() {
        val userId = signInWithUserDatabase("13800002005")
        val imei = "861234567892005"
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        home.findViewById<View>(R.id.personal).performClick()
        val me = home.adapter.fragments[3] as PersonalFragmentV2
        idleUntil { me.view?.findViewById<View>(R.id.llEmptyDevice)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, me.requireView().findViewById<View>(R.id.menuMemberHome).visibility)
        me.requireView().findViewById<View>(R.id.bindDevice).performClick()
        val toScan = shadowOf(home).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, toScan.component!!.className)
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java,
            toScan.putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "{\"imei\":\"$imei\",\"pwd\":\"8888\"}")).setup().get()
        idleUntil { server.store.devices[imei] != null && scanner.isFinishing }
        assertEquals(userId, server.store.devices[imei]!!.ownerId)
        assertTrue(scanner.isFinishing)
        val count = me.requireView().findViewById<TextView>(R.id.tvBindDeviceNum)
        idleUntil { count.text.toString() == home.getString(R.string.bind_device_count, 1) }
        assertEquals(home.getString(R.string.bind_device_count, 1), count.text.toString())
    }
}
