// A small replacement for pinyinsearch (com.pinyinsearch): the matching shared by QwertyUtil and T9Util.
package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.model.PinyinUnit;

import java.util.List;

/**
 * Matches a typed key against a parsed name. The key matches when it is found in the name itself,
 * or when it spells consecutive units, each by its full reading or its first letter; the last
 * unit may be given by any prefix of its reading. On a match the unit's match keyword holds the
 * covered part of the name.
 */
abstract class PinyinMatcher {

    /** Whether typed char {@code key} stands for name char {@code c}. */
    abstract boolean same(char key, char c);

    boolean match(PinyinSearchUnit unit, String keyword) {
        if (unit == null || keyword == null || keyword.isEmpty()) return false;
        if (unit.getPinyinUnits().isEmpty() && unit.getBaseData() != null) PinyinUtil.parse(unit);
        StringBuffer out = unit.getMatchKeyword();
        out.setLength(0);
        String base = unit.getBaseData();
        if (base == null) return false;
        int at = indexOf(base, keyword);
        if (at >= 0) {
            out.append(base, at, at + keyword.length());
            return true;
        }
        List<PinyinUnit> units = unit.getPinyinUnits();
        StringBuilder covered = new StringBuilder();
        for (int start = 0; start < units.size(); start++) {
            covered.setLength(0);
            if (matchFrom(units, start, keyword, 0, covered)) {
                out.append(covered);
                return true;
            }
        }
        return false;
    }

    private int indexOf(String text, String key) {
        for (int i = 0; i + key.length() <= text.length(); i++) {
            if (regionSame(key, 0, text, i, key.length())) return i;
        }
        return -1;
    }

    private boolean regionSame(String key, int keyFrom, String text, int textFrom, int len) {
        for (int k = 0; k < len; k++) {
            if (!same(key.charAt(keyFrom + k), text.charAt(textFrom + k))) return false;
        }
        return true;
    }

    private boolean matchFrom(List<PinyinUnit> units, int index, String key, int pos, StringBuilder covered) {
        if (pos == key.length()) return true;
        if (index >= units.size()) return false;
        PinyinUnit unit = units.get(index);
        int mark = covered.length();
        for (String reading : unit.pinyins) {
            int max = Math.min(reading.length(), key.length() - pos);
            for (int len = max; len >= 1; len--) {
                if (!regionSame(key, pos, reading, 0, len)) continue;
                boolean last = pos + len == key.length();
                boolean whole = len == reading.length();
                if (!last && !whole && len != 1) continue;
                covered.append(unit.chinese ? unit.original : unit.original.substring(0, len));
                if (last || matchFrom(units, index + 1, key, pos + len, covered)) return true;
                covered.setLength(mark);
            }
        }
        return false;
    }
}
