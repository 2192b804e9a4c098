package com.ixvonia.simbox.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import java.util.concurrent.Executors

/**
 * Fills a list row's number line off the main thread. The caller first sets the TextView's tag to
 * the row's key; the text is set only if the tag is still that key when the lookup ends, so a
 * recycled row never shows another row's result.
 * - (number, imsi): where the number is from and its carrier (e.g. "广东 深圳 移动"), the number
 *   read as a number of the SIM's country (the IMSI's MCC); "" when nothing is known.
 * - (countryCode, number, normalizedNumber, imsi): the number in international form
 *   ("+86 138 0013 8000"), read with the stored calling code, else as a number of the SIM's
 *   country; the number as given when it can't be read.
 */
object PhoneNumberInfo {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun setPhoneNumberFormattingTextWatcher(context: Context?, textView: TextView?, number: String?, imsi: String?) {
        textView ?: return
        val key = textView.tag
        executor.execute {
            val text = try {
                describe(number, imsi)
            } catch (e: Exception) {
                ""
            }
            mainHandler.post { if (textView.tag == key) textView.text = text }
        }
    }

    @JvmStatic
    fun setPhoneNumberFormattingTextWatcher(
        context: Context?, textView: TextView?, countryCode: String?, number: String?,
        normalizedNumber: String?, imsi: String?
    ) {
        textView ?: return
        val key = textView.tag
        val raw = if (!TextUtils.isEmpty(number)) number else normalizedNumber
        executor.execute {
            val text = try {
                format(countryCode, raw, imsi)
            } catch (e: Exception) {
                null
            } ?: raw ?: ""
            mainHandler.post { if (textView.tag == key) textView.text = text }
        }
    }

    /** The ISO country of the SIM: the country of the IMSI's first three digits, upper case. */
    private fun simRegion(imsi: String?): String {
        if (imsi == null || imsi.length < 3) return ""
        val mcc = imsi.substring(0, 3).toIntOrNull() ?: return ""
        return MccTable.isoForMcc(mcc).uppercase()
    }

    private fun parse(number: String?, region: String): Phonenumber.PhoneNumber? {
        if (TextUtils.isEmpty(number)) return null
        return try {
            PhoneNumberUtil.getInstance().parse(number, if (region.isEmpty()) "ZZ" else region)
        } catch (e: Exception) {
            null
        }
    }

    private fun describe(number: String?, imsi: String?): String {
        val parsed = parse(number, simRegion(imsi)) ?: return ""
        val locale = SimboxLanguageManager.getLanguageLocal()
        val geo = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed, locale)
            .replace("省", " ").replace("市", " ").trim()
        var carrier = PhoneNumberToCarrierMapper.getInstance().getNameForNumber(parsed, locale)
        if (carrier.startsWith("中国") || carrier.startsWith("中國")) carrier = carrier.substring(2)
        return listOf(geo, carrier).filter { it.isNotEmpty() }.joinToString(" ")
    }

    private fun format(countryCode: String?, number: String?, imsi: String?): String? {
        val util = PhoneNumberUtil.getInstance()
        val code = countryCode?.trim()?.removePrefix("+")?.toIntOrNull()
        val region = if (code != null && code > 0) util.getRegionCodeForCountryCode(code) else simRegion(imsi)
        val parsed = parse(number, region) ?: return null
        return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
    }
}
