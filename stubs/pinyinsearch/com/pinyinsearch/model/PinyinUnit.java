// A small replacement for pinyinsearch (com.pinyinsearch): one searchable piece of a name.
package com.pinyinsearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One unit of a parsed name: a single Chinese character (with every pinyin reading it has), or a
 * run of other characters (its lowercased text is its only "reading").
 */
public class PinyinUnit implements Cloneable {
    /** The original text of the unit. */
    public final String original;
    /** True for a Chinese character. */
    public final boolean chinese;
    /** Lowercase readings without tones; never empty. */
    public final List<String> pinyins;

    public PinyinUnit(String original, boolean chinese, List<String> pinyins) {
        this.original = original;
        this.chinese = chinese;
        this.pinyins = new ArrayList<>(pinyins);
    }

    @Override
    public String toString() {
        return original + pinyins;
    }
}
