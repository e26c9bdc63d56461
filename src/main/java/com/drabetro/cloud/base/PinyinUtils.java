/*
 * Converts a string to pinyin. Each character in the range U+4E00 to U+9FA5 becomes its first
 * pinyin reading, lowercase with tone marks and a Unicode ü, followed by a space; every other
 * character is copied unchanged. For example, "中a" becomes the first reading of 中, a space, then
 * "a".
 */
package com.drabetro.cloud.base;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    public static String getPinYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType
                .LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

        // Leading and trailing whitespace is removed first. A null input throws
        // NullPointerException here.
        char[] input = inputString.trim().toCharArray();
        StringBuffer output = new StringBuffer("");

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    // For a character with several readings, only the first element of the array
                    // returned by PinyinHelper is used.
                    output.append(temp[0]);
                    output.append(" ");
                } else
                    output.append(Character.toString(input[i]));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If the exception is thrown, only its stack trace is printed, and the output built so
            // far is returned.
            e.printStackTrace();
        }
        return output.toString();
    }
}
