/*
 * Contract for looking up a state's view by name and for adding or removing states, each change
 * reporting success as a boolean.
 */
package com.ixvonia.simbox.business.statemanager.loader;

import android.view.View;

import com.ixvonia.simbox.business.statemanager.state.IState;

public interface StateLoader {

    View getStateView(String stateName);

    boolean addState(IState state);

    boolean removeState(String state);
}
