package com.ixvonia.simbox.contacts

import android.os.Looper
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
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.MD5Util
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Contact jobs through the app's own classes against the stand-in server: search keywords
 * escaped and sort keys grouped, temporary contacts found once they expire.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.shared()
        }
    }

    @Before
    fun mainThreadIsTheCaller() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    private fun idleUntil(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    private fun signIn(phone: String): String {
        if (runCatching { UKSDKManager.app }.isFailure) {
            UKSDKManager.init(SimboxApp.getInstance(), Options.Builder().partnerCode("simbox").sbConfig(Constants.environment.getSBConfig()).build())
        }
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
        idleUntil { done }
        return server.store.userByAccount("86", phone).userId
    }

    @Test
    fun searchKeywordsAreEscapedAndSortKeysGrouped() {
        val repo = ContactRepository.getInstance()
        assertEquals("50/%/_off", repo.sqliteEscape("50%_off"))
        assertEquals("O''Neil", repo.sqliteEscape("O'Neil"))
        assertEquals("ZHANG SAN", repo.praseSortKey("ZHANG SAN"))
        assertEquals("#3abc", repo.praseSortKey("3abc"))
        assertEquals(null, repo.praseSortKey(""))
    }

    @Test
    fun temporaryContactIsFoundOnceItExpires() {
        signIn("13800000603")
        com.ixvonia.simbox.dbflow.DbTestSupport.open("13800000603")
        val imsi = "460011234500002"
        val now = System.currentTimeMillis()
        val temp = TemporaryContact().apply { startTime = now - 10_000; endTime = now - 1_000 }
        val phone = PhoneModel().apply { number = "13933334444"; typeName = "mobile" }
        assertTrue(ContactsManager.addCardContactEntity("Bob", null, arrayListOf(phone), emptyList(), imsi, null, true, temp))
        val expired = ContactsManager.checkOutOfTimeTempContact(now.toString()).blockingGet()
        assertEquals(1, expired.size)
        assertTrue(ContactsManager.checkOutOfTimeTempContact((now - 5_000).toString()).blockingGet().isEmpty())
    }
}
