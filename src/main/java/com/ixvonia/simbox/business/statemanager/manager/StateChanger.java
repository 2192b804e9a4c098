/*
 * Contract for switching the displayed state, by name or by property object, for reading the
 * current state name and for setting the event listener.
 */
package com.ixvonia.simbox.business.statemanager.manager;

import com.ixvonia.simbox.business.statemanager.state.StateProperty;

public interface StateChanger {
    void setStateEventListener(StateEventListener listener);

    String getState();

    boolean showState(StateProperty stateProperty);

    boolean showState(String state);
}
