package com.ixvonia.simbox

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.work.WorkManager
import com.ixvonia.sdk.common.network.NetworkReceiver
import com.ixvonia.simbox.business.synccontact.SyncContactManager
import com.ixvonia.simbox.business.tempContact.worker.CheckLocalOutOfTimeWorker
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.UIThreadDispatcher
import com.ixvonia.simbox.receiver.ScreenLockReceiver
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start of an installed app with the host's part done (Host, as the start command runs it): the services
 * that the app starts and binds run, the phone is online, the consent runs the app's start-up; and what the
 * manifest declares for it (WorkManager's initializer, the dial intents).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Host::class])
class StartHostTest {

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
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-host-phone")
    }

    /**
     * A returning user's consent runs the app's start-up, which starts the SIP service; it registers the user's
     * account. Each of the app's services exists once: one receiver of each kind, one call screen for a call.
     */
    @Test
    fun consentStartsTheSipServiceWhichRegistersTheAccount() {
        val user = StubServer.shared().store.users[TestSupport.signIn("13900000031")]!!
        Host.agree()
        val imsi = TestSupport.bindBox("861234567890031")[0]
        TestSupport.idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 2 }
        assertEquals(user.sipCode, LinphoneManager.getLc()!!.defaultProxyConfig.identity.userName)
        var done = false
        UIThreadDispatcher.dispatchLp { done = true }
        TestSupport.idleUntil { done }
        val receivers = shadowOf(app).registeredReceivers.map { it.broadcastReceiver.javaClass }
        assertEquals(1, receivers.count { it == NetworkReceiver::class.java })
        assertEquals(1, receivers.count { it == ScreenLockReceiver::class.java })
        while (shadowOf(app).nextStartedActivity != null) Unit
        LinphoneManager.getLc()!!.receiveCall("sip:box@localhost", mapOf("phone_num" to "13800000031", "phone_imsi" to imsi, "phone_token" to "in31"))
        TestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == CallActivity::class.java.name })
        LinphoneManager.destroy()
    }

    /**
     * Home binds the contact-sync service, which connects; online, the sync check schedules the expiry check of
     * temporary contacts on WorkManager, which its manifest provider initialised.
     */
    @Test
    fun homeBindsTheContactSyncServiceAndChecksTemporaryContactsOnline() {
        Host.connectNetwork()
        TestSupport.signIn("13900000032")
        Host.agree()
        TestSupport.bindBox("861234567890032")
        Robolectric.buildActivity(HomeActivity::class.java, Intent()).setup()
        TestSupport.idleUntil { SyncContactManager.isServiceConnected() }
        assertTrue(SyncContactManager.isServiceConnected())
        val work = WorkManager.getInstance(app)
        TestSupport.idleUntil { work.getWorkInfosForUniqueWork(CheckLocalOutOfTimeWorker.OneTimeWorkRequest).get().isNotEmpty() }
        assertTrue(work.getWorkInfosForUniqueWork(CheckLocalOutOfTimeWorker.OneTimeWorkRequest).get().isNotEmpty())
        LinphoneManager.destroy()
    }

    /** Another app's "view tel:" intent reaches the start screen, which passes the number on to home. */
    @Test
    fun telViewIntentResolvesToTheStartScreen() {
        val info = app.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:13912345678")), 0)
        assertEquals(SplashActivity::class.java.name, info?.activityInfo?.name)
    }
}
