package com.meltator.autoformatedittext;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number helpers for AutoFormatEditText: digits are grouped by three with commas.
 */
public final class AutoFormatUtil {

    private AutoFormatUtil() {
    }

    private static DecimalFormat format(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Keeps only the digits of the text, e.g. "1a2" gives "12".
     */
    public static String extractDigits(String text) {
        return text.replaceAll("\\D", "");
    }

    /**
     * Groups a whole number, e.g. "1234567" gives "1,234,567". Throws NumberFormatException on
     * anything else.
     */
    public static String formatToStringWithoutDecimal(String value) {
        return format("#,###").format(new BigDecimal(value));
    }

    /**
     * Groups the whole part and keeps a fraction, e.g. "1234.5" gives "1,234.5".
     */
    public static String formatWithDecimal(String value) {
        return format("#,###.##########").format(new BigDecimal(value));
    }

    public static int getCommaOccurrence(String text) {
        return text.length() - text.replace(",", "").length();
    }
}
