package com.ixvonia.simbox.widget.statuslayoutmanager;

import android.view.View;

/** Clicks on the clickable child of the empty, error or a custom status layout. */
public interface OnStatusChildClickListener {

    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    void onCustomerChildClick(View view);
}
