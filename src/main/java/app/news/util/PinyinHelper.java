/*
 * One shared instance holds the output format, set once in the constructor; getPinyin then
 * converts the text character by character.
 */
package app.news.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in lower-case pinyin without tones or spaces ("武汉" gives "wuhan"), for
 * sorting and prefix search; characters that are not Chinese pass through as they are.
 */
public class PinyinHelper {
    private static PinyinHelper instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get a single instance.
     */
    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Only the ends are trimmed; inner spaces and other characters are copied unchanged.
        for (char c : text.trim().toCharArray()) {
            String[] readings = null;
            // Covers the basic CJK block only; characters outside it are never looked up.
            if (c >= '\u4E00' && c <= '\u9FA5') {
                try {
                    readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // A character with several readings uses the first one. No reading, or a format error,
            // keeps the character itself. With WITH_V, ü is written as v, so 女 gives "nv".
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
