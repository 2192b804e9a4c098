package com.ixvonia.simbox.help

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.TestSupport.server
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.business.update.UpdateManager
import com.ixvonia.simbox.presenter.FeedbackPresenter
import com.ixvonia.simbox.receiver.MiPushBroadcastReceiver
import com.ixvonia.simbox.receiver.NotificationBroadcastReceiver
import com.ixvonia.simbox.receiver.ScreenLockReceiver
import com.ixvonia.simbox.receiver.ShortcutReceiver
import com.ixvonia.simbox.services.SimBoxPushService
import com.ixvonia.simbox.util.ShortCutUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.AboutUsActivity
import com.ixvonia.simbox.view.activity.FAQActivity
import com.ixvonia.simbox.view.activity.FeedbackActivity
import com.ixvonia.simbox.view.activity.HelpCenterActivity
import com.ixvonia.simbox.view.activity.HelpDetailActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionDescriptionActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.view.activity.PrivacyAndAgreementActivity
import com.tencent.mmkv.MMKV
import android.os.Bundle
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.huawei.hms.support.api.push.PushReceiver
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.receiver.HwPushBroadcastReceiver
import com.ixvonia.simbox.services.CardInfoService
import com.ixvonia.simbox.services.GooglePushMessageService
import com.ixvonia.simbox.services.GooglePushTokenService
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.simbox.view.activity.SplashActivity
import org.junit.Assert.assertFalse
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast

/** Push, notifications, receivers, permission guides; help, FAQ, feedback and about, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class HelpPushJobsTest {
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

    private fun drainStarted() { while (shadowOf(app).nextStartedActivity != null) Unit }
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun pushServiceFallsBackToXiaomiAndItsTokenReachesTheServer() {
        val userId = signIn("13800001301")
        SimboxApp.instance.pushType = SimBoxPushService.PushType.PUSH_NONE
        Robolectric.buildService(SimBoxPushService::class.java, Intent(app, SimBoxPushService::class.java)).create().startCommand(0, 1)
        idleUntil { SimboxApp.instance.pushType == SimBoxPushService.PushType.PUSH_XIAOMI }
        assertEquals(SimBoxPushService.PushType.PUSH_XIAOMI, SimboxApp.instance.pushType)

        val registered = MiPushCommandMessage().apply { command = "register"; commandArguments.add("mi-token-1301"); resultCode = 0 }
        MiPushBroadcastReceiver().onCommandResult(app, registered)
        val user = server.store.userByAccount("86", "13800001301")
        idleUntil { user.pushToken == "mi-token-1301" }
        assertEquals(userId, user.userId)
        assertEquals("mi-token-1301", user.pushToken)
        assertEquals("XiaoMi", user.pushPlatform)
    }

    @Test
    fun messageNotificationOpensTheChatAndADismissedOneIsNotCountedAgain() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        SimboxNotificationManager.showMessageNotification("Ann", "13900000001", null, "hello", app, null, true)
        val first = nm.allNotifications.single()
        assertEquals("hello", shadowOf(first).contentText.toString())

        // swiped away: the next message of that number starts counting anew
        NotificationBroadcastReceiver().onReceive(app, shadowOf(first.deleteIntent).savedIntent)
        Thread.sleep(2)
        SimboxNotificationManager.showMessageNotification("Ann", "13900000001", null, "again", app, null, true)
        val second = nm.allNotifications.last()
        assertEquals("again", shadowOf(second).contentText.toString())

        drainStarted()
        NotificationBroadcastReceiver().onReceive(app, shadowOf(second.contentIntent).savedIntent)
        val opened = nextStarted()!!
        assertEquals(HomeActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getBooleanExtra("GoToChat", false))
    }

    @Test
    fun eachFirmwareUpdateNoticeOpensItsOwnBox() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        for (imei in listOf("861234567892101", "861234567892102")) SimboxNotificationManager.showDeviceUpdateNotification(imei, "2.0.0", app, null)
        assertEquals("861234567892101", shadowOf(nm.getNotification(2101).contentIntent).savedIntent.getStringExtra("imei"))
        assertEquals("861234567892102", shadowOf(nm.getNotification(2102).contentIntent).savedIntent.getStringExtra("imei"))
    }

    @Test
    fun unlockingWithoutARingingSipCallOpensNoCallScreen() {
        SharedPreferencesUtils.putString(app, "CURRENT_DIAL_STATUS", "RECEIVE")
        drainStarted()
        ScreenLockReceiver().onReceive(app, Intent(Intent.ACTION_USER_PRESENT))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(nextStarted())
    }

    @Test
    fun shortcutPinResultIsToldToTheUser() {
        ShortcutReceiver().onReceive(app, Intent().putExtra(ShortCutUtils.SHORTCUT_KEY, ShortCutUtils.SHORTCUT_SUCCESSED))
        assertEquals(app.getString(R.string.shortcut_successed), ShadowToast.getTextOfLatestToast())
        ShortcutReceiver().onReceive(app, Intent())
        assertEquals(app.getString(R.string.shortcut_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun permissionControllerShowsTheDefaultBlockForAnEmptyChecklist() {
        signIn("13800001302")
        DataTransfer.setFirstOpen(false)
        val screen = open(PermissionControllerActivity::class.java)
        val block = screen.llDefault!!
        idleUntil { block.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, block.visibility)
        drainStarted()
        block.rootView.findViewById<View>(R.id.btSet).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted()?.action)
    }

    @Test
    fun permissionGuideOpensTheSystemNotificationPageAndTheExplanation() {
        DataTransfer.setFirstOpen(false)
        val guide = open(PermissionOperationGuideActivity::class.java)
        drainStarted()
        guide.findViewById<View>(R.id.mTvOPenNotification).performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted()?.action)
        drainStarted()
        guide.findViewById<View>(R.id.tvWhy).performClick()
        assertEquals(PermissionDescriptionActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aboutUsChecksTheVersionAndOpensTheAgreement() {
        UpdateManager.resetApi()
        val about = open(AboutUsActivity::class.java)
        about.findViewById<View>(R.id.llVersionUpdate).performClick()
        val latest = app.getString(R.string.is_last_version)
        idleUntil { ShadowToast.getTextOfLatestToast() == latest }
        assertEquals(latest, ShadowToast.getTextOfLatestToast())
        drainStarted()
        about.findViewById<View>(R.id.llUserAgreement).performClick()
        val page = nextStarted()!!
        assertEquals(PrivacyAndAgreementActivity::class.java.name, page.component?.className)
        assertEquals(PrivacyAndAgreementActivity.PROTOCOL_TYPE_AGREEMENT,
            page.getIntExtra(PrivacyAndAgreementActivity.PROTOCOL_KEY_PROTOCOL, -1))

        // a newer version at the server: the badge appears
        server.open("/VersionCheck") { StubServer.Raw.text("UDP=1&VER=9.9.9&CFG=&FTP=") }
        about.findViewById<View>(R.id.llVersionUpdate).performClick()
        val badge = about.findViewById<View>(R.id.tvBadge)
        idleUntil { badge.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, badge.visibility)
    }

    @Test
    fun faqLoadsTheHelpCentreAndItsPageOpensCustomerService() {
        val faq = open(FAQActivity::class.java)
        val web = faq.findViewById<WebView>(R.id.webView)
        assertEquals(Constants.getFaqUrl(), shadowOf(web).lastLoadedUrl)
        assertTrue(Constants.getFaqUrl().startsWith(com.ixvonia.simbox.constants.Environment.server()))
        drainStarted()
        val bridge = shadowOf(web).getJavascriptInterface("JsBridge")
        bridge.javaClass.getMethod("gotoCustomService").invoke(bridge)
        assertEquals("cn.udesk.activity.UdeskChatActivity", nextStarted()?.component?.className)
    }

    @Test
    fun feedbackNeedsADescriptionAndThenReachesTheServer() {
        signIn("13800001303")
        val intent = Intent().putExtra(FeedbackPresenter.FEEDBACK_TYPE, FeedbackPresenter.FEEDBACK_TYPE_BUSNIESS)
        val screen = open(FeedbackActivity::class.java, intent)
        screen.findViewById<View>(R.id.btConfirm).performClick()
        assertEquals(app.getString(R.string.description_problem_is_null), ShadowToast.getTextOfLatestToast())
        val picture = java.io.File(app.cacheDir, "screen.png")
        java.io.FileOutputStream(picture).use {
            android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        screen.addImage(android.net.Uri.fromFile(picture))
        screen.findViewById<EditText>(R.id.etContent).setText("Calls drop after a minute")
        screen.findViewById<EditText>(R.id.etNumber).setText("qq10086")
        screen.findViewById<View>(R.id.btConfirm).performClick()
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val sent = server.store.reports.single { it["kind"] == "feedback" }["what"].toString()
        assertTrue(sent, sent.contains("Calls drop after a minute") && sent.contains("/tss/fileserver/download/"))
        // the typed contact goes with it
        assertTrue(sent, sent.contains("\"fbTittle\":\"qq10086\""))
        // the logs follow by FTP (UploadLogUtil): a zip named after the account, on the server's FTP side
        idleUntil { server.store.ftpFiles.keys.any { it.startsWith("8613800001303_") } }
        assertEquals("PK", String(server.store.ftpFiles.entries.single { it.key.startsWith("8613800001303_") && it.key.endsWith(".zip") }.value.copyOf(2)))
    }

    @Test
    fun helpCentreTopicOpensItsOwnDetail() {
        val centre = open(HelpCenterActivity::class.java)
        drainStarted()
        centre.findViewById<View>(R.id.layoutShowNoCard).performClick()
        val detailIntent = nextStarted()!!
        assertEquals(HelpDetailActivity::class.java.name, detailIntent.component?.className)
        val detail = open(HelpDetailActivity::class.java, detailIntent)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.layoutShowNoCardDetail).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.layoutSuddenPowerDetail).visibility)
    }

    private fun receipts(): List<String> =
        synchronized(server.store) { server.store.reports.filter { it["kind"] == "pushReceipt" }.map { it["what"].toString() } }

    private fun nextService(): Intent? = shadowOf(app).nextStartedService

    @Test
    fun fcmTokenReachesTheServerAndAnUpgradePushIsAcknowledgedAndShown() {
        signIn("13800001305")
        SharedPreferencesUtils.putBoolean(app, StateManager.KEY_AGREE_POLICY, true)
        FirebaseInstanceId.getInstance().setToken("fcm-token-1305")
        Robolectric.buildService(GooglePushTokenService::class.java).create().get().onTokenRefresh()
        val user = server.store.userByAccount("86", "13800001305")
        idleUntil { user.pushToken == "fcm-token-1305" }
        assertEquals("fcm-token-1305", user.pushToken)
        assertEquals("Google", user.pushPlatform)

        drainStarted()
        while (nextService() != null) Unit
        val data = Bundle().apply {
            putString("pushId", "push-1305"); putString("callid", "call-1305"); putString("messageType", "upgrade")
            putString("imei", "861234567891305"); putString("title", "New firmware"); putString("content", "Update the box")
        }
        Robolectric.buildService(GooglePushMessageService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        idleUntil { receipts().any { it.contains("call-1305") } }
        assertTrue(receipts().any { it.contains("call-1305") && it.contains("push-1305") })
        val dialog = nextStarted()!!
        assertEquals(DialogActivity::class.java.name, dialog.component?.className)
        assertEquals("UPDATE_NOTICE", dialog.getStringExtra("type"))
        assertEquals("861234567891305", dialog.getStringExtra("imei"))
        assertEquals(LinphoneService::class.java.name, nextService()?.component?.className)
    }

    @Test
    fun huaweiTokenReachesTheServerAndItsPushesAreHandled() {
        signIn("13800001306")
        val receiver = HwPushBroadcastReceiver()
        receiver.onToken(app, "hw-token-1306", null)
        val user = server.store.userByAccount("86", "13800001306")
        idleUntil { user.pushToken == "hw-token-1306" }
        assertEquals("HuaWei", user.pushPlatform)

        // a pass-through push is acknowledged; without the agreement accepted the SIP service stays off
        SharedPreferencesUtils.putBoolean(app, StateManager.KEY_AGREE_POLICY, false)
        while (nextService() != null) Unit
        assertFalse(receiver.onPushMsg(app, """{"pushId":"push-1306","callid":"call-1306"}""".toByteArray(), Bundle()))
        idleUntil { receipts().any { it.contains("call-1306") } }
        assertTrue(receipts().any { it.contains("call-1306") })
        assertNull(nextService())

        // opening the notification of an SMS push opens the app at the chats
        drainStarted()
        receiver.onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, Bundle().apply { putString("pushMsg", """[{"sms":"1"}]""") })
        val opened = nextStarted()!!
        assertEquals(SplashActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getBooleanExtra("GoToChat", false))
    }

    @Test
    fun legacyCardInfoServiceShowsTheAccountStateOnRegistrationChanges() {
        com.ixvonia.simbox.contants.Constants.lastCardStatus = -1
        val service = Robolectric.buildService(CardInfoService::class.java).create().get()
        EventBusUtil.post(FireGlobalEvent("LinphoneRegistrationUpdate", mapOf<String, Any>("status" to 1)))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(5201314)
        assertEquals(app.getString(R.string.account_exception), shadowOf(shown).contentText.toString())
        assertEquals(1001, SharedPreferencesUtils.getInt(app, "CardStatusSP"))
        service.onDestroy()
    }
}
