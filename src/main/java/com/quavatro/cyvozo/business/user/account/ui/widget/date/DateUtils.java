package com.quavatro.cyvozo.business.user.account.ui.widget.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Birthday helpers: a user's birth is kept as "yyyy-MM-dd" text; these turn it into a Calendar
 * and give the age and the star sign.
 */
public final class DateUtils {

    private static final String BIRTH_FORMAT = "yyyy-MM-dd";

    /** Last day of each sign in a month, from January on (a day after it starts the next sign). */
    private static final int[] SIGN_LAST_DAY = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};

    /** The sign that ends in each month, from January on (Capricorn ends in January). */
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    private DateUtils() {
    }

    /**
     * Parses a birth date written "yyyy-MM-dd". Returns null for empty or malformed text.
     */
    public static Calendar parseBirthday(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(BIRTH_FORMAT, Locale.US);
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birth.trim());
        } catch (ParseException e) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar parseBirth(String birth) {
        return parseBirthday(birth);
    }

    public static Calendar getCalendar(String birth) {
        return parseBirthday(birth);
    }

    public static Calendar toCalendar(String birth) {
        return parseBirthday(birth);
    }

    /**
     * Full years from the birthday to today (0 for a birthday in the future).
     */
    public static int getAge(Calendar birthday) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birthday.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * The star sign of the birthday, e.g. "白羊座" for April 1.
     */
    public static String getConstellation(Calendar birthday) {
        int month = birthday.get(Calendar.MONTH);
        int day = birthday.get(Calendar.DAY_OF_MONTH);
        return day <= SIGN_LAST_DAY[month] ? SIGNS[month] : SIGNS[(month + 1) % 12];
    }
}
