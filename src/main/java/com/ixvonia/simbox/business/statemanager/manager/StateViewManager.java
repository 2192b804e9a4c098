/*
 * Contract for a holder that places a content view, given as a view or a layout id, inside an
 * overall container.
 */
package com.ixvonia.simbox.business.statemanager.manager;

import android.view.View;
import android.view.ViewGroup;

public interface StateViewManager {

    ViewGroup getOverallView();
    View setContentView(View contentView);
    View setContentView(int layoutId);
    View getContentView();

}
