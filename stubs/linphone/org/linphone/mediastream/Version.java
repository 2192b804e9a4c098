/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.mediastream;

import android.os.Build;

/** Platform version checks used by the app. */
public class Version {
    public static final int API26_O_80 = 26;

    public static boolean sdkAboveOrEqual(int value) {
        return Build.VERSION.SDK_INT >= value;
    }

    public static String[] getCpuAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null ? abis : new String[0];
    }
}
