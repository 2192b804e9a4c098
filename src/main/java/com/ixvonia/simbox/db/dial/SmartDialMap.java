package com.ixvonia.simbox.db.dial;

/**
 * Interface for mapping characters used by T9 Search.
 */
public interface SmartDialMap {
    char normalizeCharacter(char ch);

    byte getDialpadIndex(char ch);

    char getDialpadNumericCharacter(char ch);

    boolean isValidDialpadCharacter(char ch);

    boolean isValidDialpadNumericChar(char ch);

    boolean isValidDialpadAlphabeticChar(char ch);
}
