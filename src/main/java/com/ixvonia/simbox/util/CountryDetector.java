package com.ixvonia.simbox.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The country (ISO 3166 two-letter code, upper case) the phone is in: the mobile network's
 * country, else the SIM's, else the locale's, else "US".
 */
public class CountryDetector {

    private static volatile CountryDetector sInstance;

    private final Context mContext;

    private CountryDetector(Context context) {
        mContext = context;
    }

    public static CountryDetector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CountryDetector.class) {
                if (sInstance == null) {
                    sInstance = new CountryDetector(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public String getCurrentCountryIso() {
        return getCurrentCountryIso(null);
    }

    /**
     * A two-letter code handed in (e.g. a SIM's country) is used as it is; an IMSI handed in gives
     * the country of its MCC.
     */
    public String getCurrentCountryIso(String preferred) {
        if (preferred != null && preferred.length() > 3 && TextUtils.isDigitsOnly(preferred)) {
            String mccIso = MccTable.isoForMcc(Integer.parseInt(preferred.substring(0, 3)));
            if (!mccIso.isEmpty()) {
                return mccIso.toUpperCase(Locale.US);
            }
        }
        if (preferred != null && preferred.length() == 2 && Character.isLetter(preferred.charAt(0))
                && Character.isLetter(preferred.charAt(1))) {
            return preferred.toUpperCase(Locale.US);
        }
        String iso = null;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getNetworkCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = tm.getSimCountryIso();
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = "US";
        }
        return iso.toUpperCase(Locale.US);
    }
}
