package com.ixvonia.simbox.service

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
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
import com.ixvonia.simbox.business.payment.util.PayUtil
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.service.SubscriptionService
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.trafficshare.bean.DeviceProfessionState
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.DataTrafficShareActivity
import com.ixvonia.simbox.view.activity.FAQActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MemberHomeActivity
import com.ixvonia.simbox.view.activity.MiFiServiceActivity
import com.ixvonia.simbox.view.activity.SimboxServiceActivity
import com.ixvonia.simbox.view.activity.SubscriptionActiveActivity
import com.ixvonia.simbox.view.activity.UserServiceActivity
import com.ixvonia.simbox.view.activity.UserServiceFrontActivity
import com.ixvonia.simbox.view.activity.VoicePackageExpenseRecordActivity
import com.ixvonia.simbox.view.activity.VoicePackagePayActivity
import com.ixvonia.simbox.view.fragment.PersonalFragmentV2
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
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
import org.robolectric.shadows.ShadowToast

/**
 * Services against the stand-in server, where nothing is ever paid: the purchase screen lists the
 * box's packages, activation of an unpaid package is refused, the member centre shows a non-member and
 * buying grants nothing, expense records page, the traffic-share page binds a box, an unsubscribed box
 * keeps its not-bought state; the Me tab shows the server's banners.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceJobsTest {
    companion object {
        /** Started before the app, which takes the server's address when it starts. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val server get() = StubServer.shared()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        DbHelper3.getInstance("").destroy()
        // the login needs the phone's id, which Robolectric leaves unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "service-jobs-phone")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun bind(imei: String) {
        DeviceManager.bindDevice(imei, "8888", object : UKCallBack<BSSResult<Any>>() {})
        idleUntil { DeviceManager.getCacheDevices().any { it.imei == imei } && CardInfoManager.getCacheCards().count { it.imei == imei } == 2 }
        assertTrue(DeviceManager.containDevice(imei))
    }

    /** A package row of the local subscription table, as the app stores the server's list. */
    private fun storePackage(imei: String, id: String, state: String) {
        val cv = ContentValues()
        mapOf("orderRelationId" to id, "goodsId" to "1001", "goodsName" to "SIM box service, 1 year", "goodsCode" to "SIMBOX_YEAR",
            "state" to state, "imei" to imei, "createDate" to "1700000000000", "effectiveDate" to "1700000000000",
            "expiryDate" to "1731536000000", "deviceType" to "SIMBOX", "attrMap" to "{}").forEach { (k, v) -> cv.put(k, v) }
        DbHelper3.getInstance().databaseWrapper.insertWithOnConflict("subscription", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        UserSubscriptionUtil.refreshAllBoxServiceState()
    }

    /** The box packages bought at the server, stored in the local table as the app does. */
    private fun loadServices() {
        var done = false
        SubscriptionService.queryUserServicesAndSave(object : Observer<List<QueryMemberShipVo>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: List<QueryMemberShipVo>) { done = true }
            override fun onError(e: Throwable) { done = true }
            override fun onComplete() {}
        })
        idleUntil { done }
    }

    private fun state(imei: String): Int {
        var s: Int? = null
        UserSubscriptionUtil.checkBoxSubscriptionStateByImeiObservable(imei).subscribe { s = it }
        return s!!
    }

    @Test
    fun purchaseScreenListsTheBoxPackagesAndBuyingGrantsNothing() {
        signInWithUserDatabase("13800000901")
        val imei = "861234567890901"
        bind(imei)
        val screen = open(SimboxServiceActivity::class.java, "imei" to imei, "from" to "DeviceDetailsActivity")
        val list = screen.findViewById<ListView>(R.id.listView)
        idleUntil { list.adapter.count > 2 }
        val goods = (list.adapter as HeaderViewListAdapter).wrappedAdapter as SimboxServiceActivity.SimboxServiceAdapter
        assertTrue(goods.getData().any { it.goodsId == "1001" && it.state == UserSubscriptionUtil.ViewGoodsSate.notBuy })
        assertEquals(screen.getString(R.string.not_buy), screen.findViewById<TextView>(R.id.tvValidPeriod).text.toString())

        val year = goods.getData().first { it.goodsId == "1001" }
        goods.onItemClick(year, goods.getData().indexOf(year))
        screen.footView!!.findViewById<View>(R.id.btBuy).performClick()
        idleUntil { screen.mPresenter!!.goodsVo != null }
        assertEquals("1001", screen.mPresenter!!.goodsVo!!.goodsId)
        // no payment happened: the server still lists nothing bought for the box
        loadServices()
        assertEquals(UserSubscriptionUtil.SubscriptionSate.NOT_BUY, state(imei))
        assertTrue(server.store.list<Any>(server.store.userByAccount("86", "13800000901").userId, "orders").isEmpty())
    }

    @Test
    fun activatingAnUnpaidPackageIsRefusedAndItStaysNotActivated() {
        signInWithUserDatabase("13800000902")
        val imei = "861234567890902"
        bind(imei)
        storePackage(imei, "OR902", "NOT_ACTIVATED")
        assertEquals(UserSubscriptionUtil.SubscriptionSate.NO_VALID_HAS_NOT_AVTIVATED, state(imei))

        val screen = open(SubscriptionActiveActivity::class.java, "imei" to imei)
        val header = screen.findViewById<TextView>(R.id.tv_active_list_header)
        idleUntil { header.text.toString() == screen.getString(R.string.not_activated) }
        assertEquals(screen.getString(R.string.not_activated), header.text.toString())

        val item = QueryMemberShipVo()
        item.orderRelationId = "OR902"
        item.goodsName = "SIM box service, 1 year"
        screen.mPresenter!!.activePackage(item)
        idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.btActive) != null } }
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btActive) != null }
            .findViewById<View>(R.id.btActive).performClick()
        idleUntil { lastToast() == "No paid package to activate" }
        assertEquals("No paid package to activate", lastToast())
        assertEquals(UserSubscriptionUtil.SubscriptionSate.NO_VALID_HAS_NOT_AVTIVATED, state(imei))
    }

    @Test
    fun memberCentreShowsANonMemberAndBuyingVipGrantsNothing() {
        signInWithUserDatabase("13800000903")
        val home = open(MemberHomeActivity::class.java)
        val pay = home.findViewById<TextView>(R.id.tvPay)
        idleUntil { pay.text.toString() == home.getString(R.string.join_vip) }
        assertEquals(home.getString(R.string.normal_member_type), home.findViewById<TextView>(R.id.tvMemberType).text.toString())
        assertTrue(home.findViewById<TextView>(R.id.tvNickName).text.toString().endsWith("****0903"))
        pay.performClick()
        val toPay = shadowOf(home).nextStartedActivity
        assertEquals(VoicePackagePayActivity::class.java.name, toPay.component!!.className)
        assertEquals("VIP", toPay.getStringExtra("type"))

        val buy = Robolectric.buildActivity(VoicePackagePayActivity::class.java, toPay).setup().get()
        val prices = buy.findViewById<LinearLayout>(R.id.llPrice)
        idleUntil { prices.childCount == 1 }
        assertEquals("VIP, 1 month", prices.getChildAt(0).findViewById<TextView>(R.id.tv1).text.toString())
        val payButton = buy.findViewById<TextView>(R.id.tvPay)
        assertTrue(payButton.isEnabled)
        payButton.performClick()
        idleUntil { !buy.mLoadIngDialog!!.isShowing }
        // nothing was paid: no success, no member centre, and the server still has no member
        assertNull(shadowOf(buy).nextStartedActivity)
        assertFalse(buy.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast()?.toString() != buy.getString(R.string.pay_success))
        val again = open(MemberHomeActivity::class.java)
        idleUntil { again.findViewById<TextView>(R.id.tvPay).text.toString() == again.getString(R.string.join_vip) }
        assertEquals(again.getString(R.string.join_vip), again.findViewById<TextView>(R.id.tvPay).text.toString())

        // each payment service answers unpaid: the order is refused before any SDK is started
        val vo = UserSubscriptionUtil.ViewGoodsVo(goodsId = "2001", goodsName = "VIP, 1 month")
        for (method in listOf("ALIPAY", "WEIXIN", "PAYPAL")) {
            var started = false
            var failed: Throwable? = null
            var paid: Boolean? = null
            PayUtil.pay(buy, method, "", vo, object : PayUtil.IPrePayListener { override fun onPrePay() { started = true } })
                .subscribe({ paid = it }, { failed = it })
            idleUntil { failed != null || paid != null }
            assertNull(method, paid)
            assertEquals(method, "Payment is not available", failed!!.message)
            assertFalse(method, started)
        }
    }

    /** A PayPal currency answer without its type: the order is made in the default currency, and only the unpaid credential refuses it. */
    @Test
    fun paypalOrderWithoutACurrencyTypeTakesTheDefaultCurrency() {
        val userId = signInWithUserDatabase("13800000910")
        server.open("/paypal/GetPaypalCurrencyType") { mapOf<String, Any>() }
        try {
            var failed: Throwable? = null
            val vo = UserSubscriptionUtil.ViewGoodsVo(goodsId = "1001", goodsName = "SIM box service, 1 year")
            PayUtil.pay(Robolectric.buildActivity(Activity::class.java).get(), "PAYPAL", "", vo,
                object : PayUtil.IPrePayListener { override fun onPrePay() {} }).subscribe({}, { failed = it })
            idleUntil { failed != null }
            assertEquals("Payment is not available", failed!!.message)
            assertEquals("CNY", server.store.list<Map<String, Any>>(userId, "orders").single()["currencyType"])
        } finally {
            server.open("/paypal/GetPaypalCurrencyType") { mapOf("currencyType" to "USD") }
        }
    }

    /** "My service" counts the boxes and opens the list, which shows each box's service from the server and opens its purchase screen. */
    @Test
    fun myServicesListTheBoxWithItsServiceAndOpenItsPurchase() {
        signInWithUserDatabase("13800000908")
        val imei = "861234567890908"
        bind(imei)
        loadServices()
        val front = open(UserServiceFrontActivity::class.java)
        val count = front.findViewById<TextView>(R.id.tvDeviceCount)
        idleUntil { count.text.toString() == "1" }
        assertEquals("1", count.text.toString())
        front.findViewById<View>(R.id.llSubscription).performClick()
        val toList = shadowOf(front).nextStartedActivity
        assertEquals(UserServiceActivity::class.java.name, toList.component!!.className)

        val list = Robolectric.buildActivity(UserServiceActivity::class.java, toList).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvSimBox)
        idleUntil { idle(); rows.childCount == 1 }
        assertEquals(listOf(imei), list.adapter!!.data.map { it.imei })
        val row = rows.getChildAt(0)
        assertEquals(list.getString(R.string.not_buy), row.findViewById<TextView>(R.id.tvService).text.toString())
        row.performClick()
        var next: Intent? = null
        idleUntil { shadowOf(list).nextStartedActivity?.also { next = it } != null }
        assertEquals(SimboxServiceActivity::class.java.name, next!!.component!!.className)
        assertEquals(imei, next!!.getStringExtra("imei"))
    }

    /** The MiFi packages come from the server with nothing bought; picking one prices it and enables pay, which buys nothing. */
    @Test
    fun miFiServiceListsItsPackagesAndBuyingGrantsNothing() {
        signInWithUserDatabase("13800000909")
        com.tencent.mmkv.MMKV.initialize(app) // as the app's start after consent does; the page keeps its flags there
        val screen = open(MiFiServiceActivity::class.java)
        // the page shows its loading view until the goods arrive
        idleUntil { idle(); screen.findViewById<RecyclerView>(R.id.mRecyclerView)?.childCount == 1 }
        val goods = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(listOf("MIFI"), screen.mPresenter!!.mData.map { it.deviceType })
        assertEquals(screen.getString(R.string.not_buy), screen.findViewById<TextView>(R.id.mTvValidPeriod).text.toString())
        val pay = screen.findViewById<Button>(R.id.mBtnPay)
        assertFalse(pay.isEnabled)
        goods.getChildAt(0).performClick()
        assertTrue(pay.isEnabled)
        assertEquals("29.99", screen.findViewById<TextView>(R.id.mTvLost).text.toString())
        assertEquals("USD", screen.findViewById<TextView>(R.id.mTvMoneyCy).text.toString())

        pay.performClick()
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("1001", screen.mPresenter!!.mGoodsVo!!.goodsId)
        assertFalse(MiFiManager.getHasMiFiService())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun expenseRecordsComeInPages() {
        val userId = signInWithUserDatabase("13800000904")
        val records = server.store.list<Any>(userId, "expenses")
        for (i in 1..12) records.add(mapOf("goodsName" to "VIP $i", "actualAmount" to 999.0, "payCurrencyType" to "USD",
            "createDate" to "2026-01-%02d".format(i), "effectiveDate" to "2026-01-%02d".format(i), "expirationDate" to "2026-02-%02d".format(i)))
        val screen = open(VoicePackageExpenseRecordActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvExpenseRecord)
        idleUntil { list.adapter!!.itemCount >= 10 }
        assertEquals(10, list.adapter!!.itemCount)
        screen.mPresenter!!.getRecords(false)
        idleUntil { list.adapter!!.itemCount == 12 }
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun trafficSharePageCarriesTheLoginAndBindsAScannedBox() {
        val userId = signInWithUserDatabase("13800000905")
        val controller = Robolectric.buildActivity(DataTrafficShareActivity::class.java).setup()
        val page = controller.get()
        val url = Constants.environment.dataTrafficShareUrl
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(url).contains("pss_mobile_userId=$userId"))

        // the page's scan hands the box code back as the "qrcode" event
        EventBusUtil.post(FireGlobalEvent("qrcode", mapOf<String, Any>("imei" to "861234567890905", "pwd" to "8888")))
        idleUntil { server.store.devices["861234567890905"] != null }
        assertEquals(userId, server.store.devices["861234567890905"]!!.ownerId)
        controller.pause().stop().destroy() // closing the page releases its web view
    }

    @Test
    fun boxWithoutAValidSubscriptionIsNotServed() {
        signInWithUserDatabase("13800000906")
        val imei = "861234567890906"
        bind(imei)
        loadServices()
        assertEquals(UserSubscriptionUtil.SubscriptionSate.NOT_BUY, state(imei))
        assertFalse(UserSubscriptionUtil.isForeverService(imei))

        // a package that has run out: the box counts as used up and expired
        storePackage(imei, "OR906", "INVALID")
        assertEquals(UserSubscriptionUtil.SubscriptionSate.NO_VALID_HAS_USED, state(imei))
        assertEquals(DeviceProfessionState.ServiceExpires, DeviceManager.getDeviceProfessionState(DeviceManager.queryDeviceStateModel2(imei)))
    }

    @Test
    fun meTabShowsTheServerBannersAndOpensTheirLink() {
        signInWithUserDatabase("13800000907")
        server.store.list<Any>("", "banners").add(mapOf("id" to 1, "res_uri" to "file:///banner1.png", "link_to" to "https://offer.example/vip",
            "sequence" to 1, "status" to 1, "act_code" to "VIP", "channel_code" to "APP", "lang" to "EN", "mvno_code" to "",
            "org_code" to "GlocalMeCNORG", "position_code" to "PERSONAL", "region_code" to "CN"))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        home.findViewById<View>(R.id.personal).performClick()
        val me = home.adapter.fragments[3] as PersonalFragmentV2
        idleUntil { me.view?.findViewById<View>(R.id.banner_ad_layout)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, me.requireView().findViewById<View>(R.id.banner_ad_layout).visibility)
        val pages = me.requireView().findViewById<ViewGroup>(R.id.personal_banner)
        idleUntil { findImage(pages) != null }
        findImage(pages)!!.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(FAQActivity::class.java.name, next.component!!.className)
        assertEquals("https://offer.example/vip", next.getStringExtra("banner_ad_url"))
    }

    private fun findImage(v: View): View? {
        if (v is android.widget.ImageView && v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findImage(v.getChildAt(i))?.let { return it }
        return null
    }
}
