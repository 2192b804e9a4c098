package com.ixvonia.simbox.repository;

import android.database.Cursor;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.business.blacklist.bean.BlackBean;
import com.ixvonia.simbox.databases.DbHelper3;
import com.ixvonia.simbox.entity.ContactEntity;
import com.ixvonia.simbox.phone.PhoneUtils;
import com.ixvonia.simbox.util.SqlSearchMsgUtil;

import java.util.List;

/**
 * Contact and blacklist look-ups on the app database (DbHelper3): a contact by its rowid, whether
 * numbers are in the local blackList table (kept in step with the server by BlackService), and the
 * search-keyword and sort-key rules the contact lists share.
 */
public class ContactRepository {

    public static final ContactRepository instance = new ContactRepository();

    private ContactRepository() {
    }

    public static ContactRepository getInstance() {
        return instance;
    }

    /**
     * The contact stored under this rowid (name, spell and its photo as Base64 text in header), or
     * an entity with no name when there is no such row.
     */
    public ContactEntity getContactEntity(int rowid) {
        Cursor cursor = DbHelper3.getInstance().getDatabaseWrapper().rawQuery(
                "SELECT rowid, contactName, spell, photoName FROM contact WHERE rowid = ?",
                new String[]{String.valueOf(rowid)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                ContactEntity entity = new ContactEntity(cursor.getString(1), cursor.getString(2));
                entity.setRowid(cursor.getString(0));
                entity.setHeader(cursor.getString(3));
                return entity;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContactEntity empty = new ContactEntity("");
        empty.setRowid(String.valueOf(rowid));
        return empty;
    }

    /** True when the number, normalized with its country code, is in the local blacklist. */
    public boolean isInBlacklist(BlackBean blackBean) {
        if (blackBean == null || blackBean.getBlacklistNumber().isEmpty()) {
            return false;
        }
        String countryCode = blackBean.getCountryCode() == null ? "" : blackBean.getCountryCode();
        String number = blackBean.getBlacklistNumber();
        Cursor cursor = DbHelper3.getInstance().getDatabaseWrapper().rawQuery(
                "SELECT COUNT(*) FROM blackList WHERE normalizedNumber = ? OR (number = ? AND countryCode = ?)",
                new String[]{normalize(countryCode, number), number, countryCode});
        try {
            return cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** True when there is at least one number and every one of them is blacklisted. */
    public boolean isAllNumbersInBlacklist(List<BlackBean> blacklist) {
        if (blacklist == null || blacklist.isEmpty()) {
            return false;
        }
        for (BlackBean bean : blacklist) {
            if (!isInBlacklist(bean)) {
                return false;
            }
        }
        return true;
    }

    /** The number in E.164 form, the way BlackService stores it. */
    private String normalize(String countryCode, String number) {
        CCPCountry country = CCPCountry.getCountryForCode(SimboxApp.getInstance(),
                CountryCodePicker.Language.CHINESE_SIMPLIFIED, null, countryCode);
        String normalized = country != null
                ? PhoneUtils.INSTANCE.getFormatPhoneNumber(country, number)
                : PhoneUtils.INSTANCE.getFormatPhoneNumberWithCountryCode(countryCode, number);
        return normalized == null ? number : normalized;
    }

    /** The keyword with SQL LIKE wildcards and quotes escaped ('/' is the escape character). */
    public String sqliteEscape(String keyWord) {
        return SqlSearchMsgUtil.INSTANCE.sqliteEscape(keyWord);
    }

    /** A sort key that starts with a letter stays as it is; any other gets "#" in front; empty gives null. */
    public String praseSortKey(String sortKey) {
        return SqlSearchMsgUtil.INSTANCE.praseSortKey(sortKey);
    }
}
