// A small replacement for pinyinsearch (com.pinyinsearch): parses names into pinyin units with pinyin4j.
package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.model.PinyinUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public final class PinyinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinUtil() {
    }

    /** The readings of a Chinese character (first is the common one), or null for any other char. */
    public static List<String> pinyinsOf(char c) {
        String[] readings;
        try {
            readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            readings = null;
        }
        if (readings == null || readings.length == 0) {
            return null;
        }
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (String r : readings) {
            if (r != null && !r.isEmpty()) set.add(r);
        }
        return set.isEmpty() ? null : new ArrayList<>(set);
    }

    /**
     * Splits the unit's text into units: each Chinese character alone, other text in runs split at
     * whitespace. Replaces any earlier parse and clears the match text.
     */
    public static void parse(PinyinSearchUnit unit) {
        if (unit == null) return;
        List<PinyinUnit> units = unit.getPinyinUnits();
        units.clear();
        unit.getMatchKeyword().setLength(0);
        String text = unit.getBaseData();
        if (text == null) return;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            List<String> readings = pinyinsOf(c);
            if (readings != null) {
                flush(run, units);
                units.add(new PinyinUnit(String.valueOf(c), true, readings));
            } else if (Character.isWhitespace(c)) {
                flush(run, units);
            } else {
                run.append(c);
            }
        }
        flush(run, units);
    }

    private static void flush(StringBuilder run, List<PinyinUnit> units) {
        if (run.length() > 0) {
            String s = run.toString();
            units.add(new PinyinUnit(s, false, Collections.singletonList(s.toLowerCase(Locale.ROOT))));
            run.setLength(0);
        }
    }

    /**
     * Sort key: the units' first readings (the original text for non-Chinese units), joined by
     * spaces; null when the unit is null or has no text.
     */
    public static String getSortKey(PinyinSearchUnit unit) {
        if (unit == null || unit.getBaseData() == null) return null;
        if (unit.getPinyinUnits().isEmpty()) return unit.getBaseData().isEmpty() ? null : unit.getBaseData();
        StringBuilder sb = new StringBuilder();
        for (PinyinUnit u : unit.getPinyinUnits()) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(u.chinese ? u.pinyins.get(0) : u.original);
        }
        return sb.toString();
    }

    /** First letter of the sort key (a pinyin initial for a Chinese name), or null. */
    public static String getFirstLetter(PinyinSearchUnit unit) {
        String key = getSortKey(unit);
        if (key == null || key.isEmpty()) return null;
        return key.substring(0, 1);
    }
}
