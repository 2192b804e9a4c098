/*
 * Wraps the single-argument TextView.setTextAppearance added in API 23, applying a style resource
 * id.
 */
package com.ixvonia.simbox.linphone.compatibility;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.M)
public class ApiTwentyThreePlus {
    public static void setTextAppearance(TextView aInstance, int styleId) {
        aInstance.setTextAppearance(styleId);
    }
}
