package com.ixvonia.simbox.business.statemanager.state;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One state of a screen part (content, loading, empty, error...): builds its view on first show,
 * and is told when it is shown again or hidden. Its name is {@link StateProperty#getState()}.
 */
public interface IState extends StateProperty {
    View getView();

    void onStateCreate(Context context, ViewGroup container);

    void onStateResume();

    void onStatePause();
}
