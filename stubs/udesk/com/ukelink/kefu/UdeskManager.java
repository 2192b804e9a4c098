// A stand-in for the vendor's Udesk wrapper (com.ukelink.kefu.UdeskManager): there is no chat service, so
// there are never unread messages.
package com.ukelink.kefu;

import android.content.Context;

public class UdeskManager {
    private static final UdeskManager INSTANCE = new UdeskManager();

    public static UdeskManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentConnectUnReadMsgCount(Context context) {
        return 0;
    }
}
