package com.ixvonia.simbox.device

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity
import com.ixvonia.simbox.util.EventBusUtil

import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The box QR scanner: a scanned code becomes the "qrcode" bind event; the bind success closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CaptureActivityTest {

    private val qrEvents = mutableListOf<Map<String, Any>>()

    @Subscribe
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        if (event.key == "qrcode") qrEvents.add(event.param)
    }

    @Before
    fun setUp() = EventBusUtil.register(this)

    @After
    fun tearDown() = EventBusUtil.unregister(this)

    private fun scan(text: String): CaptureActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CaptureActivity::class.java)
            .putExtra(CaptureActivity.EXTRA_SCAN_TEXT, text)
        return Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get()
    }

    @Test
    fun scannedBoxCodeIsHandedOnAndBindSuccessClosesTheScanner() {
        val activity = scan("{\"imei\":\"861234567890123\",\"pwd\":\"8888\",\"imsi1\":\"460011234567890\"}")

        assertEquals(1, qrEvents.size)
        assertEquals("861234567890123", qrEvents[0]["imei"])
        assertEquals("8888", qrEvents[0]["pwd"])
        assertEquals("460011234567890", qrEvents[0]["imsi1"])
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(activity.isFinishing)

        EventBusUtil.post(FireGlobalEvent("10000003"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun queryStringAndBareImeiCodesGiveAnEmptyPasswordWhereNoneIsGiven() {
        scan("simbox://bind?imei=861234567890124&pwd=a%20b")
        scan("861234567890125")
        assertEquals("a b", qrEvents[0]["pwd"])
        assertEquals("861234567890125", qrEvents[1]["imei"])
        assertEquals("", qrEvents[1]["pwd"])
    }

    @Test
    fun codeWithoutImeiIsRefused() {
        val activity = scan("https://example.org/not-a-box")
        assertTrue(qrEvents.isEmpty())
        assertEquals(activity.getString(R.string.device_capture_invalid),
            activity.findViewById<TextView>(R.id.tvCaptureState).text.toString())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)

        // a bare percent sign in a value makes no valid code either
        val bad = scan("simbox://bind?imei=861234567890126&pwd=50%")
        assertTrue(qrEvents.isEmpty())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).resultCode)
    }
}
