/*
 * Stateless helpers for Android screens and phone numbers. Context and Activity extensions wrap
 * system services for the soft keyboard, clipboard, screen metrics, version strings, running
 * services and activity launches. Number helpers parse through libphonenumber and GeoUtil to build
 * region and carrier text, and build masked display strings. ROM checks through Rom and
 * PhoneRomUtil decide which permission-guide keys and screens apply. The only outside state read
 * is DataTransfer.isFistOpen and SimboxApp.instance, and the JvmName-tagged top-level functions
 * simply forward to the extension forms.
 */
package com.ixvonia.simbox.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.InputFilter
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.permissions.floatwindow.permission.Rom
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity

import java.nio.charset.Charset
import java.util.Locale
import java.util.regex.Pattern

val Context.inputMethodManager: InputMethodManager?
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun Context.hideSoftInput(view: View) {
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.showSoftInput(view: View) {
    inputMethodManager?.showSoftInput(view, 0)
}

val Context.clipboardManager: ClipboardManager?
    get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

fun Context.copy2Clipboard(text: String) {
    clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, text))
}

/**
 * Determine whether a Activity can deal a special Intent
 */
fun Context.isIntentAvailable(intent: Intent): Boolean {
    // Only activities matching MATCH_DEFAULT_ONLY count, so the intent must be resolvable as an
    // implicit launch with the default category.
    val packageManager = packageManager
    val list = packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY)
    return list.size > 0
}

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

fun Context.dip2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 10dp at
    // density 2.75 gives 27.5 + 0.5 = 28.
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * Unlike dip2px this keeps the fraction and applies the user's font scale through TypedValue.
 */
fun Context.sp2px(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,resources.displayMetrics)

fun Context.getVersion(): String = try {
    val manager = packageManager
    val info = manager.getPackageInfo(packageName, 0)
    // A null versionName becomes the text "null" through toString; any lookup failure yields "no
    // version name" instead.
    getString(R.string.app_name) + " " + info.versionName.toString()
} catch (e: Exception) {
    e.printStackTrace()
    "no version name"
}

fun Context.getVersionWithPrefix(prefix: String = ""): String = try {
    prefix + packageManager.getPackageInfo(packageName, 0).versionName.toString()
} catch (e: Exception) {
    e.printStackTrace()
    "no version name"
}

fun Context.getVersionCode(): String = try {
    // Falls back to the string "1" when the package lookup throws.
    packageManager.getPackageInfo(packageName, 0).versionCode.toString()
} catch (e: Exception) {
    e.printStackTrace()
    "1"
}

/**
 * 获得状态栏的高度
 */
fun Context.getSystemUiHeightForDp(): Float {

    // getIdentifier returns 0 when the platform has no status_bar_height dimen, which gives a
    // height of 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val height = if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId).toFloat()
    } else {
        0.0f
    }
    // Pixels divided by density, e.g. 66px at density 2.75 gives 24dp.
    return height / resources.displayMetrics.density
}

fun Context.getSystemUiHeightForPx(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

fun Context.checkServiceIsWork(serviceName: String): Boolean {
    val myManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // At most 200 running services are inspected, and serviceName must be the full class name to
    // match.
    val runningService = myManager.getRunningServices(200)
    if (runningService.size <= 0) {
        return false
    }
    for (i in runningService.indices) {
        if (runningService[i].service.className.toString() == serviceName) {
            return true;
        }
    }
    return false
}

/**
 * 判断应用程序处理后台还是前台
 */
fun Context.isApplicationInBackground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Only the topmost task is read; an empty or null list counts as foreground.
    val taskList = activityManager.getRunningTasks(1)
    if (taskList != null && !taskList.isEmpty()) {
        val activity = taskList[0].topActivity
        // Background means the top activity belongs to another package, so the app counts as
        // foreground whenever its own activity is on top.
        if (activity != null && activity.packageName != packageName) {
            return true
        }
    }
    return false
}

fun Activity.readyGo(intent: Intent) {
    startActivity(intent)
}

fun Activity.readyGoForResult(intent: Intent, requestCode: Int) {
    startActivityForResult(intent, requestCode)
}

fun Activity.readyGoThenFinish(intent: Intent) {
    startActivity(intent)
    finish()
}

// The same helpers in the form most callers use: the activity or context as first argument.
@JvmName("readyGoFrom")
fun readyGo(activity: Activity, intent: Intent) = activity.readyGo(intent)

/**
 * As with every wrapper here, the JvmName keeps this static method from clashing on the JVM with
 * the extension of the same name, which compiles to the same parameter list.
 */
@JvmName("readyGoThenFinishFrom")
fun readyGoThenFinish(activity: Activity, intent: Intent) = activity.readyGoThenFinish(intent)

@JvmName("hideSoftInputFrom")
fun hideSoftInput(context: Context, view: View) = context.hideSoftInput(view)

@JvmName("showSoftInputFrom")
fun showSoftInput(context: Context, view: View) = context.showSoftInput(view)

@JvmName("checkServiceIsWorkFrom")
fun checkServiceIsWork(context: Context, serviceName: String) = context.checkServiceIsWork(serviceName)

@JvmName("getSystemUiHeightForPxFrom")
fun getSystemUiHeightForPx(context: Context) = context.getSystemUiHeightForPx()

fun getNumberRegion(phone: String?, imsi: String): String {
    var result = ""
    try {
        if (!phone.isNullOrEmpty()) {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var phoneNumber: Phonenumber.PhoneNumber
            // A leading "+" lets the parser take the country code from the number itself;
            // otherwise the region comes from GeoUtil using the IMSI.
            if (phone.startsWith("+")) {
                phoneNumber = phoneUtil.parse(phone, "")
            } else {
                phoneNumber = phoneUtil.parse(phone, GeoUtil.getCurrentCountryIso(SimboxApp.instance, imsi))
            }
            val countryCode = phoneNumber.countryCode
            val geocode = GeoUtil.getGeo(SimboxApp.instance, phoneNumber.nationalNumber.toString(), countryCode)
            val carrier = GeoUtil.getCarrier(SimboxApp.instance, phoneNumber.nationalNumber.toString(), countryCode)
            // The result starts with a space, e.g. " geocode carrier", and stays empty when both
            // parts are empty or parsing throws.
            if (geocode.isNotEmpty() || carrier.isNotEmpty()) {
                result = " $geocode $carrier"
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

//获取真实号码
fun getRealNumber(phone: String?, imsi: String?): String {
    var result = ""
    try {
        if (!phone.isNullOrEmpty()) {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var number: String? = ""
            // International numbers give bare national digits, while local numbers give the
            // NATIONAL formatted form, which may contain spaces or punctuation.
            if (phone.startsWith("+")) {
                val phoneNumber = phoneUtil.parse(phone, "")
                number = phoneNumber.nationalNumber.toString()

            } else {
                // With no IMSI, a number without "+" leaves number as "", so the result is empty.
                if (imsi != null) {
                    val phoneNumber = phoneUtil.parse(phone, GeoUtil.getCurrentCountryIso(SimboxApp.instance, imsi))
                    number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                }
            }
            result = number.toString()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

// 3中间4，国家码前面加+
fun formatNumber(countryCode: String?, phone: String?, regex: String = "*"): String {
    val result = StringBuffer()
    if (!countryCode.isNullOrEmpty()) {
        result.append("+${countryCode} ")
    }
    if (!phone.isNullOrEmpty()) {
        // Seven characters or fewer are shown whole, since three leading plus four trailing leave
        // nothing to mask.
        if (phone!!.length <= 7) {
            result.append(phone)
        } else {
            val maskLength = phone!!.length - 3 - 4
            val mask = StringBuffer().apply {
                for (i in 0 until maskLength) {
                    append(regex)
                }
            }.toString()
            // The first three and last four characters are kept, e.g. "13812345678" with code "86"
            // gives "+86 138****5678"; a multi-character regex is repeated once per masked
            // position.
            result.append(phone.replaceRange(3, phone!!.length - 4, mask))
        }

    }
    return result.toString()
}

// 国家码前面加+
fun formatNumberSimple(countryCode: String?, phone: String?): String {
    val result = StringBuffer()
    if (!countryCode.isNullOrEmpty()) {
        result.append("+${countryCode} ")
    }
    if (!phone.isNullOrEmpty()) {
        result.append(phone)
    }
    return result.toString()
}

fun calculateTextLength(text: String):Int{
   // Counts UTF-8 bytes rather than characters, so each CJK character counts as 3.
   return text.toByteArray(Charset.forName("UTF-8")).size
}


// 过滤空格符
fun EditText.filterSpace() {
    // Only a source that is exactly one space is dropped; pasted text such as "a b" passes through
    // because it is not equal to " ".
    val spaceFilter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source == " ") {
            ""
        } else null
    }
    // Assigning filters replaces any filters already set on the field.
    filters = arrayOf(spaceFilter)
}
// 过滤空格符 限制长度
fun EditText.filterSpaceAndLimitLength(maxLength: Int) {
    val spaceFilter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source == " ") {
            ""
        } else null
    }
    // LengthFilter counts characters, not the UTF-8 bytes measured by calculateTextLength.
    val sizeFilter = InputFilter.LengthFilter(maxLength)
    filters = arrayOf(spaceFilter, sizeFilter)
}
// 获取最大字节长度
fun getMaxLengthValue(length: Int,value: String?): String{
    if(value.isNullOrEmpty()){
        return ""
    }
    var result: String = value
    // Drops one character at a time from the end until the byte count fits, e.g. "你好a" with length
    // 5 goes 7 to 6 to 3 bytes, leaving "你".
    while ( calculateTextLength(result)>length) {
            result = result.substring(0, result.length - 1)
    }
    return result
}

/** The receiver form that most callers use. */
@JvmName("filterNullOf")
fun String?.filterNull(): String = filterNull(this)

fun filterNull(value:String?) : String = if(value.isNullOrEmpty()){""}else{
    // The literal text "null" is treated like a missing value.
    if(value == "null"){
        ""
    }else{
      value
    }
}

fun getInt(value:String?,decValue:Int = 0) : Int {
    try {
        if(value.isNullOrEmpty()){
            return decValue
        }else{
            if(value == "null"){
                return decValue
            }else{
                // Empty, null or "null" input returns decValue, while text that fails toInt is
                // caught and returns 0.
                return value.toInt()
            }
        }
    }catch (e:Exception){
        e.printStackTrace()
        return 0
    }
}
fun getLangType():String {
    // Switches on the default locale's country code, not its language, so CN maps to zh-CN, TW and
    // HK to zh-TW, and all others to en-US.
    val language = Locale.getDefault().country
    return when (language.toUpperCase()) {
        "CN" -> {
            "zh-CN"
        }
        "TW" -> {
            "zh-TW"
        }
        "HK" -> {
            "zh-TW"
        }
        else -> {
            "en-US"
        }
    }

}

fun Activity.needPermissionGuid() :Boolean {
    var needGuide =false
    if(DataTransfer.isFistOpen) {
        // Precedence groups this as MIUI on API 26 or later, or else by the Huawei branch on EMUI
        // 8.0, 8.1, 8.2, 9.0 or 4.0, or for other ROMs SOne, or vivo or Oppo on API 27 or later.
        if (Rom.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O //小米
                || if (Rom.isHuawei()) (Rom.getEmuiVersion() == 8.0 || Rom.getEmuiVersion() == 8.1
                        || Rom.getEmuiVersion() == 8.2 || Rom.getEmuiVersion() == 9.0 || Rom.getEmuiVersion() == 4.0)
                else (Rom.isSOne()
                        || Rom.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1  //vivo
                        || Rom.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)  //oppo
        ) {
            needGuide=true
        }
        // The guide only runs on first open, and Constants.openPermissionController chooses
        // between the two guide activities.
        if(needGuide){
            if (Constants.openPermissionController()) {
                ActivityUtils.startActivity(PermissionControllerActivity::class.java, R.anim.fade_in, R.anim.fade_out)
            } else {
                ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java, R.anim.fade_in, R.anim.fade_out)
            }
            // After starting the guide, this activity relaunches its own intent and finishes the
            // current instance.
            readyGoThenFinish(this@needPermissionGuid.intent)
        }

    }
    return needGuide
}
fun getNeedShowPermissionList():MutableList<String> {
    // Starts from all six keys and removes the ones that do not apply to the detected ROM and API
    // level, in a fixed display order.
    val  list = mutableListOf("FIRST_CLICK_PERMISSION_FLOAT",
            "FIRST_CLICK_PERMISSION_NOTIFICATION",
            "FIRST_CLICK_PERMISSION_SCREEN_LOCK",
            "FIRST_CLICK_PERMISSION_LAUNCH_AUTO",
            "FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE",
            "FIRST_CLICK_PERMISSION_BATTERY_SAVE")
        // 小米
        if (Rom.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            list.remove("FIRST_CLICK_PERMISSION_BATTERY_SAVE")
        } else if (Rom.isHuawei()) {//华为
            // For Huawei, EMUI 8.x, 9.0 and 4.0 all drop only BACKGROUND_SERVICE, e.g. EMUI 8.1
            // leaves five keys, while other EMUI versions also drop LAUNCH_AUTO and BATTERY_SAVE.
            when {
                Rom.getEmuiVersion() == 8.0||
                        Rom.getEmuiVersion() == 8.1||
                        Rom.getEmuiVersion() == 8.2||
                        Rom.getEmuiVersion() == 9.0
                -> {
                    list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")
                }
                Rom.getEmuiVersion() == 4.0
                -> {
                    list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")
                }
                else -> {
                    list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")
                    list.remove("FIRST_CLICK_PERMISSION_LAUNCH_AUTO")
                    list.remove("FIRST_CLICK_PERMISSION_BATTERY_SAVE")
                }
            }

        } else if (Rom.isSOne()) {
            list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")
            list.remove("FIRST_CLICK_PERMISSION_LAUNCH_AUTO")
            list.remove("FIRST_CLICK_PERMISSION_SCREEN_LOCK")
            list.remove("FIRST_CLICK_PERMISSION_NOTIFICATION")

        } else if (PhoneRomUtil.isSamsungS9plusPhone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//三星
            list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")
            list.remove("FIRST_CLICK_PERMISSION_LAUNCH_AUTO")
            list.remove("FIRST_CLICK_PERMISSION_SCREEN_LOCK")
            list.remove("FIRST_CLICK_PERMISSION_BATTERY_SAVE")

        } else if (Rom.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")

        } else if (Rom.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")
            list.remove("FIRST_CLICK_PERMISSION_SCREEN_LOCK")
        } else {
            // Any ROM not matched above keeps only FLOAT, NOTIFICATION and SCREEN_LOCK.
            list.remove("FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE")
            list.remove("FIRST_CLICK_PERMISSION_LAUNCH_AUTO")
            list.remove("FIRST_CLICK_PERMISSION_BATTERY_SAVE")
        }
    return list
}


fun isPermissionAdapter() : Boolean {
    // Covers the same ROM families as getNeedShowPermissionList's special branches, but here MIUI
    // also needs a version below 11 and Huawei also accepts EMUI 9.1.
    return  if (Rom.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&& Rom.getMiuiVersion() < 11) {
       true
    } else if (Rom.isHuawei()) {
        Rom.getEmuiVersion() == 8.0||
                Rom.getEmuiVersion() == 8.1||
                Rom.getEmuiVersion() == 8.2||
                Rom.getEmuiVersion() == 9.0||
                Rom.getEmuiVersion() == 9.1||
                Rom.getEmuiVersion() == 4.0
    } else if (Rom.isSOne()) {
        true
    }else if (PhoneRomUtil.isSamsungS9plusPhone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
       true
    }else if (Rom.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        true
    }else if (Rom.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      true
    }else {
      false
    }
}
/*
截取从最后一个 V 开始的部分
 */
@JvmName("formatDevVersionOf")
fun String?.formatDevVersion(): String = formatDevVersion(this)

fun formatDevVersion(version:String?) :String {
    if(version.isNullOrEmpty()){
        return ""
    }else{
        try {
            // With no "V", lastIndexOf returns -1 and substring throws, so the catch returns the
            // input unchanged; "ABC_V1.2" gives "V1.2".
            val start = version.lastIndexOf("V")
            return version.substring(start)
        }catch (e:Exception) {
            e.printStackTrace()
            return version
        }
    }
}

fun isUnicom(imsi:String):Boolean{
    var flag = false
    // Checks the leading MCC+MNC digits of the IMSI against each listed prefix, so the result is
    // true if any one of them matches.
    mutableListOf("46001","46006","46009").forEach {
        if(imsi.startsWith(it)){
            flag = true
        }
    }
    return  flag
}

fun isMobile(imsi:String):Boolean {
    var flag =false
    mutableListOf("46000","46002","46004","46007","46008").forEach {
        if(imsi.startsWith(it)){
            flag= true
        }
    }
    return flag
}

fun isTelecom(imsi:String):Boolean {
    var flag =false
    mutableListOf("46003","46005","46011").forEach {
        if(imsi.startsWith(it)){
            flag= true
        }
    }
    return flag
}

// The same checks in the form the callers use: the IMSI as receiver.
@JvmName("isUnicomOf")
fun String.isUnicom() = isUnicom(this)

@JvmName("isMobileOf")
fun String.isMobile() = isMobile(this)

@JvmName("isTelecomOf")
fun String.isTelecom() = isTelecom(this)

fun isDomesticCard(imsi:String):Boolean {
    // 460 is the mobile country code at the start of the IMSI.
    return imsi.startsWith("460")
}

/**
 * value1、value2 都不为空执行
 */
inline fun <T1 : Any, T2 : Any> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
    // Being inline, the block gets both values already narrowed to non-null types and may return
    // from the caller.
    if (value1 != null && value2 != null) {
        bothNotNull(value1, value2)
    }
}

fun getDialNumberRegion(phone: String?, imsi: String): String {
    var result = ""
    try {
        if (!phone.isNullOrEmpty()) {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var phoneNumber: Phonenumber.PhoneNumber
            if (phone.startsWith("+")) {
                phoneNumber = phoneUtil.parse(phone, "")
            } else {
                phoneNumber = phoneUtil.parse(phone, GeoUtil.getCurrentCountryIso(SimboxApp.instance, imsi))
            }
            val countryCode = phoneNumber.countryCode
            val geoName = GeoUtil.getGeo(SimboxApp.instance, phoneNumber.nationalNumber.toString(), countryCode)
            // Every 省 and 市 character is removed, not only a trailing one.
            val geocode = geoName.replace("省","").replace("市","")
            val carrier = GeoUtil.getDialNumberCarrier(SimboxApp.instance, phoneNumber.nationalNumber.toString(), countryCode)
            if (geocode.isNotEmpty() || carrier.isNotEmpty()) {
                // Here the parts are joined by a full-width space (U+3000) with no leading space,
                // unlike getNumberRegion.
                result = "$geocode　$carrier"
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}
fun isNumeric(str: String): Boolean {
    // The pattern allows zero digits, so an empty string counts as numeric; signs and decimal
    // points do not.
    val pattern = Pattern.compile("[0-9]*")
    val isNum = pattern.matcher(str)
    return isNum.matches()
}
fun isEmail(str: String): Boolean {
    // The domain is either a bracketed first three IPv4 octets or dotted labels, ending in 2 to 4
    // letters or 1 to 3 digits, so a 6-letter ending such as "museum" does not match.
    val ruleEmail  = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})$"
    var pattern = Pattern.compile(ruleEmail)
    var isNum = pattern.matcher(str)
    return isNum.matches()
}
