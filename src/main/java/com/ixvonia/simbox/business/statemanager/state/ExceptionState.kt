/*
 * A state view that inflates the exception layout and passes taps on its reload view to the event
 * listener, along with this state's name.
 */
package com.ixvonia.simbox.business.statemanager.state

import android.view.View
import android.widget.TextView
import com.ixvonia.simbox.R

class ExceptionState : BaseState<StateProperty>() {
    override fun getLayoutId(): Int {
        return R.layout.exception_state
    }

    override fun onViewCreated(stateView: View?) {
        // If stateView is null or the layout has no reload view, no listener is attached.
        stateView?.findViewById<TextView>(R.id.reload)?.setOnClickListener {
            stateEventListener?.onEventListener(state, stateView)
        }
    }
    override val state: String
        get() {
            return STATE
        }

    companion object {
        /**
         * The name this state reports to the event listener.
         */
        const val STATE = "ExceptionState"
    }
}
