package com.ixvonia.simbox.business.interception.adapter

import android.view.View
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.statemanager.state.BaseState
import com.ixvonia.simbox.business.statemanager.state.StateProperty

/**
 * Shown in place of an interception record list when it has no rows.
 */
class EmptyInterceptionState : BaseState<StateProperty>() {
    override fun getLayoutId(): Int = R.layout.empty_interception_state

    override fun onViewCreated(stateView: View?) {
    }

    override val state: String
        get() = STATE

    companion object {
        const val STATE = "EmptyInterceptionState"
    }
}
