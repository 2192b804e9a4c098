/*
 * Hands out one shared PhoneNumberFormattingTextWatcher. The watcher is reused while the requested
 * country code matches the last one, and replaced when the code changes.
 */
package com.ixvonia.simbox.business.phone;

import android.telephony.PhoneNumberFormattingTextWatcher;

public class PhoneNumberFormattingTextWatcherSingle {

    private static PhoneNumberFormattingTextWatcher watcher;
    private static String sCountryCode;

    private PhoneNumberFormattingTextWatcherSingle() {
    }


    public static PhoneNumberFormattingTextWatcher getWatcher(String countryCode) {
        if (watcher == null) {
            watcher = new PhoneNumberFormattingTextWatcher(countryCode);
            sCountryCode = countryCode;
        } else {
            // Once a watcher exists, a null countryCode throws here.
            if (!countryCode.equals(sCountryCode)) {
                watcher = new PhoneNumberFormattingTextWatcher(countryCode);
                sCountryCode = countryCode;
            }
        }
        return watcher;
    }

}
