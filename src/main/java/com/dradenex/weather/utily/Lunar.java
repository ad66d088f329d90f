/*
 * Converts one Gregorian day into a lunar year, month, day and leap flag, all in the constructor.
 * It counts whole days from the table's base date and then subtracts lunar year and month lengths
 * until the remainder falls inside one month. monthDays, leapDays and yearDays read those lengths
 * from the bit fields of INFO, and cyclical, animalsYear and toString only format what the
 * constructor set.
 */
package com.dradenex.weather.utily;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar date of a Gregorian day (1900-01-31 .. 2101). INFO holds one entry per lunar year from 1900:
 * bits 0-3 leap month (0 none), bit m+3 set when month m has 30 days, bit 16 set when the leap month has 30.
 */
public class Lunar {
    private static final int[] INFO = {
            0x0bd28, 0x07520, 0x0ea50, 0x0b2a5, 0x064b0, 0x0a9b0, 0x1aa64, 0x056a0, 0x0b590, 0x0baa2,
            0x07520, 0x0da56, 0x0b250, 0x0a4b0, 0x1a4b5, 0x02ad0, 0x056b0, 0x15b13, 0x0da90, 0x1e927,
            0x0e920, 0x0d250, 0x1d0d6, 0x0a560, 0x02b60, 0x1ad54, 0x06d40, 0x0ea90, 0x0f4a2, 0x0e920,
            0x06a66, 0x052b0, 0x0a570, 0x19565, 0x0b5a0, 0x06d40, 0x17613, 0x07490, 0x1b137, 0x0a930,
            0x052b0, 0x151b6, 0x0aad0, 0x056a0, 0x1da54, 0x0ba40, 0x0b490, 0x0d4b2, 0x0a950, 0x0aad7,
            0x05360, 0x0aad0, 0x1aca5, 0x0db20, 0x0da40, 0x1ea13, 0x0d4a0, 0x05958, 0x0a970, 0x05560,
            0x05756, 0x0ad50, 0x06d20, 0x07554, 0x0ea50, 0x064a0, 0x064f3, 0x0a9b0, 0x0ada7, 0x056a0,
            0x0b690, 0x0bb25, 0x0b520, 0x0b250, 0x0b2b4, 0x0a4b0, 0x0aab8, 0x02ad0, 0x056d0, 0x15a96,
            0x0da90, 0x0d920, 0x0e954, 0x0d250, 0x0e4da, 0x0a560, 0x02b60, 0x12b57, 0x06d50, 0x0ea90,
            0x0f525, 0x0e920, 0x0d260, 0x052e3, 0x0a570, 0x0ad68, 0x035a0, 0x06d50, 0x07695, 0x07490,
            0x06930, 0x0a9b4, 0x052b0, 0x0a5b0, 0x0aae2, 0x056a0, 0x0dd57, 0x0ba40, 0x0b490, 0x0d535,
            0x0a950, 0x052d0, 0x053d4, 0x0ab50, 0x0baa9, 0x05d20, 0x0da50, 0x1e8a6, 0x0e4a0, 0x0c950,
            0x0a9e4, 0x05560, 0x0ab50, 0x0ada2, 0x06d20, 0x07656, 0x0f250, 0x064a0, 0x06575, 0x04ab0,
            0x055b0, 0x056e3, 0x0b690, 0x0f52b, 0x0b520, 0x0b250, 0x1d0b6, 0x0a4b0, 0x04ab0, 0x02bb5,
            0x05ad0, 0x0b6a0, 0x0daa2, 0x0d920, 0x0ea57, 0x0d250, 0x0a550, 0x1a4d5, 0x04b60, 0x05b50,
            0x16d23, 0x0ec90, 0x0f928, 0x0e920, 0x0d260, 0x15166, 0x0a570, 0x04d60, 0x13654, 0x07550,
            0x07490, 0x074b3, 0x06930, 0x0aab7, 0x052b0, 0x0a5b0, 0x0aba5, 0x056a0, 0x0b650, 0x0baa4,
            0x0b490, 0x0d958, 0x0a950, 0x052d0, 0x056d6, 0x0ab50, 0x05aa0, 0x05d54, 0x0da50, 0x0d4a0,
            0x0e4d3, 0x0c960, 0x0cce7, 0x05560, 0x0ab50, 0x1ad25, 0x06d20, 0x0ea50, 0x072a4, 0x068b0,
            0x06978, 0x04ab0, 0x055b0, 0x15566, 0x0b6a0, 0x07520, 0x0b954, 0x0b450, 0x0a8b0, 0x0a4f2,
            0x04ab0
    };
    private static final String[] NUM = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String MONTHS = "正二三四五六七八九十冬腊";
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    private int year;
    private int month;
    private int day;
    private boolean leap;

    public Lunar(Calendar cal) {
        // UTC has no daylight-saving shift, so the difference of two midnights is an exact
        // multiple of 86400000 ms and the division below counts whole days.
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        // clear() leaves the time at midnight; this midnight is day 0 of the count.
        utc.set(1900, Calendar.JANUARY, 31);
        long base = utc.getTimeInMillis();
        utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        int offset = (int) ((utc.getTimeInMillis() - base) / 86400000L);
        year = 1900;
        // Whole lunar years are subtracted while they fit; the bound stops at the table's last
        // year so INFO is never read past its end. The day must not be before the base date, or
        // the offset starts negative.
        for (int n; year < 1900 + INFO.length - 1 && offset >= (n = yearDays(year)); year++) {
            offset -= n;
        }
        int leapMonth = INFO[year - 1900] & 0xf;
        month = 1;
        // Months are walked in order; after the normal month equal to leapMonth, its leap copy
        // comes next (leap true, same month number), and only then does the number rise. With
        // leapMonth 0 no month matches, so leap stays false.
        for (int n; offset >= (n = leap ? leapDays(year) : monthDays(year, month)); ) {
            offset -= n;
            if (!leap && month == leapMonth) {
                leap = true;
            } else {
                leap = false;
                month++;
            }
        }
        // offset is now the 0-based day inside the month, e.g. offset 4 gives day 5.
        day = offset + 1;
    }

    private static int monthDays(int y, int m) {
        // Month m reads bit m+3, so month 1 uses bit 4 and month 12 bit 15.
        return (INFO[y - 1900] & (1 << (m + 3))) != 0 ? 30 : 29;
    }

    private static int leapDays(int y) {
        // Zero when the year has no leap month, so yearDays then sums the 12 months only.
        return (INFO[y - 1900] & 0xf) == 0 ? 0 : (INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        int sum = leapDays(y);
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(y, m);
        }
        return sum;
    }

    /** Sexagenary name of the lunar year, e.g. 庚子. */
    public String cyclical() {
        // Example, year 2020: n is 156, 156 % 10 = 6 picks 庚 and 156 % 12 = 0 picks 子, giving 庚子.
        int n = year - 1864;
        return "" + GAN.charAt(n % 10) + ZHI.charAt(n % 12);
    }

    /** Zodiac animal of the lunar year, e.g. 鼠. */
    public String animalsYear() {
        return String.valueOf(ANIMALS.charAt((year - 1864) % 12));
    }

    /** Lunar month and day, e.g. 八月初五, 闰四月廿一. */
    @Override
    public String toString() {
        // The tens character comes from day / 10 and the unit from NUM: day 5 gives 初 + 五, day 21
        // gives 廿 + 一. Days 10, 20 and 30 are spelled out because the formula would read day 10 as
        // 十十.
        String d = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : "初十廿".charAt(day / 10) + NUM[(day - 1) % 10];
        return (leap ? "闰" : "") + MONTHS.charAt(month - 1) + "月" + d;
    }
}
