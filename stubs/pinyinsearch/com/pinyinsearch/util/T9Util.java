// A small replacement for pinyinsearch (com.pinyinsearch): matching digits typed on a phone keypad.
package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;

public final class T9Util {
    private static final PinyinMatcher MATCHER = new PinyinMatcher() {
        @Override
        boolean same(char key, char c) {
            return key == toT9(c) || Character.toLowerCase(key) == Character.toLowerCase(c);
        }
    };

    private T9Util() {
    }

    /** The keypad digit of a letter (2=abc ... 9=wxyz); other chars are returned unchanged. */
    public static char toT9(char c) {
        char l = Character.toLowerCase(c);
        if (l < 'a' || l > 'z') return c;
        if (l <= 'c') return '2';
        if (l <= 'f') return '3';
        if (l <= 'i') return '4';
        if (l <= 'l') return '5';
        if (l <= 'o') return '6';
        if (l <= 's') return '7';
        if (l <= 'v') return '8';
        return '9';
    }

    /** Match of keypad digits against the name or its pinyin. */
    public static boolean match(PinyinSearchUnit unit, String keyword) {
        return MATCHER.match(unit, keyword);
    }
}
