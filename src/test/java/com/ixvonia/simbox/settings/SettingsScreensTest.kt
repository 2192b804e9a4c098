package com.ixvonia.simbox.settings

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixvonia.simbox.Host
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.await
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.TestSupport.server
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.TestSupport.signInWithBox
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.callquality.CallQualityAssessmentManager
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRequest
import com.ixvonia.simbox.business.linphone.LinPhoneChannelManager
import com.ixvonia.simbox.business.linphone.LinphoneVoiceManager
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.Environment
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.EchoCancelUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.AboutUsActivity
import com.ixvonia.simbox.view.activity.CallSecretaryActivity
import com.ixvonia.simbox.view.activity.ChannelSwitchActivity
import com.ixvonia.simbox.view.activity.CheckNetWorkActvity
import com.ixvonia.simbox.view.activity.DebugSetting
import com.ixvonia.simbox.view.activity.DialSettingActivity
import com.ixvonia.simbox.view.activity.GeneralSettingActivity
import com.ixvonia.simbox.view.activity.LanguageSettingActivity
import com.ixvonia.simbox.view.activity.RingtoneActivity
import com.ixvonia.simbox.view.activity.SettingActivity
import com.ixvonia.simbox.view.activity.SettingCallQuqlityManagerActivity
import com.ixvonia.simbox.view.activity.SilentModeActivity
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
import org.robolectric.shadows.ShadowToast

/** Settings screens opened as the app opens them, on a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    companion object {
        /** The server address is set before the first test's app starts. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Utils.init(app, null)
        MMKV.initialize(app)
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun experiencePlanSwitchIsStoredPerUserAndShownAgain() {
        signIn("13800000901")
        assertFalse(CallQualityAssessmentManager.getSettingCallQuqlityManager())
        val first = open(SettingCallQuqlityManagerActivity::class.java)
        first.findViewById<View>(R.id.llCallQuqlityManager).performClick()
        assertTrue(CallQualityAssessmentManager.getSettingCallQuqlityManager())
        val again = open(SettingCallQuqlityManagerActivity::class.java)
        assertTrue(again.findViewById<Switch>(R.id.switch_btn).isChecked)
    }

    @Test
    fun silentModeStaysOnTheMainPageWhenRecreatedAfterTheTimePage() {
        val screen = Robolectric.buildActivity(SilentModeActivity::class.java).setup()
        screen.get().showSilentModeTimeSetFragment() // the time page, then back to the main page
        shadowOf(Looper.getMainLooper()).idle()
        screen.get().showSilentModeFragment()
        screen.recreate()
        val pages = screen.get().supportFragmentManager
        assertFalse(pages.findFragmentByTag("silentModeFragment")!!.isHidden)
        assertTrue(pages.findFragmentByTag("silentModeTimeSetFragment")!!.isHidden)
    }

    @Test
    fun settingsHubOpensGeneralPhoneAndAboutScreens() {
        signIn("13800000902")
        val hub = open(SettingActivity::class.java)
        while (nextStarted() != null) Unit
        hub.findViewById<View>(R.id.tvGeneralSetting).performClick()
        assertEquals(GeneralSettingActivity::class.java.name, nextStarted()?.component?.className)
        hub.findViewById<View>(R.id.tvPhoneSetting).performClick()
        assertEquals(DialSettingActivity::class.java.name, nextStarted()?.component?.className)
        hub.findViewById<View>(R.id.tvAboutUs).performClick()
        assertEquals(AboutUsActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** The network check, opened from settings on Wi-Fi, shows the link and pings the server. */
    @Test
    fun networkCheckShowsTheLinkAndPingsTheServer() {
        Host.connectNetwork()
        signIn("13800000910")
        val hub = open(SettingActivity::class.java)
        while (nextStarted() != null) Unit
        hub.findViewById<View>(R.id.networkCheck).performClick()
        val check = open(CheckNetWorkActvity::class.java, nextStarted())
        assertTrue(check.findViewById<TextView>(R.id.deviceInfo).text.startsWith("IP:["))
        check.findViewById<View>(R.id.networkCheck).performClick()
        val result = check.findViewById<TextView>(R.id.tvResult)
        idleUntil { result.text.contains("成功") }
        assertTrue(result.text.contains("${Environment.host()}:"))
        assertTrue(result.text.contains("成功"))
        // a second check, once the first has ended, runs too
        idleUntil { !check.mPresenter!!.mThread.isAlive && check.findViewById<View>(R.id.check_start).visibility == View.VISIBLE }
        result.text = ""
        check.findViewById<View>(R.id.networkCheck).performClick()
        idleUntil { result.text.contains("成功") }
        assertTrue(result.text.contains("成功"))
    }

    @Test
    fun contactBackupStaysOnWhileTheCallSecretaryIsOn() {
        signIn("13800000903")
        CallSecretaryManager.saveInterceptRule(CallSecretaryRequest(key = "low", using = true)).await()
        SyncContactApiService.saveSyncContactSwitchEnable(true)
        SyncContactApiService.saveSyncContactEnable(true)
        val hub = open(SettingActivity::class.java)
        val switch = hub.findViewById<Switch>(R.id.switchBtnSyncContact)
        assertTrue(switch.isChecked)
        hub.findViewById<View>(R.id.llSyncContactManager).performClick()
        val refused = app.getString(R.string.setting_close_sync_contact_secretary_open)
        idleUntil { ShadowToast.getTextOfLatestToast() == refused }
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        assertTrue(switch.isChecked)
        assertTrue(SyncContactApiService.getSyncContactEnable())
    }

    @Test
    fun generalSettingsStoreTheOfflineTipAndOpenLanguage() {
        signIn("13800000904")
        val general = open(GeneralSettingActivity::class.java)
        assertFalse(DataTransfer.showDeviceDisconnectedTip())
        general.findViewById<Switch>(R.id.llDeviceOfflineSwitch).performClick()
        assertTrue(DataTransfer.showDeviceDisconnectedTip())
        while (nextStarted() != null) Unit
        general.findViewById<View>(R.id.llLanguage).performClick()
        assertEquals(LanguageSettingActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun userEchoChoiceOverridesTheConfigCentreAndNoiseGateIsStored() {
        signInWithBox("13800000905", "861234567891905")
        // the config centre lists this phone's model for echo cancelling
        StatisticsManager.saveEchoCancelSwitch(Build.MODEL)
        val dial = open(DialSettingActivity::class.java, Intent().putExtra("imsi", "460000000000905"))
        // the box's firmware (5 and later) takes calls to the call secretary: its entry shows
        val secretary = dial.findViewById<View>(R.id.tvCallSecretary)
        idleUntil { secretary.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, secretary.visibility)
        val echo = dial.findViewById<Switch>(R.id.switchEchoCancel)
        assertTrue(echo.isChecked)
        echo.performClick()
        assertFalse(EchoCancelUtil.shouldCancelEcho(StatisticsManager.getEchoCancelSwitch()))
        assertFalse(LinphoneVoiceManager.getNoiseGate())
        dial.findViewById<View>(R.id.llNoiseReduction).performClick()
        assertTrue(LinphoneVoiceManager.getNoiseGate())
    }

    @Test
    fun ringtoneScreenSavesTheMarkedSystemDefault() {
        signIn("13800000906")
        val screen = open(RingtoneActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertTrue(list.adapter!!.itemCount >= 1)
        screen.findViewById<View>(R.id.rightTitle).performClick()
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI.toString(),
            SharedPreferencesUtils.getString(app, "RING_TONE"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun chosenMediaChannelIsSentToTheConfigCentreAndKept() {
        val userId = signIn("13800000907")
        val screen = open(ChannelSwitchActivity::class.java)
        screen.findViewById<Switch>(R.id.autoSwitch).performClick()
        assertFalse(LinPhoneChannelManager.getUseAutoChannel())
        screen.findViewById<View>(R.id.layoutTCP).performClick()
        screen.findViewById<View>(R.id.rightTitle).performClick()
        idleUntil { screen.isFinishing }
        assertEquals(LinPhoneChannelManager.MediaChannelConstants.TCP, LinPhoneChannelManager.getMediaChannel())
        val sent = server.store.list<JsonObject>(userId, "funcParams")
        assertTrue(sent.toString(), sent.any { it.get("paramName").asString == "transportType" && it.get("paramValue").asString == LinPhoneChannelManager.MediaChannelConstants.TCP })
    }

    @Test
    fun debugScreenSwitchesTheServerEnvironment() {
        signIn("13800000908")
        val debug = open(DebugSetting::class.java)
        assertEquals(Constants.VOICE_SETTING, debug.findViewById<Switch>(R.id.voiceDeBug).isChecked)
        debug.findViewById<View>(R.id.saas3TestSimBox).performClick()
        assertEquals("EnvironmentSAAS3TestSimbox", SharedPreferencesUtils.getString(app, "KEY_ENVIRONMENT"))
        assertEquals("EnvironmentSAAS3TestSimbox", Constants.environment.appEnv)
    }

    @Test
    fun turningTheSecretaryOnSavesTheLowRuleAtTheServer() {
        val userId = signIn("13800000909")
        val policies = server.store.list<JsonObject>(userId, "policies")
        SyncContactApiService.saveSyncContactEnable(true)
        val screen = open(CallSecretaryActivity::class.java)
        val switch = screen.findViewById<Switch>(R.id.switchSecretary)
        idleUntil { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        assertFalse(switch.isChecked)
        switch.performClick()
        idleUntil { policies.any { it.get("key").asString == "low" && it.get("using").asBoolean } }
        assertTrue(policies.toString(), policies.any { it.get("key").asString == "low" && it.get("using").asBoolean })
    }
}
