/*
 * Builds the localized missed-call notice text from string resources. Each public builder uses the
 * anonymous template when the number is the literal "anonymous" or the flag is set, and the
 * numbered template otherwise. It then appends suffix strings for the normal, missing-permission
 * or repeated case. The call time is always passed through CalendarUtil.formatMsgMissCallTime. In
 * the builders that take an imsi, getAddaress first adds a location label to the number.
 */
package com.ixvonia.simbox.business.message.constants

import android.content.Context
import android.text.TextUtils

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.GeoUtil
import com.ixvonia.simbox.util.Utils

object MessageContants {

     /**
      * Anonymous callers get only the anonymous template; known numbers get the
      * number-with-location template plus the normal suffix.
      */
     fun normalMissCallMessage(phoneNum: String,callTime:String,isAnonymous  :Boolean,imsi :String):String{
        return if(phoneNum =="anonymous"||isAnonymous){
            Utils.getApp().getString(R.string.missed_call_message_content_anonymous,CalendarUtil.formatMsgMissCallTime(callTime))
        }else{
            Utils.getApp().getString(R.string.missed_call_message_content,getAddaress(phoneNum,imsi),CalendarUtil.formatMsgMissCallTime(callTime)) + Utils.getApp().getString(
                R.string.missed_call_message_normal)
        }
    }

    /**
     * 权限缺失来电消息
     */
   fun permissionMissCallMessage(phoneNum: String,callTime:String,isAnonymous  :Boolean,imsi :String):String{
        // Like the normal builder, but both branches end with the missing-permission suffix
        // instead.
        return if(phoneNum =="anonymous"||isAnonymous){
            Utils.getApp().getString(R.string.missed_call_message_content_anonymous,CalendarUtil.formatMsgMissCallTime(callTime)) + Utils.getApp().getString(
                R.string.missed_call_message_permission)
        }else{
            Utils.getApp().getString(R.string.missed_call_message_content,getAddaress(phoneNum,imsi),CalendarUtil.formatMsgMissCallTime(callTime)) + Utils.getApp().getString(
                R.string.missed_call_message_permission)
        }
    }
    /**
     * 权限缺失来电消息
     */
   fun permissionMissCallMessage(phoneNum: String,callTime:String,isAnonymous  :Boolean):String{
        // Overload without an imsi: the number goes into the template as given, with no location
        // lookup.
        return if(phoneNum =="anonymous"||isAnonymous){
            Utils.getApp().getString(R.string.missed_call_message_content_anonymous,CalendarUtil.formatMsgMissCallTime(callTime)) + Utils.getApp().getString(
                R.string.missed_call_message_permission)
        }else{
            Utils.getApp().getString(R.string.missed_call_message_content,phoneNum,CalendarUtil.formatMsgMissCallTime(callTime)) + Utils.getApp().getString(
                R.string.missed_call_message_permission)
        }
    }



    /**
     * Known numbers get the normal suffix and then the repeated suffix; anonymous callers get only
     * the repeated suffix.
     */
    fun repeatedMissCallMessage(phoneNum: String,callTime:String,isAnonymous  :Boolean,imsi:String):String{
        return if(phoneNum =="anonymous"||isAnonymous){
            Utils.getApp().getString(R.string.missed_call_message_content_anonymous,CalendarUtil.formatMsgMissCallTime(callTime)) + Utils.getApp().getString(
                R.string.missed_call_message_repeatedly)
        }else{
            Utils.getApp().getString(R.string.missed_call_message_content,getAddaress(phoneNum,imsi),CalendarUtil.formatMsgMissCallTime(callTime))  + Utils.getApp().getString(
                R.string.missed_call_message_normal) + Utils.getApp().getString(
                R.string.missed_call_message_repeatedly)
        }
    }

    /**
     * Returns the number followed by a location label in parentheses and a trailing space. It
     * returns the bare number when the number is empty or when any step throws, since every
     * exception is caught and ignored.
     */
    private fun getAddaress(phone: String, mImsi: String
    ): String? {
        var fullName: String? = null
        try {
            if (phone != null && !TextUtils.isEmpty(phone)) {
                val phoneUtil =
                    PhoneNumberUtil.getInstance() //这里使用PhoneNumberUtil进行手机号的解析
                // An international number carries its own country code, so it is parsed with an
                // empty region; "+44..." yields country code 44, and the label is added even if
                // the lookup text is empty.
                if (phone.startsWith("+")) {
                    val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(phone,"")
                    val countryCode : Int = phoneNumber.countryCode
                    var mCountry =  GeoUtil.getGeo(
                        SimboxApp.getInstance(),
                        phoneNumber.nationalNumber.toString(),
                        countryCode
                    )!!.trim().toString()
                    GeoUtil.getCarrier(SimboxApp.getInstance(),phoneNumber.nationalNumber.toString(),countryCode)
                    return "$phone ($mCountry) "
                }
                else
                {
                    // A local number is parsed against the country ISO that GeoUtil derives from
                    // the imsi; a parse failure falls through to the catch.
                    val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(phone, GeoUtil.getCurrentCountryIso(
                        SimboxApp.getInstance(),mImsi))
                    phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    var mCountry = "";
                    val context: Context = SimboxApp.getInstance()
                    // The !! turns a null location result into an exception, so the bare number is
                    // returned.
                    mCountry = GeoUtil.getGeo(
                        context,
                        phoneNumber.nationalNumber.toString(),
                        phoneNumber.countryCode
                    )!!.trim().toString()
                    fullName = phone
                    // Unlike the international branch, an empty label leaves the number
                    // undecorated.
                    if ("" != mCountry) {
                        fullName = "$phone ($mCountry) "
                    }
                    GeoUtil.getCarrier(SimboxApp.getInstance(),phoneNumber.nationalNumber.toString(),phoneNumber.countryCode);
                    return fullName
                }
            }
            else
                return phone
        } catch (e: Exception) {
        }
        return phone
    }
}
