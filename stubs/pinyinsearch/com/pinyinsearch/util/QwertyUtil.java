// A small replacement for pinyinsearch (com.pinyinsearch): matching letters typed on a full keyboard.
package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;

public final class QwertyUtil {
    private static final PinyinMatcher MATCHER = new PinyinMatcher() {
        @Override
        boolean same(char key, char c) {
            return Character.toLowerCase(key) == Character.toLowerCase(c);
        }
    };

    private QwertyUtil() {
    }

    /** Case-insensitive match of {@code keyword} against the name or its pinyin. */
    public static boolean match(PinyinSearchUnit unit, String keyword) {
        return MATCHER.match(unit, keyword);
    }
}
