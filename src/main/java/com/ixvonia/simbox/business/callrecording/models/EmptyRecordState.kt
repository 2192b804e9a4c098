/*
 * Empty-recordings state that supplies its own layout. onViewCreated does nothing.
 */
package com.ixvonia.simbox.business.callrecording.models

import android.view.View
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.statemanager.state.BaseState
import com.ixvonia.simbox.business.statemanager.state.StateProperty

class EmptyRecordState : BaseState<StateProperty>() {

    override fun getLayoutId(): Int {
        return R.layout.record_empty_state
    }

    override val state: String
        get() {
            return EMPTY_RECORD
        }

    override fun onViewCreated(stateView: View?) {

    }

    companion object {
        /**
         * Key that identifies this state.
         */
        const val EMPTY_RECORD = "EmptyRecordState"
    }
}
