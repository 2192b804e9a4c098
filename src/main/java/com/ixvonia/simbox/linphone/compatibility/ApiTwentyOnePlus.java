/*
 * Lollipop-level compatibility holder; it declares no members.
 */
package com.ixvonia.simbox.linphone.compatibility;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ApiTwentyOnePlus {
}
