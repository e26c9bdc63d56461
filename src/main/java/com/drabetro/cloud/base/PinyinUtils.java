package com.drabetro.cloud.base;

import e.a.a.e.a_2;
import e.a.a.e.b_2;
import e.a.a.e.c_2;
import e.a.a.e.d_2;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * Converts each CJK character in U+4E00–U+9FA5 to its first pinyin reading followed by a
     * space; other characters pass through unchanged, e.g. "中a" gives "zhong a" under the chosen
     * format.
     */
    public static String getPinYin(String inputString) {
        b_2 format = new b_2();
        format.a(a_2
                .b);
        format.a(c_2.c);
        format.a(d_2.c);

        // inputString must not be null; leading and trailing whitespace is dropped.
        char[] input = inputString.trim().toCharArray();
        StringBuffer output = new StringBuffer("");

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = e.a.a.c_2.b(input[i], format);
                    output.append(temp[0]);
                    output.append(" ");
                } else
                    output.append(Character.toString(input[i]));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output.toString();
    }
}
