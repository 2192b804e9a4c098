// A small replacement for the hidden platform class libcore.icu.HanziToPinyin, on pinyin4j.
package libcore.icu;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Writes Chinese characters as toneless lowercase pinyin. */
public final class HanziToPinyin {
    private static volatile HanziToPinyin instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
    }

    public static HanziToPinyin getInstance() {
        if (instance == null) {
            synchronized (HanziToPinyin.class) {
                if (instance == null) instance = new HanziToPinyin();
            }
        }
        return instance;
    }

    /**
     * Each Chinese character becomes its first pinyin reading, set off by spaces from what is
     * around it; all other text is kept as it is. "张三abc" gives "zhang san abc".
     */
    public String transliterate(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') sb.append(' ');
                sb.append(readings[0]).append(' ');
            } else {
                sb.append(c);
            }
        }
        // The space written after a trailing Chinese character is not part of the text.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ' && !text.endsWith(" ")) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
}
