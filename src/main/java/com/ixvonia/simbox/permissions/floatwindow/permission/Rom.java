/*
 * Identifies the phone's vendor ROM and its version so callers can pick vendor-specific permission
 * and background screens. Property lookups run the getprop shell command and read the first line
 * of its output, and the version parsers build on those lookups. The vendor checks mostly read
 * Build.MANUFACTURER directly. Every method is static, and each property lookup starts a new
 * process.
 */
package com.ixvonia.simbox.permissions.floatwindow.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ixvonia.sdk.common.utils.Timber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Rom {
    /**
     * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY; a null intent
     * gives false without touching the context.
     */
    static boolean isIntentAvailable(Intent intent, Context context) {
        return intent != null && context.getPackageManager() .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY) .size() > 0;
    }

    /**
     * Returns the first output line, or null on IOException. The reader is closed again in
     * finally, where a second close has no further effect.
     */
    static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p=Runtime.getRuntime().exec("getprop " + name);
            input =  new BufferedReader( new InputStreamReader(p.getInputStream()),1024);
            line = input.readLine();
            input.close();
        }
        catch (IOException ex){
            return null;
        }
        finally {
            if (input!=null){
                try {
                    input.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Keeps the text after the first '_' and its first two dot-separated parts, so
     * "EmotionUI_9.1.0" yields 9.1. A missing property, an empty value or fewer than two parts
     * throws inside the try and returns 4.0.
     */
    public static double getEmuiVersion(){
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            String[] split = version.split("\\.");
            String emuiVersionResult = split[0] + "." + split[1];
            return Double.parseDouble(emuiVersionResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 4.0;
    }

    /**
     * Drops the first character and parses the rest, so "V12" gives 12; a missing or unparseable
     * value gives -1.
     */
    public static int getMiuiVersion() {
        String version_code = getSystemProperty("ro.miui.ui.version.name");
        if (version_code != null) {
            try {
                String v = version_code.substring(1);
                return Integer.parseInt(v);
            } catch (Exception e) {
                Timber.e("get miui version code error, version : " + version_code);
            }
        }
        return -1;
    }

    /**
     * Same lookup as getProp, but logs failures through Timber. Returns the first output line, or
     * null when the command cannot be run or read.
     */
    public static String getSystemProperty(String key) {
        String resultString = null;
        BufferedReader reader = null;
        try {
            java.lang.Process process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            resultString = reader.readLine();
            reader.close();
            return resultString;
        } catch (IOException e) {
            Timber.e("Unable to read sysprop " + key, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Timber.e("Exception while closing InputStream", e);
                }
            }
        }

        return null;
    }

    /**
     * The substring match is case-sensitive: "HUAWEI" matches but "Huawei" does not.
     */
    public static boolean isHuawei(){
        if (Build.MANUFACTURER.contains("HUAWEI")){
            return true;
        }
        return false;
    }

    /**
     * Requires both a non-empty MIUI version property and a manufacturer exactly equal to
     * "Xiaomi".
     */
    public static boolean isMiui(){
        String property = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(property)&&Build.MANUFACTURER.equals("Xiaomi")){
            return true;
        }
        return false;
    }

    /**
     * Matches "flyme" in the build display id in any letter case.
     */
    public static boolean isMeizu() {
        final String BRAND = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(BRAND)) {
            return false;
        }
        return BRAND.contains("flyme") || BRAND.toLowerCase().contains("flyme");
    }

    public static boolean isQihoo(){
        if (Build.MANUFACTURER.contains("QiKU")){
            return true;
        }
        return false;
    }

    /**
     * Matches only the all-caps or all-lowercase spelling of the manufacturer.
     */
    public static boolean isOppo(){
        if (Build.MANUFACTURER.contains("OPPO")||Build.MANUFACTURER.contains("oppo")){
            return true;
        }
        return false;
    }

    public static boolean isVivo(){
        if (Build.MANUFACTURER.contains("VIVO")||Build.MANUFACTURER.contains("vivo")){
            return true;
        }
        return false;
    }

    public static boolean isSOne(){
        if (Build.MANUFACTURER.contains("ixvoNia")){
            return true;
        }
        return false;
    }

    public static boolean isLeMobolie(){
        if (Build.MANUFACTURER.contains("LeMobile")){
            return true;
        }
        return false;
    }

    public static boolean isSamsung(){
        if (Build.MANUFACTURER.contains("samsung")||Build.MANUFACTURER.contains("SAMSUNG")){
            return true;
        }
        return false;
    }

}
