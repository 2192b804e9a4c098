/*
 * Works out which vendor ROM the device runs, and its version, by reading system properties
 * through a `getprop` shell process, and also offers brand and model checks against `Build`
 * fields. `checkRom` does the detection and caches the result in `sName` and `sVersion`. Every ROM
 * check, `getName`, `getVersion` and `getUiVersion` goes through it, so once `sName` is non-empty,
 * later calls reuse the cached values. Brand checks compare `Build.MANUFACTURER` and model checks
 * compare `Build.MODEL`, both ignoring case. `isInModelsToMatch` tests exact membership in a fixed
 * list of model strings.
 */
package com.ixvonia.simbox.util

import android.os.Build
import android.text.TextUtils
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 获取ROM类型
 * Get the ROM type.
 *
 *
 * 1.判断是否是MIUI：`PhoneRomUtil.isMiui()`
 * Determine whether ROM is MIUI: `PhoneRomUtil.isMiui()`;
 *
 *
 * 2.判断是否是EMUI：`PhoneRomUtil.isEmui()`
 * Determine whether ROM is EMUI: `PhoneRomUtil.isEmui()`;
 *
 *
 * 3.判断是否是OPPO：`PhoneRomUtil.isOppo()`
 * Determine whether ROM is OPPO: `PhoneRomUtil.isOppo()`;
 *
 *
 * 4.判断是否是VIVO：`PhoneRomUtil.isVivo()`
 * Determine whether ROM is Vivo: `PhoneRomUtil.isVivo()`;
 *
 *
 * 5.判断是否是FLYME：`PhoneRomUtil.isFlyme()`
 * Determine whether ROM is Flyme: `PhoneRomUtil.isFlyme()`;
 *
 *
 * 6.判断是否是360（奇酷）：`PhoneRomUtil.is360()`
 * Determine whether ROM is 360 (Qiku): `PhoneRomUtil.is360()`;
 *
 *
 * 7.判断是否是坚果：`PhoneRomUtil.isSmartisan()`
 * Determine whether ROM is Smartisan: `PhoneRomUtil.isSmartisan()`;
 */
object PhoneRomUtil {
    const val TAG = "Rom"

    /**
     * Detection cache: an empty or null `sName` means detection has not run yet, and `checkRom`
     * fills both fields together.
     */
    var sName: String? = ""
    var sVersion: String? = ""

    /**
     * Property keys that `checkRom` tries in this order; the first key with a non-empty value
     * decides the ROM.
     */
    const val KEY_VERSION_MIUI = "ro.miui.ui.version.name"
    const val KEY_VERSION_EMUI = "ro.build.version.emui"
    const val KEY_VERSION_OPPO = "ro.build.version.opporom"
    const val KEY_VERSION_VIVO = "ro.vivo.os.version"
    const val KEY_VERSION_SMARTISAN = "ro.smartisan.version"

    /**
     * ROM checks pass the upper-case `ROM_` constants, which `checkRom` compares case-sensitively
     * against the cached name.
     */
    @JvmStatic
    val isEmui: Boolean
        get() = checkRom(ROM_EMUI)

    @JvmStatic
    fun isMiui(): Boolean
        = checkRom(ROM_MIUI)

    @JvmStatic
    val isVivo: Boolean
        get() = checkRom(ROM_VIVO)

    @JvmStatic
    val isOppo: Boolean
        get() = checkRom(ROM_OPPO)

    @JvmStatic
    val isFlyme: Boolean
        get() = checkRom(ROM_FLYME)

    /**
     * Also accepts a cached name of "360". No property branch sets that name, so it can only come
     * from the upper-cased manufacturer fallback in `checkRom`.
     */
    @JvmStatic
    fun is360(): Boolean {
        return checkRom(ROM_QIKU) || checkRom("360")
    }

    @JvmStatic
    val isSmartisan: Boolean
        get() = checkRom(ROM_SMARTISAN)

    /**
     * 获取rom名称
     * Obtain the ROM name.
     * @return  name
     */
    @JvmStatic
    fun getName(): String {
        // Calls `checkRom` with "" only for its side effect of filling the cache; the Boolean it
        // returns is ignored. Appending "" gives a non-null String.
        if (sName.isNullOrEmpty()) {
            checkRom("")
        }
        return sName + ""
    }

    /**
     * 获取版本
     * Obtain the version.
     * @return version
     */
    @JvmStatic
    fun getVersion(): String {
        if (sVersion.isNullOrEmpty()) {
            checkRom("")
        }
        return sVersion + ""
    }

    /**
     * 获取UI版本
     * Obtain the UI version.
     * @return  =-1 为无法识别
     *          = -1 cannot be recognized.
     */
    @JvmStatic
    fun getUiVersion(): String {
        // Evaluating the first check runs `checkRom`, so `sVersion` is filled before
        // `_getUiVersion` reads it. Both branches then return the same value.
        if (isEmui || isMiui() || isVivo || isOppo || isFlyme || isSmartisan) {
            return _getUiVersion()
        }
        return _getUiVersion()
    }

    @JvmStatic
    private fun _getUiVersion(): String {
        val version = sVersion
        // Yields "-1" when nothing was detected or the fallback stored `Build.UNKNOWN`. For
        // example, a device with no vendor key and no FLYME in its display string gets "-1".
        return if (!version.isNullOrEmpty() && version != Build.UNKNOWN) {
            version.toString()
        } else {
            "-1"
        }
    }

    /**
     *  鉴别rom类型
     *  Identify rom type.
     *  @param rom 结果rom
     *  @param rom Result rom.
     *  @return  true or false
     */
    @JvmStatic
    fun checkRom(rom: String): Boolean {
        // Cached path: the comparison is case-sensitive, so `checkRom("miui")` is false even on a
        // MIUI device.
        if (!sName.isNullOrEmpty()) {
            return sName.equals(rom, false)
        }
        // Each matching branch calls `getProp` twice, one process to test the key and another to
        // read it. A device reporting both the MIUI and EMUI keys is classed as MIUI, because MIUI
        // is tested first.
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
            // Flyme has no property key here; it is recognised from the display string. For
            // example, "Flyme 8.1.0A" upper-cases to contain FLYME, and the full display string is
            // kept as the version.
            sVersion = Build.DISPLAY
            if (sVersion!!.toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME
            } else {
                // With no match, the version becomes `Build.UNKNOWN` and the name becomes the
                // upper-cased manufacturer. For example, "samsung" becomes "SAMSUNG", after which
                // `checkRom("SAMSUNG")` returns true.
                sVersion = Build.UNKNOWN
                sName = Build.MANUFACTURER.toUpperCase()
            }
        }
        // After detection, a call with "" returns false unless the stored name is itself empty.
        return sName.equals(rom, false)
    }


    /**
     * 获取属性
     * Obtain a system property.
     * @param name input
     * @return  value or null
     */

    @JvmStatic
    fun getProp(name: String): String? {
        var reader: BufferedReader? = null
        var process: Process? = null
        val line: String?
        try {
            // Runs the `getprop` command and keeps only the first line of its output. `readLine`
            // returns null at end of stream, and callers use `TextUtils.isEmpty`, so null and ""
            // both count as absent.
            process = Runtime.getRuntime().exec("getprop $name")
            reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
            line = reader.readLine()
            reader.close()
            return line
        } catch (ex: IOException) {
            // Only an `IOException` is logged and mapped to null; any other exception thrown by
            // `exec` propagates to the caller.
            Log.e(TAG, "Unable to read prop $name", ex)
            return null
        } finally {
            // Runs even after the return in the try block. Closing an already closed
            // `BufferedReader` does nothing, and the process is destroyed on both the success and
            // the failure path.
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            process?.destroy()
        }
    }

    // 鉴别品牌

    private val MANUFACTURER_HUAWEI = "Huawei"
    /**
     * Manufacturer names are compared with `ignoreCase`, so the letter case of these constants
     * does not affect matching.
     */
    private val MANUFACTURER_MEIZU = "Meizu"
    private val MANUFACTURER_XIAOMI = "Xiaomi"
    private val MANUFACTURER_SONY = "Sony"
    private val MANUFACTURER_OPPO = "OPPO"
    private val MANUFACTURER_LG = "LG"
    private val MANUFACTURER_LETV = "Letv"
    private val MANUFACTURER_VIVO = "vivo"
    private val MANUFACTURER_SAMSUNG = "samsung"
    private val MANUFACTURER_ZTE = "ZTE"
    private val MANUFACTURER_YULONG = "YuLong"
    private val MANUFACTURER_LENOVO = "LENOVO"

    /**
     * Values stored in `sName` by the property branches. The fallback also upper-cases the
     * manufacturer, so all cached names are upper case except when a manufacturer string has no
     * letters.
     */
    const val ROM_MIUI = "MIUI"

    const val ROM_EMUI = "EMUI"

    const val ROM_OPPO = "OPPO"

    const val ROM_VIVO = "VIVO"

    const val ROM_FLYME = "FLYME"

    const val ROM_QIKU = "QIKU"

    const val ROM_SMARTISAN = "SMARTISAN"

    /**
     * Brand checks read `Build.MANUFACTURER` directly and neither use nor fill the `checkRom`
     * cache.
     */
    @JvmStatic
    fun isHuaweiPhone(): Boolean
        = Build.MANUFACTURER.equals(MANUFACTURER_HUAWEI, ignoreCase = true)

    @JvmStatic
    val isMeizuPhone: Boolean
        get() = Build.MANUFACTURER.equals(MANUFACTURER_MEIZU, ignoreCase = true)

    @JvmStatic
    fun isXiaomiPhone(): Boolean
        = Build.MANUFACTURER.equals(MANUFACTURER_XIAOMI, ignoreCase = true)

    @JvmStatic
    val isSonyPhone: Boolean
        get() = Build.MANUFACTURER.equals(MANUFACTURER_SONY, ignoreCase = true)

    @JvmStatic
    fun isOppoPhone(): Boolean
        = Build.MANUFACTURER.equals(MANUFACTURER_OPPO, ignoreCase = true)

    @JvmStatic
    fun isVivoPhone(): Boolean
        = Build.MANUFACTURER.equals(MANUFACTURER_VIVO, ignoreCase = true)

    @JvmStatic
    val isLgPhone: Boolean
        get() = Build.MANUFACTURER.equals(MANUFACTURER_LG, ignoreCase = true)

    @JvmStatic
    val isLetvPhone: Boolean
        get() = Build.MANUFACTURER.equals(MANUFACTURER_LETV, ignoreCase = true)

    @JvmStatic
    val isZtePhone: Boolean
        get() = Build.MANUFACTURER.equals(MANUFACTURER_ZTE, ignoreCase = true)

    @JvmStatic
    val isYulongPhone: Boolean
        get() = Build.MANUFACTURER.equals(MANUFACTURER_YULONG, ignoreCase = true)

    @JvmStatic
    val isLenovoPhone: Boolean
        get() = Build.MANUFACTURER.equals(MANUFACTURER_LENOVO, ignoreCase = true)

    @JvmStatic
    fun isSamsungPhone(): Boolean
        = Build.MANUFACTURER.equals(MANUFACTURER_SAMSUNG, ignoreCase = true)

    @JvmStatic
    fun isBlackBerryPhone(): Boolean
        = Build.MANUFACTURER.equals("BlackBerry", ignoreCase = true)

    /**
     * Model checks need the whole model string to match, ignoring case. For example, "SM-G965F"
     * does not match "SM-G965".
     */
    @JvmStatic
    fun isSamsungS9plusPhone(): Boolean
        = Build.MODEL.equals("SM-G965", ignoreCase = true)

    @JvmStatic
    val isSamsungGalaxyJ7Phone: Boolean
        get() = Build.MODEL.equals("SM-J7108", ignoreCase = true)

    @JvmStatic
    val isSamsungGalaxyS7Phone: Boolean
        get() = Build.MODEL.equals("SM-G9300", ignoreCase = true)

    @JvmStatic
    val isVivoY75APhone: Boolean
        get() = Build.MODEL.equals("vivo Y75A", ignoreCase = true)

    @JvmStatic
    fun isVivoY75Phone(): Boolean
        = Build.MODEL.equals("vivo Y75", ignoreCase = true)

    @JvmStatic
    val isVivoY79APhone: Boolean
        get() = Build.MODEL.equals("vivo Y79A", ignoreCase = true)

    @JvmStatic
    fun isVivoX9sPlusPhone(): Boolean
        = Build.MODEL.equals("vivo X9s Plus", ignoreCase = true)

    @JvmStatic
    fun isNubioZ17Phone(): Boolean
        = Build.MODEL.equals("NX563J", ignoreCase = true)

    @JvmStatic
    val isNubioZ17MiniSPhone: Boolean
        get() = Build.MODEL.equals("NX589J", ignoreCase = true)

    @JvmStatic
    fun isHTCU11Phone(): Boolean
        = Build.MODEL.equals("HTC 2Q4R400", ignoreCase = true)

    @JvmStatic
    fun isCoolpadMaxPhone(): Boolean
        = Build.MODEL.equals("Coolpad A8-930", ignoreCase = true)

    @JvmStatic
    val isG1701: Boolean
        get() = Build.MODEL.equals("G1701", ignoreCase = true)

    @JvmStatic
    val isRedmiNote4X: Boolean
        get() = Build.MODEL.equals("Redmi Note 4X", ignoreCase = true)

    /**
     * Model strings collected in `modelArray`. `Coolpad_Max` and `CoolpadMaxPhone` hold the same
     * value.
     */
    const val meilanNote3 = "m3 note"
    const val OPPO_R11S = "OPPO R11s"
    const val OPPO_R15 = "PACM00"
    const val Coolpad_Max = "Coolpad A8-930"
    const val CoolpadMaxPhone = "Coolpad A8-930"
    const val coolOne = "C106-7"
    const val XiaoMi_Mix2s = "MIX 2S"
    const val HWMLA_AL00 = "HUAWEI MLA-AL00"
    const val HWPLK7 = "PLK-TL00"
    const val HuaweiMaimang5 = "HUAWEI MLA-AL10"
    const val P3S18 = "P3S18"
    const val HUAWEI_G7 = "HUAWEI RIO-UL00"
    const val S3P18A04 = "S3P18A04"
    const val HWmate9="MHA-AL00"
    const val HWmate10="ALP-AL00"

    const val LENOVO_L78011 = "Lenovo L78011"
    const val LENOVO_K520 = "Lenovo K520"
    const val REDMI_5P = "Redmi 5 Plus"
    const val SAMSUNG_S9 = "SM-G9600"

    /**
     * Returns the `modelArray` instance itself rather than a copy.
     */
    @JvmStatic
    val modelsToMatch: Array<String>
        get() {
            return modelArray
        }

    @JvmStatic
    fun isInModelsToMatch(model: String): Boolean {
        // Linear scan with case-sensitive `==`, stopping at the first hit. For example, "MIX 2S"
        // gives true, while "mix 2s" and "" give false.
        var value = false
        for (match in modelsToMatch) {
            if (match == model) {
                value = true
                break
            }
        }
        return value
    }
    /**
     * Holds 18 entries, 17 of them distinct because the Coolpad value appears twice; the duplicate
     * does not change membership results.
     */
    val modelArray = arrayOf(
        PhoneRomUtil.meilanNote3,
        PhoneRomUtil.HUAWEI_G7,
        PhoneRomUtil.REDMI_5P,
        PhoneRomUtil.SAMSUNG_S9,
        PhoneRomUtil.OPPO_R11S,
        PhoneRomUtil.OPPO_R15,
        PhoneRomUtil.LENOVO_K520,
        PhoneRomUtil.LENOVO_L78011,
        PhoneRomUtil.XiaoMi_Mix2s,
        PhoneRomUtil.Coolpad_Max,
        PhoneRomUtil.HuaweiMaimang5,
        PhoneRomUtil.S3P18A04,
        PhoneRomUtil.P3S18,
        PhoneRomUtil.CoolpadMaxPhone,
        PhoneRomUtil.HWMLA_AL00,
        PhoneRomUtil.HWPLK7,
        PhoneRomUtil.HWmate9,
        PhoneRomUtil.HWmate10
    )

}
