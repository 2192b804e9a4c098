package com.ixvonia.simbox.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.events.UserAgreePolicyEvent
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.state.NoCardsState
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.AccountOperateActivity
import com.ixvonia.simbox.view.activity.AppGuideActivity
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.LoginActivity
import com.ixvonia.simbox.view.activity.PersonalInfoActivity
import com.ixvonia.simbox.view.activity.SplashActivity
import com.ixvonia.simbox.view.activity.VerCodeActivity
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.fragment.DialingHistoryFragment
import com.ixvonia.simbox.view.fragment.MainHomePagerFragment
import com.ixvonia.simbox.view.fragment.MessageHistoryFragment
import com.ixvonia.simbox.view.fragment.PersonalFragmentV2
import com.ixvonia.simbox.view.fragment.SimContactFragment
import com.ixvonia.simbox.weex.module.WXOperationModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
 * The start and home, through the app's own screens: the first-run guide, the logged-in start to HomeActivity with
 * one toolbar tab per SIM of the user's box, the Me tab, the dialog host and the no-network page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    companion object {
        /** Before the app is made, so that the sdk's addresses read at its start point at the stand-in server. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.shared()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "home-test-phone")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openHome(intent: Intent = Intent()): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent.setClass(app, HomeActivity::class.java)).setup().get()
        TestSupport.idleUntil { home.findViewById<ToolBar>(R.id.mToolBar).tabStrip.tabCount == 2 }
        return home
    }

    /**
     * The app sets up the sdk at its start and waits for consent; then it opens the signed-in user's
     * database and has the SIP service started, whose readiness registers the user's SIP account; back in
     * the foreground of a session ended elsewhere it shows the logout notice.
     */
    @Test
    fun appStartAfterConsentOpensTheUserDatabaseAndRegistersSip() {
        val simbox = app as SimboxApp
        assertSame(simbox, UKSDKManager.app)
        val user = StubServer.shared().store.users[TestSupport.signIn("13900000005")]!!
        DbHelper3.getInstance("").destroy()
        SharedPreferencesUtils.putBoolean(app, StateManager.KEY_AGREE_POLICY, true)
        EventBusUtil.post(UserAgreePolicyEvent(true))
        idle()
        assertEquals(UKSDKManager.userManager.userName, DbHelper3.getInstance("not-opened").dbFlowDbManager.dbName)

        var sipService: Intent? = null
        TestSupport.idleUntil { generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == LinphoneService::class.java.name }?.also { sipService = it } != null }
        val service = Robolectric.buildService(LinphoneService::class.java, sipService).create()
        try {
            TestSupport.idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 2 }
            assertEquals(2, SipPhoneUtil.getCurrentLinphoneState())
            assertEquals(user.sipCode, LinphoneManager.getLc()!!.defaultProxyConfig.identity.userName)

            UKSDKManager.userManager.updateLoginStatus(false)
            simbox.needShowLogoutDialog = true
            Robolectric.buildActivity(Activity::class.java).setup()
            val notice = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == DialogActivity::class.java.name }
            assertEquals(DialogActivity.TYPE_LOGOUT, notice!!.getStringExtra(DialogActivity.KEY))
        } finally {
            service.destroy()
            LinphoneManager.destroy()
        }
    }

    /** Three guide pages, only the last offers the way on, which leads to the account screen. */
    @Test
    fun guidePagesEndWithTheWayToTheAccountScreen() {
        assertTrue(DataTransfer.isFistGuide())
        val guide = Robolectric.buildActivity(AppGuideActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(3, pager.adapter!!.count)
        idle()
        val shown = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.btGo) }.filter { it.visibility == View.VISIBLE }
        assertEquals(1, shown.size)
        pager.currentItem = 2
        shown[0].performClick()
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(AccountOperateActivity::class.java.name, next.component!!.className)
        assertEquals("TYPE_LOGIN_NEW", next.getStringExtra("TYPE"))
        assertFalse(DataTransfer.isFistGuide())
        assertTrue(guide.isFinishing)
    }

    /** Logged in with a two-SIM box, the start goes to HomeActivity: four tabs, one SIM tab per card. */
    @Test
    fun startOfALoggedInUserShowsHomeWithOneTabPerSim() {
        val imsis = TestSupport.signInWithBox("13900000001", "861234567890001")
        SharedPreferencesUtils.putBoolean(app, StateManager.KEY_AGREE_POLICY, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        var next: Intent? = null
        TestSupport.idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)

        val home = openHome(next!!)
        assertEquals(imsis.toSet(), home.sims.map { it.imsi }.toSet())
        val pages = home.adapter.fragments
        assertTrue(pages[0] is DialingHistoryFragment && pages[1] is SimContactFragment
            && pages[2] is MessageHistoryFragment && pages[3] is PersonalFragmentV2)

        // the second SIM tab: it becomes the current card of every home tab
        (home.findViewById<ToolBar>(R.id.mToolBar).tabStrip.getTabAt(1)!!.customView!!.parent as View).performClick()
        idle()
        assertEquals(1, home.curPagerPosition)
        assertEquals(home.sims[1].imsi, home.currentImsi)
        assertEquals(home.sims[1].imsi, (pages[0] as MainHomePagerFragment<*, *>).getCurrentFragment()?.tag)

        // the bottom bar switches the pages
        home.findViewById<IndexButtonView>(R.id.messageHistory).performClick()
        assertEquals(2, home.findViewById<ViewPager>(R.id.mainViewPager).currentItem)
        assertEquals(2, home.lastPosition)
    }

    /** Without a box: no SIM tab, the no-cards state; asking for the unavailable cards when there are none keeps the usable view. */
    @Test
    fun homeWithoutABoxShowsNoSimTabs() {
        TestSupport.signIn("13900000004")
        WXOperationModule().loginSDKSuccess()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent()).setup().get()
        TestSupport.idleUntil { StateManager.getCurrentSate() is NoCardsState }
        assertEquals(0, home.findViewById<ToolBar>(R.id.mToolBar).tabStrip.tabCount)
        assertEquals(MainHomePagerFragment.PagerStatue.STATUE_NO_DEVICE, home.pagerStatue)
        home.changeCardStatus(1)
        assertEquals(0, home.cardStatus)
        assertEquals(home.getString(R.string.divider_card_outline_none), ShadowToast.getTextOfLatestToast())
    }

    /** The Me tab shows the account, the bound box with its two cards, and opens personal info. */
    @Test
    fun meTabShowsTheAccountAndTheBoxWithItsCards() {
        TestSupport.signInWithBox("13900000002", "861234567890002")
        val home = openHome()
        home.findViewById<IndexButtonView>(R.id.personal).performClick()
        assertEquals(3, home.findViewById<ViewPager>(R.id.mainViewPager).currentItem)
        val me = home.adapter.fragments[3] as PersonalFragmentV2
        TestSupport.idleUntil { me.deviceListAdapter?.data?.size == 1 && me.cardInfoAdapter?.data?.size == 2 }
        assertEquals("861234567890002", me.deviceListAdapter!!.data[0].deviceModel.imei)
        assertEquals(2, me.cardInfoAdapter!!.data.size)
        assertEquals("+86 139****0002", me.requireView().findViewById<TextView>(R.id.tvAccountHead).text.toString())

        me.requireView().findViewById<View>(R.id.layoutHeadUser).performClick()
        assertEquals(PersonalInfoActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /** The "logged in elsewhere" notice: nothing stacks on it; re-login logs out to the login screen, the other button to a reset code. */
    @Test
    fun dialogHostLogoutNoticeEndsTheSession() {
        TestSupport.signIn("13900000003")
        val withReset = Robolectric.buildActivity(DialogActivity::class.java,
            Intent().putExtra(DialogActivity.KEY, DialogActivity.TYPE_LOGOUT)).setup()
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        assertEquals(withReset.get().getString(R.string.sip_code666), notice.findViewById<TextView>(R.id.dialog_content).text.toString())
        withReset.newIntent(Intent().putExtra(DialogActivity.KEY, DialogActivity.TYPE_NOTIFY_TWO_SIM_RULE))
        assertSame(notice, ShadowDialog.getLatestDialog())
        notice.findViewById<View>(R.id.dialog_no).performClick()
        assertFalse(UKSDKManager.getUserManager().isLoginSuccessful())
        val toCode = shadowOf(withReset.get()).nextStartedActivity
        assertEquals(VerCodeActivity::class.java.name, toCode.component!!.className)
        assertEquals("TYPE_RESET_PWD_WHEN_LOGOUT", toCode.getStringExtra("TYPE"))
        assertEquals("13900000003", toCode.getStringExtra("number"))

        val relogin = Robolectric.buildActivity(DialogActivity::class.java,
            Intent().putExtra(DialogActivity.KEY, DialogActivity.TYPE_LOGOUT)).setup().get()
        val second = ShadowDialog.getLatestDialog()
        assertEquals(relogin.getString(R.string.chongin_login), second.findViewById<TextView>(R.id.dialog_yes).text.toString())
        second.findViewById<View>(R.id.dialog_yes).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(relogin).nextStartedActivity.component!!.className)
        assertTrue(relogin.isFinishing)
    }
}
