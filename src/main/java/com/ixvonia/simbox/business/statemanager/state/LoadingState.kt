package com.ixvonia.simbox.business.statemanager.state

import android.view.View
import com.ixvonia.simbox.R

/**
 * A spinner shown while a screen part loads.
 */
class LoadingState : BaseState<StateProperty>() {
    override fun getLayoutId(): Int = R.layout.loading_state

    override fun onViewCreated(stateView: View?) {
    }

    override val state: String
        get() = STATE

    companion object {
        const val STATE = "LoadingState"
    }
}
