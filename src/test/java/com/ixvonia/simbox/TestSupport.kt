package com.ixvonia.simbox

import android.app.Activity
import android.content.Intent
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
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.weex.module.WXOperationModule
import io.reactivex.Observable
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Shared steps of the tests: a user registered and signed in at the stand-in server, waits on the main looper. */
object TestSupport {
    val server: StubServer get() = StubServer.shared()

    /** Idles the main looper (the app hands replies to it) until [what] holds or [ms] (10 s) pass. */
    fun idleUntil(ms: Long = 10_000, what: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /** The first item of an observable that replies on the main thread (RxUtil.ioMain), which is the test's thread. */
    fun <T> Observable<T>.await(): T {
        var result: T? = null
        var error: Throwable? = null
        subscribe({ result = it }, { error = it })
        idleUntil { result != null || error != null }
        error?.let { throw it }
        return result!!
    }

    /** Registers [phone] (+86) by SMS code with password "secret1", logs in through the SDK; returns the server's user id. */
    fun signIn(phone: String): String {
        val server = server
        if (runCatching { UKSDKManager.app }.isFailure) {
            UKSDKManager.init(RuntimeEnvironment.getApplication(),
                Options.Builder().partnerCode("simbox").sbConfig(Constants.environment.getSBConfig()).build())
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

    /**
     * The signed-in user binds a two-SIM box and switches its cards on for this phone (the device-details
     * switch), as the app leaves it after the login: returns the box's IMSIs.
     */
    fun bindBox(imei: String): List<String> {
        WXOperationModule().loginSDKSuccess()
        DeviceManager.bindDevice(imei, "12345678")
        idleUntil { CardInfoManager.getCacheCards().count { it.imei == imei } == 2 }
        val imsis = server.store.devices[imei]!!.cards.map { it.imsi }
        CardInfoManager.onOffImsi(imei, imsis.toMutableList(), mutableListOf())
        // the card list is being refreshed on an io thread meanwhile: a read that meets the change is retried
        idleUntil { runCatching { CardInfoManager.getLineCards(true).size }.getOrNull() == 2 }
        return imsis
    }

    /** [signIn] then [bindBox]. */
    @JvmStatic
    fun signInWithBox(phone: String, imei: String): List<String> {
        signIn(phone)
        return bindBox(imei)
    }

    /** [signInWithBox], then registers the SIP core on the node that login handed out, as UKSDKListener does. */
    fun signInWithBoxOnSip(phone: String, imei: String): List<String> {
        val imsis = signInWithBox(phone, imei)
        LinphoneManager.createAndStart(RuntimeEnvironment.getApplication())
        idleUntil { UKSDKManager.accessManager.getAccessConfig().address != null }
        val cfg = UKSDKManager.accessManager.getAccessConfig()
        val node = cfg.address!!
        SipPhoneUtil.setLinPhoneStatus(cfg.account, cfg.password, node.realIp, node.realPort.toString(),
            node.realTransport, node.codec, node.heartbeatInterval)
        idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 2 }
        return imsis
    }

    /** [signIn], then the user's database opened as the app opens it after a login. */
    fun signInWithUserDatabase(phone: String): String = signIn(phone).also { DbHelper3.getInstance(phone) }

    /** The text of the latest toast, once the main looper has run. */
    fun lastToast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()?.toString()
    }

    /** Opens [cls] with these extras (the serializable ones) and runs the main looper. */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> if (v is java.io.Serializable) intent.putExtra(k, v) }
        return Robolectric.buildActivity(cls, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }
}
