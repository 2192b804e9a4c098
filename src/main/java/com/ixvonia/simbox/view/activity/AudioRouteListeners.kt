package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.view.View

/** Rows of the call screen's audio-route sheet: each picks its route and closes the sheet. */
internal class AudioRouteSpeakerListener(private val dialog: Dialog, private val listener: CallActivity.OnAudioRouteClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onRouteSpeaker()
        dialog.dismiss()
    }
}

internal class AudioRouteEarpieceListener(private val dialog: Dialog, private val listener: CallActivity.OnAudioRouteClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onRouteEarpieceAndHeadset()
        dialog.dismiss()
    }
}

internal class AudioRouteBluetoothListener(private val dialog: Dialog, private val listener: CallActivity.OnAudioRouteClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onRouteBluetooth()
        dialog.dismiss()
    }
}

internal class AudioRouteCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
