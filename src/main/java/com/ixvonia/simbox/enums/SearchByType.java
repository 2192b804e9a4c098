package com.ixvonia.simbox.enums;

/** How a search result matched: by name (pinyin), by phone number, or not at all. */
public enum SearchByType {
    SearchByNull,
    SearchByName,
    SearchByPhoneNumber
}
