/*
 * Identifies the device ROM by reading system properties through the getprop shell command, and
 * matches Build manufacturer and model strings against fixed constants. checkRom runs detection
 * once and caches the ROM label in sName and its version in sVersion. After that, the is* ROM
 * checks and the name and version getters compare against the cache without starting new
 * processes. The manufacturer checks do not use the cache and read Build.MANUFACTURER on each
 * call.
 */
package com.ixvonia.sdk.common.utils

import android.os.Build
import android.text.TextUtils
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object PhoneRomUtil {
    /** 小米  */
    const val KEY_VERSION_MIUI = "ro.miui.ui.version.name"
    /** 华为  */
    const val KEY_VERSION_EMUI = "ro.build.version.emui"
    /** oppo  */
    const val KEY_VERSION_OPPO = "ro.build.version.opporom"
    /** vivo  */
    const val KEY_VERSION_VIVO = "ro.vivo.os.version"
    /** 锤子  */
    const val KEY_VERSION_SMARTISAN = "ro.smartisan.version"
    const val HUAWEI_G7 = "HUAWEI RIO-UL00"
    const val REDMI_5P = "Redmi 5 Plus"
    const val SAMSUNG_S9 = "SM-G9600"
    const val OPPO_R11S = "OPPO R11s"
    const val OPPO_R15 = "PACM00"
    const val LENOVO_K520 = "Lenovo K520"
    const val LENOVO_L78011 = "Lenovo L78011"
    const val XiaoMi_Mix2s = "MIX 2S"

    const val TAG = "Rom"
    const val ROM_MIUI = "MIUI"
    const val ROM_EMUI = "EMUI"
    const val ROM_OPPO = "OPPO"
    const val ROM_VIVO = "VIVO"
    const val ROM_SMARTISAN = "SMARTISAN"
    const val ROM_QIKU = "QIKU"
    const val ROM_FLYME = "FLYME"

    // null means the ROM has not been detected yet
    var sName: String? = null
    /**
     * Set together with sName by checkRom. It holds the matched property value, Build.DISPLAY, or
     * "unknown", depending on which branch matched.
     */
    var sVersion: String? = null

    @JvmStatic
    fun isEmui(): Boolean {
        return checkRom(ROM_EMUI)
    }

    @JvmStatic
    val isMiui: Boolean
        get() = checkRom(ROM_MIUI)

    @JvmStatic
    val isVivo: Boolean
        get() = checkRom(ROM_VIVO)

    @JvmStatic
    fun isOppo(): Boolean {
        return checkRom(ROM_OPPO)
    }

    @JvmStatic
    fun isFlyme(): Boolean {
        return checkRom(ROM_FLYME)
    }

    @JvmStatic
    fun is360(): Boolean {
        // checkRom stores only the ROM constants or the upper-cased manufacturer, so this is true
        // only when Build.MANUFACTURER upper-cases to QIKU or 360.
        return checkRom(ROM_QIKU) ||
                checkRom("360")
    }

    @JvmStatic
    val isSmartisan: Boolean
        get() = checkRom(ROM_SMARTISAN)

    @JvmStatic
    val name: String
        get() {
            // checkRom is called here only to fill the cache, and its Boolean is discarded.
            if (sName == null) {
                checkRom("")
            }
            // The concatenation turns the String? into a String. Detection has already set sName
            // by this point.
            return sName + ""
        }

    @JvmStatic
    val version: String
        get() {
            if (sVersion == null) {
                checkRom("")
            }
            return sVersion + ""
        }

    @JvmStatic
    fun checkRom(rom: String): Boolean {
        // After the first detection the result is fixed for the process. Later calls only compare
        // names, case-sensitively.
        if (sName != null) {
            return sName!!.equals(rom)
        }

        // Keys are tried in a fixed order and the first non-empty one wins, so a device that
        // exposes several keys gets the earliest label. Each matching key is read twice, once to
        // test and once to store.
        if (!TextUtils.isEmpty(getProp(KEY_VERSION_MIUI))) {
            sName = ROM_MIUI
            sVersion = getProp(KEY_VERSION_MIUI)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_EMUI))) {
            sName = ROM_EMUI
            sVersion = getProp(KEY_VERSION_EMUI)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO
            sVersion = getProp(KEY_VERSION_OPPO)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO
            sVersion = getProp(KEY_VERSION_VIVO)
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN
            sVersion = getProp(KEY_VERSION_SMARTISAN)
        } else {
            // Fallback: if Build.DISPLAY contains FLYME ignoring case, Build.DISPLAY becomes the
            // version. Otherwise the version is "unknown" and the label is the upper-cased
            // manufacturer, e.g. manufacturer "acme" gives sName "ACME".
            sVersion = Build.DISPLAY
            if (sVersion!!.toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME
            } else {
                sVersion = "unknown"
                sName = Build.MANUFACTURER.toUpperCase()
            }
        }
        return sName!!.equals(rom)
    }

    /**
     * Returns only the first line the getprop process prints. It returns null on IOException or
     * when nothing is printed, and the process exit status is not checked.
     */
    @JvmStatic
    fun getProp(name: String): String? {
        var line: String?
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec("getprop $name")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (ex: IOException) {
            Log.e(TAG, "Unable to read prop $name", ex)
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return line
    }


    private var MANUFACTURER_HUAWEI: String = "Huawei"//huawei
    private var MANUFACTURER_MEIZU: String = "Meizu"//meizu
    private var MANUFACTURER_XIAOMI: String = "Xiaomi"//xiaomi
    private var MANUFACTURER_SONY: String = "Sony"//sony
    private var MANUFACTURER_OPPO: String = "OPPO"//oppo
    private var MANUFACTURER_LG: String = "LG"//lg
    private var MANUFACTURER_VIVO: String = "vivo"//vivo
    private var MANUFACTURER_SAMSUNG: String = "samsung"//samsung
    private var MANUFACTURER_LETV: String = "Letv"//乐视
    private var MANUFACTURER_ZTE: String = "ZTE"//中兴
    private var MANUFACTURER_YULONG: String = "YuLong"//酷派
    private var MANUFACTURER_LENOVO: String = "LENOVO"//联想

    /**
     * The manufacturer checks compare Build.MANUFACTURER with the constants ignoring case, so the
     * mixed spellings of the constants do not matter.
     */
    @JvmStatic
    fun isHuaweiPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_HUAWEI, true)
    }

    @JvmStatic
    fun isMeizuPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_MEIZU, true)
    }

    @JvmStatic
    fun isXiaomiPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_XIAOMI, true)
    }

    @JvmStatic
    fun isSonyPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_SONY, true)
    }

    @JvmStatic
    fun isOppoPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_OPPO, true)
    }

    @JvmStatic
    fun isVivoPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_VIVO, true)
    }

    @JvmStatic
    fun isLgPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_LG, true)
    }

    @JvmStatic
    fun isLetvPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_LETV, true)
    }

    @JvmStatic
    fun isZtePhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_ZTE, true)
    }

    @JvmStatic
    fun isYulongPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_YULONG, true)
    }

    @JvmStatic
    fun isLenovoPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_LENOVO, true)
    }

    @JvmStatic
    fun isSamsungPhone(): Boolean {
        return Build.MANUFACTURER.equals(MANUFACTURER_SAMSUNG, true)
    }

    @JvmStatic
    fun isSamsungS9plusPhone(): Boolean {
        // Substring match ignoring case, so any model containing SM-G965 counts, including models
        // with longer suffixes.
        return Build.MODEL.contains("SM-G965", true)
    }

    //  Redmi 5 Plus，HUAWEI RIO-UL00，SM-G9600，OPPO R11s，PACM00，Lenovo K520，Lenovo L78011，MIX 2S
    val modelArray: Array<String> = arrayOf(HUAWEI_G7, REDMI_5P, SAMSUNG_S9, OPPO_R11S, OPPO_R15, LENOVO_K520, LENOVO_L78011, XiaoMi_Mix2s)

    /**
     * Returns the same array instance as modelArray, so a write through either one is seen by
     * both.
     */
    @JvmStatic
    val modelsToMatch: Array<String>
        get() = modelArray
}
