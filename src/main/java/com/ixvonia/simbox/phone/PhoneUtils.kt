/*
 * Turns a phone string into a country calling code or an E.164 string using libphonenumber. For
 * numbers without a leading "+", the default region comes from a SIM IMSI via GeoUtil, from a
 * region or dial code, or from a CCPCountry. Numbers that start with "+" are parsed with no
 * default region. If the phone is empty or parsing fails, each function falls back to a code
 * derived from its input and puts it in front of the raw phone. The IMSI-based fallback reads the
 * MCC (the IMSI's first three digits) through MccTable and CCPCountry, and uses "-1" if that
 * lookup fails. The formatting paths also log GeoUtil location and carrier lookups.
 */
package com.ixvonia.simbox.phone

import android.text.TextUtils
import android.util.Log
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.GeoUtil
import com.ixvonia.simbox.util.MccTable

object PhoneUtils {

    /**
     * The IMSI fallback is computed first. A number parsed successfully always overrides it, so
     * the fallback only matters when the phone is empty or unparseable.
     */
    fun getPhoneNumberCountryCode(cardImsi: String, phone: String): Int? {

        var codeString = "-1"
        if (!TextUtils.isEmpty(cardImsi)) {
            try {
                // An IMSI shorter than three characters makes substring throw, and a non-numeric
                // prefix makes valueOf throw. Both are caught and leave codeString at "-1".
                val mccLength = 3
                val mcc = Integer.valueOf(cardImsi.substring(0, mccLength))
                val iso = MccTable.isoForMcc(mcc)
                val c = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.getApp(), CountryCodePicker.Language.CHINESE_SIMPLIFIED, iso)
                codeString = c.phoneCode

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            // When GeoUtil accepts the number for this IMSI, it is parsed with the IMSI's region,
            // and its calling code is returned at once.
            if (GeoUtil.checkPhoneNumber(SimboxApp.getInstance(), phone, cardImsi)) {
                val num = PhoneNumberUtil.getInstance().parse(phone, GeoUtil.getCurrentCountryIso(SimboxApp.getInstance(), cardImsi))
                return num.countryCode
            }
            // Otherwise any non-empty phone is still parsed. A parse exception falls to the catch,
            // and the IMSI-derived code is returned instead.
            if (!TextUtils.isEmpty(phone)) {
                var num: Phonenumber.PhoneNumber?
                val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
                if (phone.startsWith("+")) {
                    // With a leading "+", the calling code is read from the number itself, so no
                    // region is needed. For example, "+44 20 1234 5678" gives 44.
                    num = phoneUtil.parse(phone, "")
                    return num!!.countryCode
                } else {
                    num = phoneUtil.parse(phone, GeoUtil.getCurrentCountryIso(SimboxApp.getInstance(), cardImsi))
                    return num!!.countryCode
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns -1 when both the IMSI lookup and parsing failed, or when the phone was empty and
        // the lookup failed.
        return codeString.toInt()
    }

    /**
     * Builds the same IMSI fallback code as above and returns the parsed number in E.164 format.
     * If the phone is empty or anything in the try throws, it returns "+" followed by that code
     * and the raw phone. For example, code "44" with an empty phone gives "+44".
     */
    fun getFormatPhoneNumber(cardImsi: String, phone: String): String {
        var codeString = "-1"
        if (!TextUtils.isEmpty(cardImsi)) {
            try {
                val mccLength = 3
                val mcc = Integer.valueOf(cardImsi.substring(0, mccLength))
                val iso = MccTable.isoForMcc(mcc)
                val c = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.getApp(), CountryCodePicker.Language.CHINESE_SIMPLIFIED, iso)
                codeString = c.phoneCode

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            if (!TextUtils.isEmpty(phone)) {
                var num: Phonenumber.PhoneNumber?
                val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
                var formatPhoneNum: String
                if (phone.startsWith("+")) {
                    num = phoneUtil.parse(phone, "")
                    val countryCode: Int = num!!.countryCode

                    // 打印归属地和运营商
                    Log.e("phone:",GeoUtil.getGeo(SimboxApp.getInstance(), num.nationalNumber.toString(), countryCode)+"　"+GeoUtil.getCarrier(SimboxApp.getInstance(), num.nationalNumber.toString(), countryCode))

                    // E.164 drops all separators. For example, "+44 20 1234 5678" becomes
                    // "+442012345678".
                    formatPhoneNum = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.E164)
                    return formatPhoneNum
                } else {

                    num = phoneUtil.parse(phone, GeoUtil.getCurrentCountryIso(SimboxApp.getInstance(), cardImsi))
                    Log.e("phone:",GeoUtil.getGeo(SimboxApp.getInstance(), num.nationalNumber.toString(), num.countryCode)+"　"+GeoUtil.getCarrier(SimboxApp.getInstance(), num.nationalNumber.toString(), num.countryCode))
                    formatPhoneNum = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.E164)

                    return formatPhoneNum
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the phone is empty or when any parse, lookup or format call throws.
        return "+$codeString$phone"
    }

    /**
     * countryCode is a region code or a dial code; it gives the default region for numbers without
     * "+", and the fallback puts the matching dial code after "+".
     */
    fun getFormatPhoneNumberWithCountryCode(countryCode: String, phone: String): String? {
        try {
            if (!TextUtils.isEmpty(phone)) {
                var num: Phonenumber.PhoneNumber?
                val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
                var formatPhoneNum: String
                if (phone.startsWith("+")) {
                    num = phoneUtil.parse(phone, "")
                    val code: Int = num!!.countryCode

                    // 打印归属地和运营商
                    Log.e("phone:",GeoUtil.getGeo(SimboxApp.getInstance(), num.nationalNumber.toString(), code)+"　"+GeoUtil.getCarrier(SimboxApp.getInstance(), num.nationalNumber.toString(), code))

                    formatPhoneNum = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.E164)
                    return formatPhoneNum
                } else {

                    // A digits-only code is mapped to its main region (for example, "44" becomes
                    // "GB"); anything else is used directly as the region. An empty countryCode
                    // counts as digits-only, so toInt throws and control moves to the fallback.
                    num = phoneUtil.parse(phone, if (TextUtils.isDigitsOnly(countryCode)) phoneUtil.getRegionCodeForCountryCode(countryCode.toInt()) else countryCode)
                    Log.e("phone:",GeoUtil.getGeo(SimboxApp.getInstance(), num.nationalNumber.toString(), num.countryCode)+"　"+GeoUtil.getCarrier(SimboxApp.getInstance(), num.nationalNumber.toString(), num.countryCode))
                    formatPhoneNum = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.E164)

                    return formatPhoneNum
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A digits-only code is inserted as given, so an empty countryCode gives "+" plus the
        // phone. Letter codes are upper-cased and mapped to their dial code, and an unknown region
        // maps to 0. For example, ("gb", "2012345678") after a failed parse gives "+442012345678".
        return "+${if (TextUtils.isDigitsOnly(countryCode)) countryCode else PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode.toUpperCase())}$phone"
    }

    /**
     * Works like the dial-code variant, but takes the default region from the country's nameCode
     * and the fallback code from its phoneCode.
     */
    fun getFormatPhoneNumber(country: CCPCountry, phone: String): String? {
        try {
            if (!TextUtils.isEmpty(phone)) {
                var num: Phonenumber.PhoneNumber?
                val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
                var formatPhoneNum: String
                if (phone.startsWith("+")) {
                    num = phoneUtil.parse(phone, "")
                    val code: Int = num!!.countryCode

                    // 打印归属地和运营商
                    Log.e("phone:",GeoUtil.getGeo(SimboxApp.getInstance(), num.nationalNumber.toString(), code)+"　"+GeoUtil.getCarrier(SimboxApp.getInstance(), num.nationalNumber.toString(), code))

                    formatPhoneNum = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.E164)
                    return formatPhoneNum
                } else {

                    // The nameCode is upper-cased because libphonenumber region codes are
                    // upper-case ISO codes.
                    num = phoneUtil.parse(phone, country.nameCode.toUpperCase())
                    Log.e("phone:",GeoUtil.getGeo(SimboxApp.getInstance(), num.nationalNumber.toString(), num.countryCode)+"　"+GeoUtil.getCarrier(SimboxApp.getInstance(), num.nationalNumber.toString(), num.countryCode))
                    formatPhoneNum = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.E164)

                    return formatPhoneNum
                }
            }
        } catch (e: Exception) {
        }
        // Unlike the other functions, this catch swallows exceptions without printing them. The
        // fallback is the country's phoneCode followed by the raw phone.
        return "+${country.phoneCode}$phone"
    }

}
