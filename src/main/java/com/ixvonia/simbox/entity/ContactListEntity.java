/*
 * Holds one firstChar string with accessors; with no table annotation, it is never persisted.
 */
package com.ixvonia.simbox.entity;

public class ContactListEntity {
    String firstChar;

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }
}
