/*
 * Holds two text helpers. unescape decodes named and numeric HTML entities in a single pass from
 * left to right. formatCount groups digits the way the locale of the context's resources does.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;

import java.text.NumberFormat;

public class ContentUtils {

    /**
     * Turns the HTML entities of a server text back into the characters they stand for.
     */
    public static String unescape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            // end is the first ';' at or after i. In "a &lt; b" at i=2 the entity is "lt", "<" is
            // appended and i jumps past the ';'. An unknown entity copies only the '&' and
            // scanning goes on at the next character, so "&x&amp;" becomes "&x&".
            int end = text.indexOf(';', i);
            if (text.charAt(i) == '&' && end != -1) {
                String entity = text.substring(i + 1, end);
                String character = entityText(entity);
                if (character != null) {
                    result.append(character);
                    // Decoded text is never scanned again, so "&amp;lt;" turns into "&lt;", not
                    // "<".
                    i = end + 1;
                    continue;
                }
            }
            result.append(text.charAt(i++));
        }
        return result.toString();
    }

    private static String entityText(String entity) {
        switch (entity) {
            case "lt": return "<";
            case "gt": return ">";
            case "amp": return "&";
            case "quot": return "\"";
            case "apos": return "'";
            case "nbsp": return " ";
        }
        try {
            // "#x41" is read as hex 0x41 and "#65" as decimal; both give code point 65.
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            } else if (entity.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            // not an entity: kept as written
        }
        return null;
    }

    /**
     * A count with the grouping of the screen's locale, as "12,345".
     */
    public static String formatCount(Context context, int count) {
        // The locale comes from the resources' configuration, which LocaleUtils.setLocale updates,
        // so the grouping follows the SDK's language setting.
        return NumberFormat.getIntegerInstance(
                context.getResources().getConfiguration().locale).format(count);
    }
}
