package com.ixvonia.simbox.settings

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ixvonia.sdk.Options
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.HttpService
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.LoginReq
import com.ixvonia.sdk.http.request.LoginType
import com.ixvonia.sdk.http.request.RegisterReq
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.request.VerifySmsVerCodeReq
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.simbox.business.callforward.service.CallForwardService
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.userconfig.UserConfigManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.MD5Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    private fun signIn(phone: String): String {
        val app = RuntimeEnvironment.getApplication()
        UKSDKManager.init(app, Options.Builder().partnerCode("simbox").sbConfig(Constants.environment.getSBConfig()).build())
        // the SDK's client keeps the address it was first built with: point it at the stand-in
        runCatching { com.ixvonia.sdk.constants.SBConstants.sbConfig.bssIP = Constants.environment.getSBConfig().bssIP }
        com.ixvonia.sdk.http.HttpClient.initService()
        HttpService.getSmsVerCode(SmsVerCodeReq("86", "1", phone)).blockingFirst()
        val code = server.store.lastSmsCode("86$phone", "1")
        HttpService.verifySmsVerCode(VerifySmsVerCodeReq(phone, "86", "1", code)).blockingFirst()
        HttpService.registerUser(RegisterReq("PHONE", code, phone, MD5Util.MD5("secret1"), "DSDS", "86", "CN")).blockingFirst()
        var done = false
        UKSDKManager.getUserManager().loginV2(LoginReq("86", phone, MD5Util.MD5("secret1"), null, LoginType.PHONE),
            object : UKCallBack<BSSResult<LoginInfoRes>>() {
                override fun onSuccess(data: BSSResult<LoginInfoRes>) { done = true }
                override fun onError(code: String, message: String) { done = true }
            })
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        return server.store.userByAccount("86", phone).userId
    }

    /** The service hands its reply to the main thread (RxUtil.ioMain), which is this test's thread: idle it. */
    private fun <T> io.reactivex.Observable<T>.await(): T {
        var result: T? = null
        var error: Throwable? = null
        subscribe({ result = it }, { error = it })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        error?.let { throw it }
        return result!!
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
        UserConfigManager.userConfigSave(SyncContactApiService.SYNC_CONTACT_ENABLE, "false").blockingFirst()
        assertEquals("false", server.store.data(userId)["config:SYNC_CONTACT_ENABLE"])
        assertEquals("false", UserConfigManager.userConfigQuery(SyncContactApiService.SYNC_CONTACT_ENABLE).blockingFirst())
    }
}
