/*
 * Holds one country's dialing code, name and two-letter code together with per-item state for a
 * pinyin name search: a PinyinSearchUnit built from the name, the matched keywords, where the
 * match starts and how long it is, the search type, a selected flag and a link to another Country.
 * Only the three-argument constructor builds the search unit and keyword buffer; the no-argument
 * constructor leaves them null. A caller sorts with mAscComparator or mDesComparator after setting
 * each item's sort key, or ranks search results with mSearchComparator after writing the match
 * start and length.
 */
package com.ixvonia.simbox.bean;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.ixvonia.simbox.enums.SearchByType;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class Country implements Serializable, Cloneable {
    public final static String TAG = "Country";

    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String COUNTRY_NAME = "COUNTRY_NAME";
    public static final String IOS2 = "IOS2";
    private int code;
    private String name;
    private String iso2;

    private String firstChar;

    public Country() {
    }

    public Country(int code, String name, String iso2) {
        this.code = code;
        this.name = name;
        this.iso2 = iso2;
        // The search unit is built from the name as it is now, so a later setName does not update
        // it.
        this.setNamePinyinSearchUnit(new PinyinSearchUnit(this.name));
        this.setSearchByType(SearchByType.SearchByNull);
        this.setMatchKeywords(new StringBuffer());
        this.getMatchKeywords().delete(0,this.getMatchKeywords().length());
        // The start index begins at -1, so under mSearchComparator an item left untouched sorts
        // ahead of any item whose start index is 0 or more.
        this.setMatchStartIndex(-1);
        this.setMatchLength(0);

        this.setNextContacts(null);
        this.setSelected(false);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        Country country = (Country)super.clone();
        country.mNamePinyinSearchUnit = (PinyinSearchUnit) this.mNamePinyinSearchUnit.clone();
        country.mSearchByType = this.mSearchByType;
        country.mMatchKeywords = new StringBuffer(this.mMatchKeywords);
        country.mNextContacts = this.mNextContacts;
        return country;
    }

    public String getFirstChar() {
        return this.firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    private PinyinSearchUnit mNamePinyinSearchUnit;
    public PinyinSearchUnit getNamePinyinSearchUnit() {
        return mNamePinyinSearchUnit;
    }
    public void setNamePinyinSearchUnit(PinyinSearchUnit namePinyinSearchUnit) {
        this.mNamePinyinSearchUnit = namePinyinSearchUnit;
    }

    private String mSortKey;
    public String getSortKey() {
        return mSortKey;
    }
    public void setSortKey(String sortKey) {
        this.mSortKey = sortKey;
    }

    private SearchByType mSearchByType;
    public SearchByType getSearchByType() {
        return mSearchByType;
    }
    public void setSearchByType(SearchByType mSearchByType) {
        this.mSearchByType = mSearchByType;
    }

    private StringBuffer mMatchKeywords;
    public StringBuffer getMatchKeywords() {
        return mMatchKeywords;
    }
    public void setMatchKeywords(StringBuffer matchKeywords) {
        this.mMatchKeywords = matchKeywords;
    }
    /**
     * Replaces the buffer's contents in place rather than swapping the buffer, so anyone holding
     * the reference from getMatchKeywords sees the new text; the StringBuffer overload above swaps
     * the buffer instead.
     */
    public void setMatchKeywords(String keywords) {
        this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
        this.mMatchKeywords.append(keywords);
    }
    public void clearMatchKeywords() {
        this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
    }

    private int mMatchStartIndex;
    public int getMatchStartIndex() {
        return mMatchStartIndex;
    }
    public void setMatchStartIndex(int matchStartIndex) {
        this.mMatchStartIndex = matchStartIndex;
    }


    private int mMatchLength;
    public int getMatchLength() {
        return mMatchLength;
    }
    public void setMatchLength(int matchLength) {
        this.mMatchLength = matchLength;
    }

    private boolean mSelected;
    public boolean isSelected() {
        return mSelected;
    }
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Linked Country; toString prints it through its own toString, so a chain prints in full and a
     * chain that loops back never finishes.
     */
    private Country mNextContacts;
    public Country getNextContacts() {
        return mNextContacts;
    }
    public void setNextContacts(Country nextContacts) {
        this.mNextContacts = nextContacts;
    }


    /**
     * Orders by mSortKey with the arguments reversed, giving descending collation order; sort keys
     * must be set through setSortKey first, since nothing else here assigns them.
     */
    public static Comparator<Country> mDesComparator = new Comparator<Country>() {

        @Override
        public int compare(Country lhs, Country rhs) {
            return mChineseComparator.compare(rhs.mSortKey, lhs.mSortKey);
        }
    };


    public static Comparator<Country> mAscComparator = new Comparator<Country>() {

        @Override
        public int compare(Country lhs, Country rhs) {
            return mChineseComparator.compare(lhs.mSortKey, rhs.mSortKey);
        }
    };


    /**
     * Earlier match start wins, and on a tie the longer match wins. Example: starts 1 and 4 give 1
     * - 4 = -3, so the first goes first; starts 2 and 2 with lengths 3 and 5 give 5 - 3 = 2, so
     * the second, longer match goes first.
     */
    public static Comparator<Country> mSearchComparator = new Comparator<Country>() {

        @Override
        public int compare(Country lhs, Country rhs) {

            int startDiff = lhs.mMatchStartIndex - rhs.mMatchStartIndex;
            if(startDiff == 0) {
                return rhs.mMatchLength - lhs.mMatchLength;
            } else {
                return startDiff;
            }
        }
    };

    /**
     * Collator implements Comparator<Object>, and Locale.CHINA makes it order Chinese names by
     * that locale's collation rules. The comparators above read this field only when compare runs,
     * so declaring it after them is fine.
     */
    private static Comparator<Object> mChineseComparator = Collator.getInstance(Locale.CHINA);

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    @Override
    public String toString() {
        return "Country{" +
                "code=" + code +
                ", name='" + name + '\'' +
                ", iso2='" + iso2 + '\'' +
                ", firstChar='" + firstChar + '\'' +
                ", mSortKey='" + mSortKey + '\'' +
                ", mNamePinyinSearchUnit=" + mNamePinyinSearchUnit +
                ", mSearchByType=" + mSearchByType +
                ", mMatchKeywords=" + mMatchKeywords +
                ", mMatchStartIndex=" + mMatchStartIndex +
                ", mMatchLength=" + mMatchLength +
                ", mSelected=" + mSelected +
                ", mNextContacts=" + mNextContacts +
                '}';
    }


}
