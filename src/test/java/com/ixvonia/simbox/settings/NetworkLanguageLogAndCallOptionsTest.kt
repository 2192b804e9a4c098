package com.ixvonia.simbox.settings

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import com.ixvonia.sdk.common.network.NetworkReceiver
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.common.utils.TimberEx
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.business.uploadlog.UploadLogUtil
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.linphone.LpMainThread
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.ChannelSwitchActivity
import com.ixvonia.simbox.view.activity.DialSettingActivity
import com.ixvonia.simbox.view.activity.NetworkUnconnectedActivity
import com.ixvonia.simbox.view.activity.UserProtocolActivity
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.ExceptionView
import com.ixvonia.simbox.view.custom.ExceptionViewManager
import com.ixvonia.simbox.view.custom.ToolBar
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipFile

/**
 * Values the app keeps and the parts that read them: the network state and the offline banner, the
 * language tag and the policy page, the day's log and the log upload, the echo choice and the call,
 * the base64 switch and its screen.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkLanguageLogAndCallOptionsTest {
    companion object {
        /** Before the app starts, so that it is built with the stand-in server's address. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MMKV.initialize(app)
    }

    /** The network change reaches the banner, whose row opens the no-network page and goes once connected again. */
    @Test
    fun aLostConnectionShowsTheOfflineBannerWhichOpensTheNoNetworkPage() {
        LinphoneManager.createAndStart(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.setContentView(EmptyView(host, EmptyView.Type.EMPTY_DIALING_HISTORY))   // as the home's empty pages hold the banner
        val banner = host.findViewById<ExceptionView>(R.id.exceptionView)
        val manager = ExceptionViewManager()
        manager.onCreate()
        try {
            NetworkReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
            val row = banner.findViewById<View>(R.id.llNetworkError)
            idleUntil { row.isShown }
            assertTrue(row.isShown)
            row.performClick()
            val next = shadowOf(host).nextStartedActivity
            assertEquals(NetworkUnconnectedActivity::class.java.name, next.component!!.className)
            val page = Robolectric.buildActivity(NetworkUnconnectedActivity::class.java, next).setup().get()
            assertEquals(page.getString(R.string.unconnected_to_network_title), page.findViewById<ToolBar>(R.id.mToolBar).title)

            // connected again: the banner's row goes
            NetworkReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idleUntil { row.visibility == View.GONE }
            assertEquals(View.GONE, row.visibility)
        } finally {
            manager.onDestroy()
            LinphoneManager.destroy()
        }
    }

    @Test
    fun thePolicyOfTheEnglishAppIsSavedAndShown() {
        val screen = Robolectric.buildActivity(UserProtocolActivity::class.java).setup().get()
        val web = shadowOf(screen.findViewById<WebView>(R.id.mWebView))
        idleUntil { web.lastLoadedUrl != null }
        assertEquals("file://${app.filesDir}/us_policy.html", web.lastLoadedUrl)
    }

    @Test
    fun theDaysLogIsInTheAppLogArchive() {
        Timber.e("a line of today's log")
        TimberEx.appenderFlush(true)
        val archive = UploadLogUtil.zipAppLog("1", false, "8613800001803")
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()) + ".log"
        assertTrue(archive != null && ZipFile(archive).use { zip -> zip.getEntry(today) != null })
    }

    @Test
    fun theEchoChoiceOfTheDialSettingsReachesTheNextCall() {
        SharedPreferencesUtils.putBoolean(app, StateManager.KEY_AGREE_POLICY, true)
        LpMainThread.getInstance(app).start()
        val service = Robolectric.buildService(LinphoneService::class.java).create()
        try {
            idleUntil { LinphoneService.isReady() }
            signIn("13800001804")
            idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 2 }
            val echo = Robolectric.buildActivity(DialSettingActivity::class.java, Intent().putExtra("imsi", "460000000001804"))
                .setup().get().findViewById<Switch>(R.id.switchEchoCancel)
            assertFalse(echo.isChecked)
            echo.performClick()
            val call = SipPhoneUtil.doCall("2002", hashMapOf("phone_num" to "13800000001", "phone_imsi" to "460000000001804"))!!
            assertTrue(call.echoCancellation)
        } finally {
            service.destroy()
            LinphoneManager.destroy()
        }
    }

    @Test
    fun theBase64SwitchShowsTheSavedMediaCandidateType() {
        signIn("13800001805")
        StatisticsManager.saveMediaCandidateType("base64")
        val screen = Robolectric.buildActivity(ChannelSwitchActivity::class.java).setup().get()
        assertTrue(screen.findViewById<Switch>(R.id.rbBase64Encrypt).isChecked)
    }
}
