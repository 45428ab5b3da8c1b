/*
 * Static helpers that turn packed numbers into display strings: a yyyymmdd-style date, a grouped
 * price, and a sixteen-digit card number split into four-digit groups.
 */
package ir.alvivia.common.utility;

import java.text.DecimalFormat;

public class StringFormatter {

    public static String dateFormatter(Long date, String separator) {

        // For 14020315 and "/", the year is 1402; then tmp 315 gives "03" and "15", so the result
        // is "1402/03/15". A null date throws on unboxing.
        String stringDate = String.valueOf((date / 10000)).concat(separator);

        Long tmp = (date % 10000);

        stringDate = stringDate.concat(String.format("%02d", (tmp / 100))).concat(separator);

        stringDate = stringDate.concat(String.format("%02d", (tmp % 100)));

        return stringDate;
    }

    public static String priceFormatter(Long price) {
        // The grouping separator and digits come from the default locale, so 1234567 gives
        // "1,234,567" in an English locale.
        DecimalFormat dfs = new DecimalFormat("###,###");

        return dfs.format(price);
    }

    public static String cardNumberFormatter(Long cardNumber, String separator) {
        String cardNum = String.format("%04d", cardNumber % 10000);

        Long tmp = cardNumber / 10000;

        cardNum = String.format("%04d", tmp % 10000) + separator + cardNum;

        tmp = tmp / 10000;

        // For 1234567890123456 and "-", the result is "1234-5678-9012-3456". The first group is
        // not padded, so it has fewer digits when the number is below 10^15.
        cardNum = String.valueOf(tmp / 10000) + separator + String.format("%04d", tmp % 10000) + separator + cardNum;
        return cardNum;
    }
}
