package com.ixvonia.simbox.view.activity

/** Ticks the connected-call timer once a second while the call is up. */
class ComputeTimeTask(private val activity: CallActivity) : Runnable {
    override fun run() {
        if (activity.status != CallActivity.Status.CONNECT) return
        activity.computeConnectedTime()
        activity.handler.postDelayed(this, 1000)
    }
}
