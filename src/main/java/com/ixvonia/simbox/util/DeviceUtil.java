package com.ixvonia.simbox.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about this phone for requests and logs. Methods without a Context use the application
 * (Utils.getApp).
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    private static Context app() {
        return Utils.getApp();
    }

    /** Now, in milliseconds since the epoch, as text. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The phone's IMEI where the system still hands it out (READ_PHONE_STATE, before Android 10),
     * else the Android id, so a phone always sends the same value.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (RuntimeException ignored) {
            // no permission, or no longer allowed
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Where the app's log files are kept (the directory TimberEx writes to). */
    public static String getStoragePath(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "MarsXLog/log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The Wi-Fi gateway's address as a.b.c.d ("" without Wi-Fi). */
    public static String getGateWay(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getDhcpInfo() == null) {
            return "";
        }
        int g = wm.getDhcpInfo().gateway;
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
    }

    /** Last known position as {latitude, longitude}; "0" each when none is known or allowed. */
    @SuppressLint("MissingPermission")
    public static String[] getLngAndLat() {
        String[] result = {"0", "0"};
        try {
            LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                result[0] = String.valueOf(best.getLatitude());
                result[1] = String.valueOf(best.getLongitude());
            }
        } catch (RuntimeException ignored) {
            // no location permission
        }
        return result;
    }

    /** The Wi-Fi interface's hardware address, "" when the system doesn't tell it. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return "";
    }

    /** Brand, model, system and app-side facts, one a line, for the hidden device-info view. */
    public static String getPhoneDeviceInfoAll() {
        return "MANUFACTURER: " + Build.MANUFACTURER + "\nBRAND: " + Build.BRAND + "\nMODEL: " + Build.MODEL
                + "\nDEVICE: " + Build.DEVICE + "\nANDROID: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
                + "\nID: " + getAndroidId();
    }

    /**
     * A number as the box and the call log keep it: spaces and dashes dropped, an international
     * "00" prefix written as "+". Null stays null.
     */
    public static String hasContryCode(String number) {
        if (number == null) {
            return null;
        }
        String n = number.replace(" ", "").replace("-", "");
        return n.startsWith("00") ? "+" + n.substring(2) : n;
    }
}
