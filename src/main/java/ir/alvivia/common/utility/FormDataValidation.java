/*
 * Static checks for user-entered form values: dates in Persian or Gregorian slash format, mobile
 * numbers, and ten-digit national codes. It also compares a slash date three ways against a packed
 * int, a Calendar, or explicit fields. The string checks first pass input through asciiNormalize
 * so that Persian digits match the ASCII patterns. The compareDates overloads each reduce their
 * second argument to year, month and day and delegate to the four-argument form.
 */
package ir.alvivia.common.utility;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.StringTokenizer;

public class FormDataValidation {

    public static boolean dateValidation(String date, boolean isPersian) {
        // date must not be null; Persian digits are mapped to ASCII before matching.
        date = asciiNormalize(date);

        // Accepts years 1300 to 1449, months 01 to 06 with days 01 to 31, and months 07 to 12 with
        // days 01 to 30. Zero padding is required, so 1402/3/5 fails.
        String persianDate = "((13[0-9][0-9])|(14[0-4][0-9]))/" +
                "((0[1-6]/((3[0-1])|([1-2][0-9])|(0[1-9])))" +
                "|(((1[0-2])|(0[7-9]))/(30|([1-2][0-9])|(0[1-9]))))";
        // Accepts years 1980 to 2069, any month 01 to 12 and any day 01 to 31; the day is not
        // checked against the length of the month.
        String miladiDate = "((19[8-9][0-9])|(20[0-6][0-9]))/" +
                "((1[0-2])|(0[1-9]))/" +
                "((3[0-1])|([1-2][0-9])|(0[1-9]))";


        if (isPersian && date.matches(persianDate))
            return true;
        else if (!isPersian && date.matches(miladiDate))
            return true;
        else
            return false;
    }

    /**
     * Maps each character from U+06F0 to U+06F9 to the ASCII digit at the same offset, so U+06F5
     * becomes 5. Every other character, including U+0660 to U+0669, is copied unchanged.
     */
    private static String asciiNormalize(String strWithPersianNum) {
        String str = "";
        for (int i = 0; i < strWithPersianNum.length(); ++i) {
            int c = strWithPersianNum.charAt(i);
            if (c >= 0x6F0 && c <= 0x6F9)
                c = c - 0x6F0 + '0';
            str += (char) c;
        }
        return str;
    }

    public static boolean cellValidation(String cell) {
        cell = asciiNormalize(cell);
        // Matches 10 digits starting with 9, or 11 digits starting with 09, for example
        // 09123456789.
        String str = "(09|9)([0-9]{9})";
        if (cell.matches(str))
            return true;
        else
            return false;
    }

    /**
     * @param date Yy/Mm/Dd
     * @param sdf  Yymmdd
     * @return 1 if date(Yy/Mm/Dd) is bigger than sdf(Yymmdd)
     */
    public static int compareDates(String date, int sdf) {
        // Unpacks yyyymmdd: 14020315 gives y2 1402, m2 3 and d2 15.
        int y2 = sdf / 10000;
        int m2 = (sdf % 10000) / 100;
        int d2 = (sdf % 100);
        return compareDates(date, y2, m2, d2);
    }

    /**
     * @param date Yy/Mm/Dd
     * @param now  date to compare with
     * @return 1 if date(Yy/Mm/Dd) is bigger than now
     */
    public static int compareDates(String date, Calendar now) {
        int y2 = now.get(Calendar.YEAR);
        // Calendar months are zero-based
        int m2 = now.get(Calendar.MONTH) + 1;
        int d2 = now.get(Calendar.DAY_OF_MONTH);
        return compareDates(date, y2, m2, d2);
    }

    /**
     * @param date Y1/M1/D1
     * @param y2   Y2
     * @param m2   M2
     * @param d2   D2
     * @return 1 if Y1 bigger than Y2 or (Y1 = Y2 and M1 > M2)..., 0 if equal, otherwise -1
     */
    public static int compareDates(String date, int y2, int m2, int d2) {
        // date needs at least three slash-separated numeric tokens, or nextToken or parseInt
        // throws; any tokens after the third are ignored.
        StringTokenizer st = new StringTokenizer(date, "/");

        int y1 = Integer.parseInt(st.nextToken());
        int m1 = Integer.parseInt(st.nextToken());
        int d1 = Integer.parseInt(st.nextToken());

        // Compares year, then month, then day, so 1402/03/15 against 1402, 3, 10 returns 1.
        if (y1 > y2 || (y1 == y2 && m1 > m2) || (y1 == y2 && m1 == m2 && d1 > d2))
            return 1;
        else if (y1 == y2 && m1 == m2 && d1 == d2)
            return 0;
        else
            return -1;
    }

    public static boolean validationNationalCode(String str) {

        long tmp;
        int mod;
        int count = 1;
        int sum = 0, number = 0;
        boolean isAllSame = true;

        // Input that is not exactly ten digits skips the checksum and returns false.
        if (TextUtils.isDigitsOnly(str) && str.length() == 10) {
            tmp = Long.parseLong(str);
            // Reads digits right to left: the first is the check digit and the rest get weights 2
            // to 10. Leading zeros end the loop early, and they would only have added 0 to sum.
            while (tmp > 0) {
                if (count == 1) {
                    number = (int) (tmp % 10);
                    tmp /= 10;
                } else {
                    mod = (int) (tmp % 10);
                    sum += mod * count;
                    tmp /= 10;
                    // Codes whose visited digits all equal the check digit, such as 1111111111,
                    // are rejected. Leading zeros are never visited, so 0000000001 is rejected
                    // too.
                    if (isAllSame && mod != number) {
                        isAllSame = false;
                    }
                }
                count++;
            }
            if (isAllSame)
                return false;

            // For 0012345679 the weighted sum is 1*8+2*7+3*6+4*5+5*4+6*3+7*2 = 112. mod is then 2,
            // so the check digit must be 11 - 2 = 9, and the code passes.
            mod = sum % 11;
            if ((mod < 2 && number == mod) || (mod >= 2 && number == 11 - mod)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
