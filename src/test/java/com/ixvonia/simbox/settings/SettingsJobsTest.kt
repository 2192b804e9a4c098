package com.ixvonia.simbox.settings

import android.app.Application
import com.ixvonia.simbox.business.callforward.service.CallForwardService
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.userconfig.UserConfigManager
import com.ixvonia.simbox.business.userconfig.service.UserConfigApiService
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.TestSupport.await
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import java.net.ConnectException
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Settings jobs against the stand-in server. Call forwarding: the rule is stored by the server and the MMI
 * codes for the box come back; contact backup: the switch is saved as the user config.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsJobsTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.shared()
        }
    }

    @Test
    fun callForwardRuleIsStoredAndTurnedIntoMmiCodes() {
        val userId = signIn("13800000811")
        val imsi = "460011234567890"
        val set = CallForwardService.updateCallForwardCode(imsi, arrayOf("0"), arrayOf("13900001111")).await()
        assertEquals(listOf("**21*13900001111#"), set.stMmiCode.toList())
        assertEquals("13900001111", server.store.data(userId)["callforward:$imsi:0"])

        val query = CallForwardService.queryCallForwardCode(imsi, arrayOf("0", "1", "2", "3")).await()
        assertEquals(listOf("*#21#", "*#67#", "*#61#", "*#62#"), query.stMmiCode.toList())

        val cancel = CallForwardService.deleteCallForwardCode(imsi, arrayOf("0")).await()
        assertEquals(listOf("##21#"), cancel.stMmiCode.toList())
        assertNull(server.store.data(userId)["callforward:$imsi:0"])
    }

    @Test
    fun contactBackupSwitchIsSavedAsUserConfig() {
        val userId = signIn("13800000812")
        UserConfigManager.userConfigSave(SyncContactApiService.SYNC_CONTACT_ENABLE, "false").await()
        assertEquals("false", server.store.data(userId)["config:SYNC_CONTACT_ENABLE"])
        assertEquals("false", UserConfigManager.userConfigQuery(SyncContactApiService.SYNC_CONTACT_ENABLE).await())
    }

    /** After the base URL changes and resetApi, the suspend calls go to the new address as well. */
    @Test
    fun userConfigSuspendCallsFollowTheBaseUrlAfterResetApi() {
        signIn("13800000813")
        val query = { runCatching { runBlocking { UserConfigManager.queryUserConfig(SyncContactApiService.SYNC_CONTACT_ENABLE) } } }
        assertEquals("00000000", query().getOrThrow().resultCode)
        val old = CommonParamUtil.BASE_URL
        CommonParamUtil.BASE_URL = "http://127.0.0.1:1/" // nothing listens there
        UserConfigApiService.resetApi()
        try {
            assertTrue(query().exceptionOrNull() is ConnectException)
        } finally {
            CommonParamUtil.BASE_URL = old
            UserConfigApiService.resetApi()
        }
    }
}
