/*
 * Callback run when a state becomes active again.
 */
package com.ixvonia.simbox.business.statemanager.manager;

public interface OnStateResumeListener {
    void onStateResume();
}
