// A small replacement for pinyinsearch (com.pinyinsearch): the name to search, its parsed units and the
// text of the last match.
package com.pinyinsearch.model;

import java.util.ArrayList;
import java.util.List;

public class PinyinSearchUnit implements Cloneable {
    private String baseData;
    private List<PinyinUnit> pinyinUnits = new ArrayList<>();
    private StringBuffer matchKeyword = new StringBuffer();

    public PinyinSearchUnit() {
    }

    public PinyinSearchUnit(String baseData) {
        this.baseData = baseData;
    }

    public String getBaseData() {
        return baseData;
    }

    public void setBaseData(String baseData) {
        this.baseData = baseData;
    }

    /** Filled by PinyinUtil.parse. */
    public List<PinyinUnit> getPinyinUnits() {
        return pinyinUnits;
    }

    /** The part of the name that the last successful match covered. */
    public StringBuffer getMatchKeyword() {
        return matchKeyword;
    }

    @Override
    public Object clone() {
        try {
            PinyinSearchUnit copy = (PinyinSearchUnit) super.clone();
            copy.pinyinUnits = new ArrayList<>(pinyinUnits);
            copy.matchKeyword = new StringBuffer(matchKeyword);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "PinyinSearchUnit{" + baseData + ", match=" + matchKeyword + "}";
    }
}
