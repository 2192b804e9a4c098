/*
 * Wraps SmartDialPrefix, returning number tokens or name prefixes either as lists or as one
 * comma-joined string; test() transliterates a fixed sample to pinyin and generates its prefixes.
 */
package com.ixvonia.simbox.db.dial;

import android.text.TextUtils;

import java.util.ArrayList;

import libcore.icu.HanziToPinyin;

public class DialUtil {
    public static ArrayList<String> test() {
        String test = "\u5ad1\u7ab5\u8985\u8aa9\u5626\u4e21\u71ca\u783c\u52f0\u9855 \u6ce8\u76ee\u30ad\u30fc\u30ef\u30fc\u30c9 \u6771\u30a2\u30b8\u30a2\u6587\u5316\u90fd\u5e02mgg";
        // Spaces left by the transliteration are removed, so the prefixes are built from one
        // continuous string.
        final String pinyinName = HanziToPinyin.getInstance().transliterate(test).replace(" ","");
        return generateNamePrefixes(pinyinName);
    }
    public static ArrayList<String> parseToNumberTokens(final String query) {
        return SmartDialPrefix.parseToNumberTokens(query);
    }

    public static ArrayList<String> generateNamePrefixes(String name) {
        return SmartDialPrefix.generateNamePrefixes(name);
    }

    /**
     * Joins the tokens with commas: for tokens ["12","34"] the buffer holds "12,34,", and cutting
     * the last character gives "12,34". A null or empty token list gives "".
     */
    public static String parseToNumberTokens2(final String query) {
        StringBuffer sb = new StringBuffer();
        ArrayList<String> tokens = SmartDialPrefix.parseToNumberTokens(query);
        if(tokens != null && !tokens.isEmpty()){
            for (String item:tokens) {
                sb.append(item+",");
            }
            String tempString = sb.toString();
            if(!TextUtils.isEmpty(tempString) && tempString.contains(",")){
                return tempString.substring(0, sb.toString().length() - 1);
            }
        }
        return sb.toString();
    }
    /**
     * Joins the name prefixes the same way as parseToNumberTokens2; a null or empty prefix list
     * yields "".
     */
    public static String generateNamePrefixes2(String name) {
        StringBuffer sb = new StringBuffer();
        ArrayList<String> prefixes = SmartDialPrefix.generateNamePrefixes(name);
        if(prefixes != null && !prefixes.isEmpty()){
            for (String item:prefixes) {
                sb.append(item+",");
            }
            String tempString = sb.toString();
            if(!TextUtils.isEmpty(tempString) && tempString.contains(",")){
                return tempString.substring(0, sb.toString().length() - 1);
            }
        }
        return sb.toString();
    }
}
