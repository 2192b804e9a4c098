/*
 * A state that shows the no-card layout and notifies the event listener as soon as its view is
 * created.
 */
package com.ixvonia.simbox.business.statemanager.state

import android.view.View
import com.ixvonia.simbox.R

class NoCardAvailableState : BaseState<StateProperty>() {
    override fun onViewCreated(stateView: View?) {
        // This runs on creation rather than on a click, so the listener hears of it on each
        // onViewCreated call.
        stateEventListener?.onEventListener(STATE, stateView)
    }

    override fun getLayoutId(): Int {
       return R.layout.no_sim_card_available
    }

    override val state: String
        get() = STATE

    companion object {
        const val STATE = "NoCardAvailableState"
    }
}
