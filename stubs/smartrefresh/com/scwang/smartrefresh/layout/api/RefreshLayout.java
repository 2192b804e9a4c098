// A small replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout's face as
// seen by listeners and creators.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    /** Ends the refresh animation after {@code delayed} ms. */
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh();

    /** Colour resources: the first is the header background, the rest the spinner colours. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    ViewGroup getLayout();
}
