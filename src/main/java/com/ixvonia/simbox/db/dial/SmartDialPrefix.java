package com.ixvonia.simbox.db.dial;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Keypad (T9) prefixes for the dial-pad contact search. A contact's name (its pinyin spelling for
 * Chinese names) is turned into keypad digit strings that are stored with the contact, so typed
 * digits can be matched with LIKE: the digits of the name from each word on ("zhang san" gives
 * "94264726" and "726") and the word initials from each word on ("97", "7").
 */
public final class SmartDialPrefix {

    /** Longest prefix kept; longer names are cut. */
    private static final int MAX_PREFIX_LENGTH = 32;
    /** Names with more words than this only get the prefixes of their first words. */
    private static final int MAX_TOKENS = 8;

    private SmartDialPrefix() {
    }

    /** The keypad digit of a letter or digit, or 0 when the keypad has none. */
    static char toKeypadDigit(char ch) {
        char c = Character.toLowerCase(ch);
        if (c >= '0' && c <= '9') return c;
        if (c < 'a' || c > 'z') return 0;
        if (c <= 'c') return '2';
        if (c <= 'f') return '3';
        if (c <= 'i') return '4';
        if (c <= 'l') return '5';
        if (c <= 'o') return '6';
        if (c <= 's') return '7';
        if (c <= 'v') return '8';
        return '9';
    }

    /** Splits the name into words of letters/digits and turns each into keypad digits. */
    private static ArrayList<String> digitTokens(String name) {
        ArrayList<String> tokens = new ArrayList<>();
        if (name == null) return tokens;
        StringBuilder current = new StringBuilder();
        for (char ch : name.toLowerCase(Locale.ROOT).toCharArray()) {
            char digit = toKeypadDigit(ch);
            if (digit == 0) {
                if (current.length() > 0) {
                    tokens.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(digit);
            }
        }
        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    private static String cut(String s) {
        return s.length() > MAX_PREFIX_LENGTH ? s.substring(0, MAX_PREFIX_LENGTH) : s;
    }

    /** All keypad prefixes of a name, without duplicates; empty for a name without letters or digits. */
    public static ArrayList<String> generateNamePrefixes(String name) {
        ArrayList<String> tokens = digitTokens(name);
        LinkedHashSet<String> result = new LinkedHashSet<>();
        int n = Math.min(tokens.size(), MAX_TOKENS);
        for (int start = 0; start < n; start++) {
            StringBuilder full = new StringBuilder();
            StringBuilder initials = new StringBuilder();
            for (int i = start; i < tokens.size(); i++) {
                full.append(tokens.get(i));
                initials.append(tokens.get(i).charAt(0));
            }
            result.add(cut(full.toString()));
            if (initials.length() > 1) result.add(cut(initials.toString()));
        }
        return new ArrayList<>(result);
    }

    /**
     * The forms a typed number may be stored under: its digits, and for an international number
     * ("+86 138...", "0086 138...") also the national part without the 1-3 digit country code; a
     * national number with a trunk 0 also gives the form without it.
     */
    public static ArrayList<String> parseToNumberTokens(String query) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        if (query == null) return new ArrayList<>();
        String trimmed = query.trim();
        StringBuilder digits = new StringBuilder();
        for (char ch : trimmed.toCharArray()) {
            if (ch >= '0' && ch <= '9') digits.append(ch);
        }
        if (digits.length() == 0) return new ArrayList<>();
        String number = digits.toString();
        result.add(number);
        String international = null;
        if (trimmed.startsWith("+")) {
            international = number;
        } else if (number.startsWith("00")) {
            international = number.substring(2);
        }
        if (international != null) {
            for (int ccLength = 1; ccLength <= 3 && ccLength < international.length(); ccLength++) {
                result.add(international.substring(ccLength));
            }
        } else if (number.startsWith("0") && number.length() > 1) {
            result.add(number.substring(1));
        }
        return new ArrayList<>(result);
    }
}
