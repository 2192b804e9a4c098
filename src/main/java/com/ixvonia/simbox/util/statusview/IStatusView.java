/*
 * Declares how one bound view is swapped among data, loading, error and empty states, and how its
 * container is hidden or shown.
 */
package com.ixvonia.simbox.util.statusview;

import android.view.View;

public interface IStatusView {

    void bindView(View targView);

    void showDataView();

    void showLoadingView();

    void showErrorView();

    void showEmptyView();

    void hideRootView();

    void showRootView();
}
