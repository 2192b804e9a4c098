/*
 * Parses a raw JSON resource into a sorted list of Country records for a country-code picker,
 * attaching pinyin search data to each name. getRawCountryRateItems reads the array and builds
 * each Country. It asks PinyinUtil for the name's sort key and first letter and makes both start
 * with A–Z or '#', with praseSortKey adding the '#' prefix to the key. It then sorts the list with
 * Country's own comparator.
 */
package com.ixvonia.simbox.loader;

import android.content.Context;
import android.text.TextUtils;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;
import com.ixvonia.simbox.bean.Country;
import com.ixvonia.simbox.util.ResUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ConuntryCodeLoader {

    /**
     * Each element must carry a numeric telprex. When it is missing, optString yields an empty
     * string and Integer.valueOf then throws NumberFormatException, which the JSONException
     * handler below does not catch.
     */
    public static ArrayList<Country> getRawCountryRateItems(Context context, int id) {
        JSONArray jsonArray;
        ArrayList<Country> result = new ArrayList<Country>();
        String json_str = ResUtil.rawRead(context, id);
        try {
            jsonArray = new JSONArray(json_str);
            Locale.getDefault();
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.optString("telprex");
                String name = jsonObject.optString("country");
                String iso2 = jsonObject.optString("iso2");
                Country entity = new Country(Integer.valueOf(key), name, iso2);
                PinyinUtil.parse(entity.getNamePinyinSearchUnit());
                PinyinSearchUnit nameSearchUnit = entity.getNamePinyinSearchUnit();
                // Without a search unit or sort key the literal "#" goes in, and praseSortKey
                // turns it into "##".
                entity.setSortKey(praseSortKey((nameSearchUnit == null
                        || PinyinUtil.getSortKey(entity.getNamePinyinSearchUnit()) == null) ?
                        "#" : PinyinUtil.getSortKey(entity.getNamePinyinSearchUnit()).toUpperCase()));
                String first_char;
                String first_letter = PinyinUtil.getFirstLetter(entity.getNamePinyinSearchUnit());
                if (first_letter == null || TextUtils.isEmpty(first_letter)) {
                    first_char = "#";
                } else {
                    first_char = first_letter.substring(0, 1).toUpperCase();
                    if (!first_char.matches("[A-Z]")) {
                        first_char = "#";
                    }
                }
                entity.setFirstChar(first_char);
                result.add(entity);
            }
            if (!result.isEmpty()) {
                Collections.sort(result, Country.mAscComparator);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for null or empty input and prefixes '#' when the first char is not an ASCII
     * letter, so "1AB" becomes "#1AB". Any other input comes back unchanged.
     */
    private static String praseSortKey(String sortKeyStr) {
        if (sortKeyStr != null && sortKeyStr.length() > 0) {
            if (!((sortKeyStr.charAt(0) >= 'a' && sortKeyStr.charAt(0) <= 'z') || (sortKeyStr
                    .charAt(0) >= 'A' && sortKeyStr.charAt(0) <= 'Z'))) {
                return "#" + sortKeyStr;
            } else {
                return sortKeyStr;
            }
        }
        return null;
    }
}
