package stubs.service;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

/**
 * The Persian (solar) dates the member's records are written in: today's date and the Gregorian
 * date of one, counted from the first day of 1400.
 */
final class PersianCalendar {

    private static final LocalDate NOWRUZ_1400 = LocalDate.of(2021, 3, 21);
    private static final List<Integer> LEAP_YEARS = Arrays.asList(1, 5, 9, 13, 17, 22, 26, 30);

    private PersianCalendar() {
    }

    private static int length(int year) {
        return LEAP_YEARS.contains(Math.floorMod(year, 33)) ? 366 : 365;
    }

    /** Days of the Persian year before the month: six months of 31 days, then of 30. */
    private static int daysBefore(int month) {
        return (month - 1) * 31 - Math.max(0, month - 7);
    }

    /** Today as yyyymmdd. */
    static int today() {
        long days = ChronoUnit.DAYS.between(NOWRUZ_1400, LocalDate.now());
        int year = 1400;
        while (days < 0)
            days += length(--year);
        while (days >= length(year))
            days -= length(year++);
        int month = days < 186 ? (int) days / 31 + 1 : (int) (days - 186) / 30 + 7;
        return year * 10000 + month * 100 + (int) days - daysBefore(month) + 1;
    }

    /** A yyyymmdd date as yyyy/mm/dd. */
    static String text(int date) {
        return String.format("%d/%02d/%02d", date / 10000, date / 100 % 100, date % 100);
    }

    /** The Gregorian date of a Persian yyyy/mm/dd. */
    static LocalDate gregorian(String persian) {
        String[] parts = persian.split("/");
        int year = Integer.parseInt(parts[0]);
        long days = daysBefore(Integer.parseInt(parts[1])) + Integer.parseInt(parts[2]) - 1;
        for (int y = 1400; y < year; y++)
            days += length(y);
        for (int y = year; y < 1400; y++)
            days -= length(y);
        return NOWRUZ_1400.plusDays(days);
    }
}
