// A small replacement for the payment wrapper's generated resource class (com.priridex.pay.api.R):
// its resources are merged into the app, so each id points at the app's resource.
package com.priridex.pay.api;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_browser = com.ixvonia.simbox.R.layout.pay_activity_browser;
    }

    public static final class id {
        public static final int webview = com.ixvonia.simbox.R.id.webview;
    }
}
