package com.ixvonia.simbox.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.junit.BeforeClass

import com.ixvonia.sdk.UKSDKManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.view.activity.AccountOperateActivity
import com.ixvonia.simbox.view.activity.LoginActivity
import com.ixvonia.simbox.view.activity.PasswordActivity
import com.ixvonia.simbox.view.activity.PersonalInfoActivity
import com.ixvonia.simbox.view.activity.PhoneNumberCheckActivity
import com.ixvonia.simbox.view.activity.SelectCountryCodeActivity
import com.ixvonia.simbox.view.activity.VerCodeActivity
import com.ixvonia.simbox.weex.module.WXOperationModule


import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The account jobs through the app's screens and presenters against the stand-in server: register
 * with an SMS code (the code read from the server's store, as the user reads the SMS), log in by
 * password, a wrong or short password shows the presenter's message, logout clears the login state.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.shared()
        }
    }

    @Before
    fun setUp() {
        // The phone's id (DeviceUtil.getIMEI falls back to it); the login needs one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "acct-test-phone")
    }

    /** Runs the main looper until the condition holds (the HTTP calls answer on io threads). */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    private fun register(phone: String, password: String) {
        val entry = open(AccountOperateActivity::class.java, Intent().putExtra("TYPE", "TYPE_LOGIN_NEW"))
        entry.findViewById<EditText>(R.id.etPhone).setText(phone)
        // Without the agreement ticked the code's own check answers and nothing is sent.
        entry.findViewById<View>(R.id.mBtnGetSMSVerification).performClick()
        assertEquals(entry.getString(R.string.user_regist_agree_policy), ShadowToast.getTextOfLatestToast())
        entry.findViewById<CheckBox>(R.id.cbUserAgreement).isChecked = true
        entry.findViewById<View>(R.id.mBtnGetSMSVerification).performClick()
        var toCode: Intent? = null
        waitFor("the code screen") { shadowOf(entry).nextStartedActivity?.takeIf { it.component?.className == VerCodeActivity::class.java.name }?.also { toCode = it } != null }
        assertEquals("TYPE_REGISTER", toCode!!.getStringExtra("TYPE"))

        val code = server.store.lastSmsCode("86$phone", "1")
        assertNotNull(code)
        val verCode = open(VerCodeActivity::class.java, toCode!!)
        val boxes = listOf(R.id.vercode1, R.id.vercode2, R.id.vercode3, R.id.vercode4, R.id.vercode5, R.id.vercode6)
        boxes.forEachIndexed { i, id -> verCode.findViewById<EditText>(id).setText(code!![i].toString()) }
        var toPassword: Intent? = null
        // a permission request (AndPermission's BridgeActivity) may start first
        waitFor("the password screen") { shadowOf(verCode).nextStartedActivity?.takeIf { it.component?.className == PasswordActivity::class.java.name }?.also { toPassword = it } != null }
        assertEquals(PasswordActivity::class.java.name, toPassword!!.component!!.className)

        val pwd = open(PasswordActivity::class.java, toPassword!!)
        pwd.findViewById<EditText>(R.id.etPassword).setText("123")
        pwd.findViewById<View>(R.id.mBtnConfirm).performClick()
        assertEquals(pwd.getString(R.string.login_pwd_error_regexp), ShadowToast.getTextOfLatestToast())
        pwd.findViewById<EditText>(R.id.etPassword).setText(password)
        pwd.findViewById<View>(R.id.mBtnConfirm).performClick()
        waitFor("the login after registering") { UKSDKManager.getUserManager().isLoginSuccessful() }
    }

    @Test
    fun registerWithSmsCodeThenLogInByPassword() {
        register("13800000001", "secret12")
        assertTrue(UKSDKManager.getUserManager().getUserInfo().userCode.endsWith("13800000001"))
        UKSDKManager.quit()

        val login = open(LoginActivity::class.java, Intent())
        login.findViewById<EditText>(R.id.etPhone).setText("13800000001")
        login.findViewById<EditText>(R.id.etPassword).setText("secret12")
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        waitFor("the password login") { UKSDKManager.getUserManager().isLoginSuccessful() }
        assertTrue(UKSDKManager.getUserManager().accessToken.isNotEmpty())
    }

    @Test
    fun aCodeForAnotherNumberIsSentWithinTheMinute() {
        val entry = open(AccountOperateActivity::class.java, Intent().putExtra("TYPE", "TYPE_LOGIN_NEW"))
        entry.findViewById<CheckBox>(R.id.cbUserAgreement).isChecked = true
        for (phone in listOf("13800000061", "13800000062")) {
            entry.findViewById<EditText>(R.id.etPhone).setText(phone)
            entry.findViewById<View>(R.id.mBtnGetSMSVerification).performClick()
            waitFor("a code sent to $phone") { server.store.lastSmsCode("86$phone", "1") != null }
        }
    }

    @Test
    fun wrongOrShortPasswordShowsTheMessage() {
        register("13800000002", "secret12")
        UKSDKManager.quit()
        val login = open(LoginActivity::class.java, Intent())
        login.findViewById<EditText>(R.id.etPhone).setText("13800000002")
        login.findViewById<EditText>(R.id.etPassword).setText("12")
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        assertEquals(login.getString(R.string.login_pwd_error_regexp), login.findViewById<TextView>(R.id.tvErrorTip).text.toString())

        login.findViewById<EditText>(R.id.etPassword).setText("wrong-password")
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        waitFor("the server's answer") { login.findViewById<TextView>(R.id.tvErrorTip).text.toString() == "Wrong account or password" }
        assertEquals(View.VISIBLE, login.findViewById<TextView>(R.id.tvErrorTip).visibility)
        assertEquals("", login.findViewById<EditText>(R.id.etPassword).text.toString())
        assertFalse(UKSDKManager.getUserManager().isLoginSuccessful())
    }

    @Test
    fun logoutClearsTheLoginStateAndOpensTheLoginScreen() {
        register("13800000003", "secret12")
        val screen = open(LoginActivity::class.java, Intent())
        WXOperationModule().logout(screen)
        assertFalse(UKSDKManager.getUserManager().isLoginSuccessful())
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The account stays offered on the login screen.
        assertTrue(UKSDKManager.getUserManager().getUserInfo().userCode.endsWith("13800000003"))
    }

    /** The account on the personal info screen, its change-phone entry and logout after confirming. */
    @Test
    fun personalInfoShowsTheAccountThenChangePhoneAndLogout() {
        TestSupport.signIn("13800000004")
        val info = open(PersonalInfoActivity::class.java, Intent())
        assertEquals("+86 13800000004", info.findViewById<TextView>(R.id.tvAccount).text.toString())
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.llChangePwd).visibility)
        info.findViewById<View>(R.id.llChangePwd).performClick()
        assertEquals(PhoneNumberCheckActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)

        info.findViewById<View>(R.id.logout).performClick()
        assertTrue(UKSDKManager.getUserManager().isLoginSuccessful())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_btn).performClick()
        assertFalse(UKSDKManager.getUserManager().isLoginSuccessful())
        assertEquals(LoginActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }

    /** The current number gets an SMS code (reset type) before the code screen; a second tap within a minute sends none. */
    @Test
    fun changePhoneFirstConfirmsTheCurrentNumberBySmsCode() {
        TestSupport.signIn("13800000005")
        val check = open(PhoneNumberCheckActivity::class.java, Intent())
        assertEquals("+86 138****0005", check.findViewById<TextView>(R.id.tvAccount).text.toString())
        check.findViewById<View>(R.id.mBtnGetSMSVerification).performClick()
        var toCode: Intent? = null
        waitFor("the code screen") { shadowOf(check).nextStartedActivity?.also { toCode = it } != null }
        assertEquals(VerCodeActivity::class.java.name, toCode!!.component!!.className)
        assertEquals("TYPE_RESET_PWD", toCode!!.getStringExtra("TYPE"))
        assertEquals("13800000005", toCode!!.getStringExtra("number"))
        assertEquals(check.getString(R.string.msg_send_success), ShadowToast.getTextOfLatestToast())
        val code = server.store.lastSmsCode("8613800000005", "2")
        assertNotNull(code)

        check.findViewById<View>(R.id.mBtnGetSMSVerification).performClick()
        assertEquals(VerCodeActivity::class.java.name, shadowOf(check).nextStartedActivity.component!!.className)
        assertEquals(code, server.store.lastSmsCode("8613800000005", "2"))
    }

    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is android.view.ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /** The picker lists the server's countries; the one picked comes back to the number entry and its code is used. */
    @Test
    fun countryPickerHandsThePickedCodeBackToTheNumberEntry() {
        val entry = open(AccountOperateActivity::class.java, Intent().putExtra("TYPE", "TYPE_LOGIN_NEW"))
        entry.findViewById<View>(R.id.llFillAccount).performClick()
        val toPicker = shadowOf(entry).nextStartedActivityForResult
        assertEquals(SelectCountryCodeActivity::class.java.name, toPicker.intent.component!!.className)

        val picker = open(SelectCountryCodeActivity::class.java, toPicker.intent)
        // the list is swapped out for the loading view until the server's countries arrive
        waitFor("the country list") { picker.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter?.itemCount == 5 }
        val list = picker.findViewById<RecyclerView>(R.id.mRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val rows = (0 until 5).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        rows.first { texts(it).contains("United States") }.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val picked = shadowOf(picker).resultIntent
        assertEquals(1, picked.getIntExtra("COUNTRY_CODE", 0))
        assertEquals("US", picked.getStringExtra("IOS2"))

        shadowOf(entry).receiveResult(toPicker.intent, Activity.RESULT_OK, picked)
        assertEquals("+1", entry.findViewById<TextView>(R.id.tvCountryCode).text.toString())
        entry.findViewById<EditText>(R.id.etPhone).setText("2025550123")
        entry.findViewById<CheckBox>(R.id.cbUserAgreement).isChecked = true
        entry.findViewById<View>(R.id.mBtnGetSMSVerification).performClick()
        var toCode: Intent? = null
        waitFor("the code screen") { shadowOf(entry).nextStartedActivity?.also { toCode = it } != null }
        assertEquals("1", toCode!!.getStringExtra("countryCode"))
        assertEquals("US", toCode!!.getStringExtra("country"))
        assertNotNull(server.store.lastSmsCode("12025550123", "1"))
    }
}
