package com.ixvonia.simbox.qrcode.zxing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixvonia.simbox.R
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.qrcode.zxing.decoding.DecodeThread
import com.ixvonia.simbox.util.EventBusUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The QR scanner of a SIM box. The scanned text (from the camera decoder, or handed in as the
 * [EXTRA_SCAN_TEXT] extra) is decoded by DecodeThread into the bind parameters, returned as the
 * activity result and posted as the global "qrcode" event, which the screen that opened the scanner
 * turns into a bind request. The bind success event "10000003" closes the scanner.
 */
class CaptureActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SCAN_TEXT = "scan_text"
        const val EVENT_QRCODE = "qrcode"
        const val EVENT_BIND_SUCCESS = "10000003"
    }

    private var tvState: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        tvState = findViewById(R.id.tvCaptureState)
        findViewById<ImageView>(R.id.ivCaptureBack).setOnClickListener { finish() }
        EventBusUtil.register(this)
        intent.getStringExtra(EXTRA_SCAN_TEXT)?.let { handleDecode(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra(EXTRA_SCAN_TEXT)?.let { handleDecode(it) }
    }

    /** A decoded QR text: hands its bind parameters on, or says the code is not a box code. */
    fun handleDecode(text: String) {
        val params = DecodeThread.decode(text)
        if (params == null) {
            tvState?.setText(R.string.device_capture_invalid)
            return
        }
        tvState?.setText(R.string.device_capture_binding)
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SCAN_TEXT, text))
        EventBusUtil.post(FireGlobalEvent(EVENT_QRCODE, HashMap(params)))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        if (event.key == EVENT_BIND_SUCCESS) finish()
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }
}
