package com.ixvonia.simbox.entity;

import com.ixvonia.simbox.enums.SearchByType;
import com.pinyinsearch.model.PinyinSearchUnit;

import java.io.Serializable;

/**
 * A contact as the name search sees it: its name with the pinyin search unit built from it, the
 * keywords the last match found and how it matched; rowid/header/spell as stored for the contact.
 * TAGID is the extra key under which screens pass a contact key to each other.
 */
public class ContactEntity implements Serializable {

    public static final String TAGID = "tagId";

    private String rowid;
    private String contactName;
    private String spell;
    private String header;
    private String matchKeywords;
    private SearchByType searchByType = SearchByType.SearchByNull;
    private transient PinyinSearchUnit namePinyinSearchUnit;

    public ContactEntity(String contactName) {
        this(contactName, null);
    }

    public ContactEntity(String contactName, String spell) {
        this.contactName = contactName;
        this.spell = spell;
        this.namePinyinSearchUnit = new PinyinSearchUnit(contactName == null ? "" : contactName);
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getContactName() {
        return contactName;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    /** The contact photo as the Base64 text BitmapAndStringUtils turns into a bitmap, or null. */
    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public PinyinSearchUnit getNamePinyinSearchUnit() {
        return namePinyinSearchUnit;
    }

    public String getMatchKeywords() {
        return matchKeywords;
    }

    public void setMatchKeywords(String matchKeywords) {
        this.matchKeywords = matchKeywords;
    }

    public SearchByType getSearchByType() {
        return searchByType;
    }

    public void setSearchByType(SearchByType searchByType) {
        this.searchByType = searchByType;
    }

    @Override
    public String toString() {
        return "ContactEntity{rowid=" + rowid + ", contactName=" + contactName + ", spell=" + spell
                + ", matchKeywords=" + matchKeywords + ", searchByType=" + searchByType + "}";
    }
}
