/*
 * Receives a named event together with the view of the state it came from.
 */
package com.ixvonia.simbox.business.statemanager.manager;

import android.view.View;

public interface StateEventListener {
    void onEventListener(final String event, final View stateView);
}
