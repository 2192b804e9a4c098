package com.ixvonia.simbox.voip

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.view.activity.CallQualityFeedbackActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.diagnosis.bean.DiagnoseType
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.CallDiagnosisActivity
import com.ixvonia.simbox.view.activity.DiagnosisActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * VoIP screens: the self-diagnosis menu and its test call; call-quality feedback. (The call-quality experience-plan switch is
 * left out: it keeps its setting in MMKV, whose native library does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class VoipScreensJobTest {
    companion object {
        /** Before the app starts, so that it is built with the stand-in server's address. */
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    @After fun tearDown() { runCatching { LinphoneManager.destroy() } }

    /** The row view at [pos] of a list, laid out as the screen draws it. */
    private fun row(list: RecyclerView, pos: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun diagnosisMenuOpensTheChosenDiagnosisOnceForADoubleTap() {
        val activity = Robolectric.buildActivity(CallDiagnosisActivity::class.java).setup().get()
        val shadow = shadowOf(activity)

        activity.findViewById<TextView>(R.id.incomingDiagnosis).performClick()
        val started = shadow.nextStartedActivity
        assertEquals(DiagnosisActivity::class.java.name, started.component?.className)
        assertEquals(DiagnoseType.RECEIVE_CALL, started.getSerializableExtra("diagnosisType"))

        // a second tap within 500 ms is swallowed
        activity.findViewById<TextView>(R.id.sendMessageDiagnosis).performClick()
        assertNull(shadow.nextStartedActivity)
    }

    /** The call diagnosis turns diagnosis on at the server and places its test call to the typed number through the chosen card. */
    @Test
    fun callDiagnosisPlacesItsTestCall() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "voip-screens-phone")
        TestSupport.signInWithBoxOnSip("13900000602", "861234567890602")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = Robolectric.buildActivity(DiagnosisActivity::class.java, Intent(app, DiagnosisActivity::class.java)
            .putExtra("diagnosisType", DiagnoseType.SEND_CALL)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        row(list, 1).findViewById<View>(R.id.card).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mTvDone).performClick()   // no number yet: it stays open for one
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        Thread.sleep(600)   // past the dialog's 500 ms double-tap guard
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.mEtEdit).setText("13800000602")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mTvDone).performClick()
        var call: Intent? = null
        TestSupport.idleUntil { call = shadowOf(app).nextStartedActivity; call != null }
        assertEquals(CallActivity::class.java.name, call!!.component?.className)
        Robolectric.buildActivity(CallActivity::class.java, call).setup()
        val lc = LinphoneManager.getLc()!!
        TestSupport.idleUntil { lc.placedCalls.isNotEmpty() }
        assertEquals("13800000602", lc.placedCalls.single().currentParams.getCustomHeader("phone_num"))
    }

    /** The reasons come from the server; the chosen one is reported for the call's quality id and the page closes. */
    @Test
    fun callQualityFeedbackReportsTheChosenReason() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "voip-screens-phone")
        TestSupport.signIn("13900000601")
        val screen = Robolectric.buildActivity(CallQualityFeedbackActivity::class.java, Intent(app, CallQualityFeedbackActivity::class.java)
            .putExtra(CallQualityFeedbackActivity.KEY, CallQualityFeedbackActivity.TYPE_HISTORY)
            .putExtra(CallQualityFeedbackActivity.QOSID, "qos-1").putExtra("CURRENT_DIAL_TYPE", 2)).setup().get()
        TestSupport.idleUntil { screen.mFeedbackReasonItems.size > 1 }
        val reason = screen.mFeedbackReasonItems[0].name!!
        assertTrue(screen.mFeedbackReasonItems.last().owner)

        row(screen.findViewById(R.id.mRecyclerView), 0).performClick()
        screen.findViewById<View>(R.id.btConfirm).performClick()
        TestSupport.idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val sent = StubServer.shared().store.reports.last { it["kind"] == "callQuality" }["what"].toString()
        assertTrue(sent, sent.contains("qos-1") && sent.contains(reason))
    }
}
