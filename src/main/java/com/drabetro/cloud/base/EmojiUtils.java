package com.drabetro.cloud.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in comments: the picker's code points, and emoji the server sends escaped as \\uXXXX
 * (UTF-16 units) or [e]XXXXX[/e] (a code point in hex).
 */
public class EmojiUtils {

    private static final Pattern ESCAPED = Pattern.compile("\\\\u([0-9a-fA-F]{4})|\\[e\\]([0-9a-fA-F]{4,6})\\[/e\\]");

    /** The emoji of one Unicode code point. */
    public static String getEmojiStringByUnicode(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /** Replaces escaped emoji in content by the emoji themselves. */
    public static String unicodeToEmojiString(String content) {
        if (content == null || (content.indexOf("\\u") < 0 && content.indexOf("[e]") < 0)) {
            return content;
        }
        Matcher matcher = ESCAPED.matcher(content);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String text = matcher.group(1) != null
                    ? String.valueOf((char) Integer.parseInt(matcher.group(1), 16))
                    : !Character.isValidCodePoint(Integer.parseInt(matcher.group(2), 16))
                    ? matcher.group()
                    : getEmojiStringByUnicode(Integer.parseInt(matcher.group(2), 16));
            matcher.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** Whether text holds a character outside the plain text ranges (an emoji or symbol). */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0xFE0F || (cp >= 0x2190 && cp <= 0x21FF);
    }
}
