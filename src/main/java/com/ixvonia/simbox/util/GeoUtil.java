/*
 * Uses libphonenumber to parse and validate phone numbers and to look up a number's region
 * description and carrier name in the app's current language. The methods that take a Context use
 * CountryDetector to choose the default region for numbers written without a country prefix. The
 * methods that take a countryCode build a PhoneNumber directly from a numeric national number
 * instead. Carrier names that contain one of six listed strings lose 中国/中國, and region
 * descriptions have 省/市 turned into spaces, converted to traditional characters for Taiwan and
 * Hong Kong locales.
 */
package com.ixvonia.simbox.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.ixvonia.simbox.business.language.SimboxLanguageManager;

import java.util.Locale;

public class GeoUtil {

	public static String getCurrentCountryIso(Context context, String languageIso) {
		CountryDetector detector = CountryDetector.getInstance(context.getApplicationContext());
		return detector.getCurrentCountryIso(languageIso);
	}

	/**
	 * Returns null when the number cannot be parsed against the detected region; otherwise it
	 * returns the geocoder's description, which is empty when the geocoder has no data.
	 */
	public static String getGeocodedLocationFor(Context context, String number, String languageIso) {
		PhoneNumberOfflineGeocoder offlineGeocoder = PhoneNumberOfflineGeocoder.getInstance();
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try{
			Phonenumber.PhoneNumber structedNumber = phoneUtil.parse(number, getCurrentCountryIso(context, languageIso));
			return offlineGeocoder.getDescriptionForNumber(structedNumber, SimboxLanguageManager.getLanguageLocal());
		}catch(final NumberParseException e){
			return null;
		}
	}

	/**
	 * Empty input and numbers that cannot be parsed both return false before validity is checked.
	 */
	public static boolean checkPhoneNumber(Context context, String phoneNumber, String languageIso){
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		if(TextUtils.isEmpty(phoneNumber))
			return false;
		Phonenumber.PhoneNumber number = getStructedNumber(context, phoneNumber, languageIso);
		if(number==null)
			return false;
		return phoneNumberUtil.isValidNumber(number);
	}

	/**
	 * Takes the region code directly instead of detecting it, and logs the inputs and any parse
	 * error to stdout and stderr.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber, String isocode) {
		System.out.println("isPhoneNumberValid: " + phoneNumber + "/" + isocode);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			com.google.i18n.phonenumbers.Phonenumber.PhoneNumber tst = phoneUtil.parse(phoneNumber, isocode);
			return phoneUtil.isValidNumber(tst);
		} catch (NumberParseException ex) {
			System.err.println("NumberParseException was thrown: " + ex.toString());
		}
		return false;
	}

	public static Phonenumber.PhoneNumber getStructedNumber(Context context, String number, String languageIso) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			return phoneUtil.parse(number, getCurrentCountryIso(context, languageIso));
		} catch (final NumberParseException e) {
		}
		return null;
	}


	/**
	 * Long.parseLong requires number to be digits only, with no '+' or spaces; otherwise a
	 * NumberFormatException reaches the caller. Leading zeros in number are lost in the
	 * conversion.
	 */
	public static String getCarrier(Context context, String number, int countryCode){
        PhoneNumberToCarrierMapper mapper = PhoneNumberToCarrierMapper.getInstance();
        long nationNumber = Long.parseLong(number);
        Phonenumber.PhoneNumber swissNumberProto = new Phonenumber.PhoneNumber();
        swissNumberProto.setCountryCode(countryCode);
        swissNumberProto.setNationalNumber(nationNumber);
        String carrierName = mapper.getNameForNumber(swissNumberProto,SimboxLanguageManager.getLanguageLocal());
        // Only names that contain one of these six strings are shortened, with every 中国 or 中國
        // removed. Other names are returned unchanged, and null is passed through.
        if(carrierName!=null && (carrierName.contains("中国移动") || carrierName.contains("中国联通") || carrierName.contains("中国电信") ||
                                 carrierName.contains("中國移動") || carrierName.contains("中國聯通") || carrierName.contains("中國電信"))){
            carrierName = carrierName.replace("中国","");
            carrierName = carrierName.replace("中國","");
        }
        return carrierName;
    }

	public static String getGeo(Context context, String number, int countryCode){
        long nationNumber = Long.parseLong(number);
        Phonenumber.PhoneNumber swissNumberProto = new Phonenumber.PhoneNumber();
        swissNumberProto.setCountryCode(countryCode);
        swissNumberProto.setNationalNumber(nationNumber);
		PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
        // The replacements below do not trim, so a description ending in 市 ends in a space.
        Locale languageLocal = SimboxLanguageManager.getLanguageLocal();
        // 将“省”“市”替换为空格
        String geoName = geocoder.getDescriptionForNumber(swissNumberProto, languageLocal).replace("省", " ").replace("市", " ");

		// Taiwan and traditional Chinese are matched by Locale identity, while Hong Kong is
		// matched by country code. If the conversion fails, the simplified text is kept.
		if (languageLocal == Locale.TAIWAN || languageLocal == Locale.TRADITIONAL_CHINESE || "HK".equalsIgnoreCase(languageLocal.getCountry())) {
			try {
				geoName = PinYinUtil.s2t(geoName);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
        return geoName;
	}


	/**
	 * Takes the calling code and national number as decimal strings, for example "1" and
	 * "2025550123". Input that is not numeric returns false instead of throwing.
	 */
	public static boolean checkPhoneNumber(String number, String country){
		try {
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                int countryCodeL = Integer.valueOf(country);
                long nationNumber = Long.valueOf(number);
                Phonenumber.PhoneNumber swissNumberProto = new Phonenumber.PhoneNumber();
            swissNumberProto.setCountryCode(countryCodeL);
            swissNumberProto.setNationalNumber(nationNumber);
            return phoneNumberUtil.isValidNumber(swissNumberProto);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
	}



	/**
	 * Performs the same lookup and name shortening as getCarrier.
	 */
	public static String getDialNumberCarrier(Context context, String number, int countryCode){
        PhoneNumberToCarrierMapper mapper = PhoneNumberToCarrierMapper.getInstance();
        long nationNumber = Long.parseLong(number);
        Phonenumber.PhoneNumber swissNumberProto = new Phonenumber.PhoneNumber();
        swissNumberProto.setCountryCode(countryCode);
        swissNumberProto.setNationalNumber(nationNumber);
        String carrierName = mapper.getNameForNumber(swissNumberProto,SimboxLanguageManager.getLanguageLocal());
        if(carrierName!=null && (carrierName.contains("中国移动") || carrierName.contains("中国联通") || carrierName.contains("中国电信") ||
                carrierName.contains("中國移動") || carrierName.contains("中國聯通") || carrierName.contains("中國電信"))){
            carrierName = carrierName.replace("中国","");
            carrierName = carrierName.replace("中國","");
        }
        return carrierName;
    }

}
