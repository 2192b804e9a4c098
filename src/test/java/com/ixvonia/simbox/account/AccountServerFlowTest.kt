package com.ixvonia.simbox.account

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ixvonia.sdk.Options
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.HttpClient
import com.ixvonia.sdk.http.HttpService
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.LoginReq
import com.ixvonia.sdk.http.request.RegisterReq
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.request.VerifySmsVerCodeReq
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.sdk.http.request.LoginType
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.MD5Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * One account job through the app's own HTTP classes (UKSDKManager, sdk HttpService/HttpClient and
 * its interceptors) against the stand-in server: SMS code, register, login by password, a wrong
 * password refused, a stale token renewed by the token interceptor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountServerFlowTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.shared()
        }
    }

    private fun login(phone: String, pwd: String): Pair<String, String> {
        var result = Pair("", "")
        var done = false
        UKSDKManager.getUserManager().loginV2(
            LoginReq("86", phone, MD5Util.MD5(pwd), null, LoginType.PHONE),
            object : UKCallBack<BSSResult<LoginInfoRes>>() {
                override fun onSuccess(data: BSSResult<LoginInfoRes>) {
                    result = Pair("ok", data.data!!.userLoginVO!!.accessToken)
                    done = true
                }

                override fun onError(code: String, message: String) {
                    result = Pair(code, message)
                    done = true
                }
            })
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result
    }

    @Test
    fun registerLoginAndRenewStaleToken() {
        val app = RuntimeEnvironment.getApplication()
        UKSDKManager.init(app, Options.Builder().partnerCode("simbox")
            .sbConfig(Constants.environment.getSBConfig()).build())
        val phone = "13800000009"

        HttpService.getSmsVerCode(SmsVerCodeReq("86", "1", phone)).blockingFirst()
        val code = server.store.lastSmsCode("86$phone", "1")
        HttpService.verifySmsVerCode(VerifySmsVerCodeReq(phone, "86", "1", code)).blockingFirst()
        val reg = HttpService.registerUser(RegisterReq("PHONE", code, phone, MD5Util.MD5("secret1"),
            "DSDS", "86", "CN")).blockingFirst()
        assertTrue(reg.data!!.customerId.isNotEmpty())

        // wrong password: the server's refusal reaches the callback
        assertEquals("01020202", login(phone, "wrong-1").first)

        val (status, token) = login(phone, "secret1")
        assertEquals("ok", status)
        assertEquals(token, UKSDKManager.getUserManager().accessToken)
        assertTrue(UKSDKManager.getUserManager().isLoginSuccessful())

        // a login elsewhere makes the stored token stale; the interceptor logs in again and retries
        val user = server.store.userByAccount("86", phone)
        server.store.login(user, user.devsn)
        assertTrue(HttpService.queryDeviceList().blockingFirst().data!!.isEmpty())
        assertNotEquals(token, UKSDKManager.getUserManager().accessToken)
    }

    /** Headers stored by two calls with different keys are both kept for the next start. */
    @Test
    fun persistentHeadersOfEachCallAreKept() {
        UKSDKManager.init(RuntimeEnvironment.getApplication(), Options.Builder().partnerCode("simbox")
            .sbConfig(Constants.environment.getSBConfig()).build())
        HttpClient.addPersistentHeader(mapOf("X-First" to "1"))
        HttpClient.addPersistentHeader(mapOf("X-Second" to "2"))
        assertEquals(mapOf("X-First" to "1", "X-Second" to "2"), HttpClient.getPersistentHeader().toMap())
        HttpClient.removePersistentHeader(mapOf("X-First" to "", "X-Second" to ""))
    }
}
